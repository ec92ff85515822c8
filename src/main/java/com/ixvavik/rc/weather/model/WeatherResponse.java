package com.ixvavik.rc.weather.model;

/**
 * 天气API通用响应
 * The API answers {"code": "200", <key>: data}, where the data key depends on the endpoint:
 * "now" (weather/now, air/now), "daily" (weather/3d|7d|15d), "hourly" (weather/24h|72h|168h) and
 * "location" (city/lookup). Gson fills whichever key is present, and getData returns it.
 */
public class WeatherResponse<T> {
    private String code;
    private T now;
    private T daily;
    private T hourly;
    private T location;

    public String getCode() {
        return code;
    }

    public T getData() {
        if (now != null) {
            return now;
        }
        if (daily != null) {
            return daily;
        }
        if (hourly != null) {
            return hourly;
        }
        return location;
    }
}
