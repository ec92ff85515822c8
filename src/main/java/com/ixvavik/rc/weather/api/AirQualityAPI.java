/*
 * Fetches current air quality for a city name, location ID or longitude/latitude pair from the
 * /v7/air/now endpoint and returns an AirQuality object through a callback. Each public entry
 * point funnels into getAirQuality. That method passes a URL and a cache key to the inherited
 * makeRequest and parses the JSON reply with Gson. When autoEnhance is on, it also fills in a
 * category and a description derived from the numeric AQI.
 */
package com.ixvavik.rc.weather.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.weather.api.base.BaseWeatherAPI;
import com.ixvavik.rc.weather.config.WeatherConfig;
import com.ixvavik.rc.weather.model.AirQuality;
import com.ixvavik.rc.weather.model.WeatherResponse;

import java.lang.reflect.Type;

/**
 * 空气质量API实现类
 * 获取实时空气质量
 */
public class AirQualityAPI extends BaseWeatherAPI {

    private static final String TAG = "AirQualityAPI";

    public AirQualityAPI(Context context) {
        super(context);
    }

    /**
     * 获取指定城市的实时空气质量
     * @param city 城市名称或位置ID
     * @param callback 回调
     */
    public void getAirQualityByCity(String city, WeatherCallback<AirQuality> callback) {
        getAirQuality(city, callback);
    }

    /**
     * 根据经纬度获取空气质量
     * @param longitude 经度
     * @param latitude 纬度
     * @param callback 回调
     */
    public void getAirQualityByLocation(double longitude, double latitude,
                                        WeatherCallback<AirQuality> callback) {
        // Longitude comes first, joined to latitude by a comma with no space: 116.41 and 39.92
        // become "116.41,39.92", and a whole number such as 116 prints as "116.0".
        String location = longitude + "," + latitude;
        getAirQuality(location, callback);
    }

    /**
     * 刷新空气质量数据（清除缓存重新获取）
     * @param city 城市名称
     * @param callback 回调
     */
    public void refreshAirQuality(String city, WeatherCallback<AirQuality> callback) {
        // 清除相关缓存
        cacheManager.clearCacheForCity(city);
        // 重新获取数据
        getAirQuality(city, callback);
    }

    private void getAirQuality(String location, WeatherCallback<AirQuality> callback) {
        String url = WeatherConfig.buildApiUrl("/v7/air/now", location);
        // The key is the prefix plus the exact location string, so a city name and the coordinates
        // of the same place get different keys.
        String cacheKey = "air_quality_" + location;

        makeRequest(url, cacheKey, new WeatherCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // 解析响应
                    Type type = new TypeToken<WeatherResponse<AirQuality>>() {}.getType();
                    WeatherResponse<AirQuality> weatherResponse = gson.fromJson(response, type);

                    // Only the literal code "200" counts as success. Any other code, a missing
                    // code or a null parse result is reported as error 500, with the code or
                    // "响应数据为空" as the message.
                    if (weatherResponse != null && "200".equals(weatherResponse.getCode())) {
                        AirQuality data = weatherResponse.getData();

                        // 计算AQI等级和描述
                        if (autoEnhance && data != null) {
                            enhanceAirQualityData(data);
                        }

                        if (callback != null) {
                            // The data can still be null when the reply has code 200 but no data;
                            // it is passed on as is.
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
                    // Any other exception thrown while parsing, such as malformed JSON, becomes
                    // error 1003 carrying the exception's message.
                    if (callback != null) {
                        callback.onError(1003, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Request-level failures from makeRequest keep their original error code and
                // message.
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 增强空气质量数据（添加额外信息）
     */
    private void enhanceAirQualityData(AirQuality data) {
        if (data == null || data.getAqi() == null) {
            return;
        }

        try {
            // 根据AQI计算等级和描述
            int aqi = Integer.parseInt(data.getAqi());
            String category = getAirQualityCategory(aqi);
            String description = getAirQualityDescription(aqi);

            data.setCategory(category);
            data.setDescription(description);

        } catch (NumberFormatException e) {
            // AQI格式异常时不增强
        }
    }

    /**
     * 获取空气质量等级分类
     */
    private String getAirQualityCategory(int aqi) {
        // Each bound is an inclusive upper limit: 50 gives 优, 51 gives 良, 150 gives 轻度污染, and 301
        // or more gives 严重污染. Negative values fall into the first band.
        if (aqi <= 50) {
            return "优";
        } else if (aqi <= 100) {
            return "良";
        } else if (aqi <= 150) {
            return "轻度污染";
        } else if (aqi <= 200) {
            return "中度污染";
        } else if (aqi <= 300) {
            return "重度污染";
        } else {
            return "严重污染";
        }
    }

    /**
     * 获取空气质量描述
     */
    private String getAirQualityDescription(int aqi) {
        // Uses the same six bands as getAirQualityCategory, so both methods must change together
        // to keep the category and the description consistent.
        if (aqi <= 50) {
            return "空气质量令人满意，基本无空气污染";
        } else if (aqi <= 100) {
            return "空气质量可接受，但某些污染物可能对极少数异常敏感人群健康有较弱影响";
        } else if (aqi <= 150) {
            return "易感人群症状有轻度加剧，健康人群出现刺激症状";
        } else if (aqi <= 200) {
            return "进一步加剧易感人群症状，可能对健康人群心脏、呼吸系统有影响";
        } else if (aqi <= 300) {
            return "心脏病和肺病患者症状显著加剧，运动耐受力降低，健康人群普遍出现症状";
        } else {
            return "健康人群运动耐受力降低，有强烈症状，提前出现某些疾病";
        }
    }
}
