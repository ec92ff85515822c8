/*
 * Plain city model for set-top-box area selection, filled once through the constructor with
 * read-only getters; it mirrors the CityEntity columns one to one.
 */
package com.ixvavik.rc.model;

/**
 * 城市（机顶盒地区选择用），由 STBDataService 从 mi_city 表转换而来
 */
public class City {
    private String id;
    private String name;
    private String provinceId;
    private int failCount;

    public City(String id, String name, String provinceId, int failCount) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.failCount = failCount;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getProvinceId() { return provinceId; }

    public int getFailCount() { return failCount; }
}
