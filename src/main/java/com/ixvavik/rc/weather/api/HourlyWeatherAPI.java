/*
 * Fetches hourly forecasts for a location over 24, 72 or 168 hours. Each public getter passes an
 * endpoint and a matching tag to getHourlyWeather, which requests through makeRequest under a
 * cache key built from the tag and the location. The response is first parsed as
 * HourlyWeatherResponse and its hourly list delivered on code "200". Otherwise it is parsed again
 * as the generic WeatherResponse envelope and its data list is used. refreshHourlyWeather clears
 * the cache manager's entries for the location before re-requesting the chosen range.
 */
package com.ixvavik.rc.weather.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.weather.api.base.BaseWeatherAPI;
import com.ixvavik.rc.weather.config.WeatherConfig;
import com.ixvavik.rc.weather.model.HourlyWeatherResponse;
import com.ixvavik.rc.weather.model.WeatherHourly;
import com.ixvavik.rc.weather.model.WeatherResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 逐小时天气API - 获取24/72/168小时天气预报
 */
public class HourlyWeatherAPI extends BaseWeatherAPI {
    private static final String TAG = "HourlyWeatherAPI";
    
    public HourlyWeatherAPI(Context context) {
        super(context);
    }
    
    /**
     * 获取24小时逐小时天气预报
     * @param location 位置ID或经纬度
     * @param callback 结果回调
     */
    public void get24HourWeather(String location, WeatherCallback<List<WeatherHourly>> callback) {
        // The endpoint and the tag must agree; the tag only affects the cache key.
        getHourlyWeather(location, "/v7/weather/24h", "24h", callback);
    }
    
    /**
     * 获取72小时逐小时天气预报
     * @param location 位置ID或经纬度
     * @param callback 结果回调
     */
    public void get72HourWeather(String location, WeatherCallback<List<WeatherHourly>> callback) {
        getHourlyWeather(location, "/v7/weather/72h", "72h", callback);
    }
    
    /**
     * 获取168小时(7天)逐小时天气预报
     * @param location 位置ID或经纬度
     * @param callback 结果回调
     */
    public void get168HourWeather(String location, WeatherCallback<List<WeatherHourly>> callback) {
        getHourlyWeather(location, "/v7/weather/168h", "168h", callback);
    }
    
    /**
     * 获取逐小时天气预报（通用方法）
     */
    private void getHourlyWeather(String location, String endpoint, String hourType, WeatherCallback<List<WeatherHourly>> callback) {
        String url = WeatherConfig.buildApiUrl(endpoint, location);
        // Example: "24h" and "116.41,39.92" give "hourly_weather_24h_116.41,39.92"; separate keys
        // keep a cached 24h list from being returned for a 72h request.
        String cacheKey = "hourly_weather_" + hourType + "_" + location;
        
        makeRequest(url, cacheKey, new WeatherCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    response.length();
                    response.substring(0, Math.min(200, response.length()));
                    
                    // 先尝试解析HourlyWeatherResponse格式
                    HourlyWeatherResponse cachedData = gson.fromJson(response, HourlyWeatherResponse.class);
                    if (cachedData != null && "200".equals(cachedData.getCode())) {
                        List<WeatherHourly> hourlyList = cachedData.getHourly();
                        if (hourlyList != null) {
                            new StringBuilder().append(hourlyList.size()).append("条");
                        }
                        
                        if (hourlyList != null && hourlyList.size() > 0) {
                            hourlyList.get(0).getFxTime();
                            hourlyList.get(0).getTemp();
                            hourlyList.get(0).getText();
                        }
                        
                        if (callback != null) {
                            callback.onSuccess(hourlyList);
                        }
                        // Returning here avoids the second parse and a second callback.
                        return;
                    }
                    
                    // 否则尝试解析标准API响应格式
                    Type hourlyType = new TypeToken<WeatherResponse<List<WeatherHourly>>>(){}.getType();
                    WeatherResponse<List<WeatherHourly>> weatherResponse = gson.fromJson(response, hourlyType);
                    
                    if (weatherResponse != null) {
                        // 检查weatherResponse结构
                        weatherResponse.getCode();
                        List<WeatherHourly> hourlyList = weatherResponse.getData();
                        if (hourlyList != null) {
                            new StringBuilder().append(hourlyList.size()).append("条");
                        }
                    }
                    
                    // A non-200 code maps to 500 and a parse exception to 1003, while transport
                    // errors keep their own code.
                    if (weatherResponse != null && "200".equals(weatherResponse.getCode())) {
                        List<WeatherHourly> hourlyList = weatherResponse.getData();
                        
                        if (hourlyList != null) {
                            hourlyList.size();
                        }
                        
                        if (hourlyList != null && hourlyList.size() > 0) {
                            hourlyList.get(0).getFxTime();
                            hourlyList.get(0).getTemp();
                            hourlyList.get(0).getText();
                        }
                        
                        if (callback != null) {
                            callback.onSuccess(hourlyList);
                        }
                    } else {
                        String errorMsg = weatherResponse != null ? 
                            "API错误码: " + weatherResponse.getCode() : "响应数据为空";
                        if (callback != null) {
                            callback.onError(500, errorMsg);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    if (callback != null) {
                        callback.onError(1003, e.getMessage());
                    }
                }
            }
            
            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }
        });
    }
    
    /**
     * 根据城市名称获取24小时天气预报
     */
    public void get24HourWeatherByCity(String cityName, WeatherCallback<List<WeatherHourly>> callback) {
        // The city name is passed as the location string unchanged; no geocoding or URL encoding
        // is done in this class.
        get24HourWeather(cityName, callback);
    }
    
    /**
     * 根据经纬度获取24小时天气预报
     */
    public void get24HourWeatherByLocation(double longitude, double latitude, WeatherCallback<List<WeatherHourly>> callback) {
        // Longitude comes first, e.g. (116.41, 39.92) gives "116.41,39.92", the same pattern
        // GeocodingAPI uses.
        String location = longitude + "," + latitude;
        get24HourWeather(location, callback);
    }
    
    /**
     * 刷新逐小时天气数据
     */
    public void refreshHourlyWeather(String location, String hourType, WeatherCallback<List<WeatherHourly>> callback) {
        // 清除相关缓存
        cacheManager.clearCacheForCity(location);
        
        // Any hourType other than "72h" or "168h" falls back to 24 hours, while a null hourType
        // throws NullPointerException from this switch on String.
        switch (hourType) {
            case "24h":
                get24HourWeather(location, callback);
                break;
            case "72h":
                get72HourWeather(location, callback);
                break;
            case "168h":
                get168HourWeather(location, callback);
                break;
            default:
                get24HourWeather(location, callback);
                break;
        }
    }
}
