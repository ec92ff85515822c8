/*
 * Lets the user pick a province, city or district to show weather for, then either switches the
 * current weather location and closes or passes a child screen's result up. initData starts a
 * background thread, and loadProvincesInBackground posts the province list and sidebar letters
 * through mainHandler to applyProvinceData, which fills the list and sidebar and only then
 * requests popular cities, whose result is also posted to mainHandler. Typing in the search box
 * swaps the browse sections for province and city matches, and clearing it swaps them back. A
 * province tap opens CitySelectionActivity; a city tap opens DistrictSelectionActivity when the
 * city has districts, and otherwise resolves coordinates from a fixed table or GeocodingService.
 * initView must run before initData, which writes to tvLoading.
 */
package com.ixvavik.rc.weather.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.weather.manager.ThreeLevelCityDataManager;
import com.ixvavik.rc.weather.manager.WeatherLocationManager;
import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.District;
import com.ixvavik.rc.weather.model.Province;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.ixvavik.rc.weather.service.GeocodingService;
import com.ixvavik.rc.weather.ui.adapter.AllCityListAdapter;
import com.ixvavik.rc.weather.ui.adapter.AllProvinceAdapter;
import com.ixvavik.rc.weather.ui.adapter.PopularCityAdapter;
import com.ixvavik.rc.weather.ui.adapter.SidebarAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeatherCitySelectionActivity extends BaseActivity
        implements PopularCityAdapter.OnCityClickListener,
                   AllProvinceAdapter.OnProvinceClickListener,
                   AllCityListAdapter.OnCityClickListener,
                   SidebarAdapter.OnLetterClickListener {

    private static final String TAG = "WeatherCitySelection";
    /**
     * Request codes for the two child screens; onActivityResult treats both the same way,
     * forwarding an OK result that carries data and then finishing.
     */
    private static final int REQUEST_CODE_SELECT_CITY = 3001;
    private static final int REQUEST_CODE_SELECT_DISTRICT = 3002;

    private EditText etSearch;

    private RecyclerView rvPopularCities;
    private RecyclerView rvAllProvinces;
    private RecyclerView rvSearchProvinces;
    private RecyclerView rvSearchCities;
    private RecyclerView rvSidebar;

    private LinearLayout llPopularSection;
    private LinearLayout llSearchSection;

    private TextView tvSearchProvinceTitle;
    private TextView tvSearchCityTitle;
    private TextView tvLetterHint;
    private TextView tvLoading;

    private PopularCityAdapter popularCityAdapter;
    private AllProvinceAdapter allProvinceAdapter;
    private AllProvinceAdapter searchProvinceAdapter;
    private AllCityListAdapter searchCityAdapter;
    private SidebarAdapter sidebarAdapter;

    private ThreeLevelCityDataManager cityDataManager;
    private WeatherLocationManager locationManager;
    private GeocodingService geocodingService;

    /**
     * These lists are the same objects handed to the adapters in setupRecyclerViews; they are
     * refilled in place with clear and addAll and never reassigned.
     */
    private List<Province> allProvinces = new ArrayList<>();
    private List<City> popularCities = new ArrayList<>();
    private List<String> sidebarLetters = new ArrayList<>();

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; the background
     * province load and the popular-cities callback post their results through it, and
     * onLetterClick clears it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Static entry points used by the callback and runnable classes of this package.
    public static void runHideLetterHint(WeatherCitySelectionActivity activity) {
        activity.hideLetterHint();
    }

    public static void runShowLoadError(WeatherCitySelectionActivity activity) {
        activity.showLoadError();
    }

    public static void runApplyProvinceData(WeatherCitySelectionActivity activity, List provinces, List letters) {
        activity.applyProvinceData(provinces, letters);
    }

    public static void runLoadProvincesInBackground(WeatherCitySelectionActivity activity) {
        activity.loadProvincesInBackground();
    }

    public static WeatherLocationManager getLocationManager(WeatherCitySelectionActivity activity) {
        return activity.locationManager;
    }

    public static Handler getMainHandler(WeatherCitySelectionActivity activity) {
        return activity.mainHandler;
    }

    public static List getPopularCityList(WeatherCitySelectionActivity activity) {
        return activity.popularCities;
    }

    public static PopularCityAdapter getPopularCityAdapter(WeatherCitySelectionActivity activity) {
        return activity.popularCityAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather_city_selection;
    }

    @Override
    public void initView() {
        setupToolbar();
        setToolbarTitle("添加城市");

        etSearch = (EditText) findViewById(R.id.et_search);

        rvPopularCities = (RecyclerView) findViewById(R.id.rv_popular_cities);
        rvAllProvinces = (RecyclerView) findViewById(R.id.rv_all_cities);
        rvSearchProvinces = (RecyclerView) findViewById(R.id.rv_search_provinces);
        rvSearchCities = (RecyclerView) findViewById(R.id.rv_search_cities);
        rvSidebar = (RecyclerView) findViewById(R.id.rv_sidebar);

        llPopularSection = (LinearLayout) findViewById(R.id.ll_popular_section);
        llSearchSection = (LinearLayout) findViewById(R.id.ll_search_section);

        tvSearchProvinceTitle = (TextView) findViewById(R.id.tv_search_province_title);
        tvSearchCityTitle = (TextView) findViewById(R.id.tv_search_city_title);
        tvLetterHint = (TextView) findViewById(R.id.tv_letter_hint);
        tvLoading = (TextView) findViewById(R.id.tv_loading);

        // Needs the RecyclerViews found above; calling it earlier would pass null views to
        // setLayoutManager and throw NullPointerException.
        setupRecyclerViews();
    }

    @Override
    public void initData() {
        // tvLoading is set in initView, so initView has to run before this method; the managers
        // come from getInstance, while a new GeocodingService is built per activity and released
        // in onDestroy.
        cityDataManager = ThreeLevelCityDataManager.getInstance(this);
        locationManager = WeatherLocationManager.getInstance(this);
        geocodingService = new GeocodingService(this);

        tvLoading.setVisibility(View.VISIBLE);
        tvLoading.setText("正在加载省份数据...");

        loadProvinceData();
    }

    @Override
    public void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, so typing two spaces
                // restores the browse view instead of searching; every other change runs a full
                // search on the UI thread.
                String query = s.toString().trim();
                if (query.isEmpty()) {
                    showAllProvinces();
                } else {
                    performSearch(query);
                }
            }
        });
    }

    private void setupRecyclerViews() {
        popularCityAdapter = new PopularCityAdapter(this, popularCities, this);
        // Popular cities are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvPopularCities.setLayoutManager(gridLayoutManager);
        rvPopularCities.setAdapter(popularCityAdapter);

        allProvinceAdapter = new AllProvinceAdapter(this, allProvinces, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAllProvinces.setLayoutManager(layoutManager);
        rvAllProvinces.setAdapter(allProvinceAdapter);

        // The search adapters start with their own empty lists and get results only from
        // performSearch; province grouping is switched off for the flat search list.
        searchProvinceAdapter = new AllProvinceAdapter(this, new ArrayList<Province>(), this);
        searchProvinceAdapter.setGroupingEnabled(false);
        rvSearchProvinces.setLayoutManager(new LinearLayoutManager(this));
        rvSearchProvinces.setAdapter(searchProvinceAdapter);

        searchCityAdapter = new AllCityListAdapter(this, new ArrayList<City>(), this);
        rvSearchCities.setLayoutManager(new LinearLayoutManager(this));
        rvSearchCities.setAdapter(searchCityAdapter);

        sidebarAdapter = new SidebarAdapter(this, sidebarLetters, this);
        rvSidebar.setLayoutManager(new LinearLayoutManager(this));
        rvSidebar.setAdapter(sidebarAdapter);
    }

    private void loadProvinceData() {
        // Each call starts a fresh thread running WeatherCitySelectionRunnable with action 1; no
        // reference to the thread is kept.
        Thread backgroundThread = new Thread(new WeatherCitySelectionRunnable(this, 1));
        backgroundThread.start();
    }

    /**
     * Runs both manager reads on the calling thread and posts to mainHandler only after both
     * succeed, because applying the result touches views.
     */
    private void loadProvincesInBackground() {
        try {
            List<Province> provinces = cityDataManager.getAllProvinces();
            List<String> letters = cityDataManager.generateSidebarLetters(provinces);
            // hands the loaded provinces and letters to applyProvinceData on the main thread
            mainHandler.post(() -> applyProvinceData(provinces, letters));
        } catch (Exception e) {
            // Any exception from either read posts WeatherCitySelectionRunnable with action 0 to
            // the UI thread instead, so applyProvinceData never receives partial data.
            mainHandler.post(new WeatherCitySelectionRunnable(this, 0));
        }
    }

    /**
     * Only replaces the loading text; tvLoading stays visible and the province list keeps whatever
     * it held.
     */
    private void showLoadError() {
        tvLoading.setText("加载失败，请重试");
    }

    /**
     * True only for a non-null, non-empty district list; a null list, an empty list or any
     * exception yields false, which sends onCityClick down the direct coordinate path instead of
     * to DistrictSelectionActivity.
     */
    private boolean cityHasDistricts(City city) {
        try {
            List<District> districts = cityDataManager.getDistrictsByCity(
                    city.getProvinceName(), city.getName());
            boolean hasDistricts = (districts != null && !districts.isEmpty());
            int districtCount = (districts != null) ? districts.size() : 0;
            return hasDistricts;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Must run on the UI thread, since it updates adapters and views. allProvinces is refilled,
     * allProvinceAdapter gets the incoming list through updateData, the sidebar letters are
     * refilled and redrawn, the loading text is hidden, and popular cities are requested last.
     */
    private void applyProvinceData(List<Province> provinces, List<String> letters) {
        allProvinces.clear();
        allProvinces.addAll(provinces);

        for (int i = 0; i < Math.min(10, provinces.size()); i++) {
            Province provinceItem = provinces.get(i);
            if (provinceItem.getName() != null) {
                provinceItem.getName();
            }
            if (provinceItem.getFirstLetter() != null) {
                provinceItem.getFirstLetter();
            }
        }

        allProvinceAdapter.updateData(provinces);

        if (rvAllProvinces != null) {
            rvAllProvinces.getAdapter();
            rvAllProvinces.getVisibility();
        }

        sidebarLetters.clear();
        sidebarLetters.addAll(letters);
        sidebarAdapter.notifyDataSetChanged();

        tvLoading.setVisibility(View.GONE);

        int provinceCount = provinces.size();
        // Popular cities are requested only here, so they load only after provinces were applied;
        // a failed province load leaves the popular grid empty.
        loadPopularCities();
    }

    private void loadPopularCities() {
        // PopularCitiesResult posts the list back through mainHandler, so the manager may call it
        // from any thread.
        cityDataManager.getPopularCities(new PopularCitiesResult(this));
    }

    @Override
    public void onProvinceClick(Province province) {

        String provinceName = province.getName();


        int cityCount = (province.getCities() != null) ? province.getCities().size() : 0;


        Intent intent = new Intent(this, CitySelectionActivity.class);
        // putExtra with a Province compiles only because Province is Parcelable or Serializable;
        // the chosen place comes back through onActivityResult under REQUEST_CODE_SELECT_CITY.
        intent.putExtra("province", province);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
    }

    /**
     * This one method implements the click listener of both PopularCityAdapter and
     * AllCityListAdapter, so taps in the popular grid and in the city search results both arrive
     * here.
     */
    @Override
    public void onCityClick(City city) {

        String cityName = city.getName();


        boolean hasDistricts = cityHasDistricts(city);

        if (hasDistricts) {
            navigateToDistrictSelection(city);
        } else {
            convertCityToLocationAndSwitch(city);
        }
    }

    @Override
    public void onLetterClick(String letter) {
        // A negative position means no province group starts with that letter; the list then stays
        // where it is, but the hint is still shown.
        int position = allProvinceAdapter.getPositionForLetter(letter);
        if (position >= 0) {
            rvAllProvinces.scrollToPosition(position);
        }

        tvLetterHint.setText(letter);
        tvLetterHint.setVisibility(View.VISIBLE);

        // removeCallbacksAndMessages(null) clears every pending post on mainHandler, not only an
        // earlier hide, before a new hide is scheduled; rapid taps therefore keep the hint up
        // until 1000 ms after the last tap.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new WeatherCitySelectionRunnable(this, 2), 1000);
    }

    private void hideLetterHint() {
        tvLetterHint.setVisibility(View.GONE);
    }

    /**
     * Hides the popular section, the province list and the sidebar, then fills whichever result
     * group has matches. An empty group is hidden without updating its adapter, so its old rows
     * stay out of sight. A query matching 3 provinces sets the title to 省份 (3).
     */
    private void performSearch(String query) {
        llPopularSection.setVisibility(View.GONE);
        findViewById(R.id.ll_all_section).setVisibility(View.GONE);

        llSearchSection.setVisibility(View.VISIBLE);
        findViewById(R.id.sidebar_container).setVisibility(View.GONE);

        List<Province> matchedProvinces = cityDataManager.searchProvinces(query);

        List<City> matchedCities = cityDataManager.searchCitiesGlobally(query);

        if (matchedProvinces.isEmpty()) {
            findViewById(R.id.ll_search_provinces).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_search_provinces).setVisibility(View.VISIBLE);
            tvSearchProvinceTitle.setText("省份 (" + matchedProvinces.size() + ")");
            searchProvinceAdapter.updateData(matchedProvinces);
        }

        if (matchedCities.isEmpty()) {
            findViewById(R.id.ll_search_cities).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_search_cities).setVisibility(View.VISIBLE);
            tvSearchCityTitle.setText("城市 (" + matchedCities.size() + ")");
            searchCityAdapter.updateData(matchedCities);
        }

        int provCount = matchedProvinces.size();
        int cityCount = matchedCities.size();
    }

    /**
     * Reverses the visibility changes made by performSearch; the search adapters keep their last
     * results while hidden.
     */
    private void showAllProvinces() {
        llPopularSection.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_all_section).setVisibility(View.VISIBLE);

        llSearchSection.setVisibility(View.GONE);
        findViewById(R.id.sidebar_container).setVisibility(View.VISIBLE);
    }

    /**
     * The district screen gets a Province built from the city's province name alone, plus the City
     * itself; its result returns under REQUEST_CODE_SELECT_DISTRICT.
     */
    private void navigateToDistrictSelection(City city) {
        Province tempProvince = createProvinceFromCity(city);
        Intent intent = new Intent(this, DistrictSelectionActivity.class);
        intent.putExtra("province", tempProvince);
        intent.putExtra("city", city);
        startActivityForResult(intent, REQUEST_CODE_SELECT_DISTRICT);
    }

    private void convertCityToLocationAndSwitch(City city) {
        // A null city is ignored. A name in the fixed table is applied at once and the screen
        // closes; any other name goes through geocoding, which may close the screen later or leave
        // it open on error.
        if (city == null) return;

        String cityName = city.getName();
        String provinceName = city.getProvinceName();


        double[] coordinates = getFixedCoordinatesForCity(cityName);

        if (coordinates != null) {
            // Index 0 is longitude and index 1 latitude: for 上海市, 121.4737 is the longitude and
            // 31.2304 the latitude. The country on this path is always 中国.
            WeatherLocation location = WeatherLocation.createCity(
                cityName,
                provinceName,
                "中国",
                coordinates[0],
                coordinates[1]
            );

            String displayName = location.getDisplayName();
            double longitude = coordinates[0];
            double latitude = coordinates[1];

            // The new location is applied through locationManager before finishing; no activity
            // result is set on this path.
            locationManager.switchToLocation(location);

            finish();
        } else {
            // Looks up the city with no district. The callback switches the location and finishes,
            // or shows the lookup error and keeps the screen open.
            getCityCoordinatesAsync(provinceName, cityName, null, null, city, null);
        }
    }

    /**
     * Matches exactly nine full city names, suffix included, and returns {longitude, latitude}; 上海
     * without the suffix returns null and falls back to geocoding. A null name throws
     * NullPointerException from the String switch.
     */
    private double[] getFixedCoordinatesForCity(String cityName) {
        switch (cityName) {
            case "上海市":
                return new double[]{121.4737, 31.2304};
            case "北京市":
                return new double[]{116.4074, 39.9042};
            case "广州市":
                return new double[]{113.2644, 23.1291};
            case "深圳市":
                return new double[]{114.0579, 22.5431};
            case "杭州市":
                return new double[]{120.1614, 30.2936};
            case "南京市":
                return new double[]{118.7969, 32.0603};
            case "武汉市":
                return new double[]{114.2985, 30.5844};
            case "成都市":
                return new double[]{104.0665, 30.5723};
            case "西安市":
                return new double[]{108.9398, 34.3412};
            default:
                return null;
        }
    }

    private void getCityCoordinatesAsync(String provinceName, String cityName, String districtName,
                                        Province province, City city, District district) {
        String query = cityName;
        if (districtName != null) {
            query += " " + districtName;
        }

        // The callback captures cityName, districtName, district, city and provinceName, so the
        // reply can build a location without reading activity state; it moves to the UI thread
        // before touching views.
        geocodingService.getCoordinates(provinceName, cityName, districtName,
                new PickedCityGeocodingCallback(this, cityName, districtName, district, city, provinceName));
    }

    private Province createProvinceFromCity(City city) {
        // Only the name is set; every other Province field keeps what the no-argument constructor
        // gives it.
        Province province = new Province();
        province.setName(city.getProvinceName());
        return province;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result with non-null data from either child screen is forwarded unchanged as this
        // screen's result, and the screen closes; a cancel or null data keeps it open for another
        // pick.
        if (requestCode == REQUEST_CODE_SELECT_CITY && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_CODE_SELECT_DISTRICT && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initData created the service.
        if (geocodingService != null) {
            geocodingService.destroy();
        }
    }

    /**
     * Popular-city results may arrive on any thread, so onSuccess posts SelectionResultRunnable
     * with action 0 to mainHandler; dispatchPopularCities is the static entry that refills the
     * shared list.
     */
    static final class PopularCitiesResult implements ThreeLevelCityDataManager.PopularCitiesCallback {
        final WeatherCitySelectionActivity activity;

        public PopularCitiesResult(WeatherCitySelectionActivity activity) {
            this.activity = activity;
        }

        public static void dispatchPopularCities(PopularCitiesResult callback, List cities) {
            callback.updatePopularCities(cities);
        }

        /**
         * Refills the list the adapter was built with in place and then notifies the adapter, so
         * it must run on the UI thread.
         */
        private void updatePopularCities(List cities) {
            WeatherCitySelectionActivity.getPopularCityList(activity).clear();
            WeatherCitySelectionActivity.getPopularCityList(activity).addAll(cities);
            WeatherCitySelectionActivity.getPopularCityAdapter(activity).notifyDataSetChanged();
            cities.size();
        }

        @Override
        public void onSuccess(List<City> cities) {
            WeatherCitySelectionActivity.getMainHandler(activity).post(new SelectionResultRunnable(this, 0, cities));
        }

        @Override
        public void onError(String error) {

        }
    }

    /**
     * Geocoding result for a city picked on this screen. Both outcomes hop to the UI thread;
     * a resolved location is switched to and the activity closes.
     */
    static final class PickedCityGeocodingCallback implements GeocodingService.GeocodingCallback {
        final WeatherCitySelectionActivity activity;
        final String cityName;
        final String districtName;
        final District selectedDistrict;
        final City selectedCity;
        final String provinceName;

        public PickedCityGeocodingCallback(WeatherCitySelectionActivity activity, String cityName, String districtName, District district, City city, String provinceName) {
            this.activity = activity;
            this.cityName = cityName;
            this.districtName = districtName;
            this.selectedDistrict = district;
            this.selectedCity = city;
            this.provinceName = provinceName;
        }

        /**
         * Static entries reached from GeocodingCallbackRunnable and CoordinateCallbackRunnable
         * when their action is not 0, after the hop to the UI thread.
         */
        public static void dispatchFailure(PickedCityGeocodingCallback callback, String error, City city, String provinceName) {
            callback.handleGeocodingFailure(error, city, provinceName);
        }

        public static void dispatchSuccess(PickedCityGeocodingCallback callback, String cityName, String districtName, GeocodingService.CoordinateInfo coordinateInfo, District district, City city, String provinceName) {
            callback.handleGeocodingSuccess(cityName, districtName, coordinateInfo, district, city, provinceName);
        }

        /**
         * On failure 北京市 is still applied, at 116.4074, 39.9042, the same pair as 北京市 in
         * getFixedCoordinatesForCity; for other cities the error is shown and the screen stays
         * open. city must not be null.
         */
        private void handleGeocodingFailure(String error, City city, String provinceName) {
            if (!"北京市".equals(city.getName())) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                return;
            }
            WeatherLocation defaultLocation = WeatherLocation.createCity(
                    city.getName(),
                    provinceName,
                    "中国",
                    116.4074,
                    39.9042
            );

            defaultLocation.getDisplayName();

            WeatherCitySelectionActivity.getLocationManager(activity).switchToLocation(defaultLocation);
            activity.finish();
        }

        /**
         * A non-null district yields a district location named by the district and the city;
         * otherwise it yields a city location in 中国. city must not be null, and the coordinateInfo
         * longitude and latitude are used as given.
         */
        private void handleGeocodingSuccess(String cityName, String districtName, GeocodingService.CoordinateInfo coordinateInfo, District district, City city, String provinceName) {
            WeatherLocation location;

            if (districtName != null) {
                districtName = " " + districtName;
            }

            if (district != null) {
                location = WeatherLocation.createDistrict(
                        district.getName(),
                        city.getName(),
                        provinceName,
                        coordinateInfo.longitude,
                        coordinateInfo.latitude
                );
            } else {
                location = WeatherLocation.createCity(
                        city.getName(),
                        provinceName,
                        "中国",
                        coordinateInfo.longitude,
                        coordinateInfo.latitude
                );
            }

            location.getDisplayName();

            WeatherCitySelectionActivity.getLocationManager(activity).switchToLocation(location);
            activity.finish();
        }

        @Override
        public void onSuccess(GeocodingService.CoordinateInfo coordinateInfo) {
            // Action 1 routes back to this class. Action 0 would cast to
            // WeatherCityManageActivity.SelectedPlaceGeocodingCallback and throw
            // ClassCastException.
            activity.runOnUiThread(new CoordinateCallbackRunnable(
                    this,
                    cityName,
                    districtName,
                    coordinateInfo,
                    selectedDistrict,
                    selectedCity,
                    provinceName,
                    1
            ));
        }

        @Override
        public void onFailure(String error) {
            // Action 1 routes to dispatchFailure of this class. On the path from
            // convertCityToLocationAndSwitch, selectedCity is non-null because that method returns
            // early on a null city, which is what handleGeocodingFailure requires.
            activity.runOnUiThread(new GeocodingCallbackRunnable(
                    this,
                    error,
                    selectedCity,
                    provinceName,
                    1
            ));
        }
    }
}
