/*
 * Immutable set-top-box brand model with only a constructor and getters. category separates hot
 * brands from the others when brands are grouped, and logo and description are carried through as
 * given.
 */
package com.ixvavik.rc.model;

/**
 * 机顶盒品牌，由 STBDataService 从 brands 表（deviceTypeId = 'STB'）转换而来
 * category: "hot" = 热门，"other" = 其他
 */
public class STBBrand {
    private String id;
    private String name;
    private String category;
    private String logo;
    private String description;

    public STBBrand(String id, String name, String category, String logo, String description) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.logo = logo;
        this.description = description;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public String getLogo() { return logo; }

    public String getDescription() { return description; }
}
