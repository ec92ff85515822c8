/*
 * Describes one district of the region data and carries it across Android Parcels as six strings.
 * City writes and reads these as the elements of its district list. The Parcel constructor must
 * read the fields in the order writeToParcel writes them.
 */
package com.ixvavik.rc.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区县（china_regions.json 第三级）
 */
public class District implements Parcelable {
    private String name;
    private String code;
    private String cityName;
    private String provinceName;
    private String pinyin;
    private String firstLetter;

    public District() {
    }

    /**
     * Reads name, code, cityName, provinceName, pinyin and firstLetter in that order, matching
     * writeToParcel; any mismatch would shift values into the wrong fields.
     */
    protected District(Parcel in) {
        name = in.readString();
        code = in.readString();
        cityName = in.readString();
        provinceName = in.readString();
        pinyin = in.readString();
        firstLetter = in.readString();
    }

    /**
     * City uses this when it rebuilds its district list from a parcel.
     */
    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel in) {
            return new District(in);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(cityName);
        dest.writeString(provinceName);
        dest.writeString(pinyin);
        dest.writeString(firstLetter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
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
}
