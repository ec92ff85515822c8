/*
 * Plain holder for a province's name, ID and optional list of cities, with toString summarising
 * the list by its size.
 */
package com.ixvavik.rc.model;

import java.util.List;

public class Province {
    private String provinceName;
    private String provinceId;
    private List<City> cities;

    public Province(String provinceName, String provinceId, List<City> cities) {
        this.provinceName = provinceName;
        this.provinceId = provinceId;
        this.cities = cities;
    }

    public Province() {
    }

    /**
     * Returns the stored list itself, which is null when the no-argument constructor was used and
     * setCities was never called.
     */
    public List<City> getCities() {
        return cities;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public String toString() {
        return "Province{" +
                "provinceName='" + provinceName + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", cities=" + (cities != null ? cities.size() + " cities" : "null") +
                '}';
    }
}
