/*
 * Holds one city lookup result as Gson reads it, keeping the coordinates as strings. getLatValue
 * and getLonValue turn them into numbers, and getShortAddress joins province, city and name while
 * dropping repeats.
 */
package com.ixvavik.rc.weather.model;

import com.google.gson.annotations.SerializedName;

/**
 * 城市查询结果（city/lookup 的 location 项）
 */
public class CityInfo {
    private String name;
    /**
     * The JSON key id is stored in cid.
     */
    @SerializedName("id")
    private String cid;
    private String lat;
    private String lon;
    // 上级行政区（市）
    private String adm2;
    // 一级行政区（省）
    private String adm1;
    private String country;
    private String fullAddress;
    private String coordinatesString;

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getAdm1() {
        return adm1;
    }

    public String getAdm2() {
        return adm2;
    }

    public String getCountry() {
        return country;
    }

    public double getLatValue() {
        return parseDouble(lat);
    }

    public double getLonValue() {
        return parseDouble(lon);
    }

    /**
     * 不含国家的地址，例如 "广东省 广州市 天河"
     */
    public String getShortAddress() {
        // Repeated levels are dropped. For example, adm1 北京市, adm2 北京市 and name 北京市 give just 北京市.
        StringBuilder address = new StringBuilder();
        if (adm1 != null) {
            address.append(adm1);
        }
        if (adm2 != null && !adm2.equals(adm1) && !adm2.equals(name)) {
            address.append(" ").append(adm2);
        }
        if (name != null && !name.equals(adm1)) {
            address.append(" ").append(name);
        }
        // trim removes the leading space left over when adm1 is null.
        return address.toString().trim();
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setCoordinatesString(String coordinatesString) {
        this.coordinatesString = coordinatesString;
    }

    /**
     * Null makes Double.parseDouble throw NullPointerException, which is caught along with bad
     * text. Both cases give 0.0, which is also a valid coordinate.
     */
    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0.0;
        }
    }
}
