/*
 * Holds current weather values as strings read from the API and converts some of them for display:
 * getTempString appends a degree sign, and the Value getters parse whole numbers.
 */
package com.ixvavik.rc.weather.model;

/**
 * 实时天气
 */
public class WeatherNow {
    private String temp;
    private String feelsLike;
    private String text;
    private String windDir;
    private String windScale;
    private String humidity;
    private String precip;
    private String pressure;
    private String vis;
    private String uvIndex;

    public String getTemp() {
        return temp;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public String getText() {
        return text;
    }

    public String getWindDir() {
        return windDir;
    }

    public String getWindScale() {
        return windScale;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPrecip() {
        return precip;
    }

    public String getPressure() {
        return pressure;
    }

    public String getVis() {
        return vis;
    }

    public String getUvIndex() {
        return uvIndex;
    }

    /**
     * 温度文本，例如 "23°"
     */
    public String getTempString() {
        // A null temp yields null°.
        return temp + "°";
    }

    public int getTempValue() {
        return parseInt(temp);
    }

    public int getHumidityValue() {
        return parseInt(humidity);
    }

    public int getUvIndexValue() {
        return parseInt(uvIndex);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null too, so missing, empty, decimal or
     * other text all give 0. For example, 23 gives 23 and 2.5 gives 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
