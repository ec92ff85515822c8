/*
 * Looks up cities through the /v2/city/lookup endpoint and returns a list of CityInfo through a
 * callback. A lookup can use a name or keyword with an optional upper administrative area filter,
 * or a longitude/latitude pair. Both kinds pass a URL and a cache key to the inherited makeRequest
 * and parse the reply with Gson into WeatherResponse<List<CityInfo>>. When autoEnhance is on, each
 * city also gets a full address string and a coordinate string before the callback runs.
 */
package com.ixvavik.rc.weather.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.weather.api.base.BaseWeatherAPI;
import com.ixvavik.rc.weather.config.WeatherConfig;
import com.ixvavik.rc.weather.model.CityInfo;
import com.ixvavik.rc.weather.model.WeatherResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 城市搜索API实现类
 * 支持城市名称搜索、坐标搜索和上级行政区搜索
 */
public class CitySearchAPI extends BaseWeatherAPI {

    private static final String TAG = "CitySearchAPI";

    public CitySearchAPI(Context context) {
        super(context);
    }

    /**
     * 根据城市名称搜索城市
     * @param cityName 城市名称或关键词
     * @param callback 回调
     */
    public void searchCity(String cityName, WeatherCallback<List<CityInfo>> callback) {
        // Passing a null admin area adds no adm filter, and the cache key ends in a bare
        // underscore, for example "city_search_Beijing_".
        searchCity(cityName, null, callback);
    }

    /**
     * 根据城市名称和上级行政区搜索城市
     * @param cityName 城市名称或关键词
     * @param adminArea 上级行政区名称（可选，用于精确搜索）
     * @param callback 回调
     */
    public void searchCity(String cityName, String adminArea, WeatherCallback<List<CityInfo>> callback) {
        String url = buildSearchUrl(cityName, adminArea);
        // The key uses adminArea untrimmed while the URL uses the trimmed value, so " Hebei" and
        // "Hebei" send the same request under different keys. A blank adminArea adds no filter to
        // the URL but still appears in the key.
        String cacheKey = "city_search_" + cityName + "_" + (adminArea != null ? adminArea : "");

        makeRequest(url, cacheKey, new WeatherCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // 解析响应
                    Type type = new TypeToken<WeatherResponse<List<CityInfo>>>() {}.getType();
                    WeatherResponse<List<CityInfo>> weatherResponse = gson.fromJson(response, type);

                    // Success requires the literal code "200". Anything else, including a null
                    // parse result, is reported as error 500.
                    if (weatherResponse != null && "200".equals(weatherResponse.getCode())) {
                        List<CityInfo> cities = weatherResponse.getData();

                        // 增强城市信息
                        if (autoEnhance && cities != null) {
                            // Each CityInfo is changed in place before the list reaches the
                            // caller; an empty list goes through with no changes.
                            for (CityInfo city : cities) {
                                enhanceCityInfo(city);
                            }
                        }

                        if (callback != null) {
                            callback.onSuccess(cities);
                        }
                    } else {
                        String errorMsg = weatherResponse != null ?
                                "API错误码: " + weatherResponse.getCode() : "响应数据为空";
                        if (callback != null) {
                            callback.onError(500, errorMsg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        // Parse exceptions become error 1003 with the exception's message.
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

    /**
     * 根据经纬度搜索城市
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback 回调
     */
    public void getCityByLocation(double longitude, double latitude, WeatherCallback<List<CityInfo>> callback) {
        // Uses the same longitude-first, comma-joined format as a name search's location, for
        // example "116.41,39.92". It goes to the same lookup path but under its own city_location_
        // key.
        String location = longitude + "," + latitude;

        String url = WeatherConfig.buildApiUrl("/v2/city/lookup", location);
        String cacheKey = "city_location_" + location;

        makeRequest(url, cacheKey, new WeatherCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // 解析响应
                    Type type = new TypeToken<WeatherResponse<List<CityInfo>>>() {}.getType();
                    WeatherResponse<List<CityInfo>> weatherResponse = gson.fromJson(response, type);

                    if (weatherResponse != null && "200".equals(weatherResponse.getCode())) {
                        List<CityInfo> cities = weatherResponse.getData();

                        // 增强城市信息
                        if (autoEnhance && cities != null) {
                            for (CityInfo city : cities) {
                                enhanceCityInfo(city);
                            }
                        }

                        if (callback != null) {
                            callback.onSuccess(cities);
                        }
                    } else {
                        String errorMsg = weatherResponse != null ?
                                "API错误码: " + weatherResponse.getCode() : "响应数据为空";
                        if (callback != null) {
                            callback.onError(500, errorMsg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(1003, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 构建搜索URL
     */
    private String buildSearchUrl(String cityName, String adminArea) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(WeatherConfig.buildApiUrl("/v2/city/lookup", cityName));

        // 如果提供了上级行政区，添加adm参数进行过滤
        if (adminArea != null && !adminArea.trim().isEmpty()) {
            // The trimmed admin area is added as an adm parameter directly after the string that
            // buildApiUrl returns.
            urlBuilder.append("&adm=").append(adminArea.trim());
        }

        return urlBuilder.toString();
    }

    /**
     * 增强城市信息
     */
    private void enhanceCityInfo(CityInfo city) {
        if (city == null) return;

        // 构建更详细的位置描述
        StringBuilder fullLocation = new StringBuilder();
        // Parts are joined in the order country, adm1, adm2, name, each after a single space, and
        // the final trim removes the leading space when the country is null. For example, null,
        // "Hebei", null, "Baoding" gives "Hebei Baoding", and all four null gives an empty string.
        if (city.getCountry() != null) {
            fullLocation.append(city.getCountry());
        }
        if (city.getAdm1() != null) {
            fullLocation.append(" ").append(city.getAdm1());
        }
        if (city.getAdm2() != null) {
            fullLocation.append(" ").append(city.getAdm2());
        }
        if (city.getName() != null) {
            fullLocation.append(" ").append(city.getName());
        }

        // 存储完整位置描述
        city.setFullAddress(fullLocation.toString().trim());

        // 添加坐标字符串格式（方便使用）
        if (city.getLat() != null && city.getLon() != null) {
            // Set only when both values are present, as latitude first and then longitude
            // separated by ", ". This is the reverse of the longitude-first order used in request
            // locations.
            city.setCoordinatesString(city.getLat() + ", " + city.getLon());
        }
    }
}
