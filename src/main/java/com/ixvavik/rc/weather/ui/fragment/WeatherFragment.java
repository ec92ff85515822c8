/*
 * Shows the weather for one location. On view setup it registers with the shared
 * WeatherLocationManager. On the first data load it takes the current location from that manager,
 * then asks WeatherDataManager for current, hourly and daily data for currentLocation. The success
 * callback moves to the UI thread and sends the results to the header, main card, two-day
 * forecast, hourly, weekly and indices views, turning raw string readings into labelled text.
 * Location changes from the manager replace currentLocation and reload the data, while load errors
 * overwrite the header and main card with failure text.
 */
package com.ixvavik.rc.weather.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.ixvavik.rc.R;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.base.BaseFragment;
import com.ixvavik.rc.weather.manager.WeatherDataManager;
import com.ixvavik.rc.weather.manager.WeatherLocationManager;
import com.ixvavik.rc.weather.model.WeatherDaily;
import com.ixvavik.rc.weather.model.WeatherHourly;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.ixvavik.rc.weather.model.WeatherNow;
import com.ixvavik.rc.weather.ui.activity.WeatherCityManageActivity;
import com.ixvavik.rc.weather.ui.adapter.HourlyWeatherAdapter;
import com.ixvavik.rc.weather.ui.adapter.WeeklyWeatherAdapter;
import com.ixvavik.rc.weather.ui.view.WeatherForecastView;
import com.ixvavik.rc.weather.ui.view.WeatherHeaderView;
import com.ixvavik.rc.weather.ui.view.WeatherHourlyView;
import com.ixvavik.rc.weather.ui.view.WeatherIndicesView;
import com.ixvavik.rc.weather.ui.view.WeatherMainCardView;
import com.ixvavik.rc.weather.ui.view.WeatherWeeklyView;
import com.ixvavik.rc.weather.utils.WeatherIconUtils;

import java.util.List;

/**
 * 天气主页面Fragment
 */
public class WeatherFragment extends BaseFragment implements WeatherLocationManager.WeatherLocationChangeListener {
    
    private static final String TAG = "WeatherFragment";

    // 组件引用
    private WeatherHeaderView headerView;
    private WeatherMainCardView mainCardView;
    private WeatherForecastView forecastView;
    private WeatherHourlyView hourlyView;
    private WeatherIndicesView indicesView;
    private WeatherWeeklyView weeklyView;
    private HourlyWeatherAdapter hourlyAdapter;
    private WeeklyWeatherAdapter weeklyAdapter;
    private WeatherDataManager weatherDataManager;
    private WeatherLocationManager locationManager;
    /**
     * Location whose weather is shown. loadWeatherData builds its request from this field, so
     * every path assigns it before calling that method.
     */
    private WeatherLocation currentLocation;
    
    // 标记是否是第一次加载
    private boolean isFirstLoad = true;
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_weather;
    }
    
    @Override
    public void initView(View view) {
        // 初始化各个组件
        headerView = view.findViewById(R.id.weather_header_view);
        mainCardView = view.findViewById(R.id.weather_main_card_view);
        forecastView = view.findViewById(R.id.weather_forecast_view);
        hourlyView = view.findViewById(R.id.weather_hourly_view);
        indicesView = view.findViewById(R.id.weather_indices_view);
        // All six views are looked up before initAdapters runs, because it attaches the adapters
        // to hourlyView and weeklyView and skips attaching while they are null.
        weeklyView = view.findViewById(R.id.weather_weekly_view);
        
        // 初始化适配器
        initAdapters();
        
        // 初始化天气数据管理器
        weatherDataManager = new WeatherDataManager(getContext());
        
        // 初始化位置管理器
        locationManager = WeatherLocationManager.getInstance(getContext());
        // Each registration made here on a new view is paired with the removal in onDestroyView.
        locationManager.addWeatherLocationChangeListener(this);
    }
    
    /**
     * 初始化适配器
     */
    private void initAdapters() {
        // Without a context neither adapter is created, and the later updates that null-check
        // hourlyAdapter or weeklyAdapter then skip the lists.
        if (getContext() != null) {
            // 初始化小时天气适配器
            hourlyAdapter = new HourlyWeatherAdapter(getContext());
            if (hourlyView != null) {
                hourlyView.setHourlyAdapter(hourlyAdapter);
            }
            
            // 初始化周预报适配器
            weeklyAdapter = new WeeklyWeatherAdapter(getContext());
            if (weeklyView != null) {
                weeklyView.setWeeklyAdapter(weeklyAdapter);
            }
        }
    }

    
    @Override
    public void initListener() {
        // 设置头部视图点击事件
        if (headerView != null) {
            // Both header clicks are wired with lambdas here; WeatherHeaderClickListener routes
            // the same two clicks through the static trigger methods.
            headerView.setOnLocationClickListener(() -> {
                // 打开定位选择页面
                openLocationSelector();
            });
            
            headerView.setOnAddLocationClickListener(() -> {
                // 打开城市管理页面
                openCityManagement();
            });
        }
    }
    
    @Override
    public void initData() {
        // 第一次加载时获取当前位置并刷新，视图重建时按已有位置刷新
        if (isFirstLoad) {
            // On the first data load the location comes from the manager. When the view is rebuilt
            // while this fragment instance survives, the saved currentLocation is redrawn and
            // reloaded instead, and nothing loads if it is still null.
            loadInitialWeatherData();
            isFirstLoad = false;
        } else if (currentLocation != null) {
            updateLocationUI(currentLocation.getDisplayName());
            loadWeatherData(currentLocation.getLongitude(), currentLocation.getLatitude());
        }
    }
    
    @Override
    public void setupBackground(View view) {
        if (view != null) {
            // Fixed dark background colour, applied only when a view is passed.
            view.setBackgroundColor(Color.parseColor("#1A1B23"));
        }
    }
    
    /**
     * 加载初始天气数据
     */
    private void loadInitialWeatherData() {
        // 从位置管理器获取当前位置
        WeatherLocation defaultLocation = locationManager.getCurrentLocation(getActivity());
        // 保存当前位置
        currentLocation = defaultLocation;
        
        // currentLocation is assigned just above because loadWeatherData reads that field rather
        // than a local.
        updateLocationUI(defaultLocation.getDisplayName());
        
        // 使用WeatherLocation的坐标信息加载天气数据
        loadWeatherData(defaultLocation.getLongitude(), defaultLocation.getLatitude());
    }
    
    /**
     * 根据经纬度加载天气数据
     */
    private void loadWeatherData(double longitude, double latitude) {
        // 直接使用WeatherLocation加载天气数据
        if (weatherDataManager != null && currentLocation != null) {
            // Nothing is requested while the data manager or currentLocation is null. The
            // callbacks do their view work through runOnUiThread and drop it when getActivity()
            // returns null.
            weatherDataManager.getWeatherDataByLocation(currentLocation, new WeatherDataManager.WeatherDataCallback() {
                @Override
                public void onWeatherDataLoaded(WeatherNow currentWeather, java.util.List<WeatherHourly> hourlyWeather, java.util.List<WeatherDaily> dailyWeather) {
                    if (currentWeather != null && currentLocation != null) {
                        // 更新WeatherLocation的天气信息（温度和天气描述）
                        String tempStr = currentWeather.getTemp() + "°";
                        String weatherText = currentWeather.getText();
                        // Before any view work, the manager's stored entry for these coordinates
                        // gets the new reading, e.g. temp 23 becomes "23°" plus its text; this
                        // call takes latitude first.
                        locationManager.updateLocationWeatherInfoByCoordinates(currentLocation.getLatitude(), currentLocation.getLongitude(), tempStr, weatherText);
                    }
                    // UI更新回到主线程
                    if (getActivity() != null) {
                        // The three panel updates run in this order inside one posted UI-thread
                        // task and share the same result.
                        getActivity().runOnUiThread(() -> {
                            triggerUpdateCurrentWeatherUI(WeatherFragment.this, currentWeather);
                            triggerUpdateHourlyWeatherUI(WeatherFragment.this, hourlyWeather, dailyWeather);
                            triggerUpdateDailyWeatherUI(WeatherFragment.this, dailyWeather);
                        });
                    }
                }
                @Override
                public void onWeatherDataError(String error) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // On failure the header shows the location failure text and the main
                            // card shows "--°" with the network error text; the other panels keep
                            // their previous content.
                            showLocationError(WeatherFragment.this);
                            showNetworkError(WeatherFragment.this);
                        });
                    }
                }
                @Override
                public void onLocationUpdated(String locationName) {
                    // 位置更新回调，这里不需要处理
                }
            });
        }
    }
    
    /**
     * 打开城市管理页面
     */
    private void openCityManagement() {
        // loginIfNeed decides whether to continue; a false result means the city management page
        // is not started.
        if(!UserManager.instance(getActivity()).loginIfNeed(getActivity(), 1)){
            return;
        }
        
        Intent intent = new Intent(getContext(), WeatherCityManageActivity.class);
        startActivity(intent);
    }
    
    /**
     * 打开位置选择器（空实现）
     */
    private void openLocationSelector() {
    }
    
    /**
     * 更新天气UI
     */
    private void updateWeatherUI(String temp, String description) {

        // Called only from showNetworkError. It looks up the icon from the description text and
        // sets icon, temperature and description with separate calls.
        if (mainCardView != null) {
            // 映射天气描述到图标
            int weatherIcon = WeatherIconUtils.getWeatherIcon(description);
            mainCardView.setWeatherIcon(weatherIcon);
            // 设置主温度
            mainCardView.setMainTemperature(temp);
            // 设置天气描述
            mainCardView.setWeatherDescription(description);
        }
        
    }
    
    /**
     * 更新当前天气UI（使用WeatherNow数据）
     */
    private void updateCurrentWeatherUI(WeatherNow currentWeather) {
        // A null reading leaves the main card and indices unchanged; otherwise both are filled
        // from the same WeatherNow.
        if (currentWeather != null) {
            // 从实时天气数据更新所有相关UI组件
            updateWeatherUIWithFeelsLike(
                currentWeather.getTempString(),
                currentWeather.getText(),
                currentWeather.getFeelsLike()
            );
            
            updateIndicesUI(currentWeather);
        }
    }
    
    /**
     * 更新今明两天预报UI
     */
    private void updateForecastUI(String todayTemp, String todayDesc, String tomorrowTemp, String tomorrowDesc) {
        if (forecastView != null) {
            // 映射天气描述到图标
            int todayIcon = WeatherIconUtils.getWeatherIcon(todayDesc);
            int tomorrowIcon = WeatherIconUtils.getWeatherIcon(tomorrowDesc);
            
            // 设置今明两天预报数据
            forecastView.setTodayWeather(todayIcon, todayTemp, todayDesc);
            forecastView.setTomorrowWeather(tomorrowIcon, tomorrowTemp, tomorrowDesc);
        }
    }
    
    /**
     * 更新每日天气UI（今明两天预报和周视图）
     */
    private void updateDailyWeatherUI(java.util.List<WeatherDaily> dailyWeather) {
        // At least today and tomorrow are needed. A one-day or empty list skips the two-day
        // forecast but still reaches the weekly list, and a null list updates neither.
        if (dailyWeather != null && dailyWeather.size() >= 2) {
            WeatherDaily today = dailyWeather.get(0);
            WeatherDaily tomorrow = dailyWeather.get(1);
            
            updateForecastUI(
                today.getTempRangeString(),
                today.getTextDay(),
                tomorrow.getTempRangeString(),
                tomorrow.getTextDay()
            );
        }
        
        updateWeeklyWeatherUI(dailyWeather);
    }

    /**
     * 更新小时视图UI
     */
    private void updateHourlyWeatherUI(java.util.List<WeatherHourly> hourlyWeather, java.util.List<WeatherDaily> dailyWeather) {
        // 更新小时天气适配器
        if (hourlyAdapter != null && hourlyWeather != null) {
            hourlyAdapter.updateData(hourlyWeather);
            // Whenever new hourly data arrives, the highlighted hour is reset to the first entry.
            int currentHourIndex = 0; // 重置当前小时索引
            hourlyAdapter.setCurrentHourIndex(currentHourIndex);
        }
        
        // 更新日出日落信息
        if (dailyWeather != null && dailyWeather.size() > 0) {
            // Sunrise and sunset come from the first daily entry, so the hourly panel's sun times
            // depend on the daily list.
            WeatherDaily todayWeather = dailyWeather.get(0);
            if (hourlyView != null) {
                hourlyView.setSunTimes(todayWeather.getSunrise(), todayWeather.getSunset());
            }
        }
    }
    
    /**
     * 更新指数UI
     */
    private void updateIndicesUI(WeatherNow weatherNow) {
        if (indicesView != null && weatherNow != null) {
            // 从WeatherNow对象中提取各种指数信息
            String windPower = weatherNow.getWindDir() + weatherNow.getWindScale() + "级";
            String windDesc = getWindDescription(weatherNow.getWindScale());
            String humidity = weatherNow.getHumidity() + "%";
            String humidityDesc = getHumidityDescription(weatherNow.getHumidity());
            String pressure = weatherNow.getPressure() + "hPa";
            String pressureDesc = getPressureDescription(weatherNow.getPressure());
            
            // 由紫外线指数格式化空气质量数据
            String airQuality = formatAirQuality(weatherNow.getUvIndex());
            String airQualityDesc = getAirQualityDescription(weatherNow.getUvIndex());
            
            // 格式化降水数据，加上"%"字符
            String precipitation = formatPrecipitation(weatherNow.getPrecip());
            // The description is chosen by exact match on the formatted percentage, so it has to
            // take formatPrecipitation's output; any other string gets 记得带伞.
            String precipitationDesc = getPrecipitationDescription(precipitation);
            
            String visibility = weatherNow.getVis() + "km";
            String visibilityDesc = getVisibilityDescription(weatherNow.getVis());
            
            // 更新UI
            indicesView.setWindPower(windPower);
            indicesView.setWindDescription(windDesc);
            indicesView.setHumidity(humidity);
            indicesView.setHumidityDescription(humidityDesc);
            indicesView.setPressure(pressure);
            indicesView.setPressureDescription(pressureDesc);
            indicesView.setAirQuality(airQuality);
            indicesView.setAirQualityDescription(airQualityDesc);
            indicesView.setPrecipitation(precipitation);
            indicesView.setPrecipitationDescription(precipitationDesc);
            indicesView.setVisibility(visibility);
            indicesView.setVisibilityDescription(visibilityDesc);
        }
    }
    
    /**
     * 格式化空气质量数据，加上等级字和分数
     */
    private String formatAirQuality(String uvIndex) {
        try {
            // Each band is linear in the index: 1 gives 优40, 4 gives 良60, 6 gives 中130 and 9 gives
            // 差240. Text that is not an integer, such as "2.5", fails parsing and yields 优45.
            int index = Integer.parseInt(uvIndex);
            // 转换为空气质量分数（简单映射）
            if (index <= 2) {
                return "优" + (50 - index * 10); // 优等级，分数30-50
            } else if (index <= 5) {
                return "良" + (80 - index * 5); // 良等级，分数55-65
            } else if (index <= 7) {
                return "中" + (100 + index * 5); // 中等级，分数130-135
            } else {
                return "差" + (150 + index * 10); // 差等级，分数230+
            }
        } catch (NumberFormatException e) {
            return "优45"; // 默认值
        }
    }
    
    /**
     * 格式化降水数据，加上"%"字符
     */
    private String formatPrecipitation(String precip) {
        try {
            // Bands by amount: "0" or "0.0" gives 10%, "0.5" gives 30%, "3" gives 60% and "12"
            // gives 90%. Negatives fall under below 1 and give 30%, and unparsable text gives 10%.
            float precipValue = Float.parseFloat(precip);
            // 将降水量转换为概率百分比（简单映射）
            if (precipValue == 0) {
                return "10%";
            } else if (precipValue < 1) {
                return "30%";
            } else if (precipValue < 5) {
                return "60%";
            } else {
                return "90%";
            }
        } catch (NumberFormatException e) {
            return "10%"; // 默认值
        }
    }
    
    /**
     * 获取空气质量描述
     */
    private String getAirQualityDescription(String uvIndex) {
        try {
            // Uses the same UV bands as formatAirQuality (up to 2, up to 5, up to 7, above), so a
            // parsable index gets matching label and score.
            int index = Integer.parseInt(uvIndex);
            if (index <= 2) return "空气清新";
            else if (index <= 5) return "空气良好";
            else if (index <= 7) return "需要防护";
            else return "注意防晒";
        } catch (NumberFormatException e) {
            return "空气良好";
        }
    }
    
    /**
     * 获取风力描述
     */
    private String getWindDescription(String windScale) {
        try {
            // Bands are 0–3, 4–5, 6–7 and 8 up; e.g. "6" gives 风力较强, and unparsable text gets the
            // lightest label.
            int scale = Integer.parseInt(windScale);
            if (scale <= 3) return "微风徐徐";
            else if (scale <= 5) return "清风习习";
            else if (scale <= 7) return "风力较强";
            else return "风力很大";
        } catch (NumberFormatException e) {
            return "微风徐徐";
        }
    }
    
    /**
     * 获取湿度描述
     */
    private String getHumidityDescription(String humidity) {
        try {
            // Percentage bands are below 30, below 60, below 80 and above; "65" gives 空气潮湿.
            // Integer.parseInt rejects decimals, so "65.0" falls back to 湿度适宜.
            int humidityValue = Integer.parseInt(humidity);
            if (humidityValue < 30) return "空气干燥";
            else if (humidityValue < 60) return "湿度适宜";
            else if (humidityValue < 80) return "空气潮湿";
            else return "湿度很高";
        } catch (NumberFormatException e) {
            return "湿度适宜";
        }
    }
    
    /**
     * 获取气压描述
     */
    private String getPressureDescription(String pressure) {
        try {
            // The normal band is 1000–1019 hPa, and "1025" gives 气压偏高. A decimal such as "1013.5"
            // fails parsing and is reported as normal.
            int pressureValue = Integer.parseInt(pressure);
            if (pressureValue < 1000) return "气压偏低";
            else if (pressureValue < 1020) return "气压正常";
            else return "气压偏高";
        } catch (NumberFormatException e) {
            return "气压正常";
        }
    }
    
    /**
     * 获取能见度描述
     */
    private String getVisibilityDescription(String visibility) {
        try {
            // Kilometre bands are below 1, below 5, below 10 and above; "7.5" gives 能见度良好, and
            // exactly 10 gives 视野极佳.
            float visValue = Float.parseFloat(visibility);
            if (visValue < 1) return "能见度差";
            else if (visValue < 5) return "能见度一般";
            else if (visValue < 10) return "能见度良好";
            else return "视野极佳";
        } catch (NumberFormatException e) {
            return "能见度良好";
        }
    }
    
    /**
     * 获取降水描述
     */
    private String getPrecipitationDescription(String precipPercent) {
        // 根据格式化后的降水概率百分比判断
        if (precipPercent.equals("10%")) return "无需带伞";
        else if (precipPercent.equals("30%")) return "可能下雨";
        else if (precipPercent.equals("60%")) return "建议带伞";
        else return "记得带伞";
    }
    
    /**
     * 更新周视图UI
     */
    private void updateWeeklyWeatherUI(java.util.List<WeatherDaily> dailyWeather) {
        // A null list leaves the previous week untouched, while an empty list is passed through to
        // the adapter.
        if (weeklyAdapter != null && dailyWeather != null) {
            // 更新多日天气适配器
            weeklyAdapter.updateData(dailyWeather);
        }
    }
    
    /**
     * 更新位置UI
     */
    private void updateLocationUI(String location) {
        if (headerView != null) {
            headerView.setLocation(location);
        }
    }
    
    /**
     * 更新天气信息（包含体感温度）
     */
    private void updateWeatherUIWithFeelsLike(String temp, String description, String feelsLike) {
        // Data-path counterpart of updateWeatherUI: one setWeatherData call sets icon,
        // temperature, description and feels-like together.
        if (mainCardView != null) {
            // 映射天气描述到图标
            int weatherIcon = WeatherIconUtils.getWeatherIcon(description);
            // 设置主温度和天气描述
            mainCardView.setWeatherData(weatherIcon, temp, description, feelsLike);
        }
    }
    
    /**
     * 显示位置错误信息
     */
    public static void showLocationError(WeatherFragment fragment) {
        // 显示位置错误信息
        fragment.updateLocationUI("位置获取失败");
    }
    
    /**
     * 显示网络错误信息
     */
    public static void showNetworkError(WeatherFragment fragment) {
        // 显示网络错误信息
        fragment.updateWeatherUI("--°", "网络异常");
    }
    
    /**
     * 触发打开城市管理页面 - 供内部类访问
     */
    public static void triggerOpenCityManagement(WeatherFragment fragment) {
        // These static methods take the fragment explicitly; WeatherHeaderClickListener reaches
        // the private open methods through the two trigger methods.
        fragment.openCityManagement();
    }
    
    /**
     * 触发打开定位选择页面 - 供内部类访问
     */
    public static void triggerOpenLocationSelector(WeatherFragment fragment) {
        fragment.openLocationSelector();
    }
    
    /**
     * 获取当前位置 - 供内部类访问
     */
    public static WeatherLocation getCurrentLocation(WeatherFragment fragment) {
        // Returns the field directly, so callers get null before the first load;
        // getLocationManager likewise returns null before initView.
        return fragment.currentLocation;
    }
    
    /**
     * 获取位置管理器 - 供内部类访问
     */
    public static WeatherLocationManager getLocationManager(WeatherFragment fragment) {
        return fragment.locationManager;
    }
    
    /**
     * 触发更新当前天气UI - 供内部类访问
     */
    public static void triggerUpdateCurrentWeatherUI(WeatherFragment fragment, WeatherNow currentWeather) {
        // Called from the posted UI-thread task in loadWeatherData; each trigger forwards straight
        // to its private update method.
        fragment.updateCurrentWeatherUI(currentWeather);
    }
    
    /**
     * 触发更新小时天气UI - 供内部类访问
     */
    public static void triggerUpdateHourlyWeatherUI(WeatherFragment fragment, java.util.List<WeatherHourly> hourlyWeather, java.util.List<WeatherDaily> dailyWeather) {
        fragment.updateHourlyWeatherUI(hourlyWeather, dailyWeather);
    }
    
    /**
     * 触发更新每日天气UI - 供内部类访问
     */
    public static void triggerUpdateDailyWeatherUI(WeatherFragment fragment, java.util.List<WeatherDaily> dailyWeather) {
        fragment.updateDailyWeatherUI(dailyWeather);
    }

    @Override
    public void onLocationChanged(WeatherLocation newLocation) {
        // 更新当前位置
        currentLocation = newLocation;
        // currentLocation is replaced first because loadWeatherData requests data for that field.
        updateLocationUI(newLocation.getDisplayName());
        loadWeatherData(newLocation.getLongitude(), newLocation.getLatitude());
    }

    @Override
    public void onLocationListUpdated(List<WeatherLocation> weatherLocations) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView registers again for each new view.
        locationManager.removeWeatherLocationChangeListener(this);
    }
}
