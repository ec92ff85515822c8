/*
 * Holds one hourly forecast entry as read from the API and formats its time and temperature for
 * display.
 */
package com.ixvavik.rc.weather.model;

/**
 * 逐小时天气
 */
public class WeatherHourly {
    // 预报时间，例如 "2024-06-01T13:00+08:00"
    private String fxTime;
    private String temp;
    private String text;
    private String windScale;

    public String getFxTime() {
        return fxTime;
    }

    public String getTemp() {
        return temp;
    }

    public String getText() {
        return text;
    }

    public String getWindScale() {
        return windScale;
    }

    /**
     * 小时文本，例如 "13:00"
     */
    public String getHourString() {
        if (fxTime != null && fxTime.length() >= 16) {
            // Takes characters 11 to 15, the hour and minute after the T, so
            // 2024-06-01T13:00+08:00 gives 13:00. Anything shorter than 16 characters is returned
            // as is.
            return fxTime.substring(11, 16);
        }
        return fxTime;
    }

    public String getTempString() {
        return temp + "°";
    }
}
