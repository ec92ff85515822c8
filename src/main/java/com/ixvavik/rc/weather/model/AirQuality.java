/*
 * Holds current air quality values: aqi can only be read, while category and description can only
 * be set.
 */
package com.ixvavik.rc.weather.model;

/**
 * 实时空气质量
 */
public class AirQuality {
    private String aqi;
    private String category;
    private String description;

    public String getAqi() {
        return aqi;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
