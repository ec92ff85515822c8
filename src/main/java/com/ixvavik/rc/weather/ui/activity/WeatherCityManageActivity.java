/*
 * Shows the user's weather locations and lets them switch, delete or add one. The device's
 * current-location entry gets its own card, or a button that requests the location when there is
 * none. Every other saved entry goes into a RecyclerView list. initView builds the views and the
 * adapter around the shared cityList, and initData then registers this activity with the
 * WeatherLocationManager singleton and fills the screen. To add a city, the selection screen is
 * opened, the returned province, city and district are geocoded asynchronously, and the nested
 * callback switches to the new location. Any onLocationChanged report from the manager closes the
 * page.
 */
package com.ixvavik.rc.weather.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.utils.PermissionManager;
import com.ixvavik.rc.weather.manager.WeatherLocationManager;
import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.District;
import com.ixvavik.rc.weather.model.Province;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.ixvavik.rc.weather.service.GeocodingService;
import com.ixvavik.rc.weather.ui.adapter.WeatherCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气城市管理页面
 * 提供获取当前位置、城市管理等核心功能
 */
public class WeatherCityManageActivity extends BaseActivity 
        implements WeatherLocationManager.WeatherLocationChangeListener, WeatherCityAdapter.OnCityActionListener {
    
    private static final String TAG = "WeatherCityManage";
    /**
     * Sent with startActivityForResult and checked again in onActivityResult, so that only the
     * city-selection result is handled.
     */
    private static final int REQUEST_CODE_SELECT_CITY = 3001;
    
    // UI组件
    private LinearLayout llCurrentCityContainer;
    /**
     * Shown in place of the current-city card when no entry is flagged as the current location;
     * updateCurrentCityUI always sets the two to opposite visibilities.
     */
    private LinearLayout llLocationButton;
    /**
     * This container and the loading container below sit inside the location button and are
     * swapped by showLocationLoading and hideLocationLoading.
     */
    private LinearLayout llLocationNormal; // 正常状态容器
    private LinearLayout llLocationLoading; // 加载状态容器
    private TextView tvCurrentCity;
    private TextView tvCurrentLocationDetail;
    private TextView tvCurrentWeather;
    private TextView tvCurrentWeatherDesc;
    private RecyclerView rvCities;

    /**
     * Toggles edit mode and is hidden while the saved-city list is empty.
     */
    private TextView tvEdit;
    
    // 数据和服务
    private WeatherLocationManager locationManager;
    private GeocodingService geocodingService;
    private WeatherCityAdapter cityAdapter;
    /**
     * This is the same instance handed to the adapter in setupRecyclerView and it is never
     * reassigned. It is cleared and refilled in place, so the adapter only sees changes after
     * notifyDataSetChanged.
     */
    private List<WeatherLocation> cityList;
    private Gson gson; // 用于JSON序列化
    
    // 编辑模式
    private boolean isEditMode = false;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_weather_city_management;
    }
    
    /**
     * Must run before initData, because loadCityData uses cityList, the adapter and the views that
     * are created here.
     */
    @Override
    public void initView() {
        // 设置ToolBar
        setupToolbar();
        setToolbarTitle("城市");
        
        // 初始化视图组件
        llCurrentCityContainer = findViewById(R.id.ll_current_city_container);
        llLocationButton = findViewById(R.id.ll_location_button);
        llLocationNormal = findViewById(R.id.ll_location_normal);
        llLocationLoading = findViewById(R.id.ll_location_loading);
        tvCurrentCity = findViewById(R.id.tv_current_city);
        tvCurrentLocationDetail = findViewById(R.id.tv_current_location_detail);
        tvCurrentWeather = findViewById(R.id.tv_current_weather);
        tvCurrentWeatherDesc = findViewById(R.id.tv_current_weather_desc);
        rvCities = findViewById(R.id.rv_cities);

        tvEdit = findViewById(R.id.tv_edit);
        
        // 初始化RecyclerView
        setupRecyclerView();
    }
    
    /**
     * The listener registered here stays attached until onDestroy removes it. loadCityData then
     * fills both the card and the list for the first time.
     */
    @Override
    public void initData() {
        // 初始化天气位置管理器
        locationManager = WeatherLocationManager.getInstance(this);
        
        // 添加天气位置变化监听器
        locationManager.addWeatherLocationChangeListener(this);
        
        // 初始化地理编码服务
        geocodingService = new GeocodingService(this);
        
        // 初始化JSON序列化工具
        gson = new Gson();
        
        // 加载数据
        loadCityData();
    }
    
    /**
     * Clicks are routed to the handler methods below; the location button handler also disables
     * further clicks until loading ends.
     */
    @Override
    public void initListener() {
        // 当前城市容器 - 切换到当前定位城市
        llCurrentCityContainer.setOnClickListener(v -> onCurrentCityButtonClick(v));
        
        // 获取定位按钮 - 触发定位获取
        llLocationButton.setOnClickListener(v -> onLocationButtonClick(v));
        
        // 编辑按钮
        tvEdit.setOnClickListener(v -> onEditButtonClick(v));
    }
    
    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        cityList = new ArrayList<>();
        // This activity is passed as the OnCityActionListener, so row clicks, delete requests and
        // add requests come back to onCityClick, onDeleteCity and onAddCityClick.
        cityAdapter = new WeatherCityAdapter(this, cityList, this);
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCities.setLayoutManager(layoutManager);
        rvCities.setAdapter(cityAdapter);
    }
    
    /**
     * 加载城市数据
     */
    private void loadCityData() {
        // 获取当前定位城市
        WeatherLocation currentLocationCity = getCurrentLocationCity();
        
        // 更新当前城市UI
        updateCurrentCityUI(currentLocationCity);
        
        // This list can contain both the current-location entry and saved cities; the loop below
        // keeps only the saved cities for the RecyclerView, because the current-location entry is
        // shown in the card.
        List<WeatherLocation> locations = locationManager.getAllLocations();
        
        // 将获取到的locations和currentLocation序列化为JSON
        WeatherLocation currentSelected = locationManager.getCurrentSelectedLocation();
        if (currentSelected != null) {
            String selectedJson = gson.toJson(currentSelected);

        }
        if (currentLocationCity != null) {
            String currentJson = gson.toJson(currentLocationCity);

        }
        
        for (int i = 0; i < locations.size(); i++) {
            WeatherLocation location = locations.get(i);
            String locationJson = gson.toJson(location);

        }
        
        // Clearing first keeps repeated calls, one per onResume, from duplicating rows.
        cityList.clear();
        
        // 只添加非当前定位的城市到列表中
        for (WeatherLocation location : locations) {
            if (!location.isCurrentLocation()) {
                cityList.add(location);
            }
        }
        
        // A full refresh is needed because the list was changed in place without item-level
        // notifications.
        cityAdapter.notifyDataSetChanged();
        updateCityListUI();
    }
    
    /**
     * 获取当前定位的城市（类型为当前地址的城市）
     */
    private WeatherLocation getCurrentLocationCity() {
        // Returns the first entry flagged as the current location, or null if there is none; for
        // example, [A(current), B] gives A, and [B, C] gives null.
        List<WeatherLocation> locations = locationManager.getAllLocations();
        for (WeatherLocation location : locations) {
            if (location.isCurrentLocation()) {
                return location;
            }
        }
        return null;
    }
    
    /**
     * 更新当前城市UI显示
     */
    private void updateCurrentCityUI(WeatherLocation currentLocationCity) {
        if (currentLocationCity != null) {
            // 有当前定位城市，显示城市信息
            llCurrentCityContainer.setVisibility(View.VISIBLE);
            llLocationButton.setVisibility(View.GONE);
            
            // 设置当前城市信息
            tvCurrentCity.setText(currentLocationCity.getCity());
            
            // 设置位置详情（省份 区县）
            StringBuilder locationDetail = new StringBuilder();
            // Builds the detail text from the parts that are present. Province "广东省" with an empty
            // district gives "广东省"; a null province with district "南山区" gives "南山区" with no
            // leading space; with both missing the text falls back to "中国".
            if (currentLocationCity.getProvince() != null && !currentLocationCity.getProvince().isEmpty()) {
                locationDetail.append(currentLocationCity.getProvince());
            }
            if (currentLocationCity.getDistrict() != null && !currentLocationCity.getDistrict().isEmpty()) {
                if (locationDetail.length() > 0) {
                    locationDetail.append(" ");
                }
                locationDetail.append(currentLocationCity.getDistrict());
            }
            if (locationDetail.length() == 0) {
                locationDetail.append("中国");
            }
            tvCurrentLocationDetail.setText(locationDetail.toString());
            
            // 设置天气信息
            String temperature = currentLocationCity.getTemperature();
            String weatherDesc = currentLocationCity.getWeatherDescription();
            // The placeholders appear until the entry carries temperature and description values.
            tvCurrentWeather.setText(temperature != null ? temperature : "--°");
            tvCurrentWeatherDesc.setText(weatherDesc != null ? weatherDesc : "获取中");
            
            // 检查当前城市是否被选中，如果选中则应用选中背景样式
            WeatherLocation currentSelected = locationManager.getCurrentSelectedLocation();
            // Selection is matched by locationId rather than by reference, so a separate object
            // for the same place still gets the highlighted background.
            boolean isSelected = currentSelected != null && 
                                currentSelected.getLocationId().equals(currentLocationCity.getLocationId());
            
            if (isSelected) {
                llCurrentCityContainer.setBackgroundResource(R.drawable.bg_weather_city_card_selected);
            } else {
                llCurrentCityContainer.setBackgroundResource(R.drawable.bg_weather_city_card);
            }
        } else {
            // 没有当前定位城市，显示获取定位按钮
            llCurrentCityContainer.setVisibility(View.GONE);
            llLocationButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 更新城市列表UI
     */
    private void updateCityListUI() {
        // 更新编辑按钮显示状态
        if (cityList.isEmpty()) {
            // With no saved cities there is nothing to edit, so the toggle is hidden; edit mode
            // itself is left as it was.
            tvEdit.setVisibility(View.GONE);
        } else {
            tvEdit.setVisibility(View.VISIBLE);
        }
    }
    
    // 按钮点击处理方法
    void onCurrentCityButtonClick(View view) {
        // 切换到当前定位城市
        WeatherLocation currentLocationCity = getCurrentLocationCity();
        // Does nothing when no current-location entry exists. The card is only visible in that
        // state anyway.
        if (currentLocationCity != null) {
            locationManager.switchToLocation(currentLocationCity);
        }
    }
    
    void onLocationButtonClick(View view) {
        // 触发定位获取，通过回调结果确定定位类型
        showLocationLoading();
        // hideLocationLoading is passed as the completion callback so the button returns to normal
        // after the lookup. onRequestPermissionsResult also restores it when a permission prompt
        // is answered.
        locationManager.getUserRealLocation(this, this::hideLocationLoading);
    }
    
    void onEditButtonClick(View view) {
        toggleEditMode();
    }
    
    // WeatherCityAdapter.OnCityActionListener 实现
    @Override
    public void onCityClick(WeatherLocation location) {
        // Selection is delegated to the manager; this page closes if the manager then reports
        // onLocationChanged.
        locationManager.switchToLocation(location);
    }

    
    @Override
    public void onDeleteCity(WeatherLocation location) {
        // Deletion waits for the confirmation dialog; cancelling does nothing.
        showDeleteConfirmDialog(location);
    }
    
    @Override
    public void onAddCityClick() {
        // 打开城市选择页面
        openCitySelection();
    }
    
    // 删除确认对话框
    private void showDeleteConfirmDialog(WeatherLocation location) {
        new AlertDialog.Builder(this)
            .setTitle("删除城市")
            .setMessage("确定要删除 " + location.getDisplayName() + " 吗？")
            .setPositiveButton("删除", (dialog, which) -> confirmDeleteLocation(location, dialog, which))
            .setNegativeButton("取消", null)
            .show();
    }
    
    // 确认删除位置
    private void confirmDeleteLocation(WeatherLocation location, android.content.DialogInterface dialog, int which) {
        // cityList is not touched here. The list is rebuilt when the manager reports
        // onLocationListUpdated, or on the next loadCityData.
        locationManager.removeLocation(location);
    }
    
    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        // The flag, the button label and the adapter's mode are changed together.
        // notifyDataSetChanged then rebinds every row so each one reflects the new mode.
        isEditMode = !isEditMode;
        updateEditModeUI();
        cityAdapter.setEditMode(isEditMode);
        cityAdapter.notifyDataSetChanged();
    }
    
    /**
     * 更新编辑模式UI
     */
    private void updateEditModeUI() {
        if (isEditMode) {
            tvEdit.setText("取消编辑");
        } else {
            tvEdit.setText("编辑");
        }
    }
    
    /**
     * 打开城市选择页面
     */
    private void openCitySelection() {
        Intent intent = new Intent(this, WeatherCitySelectionActivity.class);
        // The result comes back through onActivityResult under REQUEST_CODE_SELECT_CITY.
        startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled results, results without data and results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_SELECT_CITY && resultCode == Activity.RESULT_OK && data != null) {
            // 获取选择的省市数据
            Province selectedProvince = data.getParcelableExtra("province");
            City selectedCity = data.getParcelableExtra("city");
            District selectedDistrict = data.getParcelableExtra("selected_district");
            
            // Province and city are required; the district is optional and may be null, in which
            // case a city-level entry is created later.
            if (selectedProvince != null && selectedCity != null) {
                // 区县名称，未选择区县时为null
                String districtName = selectedDistrict != null ? selectedDistrict.getName() : null;

                // 异步获取经纬度并添加城市
                getCityCoordinatesAsync(selectedProvince.getName(), selectedCity.getName(), districtName, 
                                      selectedProvince, selectedCity, selectedDistrict);
            }
        }
    }
    
    /**
     * 异步获取城市经纬度并切换到该城市（包含区县信息）
     */
    private void getCityCoordinatesAsync(String provinceName, String cityName, String districtName,
                                       Province selectedProvince, City selectedCity, District selectedDistrict) {
        // 拼接完整地址
        String fullAddress = districtName != null ? 
            provinceName + " " + cityName + " " + districtName : 
            provinceName + " " + cityName;

        
        // 使用地理编码服务获取真实的经纬度
        geocodingService.getCoordinates(provinceName, cityName, districtName,
                new SelectedPlaceGeocodingCallback(this, cityName, districtName, selectedDistrict, selectedCity, selectedProvince));
    }
    
    /**
     * Static accessor that lets the static nested callback reach this activity's manager through
     * its stored activity reference.
     */
    static WeatherLocationManager getLocationManager(WeatherCityManageActivity activity) {
        return activity.locationManager;
    }
    
    // WeatherLocationManager.WeatherLocationChangeListener 实现
    @Override
    public void onLocationChanged(WeatherLocation location) {
        // 刷新当前城市显示
        updateCurrentCityUI(getCurrentLocationCity());
        
        // 关闭当前页面
        finish();
    }
    
    @Override
    public void onLocationListUpdated(List<WeatherLocation> locations) {
        locations.size();
        
        // 只将非当前定位的城市添加到城市列表中
        cityList.clear();
        // Uses the same filtering as loadCityData: the current-location entry stays out of the
        // list and is only shown in the card.
        for (WeatherLocation location : locations) {
            if (!location.isCurrentLocation()) {
                cityList.add(location);
            }
        }
        
        cityAdapter.notifyDataSetChanged();
        updateCityListUI();
        
        cityList.size();
    }
    
    /**
     * The loading state is cleared whichever way the permission prompt was answered, before the
     * shared PermissionManager handles the result codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // 隐藏加载状态
        hideLocationLoading();
        
        //使用统一的权限检查工具类处理权限结果
        PermissionManager.handlePermissionResult(this, requestCode, grantResults);
    }
    
    /**
     * 显示定位加载状态
     */
    private void showLocationLoading() {
        llLocationNormal.setVisibility(View.GONE);
        llLocationLoading.setVisibility(View.VISIBLE);
        // 禁用按钮防止重复点击
        llLocationButton.setClickable(false);
    }
    
    /**
     * 隐藏定位加载状态
     */
    private void hideLocationLoading() {
        llLocationNormal.setVisibility(View.VISIBLE);
        llLocationLoading.setVisibility(View.GONE);
        // 恢复按钮可点击状态
        llLocationButton.setClickable(true);
    }
    
    /**
     * Reloads on every return to the page, for example after the selection screen closes or after
     * the manager's data has changed while this page was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        // 重新加载数据，确保显示最新状态
        loadCityData();
    }

    /**
     * Removes this activity from the manager's listeners to balance the registration in initData.
     * The null checks cover a destroy that happens before initData has set these fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // 移除天气位置变化监听器
        if (locationManager != null) {
            locationManager.removeWeatherLocationChangeListener(this);
        }
        
        // 清理地理编码服务资源
        if (geocodingService != null) {
            geocodingService.destroy();
        }
    }

    /**
     * Geocoding result for the province/city/district returned by the selection screens. Both
     * outcomes hop to the UI thread (action 0 of the callback runnables); a resolved location is
     * switched to through WeatherLocationManager, whose onLocationChanged then closes the manage page.
     */
    static final class SelectedPlaceGeocodingCallback implements GeocodingService.GeocodingCallback {
        /**
         * Holds the activity and the chosen province, city and district from construction onward;
         * the hand-off to the UI thread reuses them.
         */
        final WeatherCityManageActivity activity;
        final String cityName;
        final String districtName;
        final District selectedDistrict;
        final City selectedCity;
        final Province selectedProvince;

        public SelectedPlaceGeocodingCallback(WeatherCityManageActivity activity, String cityName, String districtName, District district, City city, Province province) {
            this.activity = activity;
            this.cityName = cityName;
            this.districtName = districtName;
            this.selectedDistrict = district;
            this.selectedCity = city;
            this.selectedProvince = province;
        }

        /**
         * Static entry point that passes the given city and province, not the stored fields, to
         * the failure handler.
         */
        public static void dispatchFailure(SelectedPlaceGeocodingCallback callback, String error, City city, Province province) {
            callback.handleGeocodingFailure(error, city, province);
        }

        /**
         * Uses the coordinate info, district, city and province arguments; the cityName and
         * districtName arguments are not read.
         */
        public static void dispatchSuccess(SelectedPlaceGeocodingCallback callback, String cityName, String districtName, GeocodingService.CoordinateInfo coordinateInfo, District district, City city, Province province) {
            callback.handleGeocodingSuccess(coordinateInfo, district, city, province);
        }

        /**
         * A district entry is created when a district was chosen, and otherwise a city entry with
         * "中国" as the country. Either one is handed to the manager to become the selected
         * location.
         */
        private void handleGeocodingSuccess(GeocodingService.CoordinateInfo coordinateInfo, District selectedDistrict, City selectedCity, Province selectedProvince) {
            // 创建WeatherLocation对象
            WeatherLocation location;
            if (selectedDistrict != null) {
                // 有区县信息时，创建包含区县信息的WeatherLocation
                location = WeatherLocation.createDistrict(
                    selectedDistrict.getName(),      // districtName: "浦东新区"
                    selectedCity.getName(),          // cityName: "上海市"
                    selectedProvince.getName(),      // provinceName: "上海市"
                    coordinateInfo.longitude,        // longitude: 真实的经度
                    coordinateInfo.latitude          // latitude: 真实的纬度
                );
                location.getDisplayName();
            } else {
                // 没有区县信息时，创建普通的城市WeatherLocation
                location = WeatherLocation.createCity(
                    selectedCity.getName(),          // cityName: "上海市"
                    selectedProvince.getName(),      // provinceName: "上海市"
                    "中国",                            // countryName: "中国"
                    coordinateInfo.longitude,        // longitude: 真实的经度
                    coordinateInfo.latitude          // latitude: 真实的纬度
                );
                location.getDisplayName();
            }

            // 切换到新位置，通过WeatherLocationManager进行状态协调
            WeatherCityManageActivity.getLocationManager(activity).switchToLocation(location);
        }

        /**
         * On geocoding failure 北京市 is still switched to, with the fixed coordinates below and as
         * a city entry, so a chosen district is not kept; for other cities the error is shown and
         * nothing is switched.
         */
        private void handleGeocodingFailure(String errorMessage, City selectedCity, Province selectedProvince) {
            // The comparison uses the city name exactly as returned by the selection screen, so
            // any other spelling takes the error-toast path.
            if (!"北京市".equals(selectedCity.getName())) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            // 使用备用坐标创建城市位置
            WeatherLocation fallbackLocation = WeatherLocation.createCity(
                selectedCity.getName(),          // cityName
                selectedProvince.getName(),      // provinceName
                "中国",                           // countryName: "中国"
                116.4074,                      // longitude: 北京经度
                39.9042                        // latitude: 北京纬度
            );
            fallbackLocation.getDisplayName();

            // 切换到备用位置，通过WeatherLocationManager进行状态协调
            WeatherCityManageActivity.getLocationManager(activity).switchToLocation(fallbackLocation);
        }

        /**
         * The callback may arrive off the main thread, so the result is wrapped together with the
         * stored selection and posted through runOnUiThread.
         */
        @Override
        public void onSuccess(GeocodingService.CoordinateInfo coordinateInfo) {
            // 在主线程中更新UI
            activity.runOnUiThread(new CoordinateCallbackRunnable(
                    this,
                    cityName,
                    districtName,
                    coordinateInfo,
                    selectedDistrict,
                    selectedCity,
                    selectedProvince,
                    0
            ));
        }

        /**
         * The failure path mirrors onSuccess: the error message and the stored city and province
         * are posted to the UI thread.
         */
        @Override
        public void onFailure(String errorMessage) {
            // 在主线程中使用备用位置
            activity.runOnUiThread(new GeocodingCallbackRunnable(
                    this,
                    errorMessage,
                    selectedCity,
                    selectedProvince,
                    0
            ));
        }
    }
}
