/*
 * Serializable set-top-box operator passed between screens in an Intent extra, so every field is a
 * String or an int. type chooses the flow: 0 for the matching flow, 1 for the device-list flow.
 * province and city are set only by the full constructor and read only by toString.
 */
package com.ixvavik.rc.model;

import java.io.Serializable;

/**
 * 运营商（机顶盒），来自 tvbox 表或 getTvboxs 接口；经 Intent 的 "operator" 额外数据传递
 * type: 0 = match流程（需要 sp），1 = 设备列表流程
 */
public class Operator implements Serializable {
    private String id;
    private String name;
    private String province;
    private String city;
    private int type;
    private String spid;

    /**
     * The no-argument constructor with the setters lets callers fill an operator field by field;
     * province and city then stay null.
     */
    public Operator() {
    }

    public Operator(String id, String name, String province, String city, int type, String spid) {
        this.id = id;
        this.name = name;
        this.province = province;
        this.city = city;
        this.type = type;
        this.spid = spid;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public int getType() { return type; }

    public String getSpid() { return spid; }

    public void setId(String id) { this.id = id; }

    public void setName(String name) { this.name = name; }

    public void setType(int type) { this.type = type; }

    public void setSpid(String spid) { this.spid = spid; }

    /**
     * Includes every field, province and city too, for logging; null fields print as the text
     * null.
     */
    @Override
    public String toString() {
        return "Operator{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", type=" + type +
                ", spid='" + spid + '\'' +
                '}';
    }
}
