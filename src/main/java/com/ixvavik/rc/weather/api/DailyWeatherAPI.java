/*
 * Fetches 3-, 7- or 15-day forecasts for a city name, location ID or longitude/latitude pair and
 * returns a list of WeatherDaily through a callback. Each public method picks an endpoint path and
 * a short span label, then calls getDailyWeather. That method passes a URL and a span-specific
 * cache key to the inherited makeRequest and parses the JSON reply with Gson. refreshDailyWeather
 * first calls cacheManager.clearCacheForCity and then fetches the chosen span.
 */
package com.ixvavik.rc.weather.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.weather.api.base.BaseWeatherAPI;
import com.ixvavik.rc.weather.config.WeatherConfig;
import com.ixvavik.rc.weather.model.WeatherDaily;
import com.ixvavik.rc.weather.model.WeatherResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 天气预报API实现类
 * 包括3天、7天和15天预报
 */
public class DailyWeatherAPI extends BaseWeatherAPI {

    private static final String TAG = "DailyWeatherAPI";

    public DailyWeatherAPI(Context context) {
        super(context);
    }

    /**
     * 获取7天天气预报
     * @param cityName 城市名称或经纬度
     * @param callback 回调
     */
    public void get7DayWeatherByCity(String cityName, WeatherCallback<List<WeatherDaily>> callback) {
        // Behaves exactly like get7DayWeather with the same argument.
        get7DayWeather(cityName, callback);
    }

    /**
     * 根据经纬度获取7天天气预报
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback 回调
     */
    public void get7DayWeatherByLocation(double longitude, double latitude,
                                         WeatherCallback<List<WeatherDaily>> callback) {
        // Longitude comes first, comma-joined, for example "116.41,39.92".
        String location = longitude + "," + latitude;
        get7DayWeather(location, callback);
    }

    /**
     * 刷新预报数据（清除缓存重新获取）
     * @param cityName 城市名称
     * @param days 预报天数
     * @param callback 回调
     */
    public void refreshDailyWeather(String cityName, String days, WeatherCallback<List<WeatherDaily>> callback) {
        // 清除相关缓存
        cacheManager.clearCacheForCity(cityName);
        // 重新获取数据
        switch (days) {
            // days must not be null, because a switch on a null String throws
            // NullPointerException, and by then the cache has already been cleared. Any
            // unrecognised value, such as "10d", takes the default branch and fetches 7 days.
            case "3d":
                get3DayWeather(cityName, callback);
                break;
            case "7d":
                get7DayWeather(cityName, callback);
                break;
            case "15d":
                get15DayWeather(cityName, callback);
                break;
            default:
                get7DayWeather(cityName, callback);
                break;
        }
    }

    /**
     * 获取3天天气预报
     * @param cityName 城市名称或经纬度
     * @param callback 回调
     */
    public void get3DayWeather(String cityName, WeatherCallback<List<WeatherDaily>> callback) {
        // The path selects the endpoint, while the label only feeds the cache key, so the two must
        // describe the same span.
        getDailyWeather(cityName, "/v7/weather/3d", "3d", callback);
    }

    /**
     * 获取7天天气预报
     * @param cityName 城市名称或经纬度
     * @param callback 回调
     */
    public void get7DayWeather(String cityName, WeatherCallback<List<WeatherDaily>> callback) {
        getDailyWeather(cityName, "/v7/weather/7d", "7d", callback);
    }

    /**
     * 获取15天天气预报
     * @param cityName 城市名称或经纬度
     * @param callback 回调
     */
    public void get15DayWeather(String cityName, WeatherCallback<List<WeatherDaily>> callback) {
        getDailyWeather(cityName, "/v7/weather/15d", "15d", callback);
    }

    /**
     * 获取天气预报（内部方法）
     * @param location 位置信息
     * @param apiPath API路径
     * @param forecastDays 预报天数标识
     * @param callback 回调
     */
    private void getDailyWeather(String location, String apiPath, String forecastDays,
                                 WeatherCallback<List<WeatherDaily>> callback) {
        String url = WeatherConfig.buildApiUrl(apiPath, location);
        // Because the span label is part of the key, spans for one place stay apart, for example
        // "daily_weather_3d_Beijing" and "daily_weather_7d_Beijing".
        String cacheKey = "daily_weather_" + forecastDays + "_" + location;

        makeRequest(url, cacheKey, new WeatherCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // 解析响应
                    Type type = new TypeToken<WeatherResponse<List<WeatherDaily>>>() {}.getType();
                    WeatherResponse<List<WeatherDaily>> weatherResponse = gson.fromJson(response, type);

                    // Only code "200" is success; any other code or a null parse result becomes
                    // error 500.
                    if (weatherResponse != null && "200".equals(weatherResponse.getCode())) {
                        List<WeatherDaily> data = weatherResponse.getData();

                        if (callback != null) {
                            // The list is forwarded as parsed and may be null when a 200 reply
                            // carries no data.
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
                // Failures from makeRequest are forwarded with their original code and message.
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }
}
