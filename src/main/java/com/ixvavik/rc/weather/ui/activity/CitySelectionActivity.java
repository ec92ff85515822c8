/*
 * Lists the cities of the province passed in the intent and returns the one the user picks. When
 * that city has districts, it routes through DistrictSelectionActivity and forwards that screen's
 * result unchanged. initView reads the province extra and creates the views and adapter. initData
 * then needs that province and tvLoading, so it must run after initView. Loading happens on a
 * plain background thread: it prefers the parcelled province's own cities, falls back to
 * ThreeLevelCityDataManager by name, and posts to mainHandler either applyCities or showLoadError.
 */
package com.ixvavik.rc.weather.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.weather.manager.ThreeLevelCityDataManager;
import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.District;
import com.ixvavik.rc.weather.model.Province;
import com.ixvavik.rc.weather.ui.adapter.AllCityListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择Activity
 * 根据用户选定的省份显示该省份下的所有城市
 * 使用纯后台线程异步加载数据，避免阻塞主线程
 */
public class CitySelectionActivity extends BaseActivity implements AllCityListAdapter.OnCityClickListener {

    private static final String TAG = "CitySelection";

    public static final String EXTRA_SELECTED_CITY = "selected_city";
    /**
     * Key for both the incoming Province and the province in the returned result. It has the same
     * value as DistrictSelectionActivity.EXTRA_PROVINCE, so results from either screen are read
     * the same way.
     */
    public static final String EXTRA_PROVINCE = "province";

    /**
     * Set from the intent in initView; if it is null, initData closes the screen before anything
     * loads.
     */
    private Province selectedProvince;
    private RecyclerView rvAllCities;
    private TextView tvLoading;


    // 数据列表
    private List<City> allCities;

    // 适配器
    private AllCityListAdapter allCityAdapter;

    // 数据管理器
    private ThreeLevelCityDataManager cityDataManager;

    // 主线程Handler用于UI更新
    private Handler mainHandler;

    /**
     * Runs on the main thread from onCityClick, querying the manager by province and city name.
     * Any exception counts as "no districts", so that city is returned directly instead of opening
     * the district screen.
     */
    private boolean cityHasDistricts(City city) {
        try {
            List<District> districts = cityDataManager.getDistrictsByCity(selectedProvince.getName(), city.getName());
            boolean hasDistricts = districts != null && !districts.isEmpty();

            city.getName();
            if (districts != null) {
                districts.size();
            }

            return hasDistricts;
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Must run on the main thread, since it touches views. It copies the given list into allCities
     * and then hides the loading text, even when the list is empty.
     */
    void applyCities(List<City> cities) {
        allCities.clear();
        allCities.addAll(cities);

        allCityAdapter.updateData(allCities);

        tvLoading.setVisibility(View.GONE);

        allCities.size();
    }

    /**
     * tvLoading stays visible and only its text is replaced.
     */
    void showLoadError() {
        tvLoading.setText("加载失败，请重试");
    }

    // 设置RecyclerView
    private void setupRecyclerViews() {
        // The adapter receives whatever allCities refers to at this moment; its content is
        // supplied later through updateData in applyCities.
        allCityAdapter = new AllCityListAdapter(this, allCities, this);
        rvAllCities.setLayoutManager(new LinearLayoutManager(this));
        rvAllCities.setAdapter(allCityAdapter);
    }

    @Override
    public int getLayoutId() {
        return AppResources.layout.activity_simple_city_selection;
    }

    @Override
    public void initData() {
        // 没有省份信息时直接关闭
        if (selectedProvince == null) {
            // Without a province, no handler, list or manager is created and no load starts.
            finish();
            return;
        }

        // 初始化Handler
        mainHandler = new Handler(Looper.getMainLooper());

        // allCities is the list that applyCities refills on every load.
        allCities = new ArrayList<>();

        // 初始化数据管理器
        cityDataManager = ThreeLevelCityDataManager.getInstance(this);

        // 加载城市数据
        loadCityData();
    }

    @Override
    public void initView() {
        // 获取传递的省份数据显示标题
        setupToolbar();
        // The same key is used when handing the province to DistrictSelectionActivity and when
        // returning it.
        selectedProvince = getIntent().getParcelableExtra(EXTRA_PROVINCE);
        if (selectedProvince != null) {
            setToolbarTitle(selectedProvince.getName() + " - 选择城市");
        } else {
            setToolbarTitle("选择城市");
        }

        // 初始化RecyclerView
        rvAllCities = findViewById(AppResources.id.rv_all_cities);
        tvLoading = findViewById(AppResources.id.tv_loading);

        // 设置RecyclerView
        setupRecyclerViews();
    }

    @Override
    public void initListener() {

    }

    /**
     * 加载城市数据 - 使用纯后台线程处理
     */
    private void loadCityData() {
        // The loading state is shown before the thread starts, so it is visible until applyCities
        // or showLoadError runs.
        tvLoading.setText("正在加载城市数据...");
        tvLoading.setVisibility(View.VISIBLE);

        // The thread is not tied to the lifecycle and keeps running after the activity is
        // destroyed; its results reach the UI only through mainHandler.
        new Thread(this::loadCitiesInBackground).start();
    }

    /**
     * Example: a parcelled province with 12 cities shows those 12. If the list is null or empty,
     * the province is looked up by name in the manager. If the name is unknown there, an empty
     * list is shown. Any exception shows the load error instead.
     */
    void loadCitiesInBackground() {
        try {
            // 获取该省份的所有城市
            // 首先检查传递的province对象中是否已有城市数据
            List<City> cities = selectedProvince.getCities();
            selectedProvince.getName();
            (cities != null ? cities.size() : "null").toString();

            // 如果传递的province对象中没有城市数据或为空，则从数据管理器重新获取
            if (cities == null || cities.isEmpty()) {
                selectedProvince.getName();
                // The lookup is by name only, so it depends on the parcelled name matching the
                // manager's data.
                Province provinceFromManager = cityDataManager.getProvinceByName(selectedProvince.getName());

                if (provinceFromManager != null && provinceFromManager.getCities() != null) {
                    cities = provinceFromManager.getCities();
                    cities.size();
                } else {
                    cities = new ArrayList<>();
                }
            } else {
                cities.size();
                for (int i = 0; i < Math.min(5, cities.size()); i++) {
                    City city = cities.get(i);
                    city.getName();
                }
            }

            final List<City> finalCities = cities;
            // The result is posted to the main thread because applyCities updates the adapter and
            // views.
            mainHandler.post(() -> applyCities(finalCities));

        } catch (Exception e) {
            e.getMessage();
            mainHandler.post(this::showLoadError);
        }
    }

    @Override
    public void onCityClick(City city) {
        // A city with districts opens the district screen; any other city is returned at once.
        city.getName();

        // 检查城市是否有区县数据
        if (cityHasDistricts(city)) {
            city.getName();
            navigateToDistrictSelection(city);
        } else {
            city.getName();
            returnCityResult(city);
        }
    }

    /**
     * 导航到区县选择界面
     */
    private void navigateToDistrictSelection(City city) {
        Intent intent = new Intent(this, DistrictSelectionActivity.class);
        intent.putExtra(DistrictSelectionActivity.EXTRA_PROVINCE, selectedProvince);
        intent.putExtra(DistrictSelectionActivity.EXTRA_CITY, city);
        // Request code 1002 is what onActivityResult matches to forward the district result.
        startActivityForResult(intent, 1002);
    }

    /**
     * 返回城市选择结果
     */
    private void returnCityResult(City city) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_PROVINCE, selectedProvince);
        // The city is stored under DistrictSelectionActivity's "city" key, so callers read a city
        // the same way from either screen.
        resultIntent.putExtra(DistrictSelectionActivity.EXTRA_CITY, city);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The district screen's intent is forwarded as is; it already carries province, city and,
        // when one was chosen, the district. Cancel or a null intent leaves this screen open so
        // another city can be picked.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            // 区县选择完成，返回结果
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理Handler
        if (mainHandler != null) {
            // Drops applyCities or showLoadError posts still queued at this point, so they do not
            // touch the views of a destroyed activity.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
