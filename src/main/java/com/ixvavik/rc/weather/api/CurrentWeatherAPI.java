/*
 * Fetches current weather conditions from the /v7/weather/now endpoint for a city name, location
 * ID or longitude/latitude pair and returns a WeatherNow object through a callback. The public
 * methods all route to getCurrentWeather, which passes a URL and a cache key to the inherited
 * makeRequest and parses the reply with Gson. Unlike the air quality and city search lookups, it
 * applies no enhancement step to the parsed data.
 */
package com.ixvavik.rc.weather.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.weather.api.base.BaseWeatherAPI;
import com.ixvavik.rc.weather.config.WeatherConfig;
import com.ixvavik.rc.weather.model.WeatherNow;
import com.ixvavik.rc.weather.model.WeatherResponse;

import java.lang.reflect.Type;

/**
 * 实时天气API实现类
 */
public class CurrentWeatherAPI extends BaseWeatherAPI {

    private static final String TAG = "CurrentWeatherAPI";

    public CurrentWeatherAPI(Context context) {
        super(context);
    }

    /**
     * 获取指定城市的实时天气
     * @param cityName 城市名称或经纬度
     * @param callback 回调
     */
    public void getCurrentWeatherByCity(String cityName, WeatherCallback<WeatherNow> callback) {
        getCurrentWeather(cityName, callback);
    }

    /**
     * 根据经纬度获取实时天气
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback 回调
     */
    public void getCurrentWeatherByLocation(double longitude, double latitude,
                                            WeatherCallback<WeatherNow> callback) {
        // Longitude comes first with no space after the comma, for example "116.41,39.92".
        String location = longitude + "," + latitude;
        getCurrentWeather(location, callback);
    }

    /**
     * 刷新实时天气（清除缓存重新获取）
     * @param cityName 城市名称
     * @param callback 回调
     */
    public void refreshCurrentWeather(String cityName, WeatherCallback<WeatherNow> callback) {
        // 清除相关缓存
        cacheManager.clearCacheForCity(cityName);
        // 重新获取数据
        getCurrentWeather(cityName, callback);
    }

    private void getCurrentWeather(String location, WeatherCallback<WeatherNow> callback) {
        String url = WeatherConfig.buildApiUrl("/v7/weather/now", location);
        // The key is the prefix plus the exact location string, so a name and the coordinates of
        // the same place are keyed separately.
        String cacheKey = "current_weather_" + location;

        makeRequest(url, cacheKey, new WeatherCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // 解析响应
                    Type type = new TypeToken<WeatherResponse<WeatherNow>>() {}.getType();
                    WeatherResponse<WeatherNow> weatherResponse = gson.fromJson(response, type);

                    // Only code "200" is success. Other codes or a null parse result become error
                    // 500, and a 200 reply with no data passes null to onSuccess.
                    if (weatherResponse != null && "200".equals(weatherResponse.getCode())) {
                        WeatherNow data = weatherResponse.getData();

                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } else {
                        String errorMsg = weatherResponse != null ?
                                "API错误码: " + weatherResponse.getCode() : "响应数据为空";
                        if (callback != null) {
                            callback.onError(500, errorMsg);
                        }
                    }
                } catch (Exception e) {
                    // Parse exceptions are reported as error 1003 with the exception's message.
                    if (callback != null) {
                        callback.onError(1003, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Failures from makeRequest pass through with their original code and message.
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }


}
