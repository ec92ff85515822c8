/*
 * Holds an hourly forecast answer as Gson reads it: the result code string and the list of hourly
 * entries.
 */
package com.ixvavik.rc.weather.model;

import java.util.List;

/**
 * 逐小时天气响应 {"code": "200", "hourly": [...]}
 */
public class HourlyWeatherResponse {
    private String code;
    private List<WeatherHourly> hourly;

    public String getCode() {
        return code;
    }

    public List<WeatherHourly> getHourly() {
        return hourly;
    }
}
