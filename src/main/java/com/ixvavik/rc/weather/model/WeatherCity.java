/*
 * Holds one city entry, filled through setters: names, region, coordinates, and the pinyin and
 * first letter of its name. Only id, name, province, pinyin and firstLetter can be read back;
 * fullName, district, country, the coordinates and popular have setters only.
 */
package com.ixvavik.rc.weather.model;

/**
 * 天气城市（热门城市、本地数据城市与城市搜索结果）
 */
public class WeatherCity {
    private String id;
    private String name;
    private String fullName;
    private String province;
    private String district;
    private String country;
    /**
     * Stored as double, unlike the string coordinates in CityInfo.
     */
    private double longitude;
    private double latitude;
    /**
     * getPinyin and getFirstLetter return whatever was set; nothing here derives one from the
     * other.
     */
    private String pinyin;
    private String firstLetter;
    private boolean popular;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }
}
