/*
 * Describes one city of the region data together with its districts, and carries them across
 * Android Parcels. The Parcel constructor reads the fields in the order writeToParcel writes them.
 * The districts go through District's CREATOR, so a parceled city carries its whole district list.
 */
package com.ixvavik.rc.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 城市（china_regions.json 第二级），带其区县
 */
public class City implements Parcelable {
    private String name;
    private String code;
    private String provinceName;
    private String pinyin;
    private String firstLetter;
    /**
     * Stored in the parcel as one byte: 1 for true, 0 for false.
     */
    private boolean popular;
    private List<District> districts;

    public City() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, so a new field has to be added at the
     * same position in both methods.
     */
    protected City(Parcel in) {
        name = in.readString();
        code = in.readString();
        provinceName = in.readString();
        pinyin = in.readString();
        firstLetter = in.readString();
        popular = in.readByte() != 0;
        // Rebuilds the list with District.CREATOR; a null list written by writeTypedList comes
        // back as null.
        districts = in.createTypedArrayList(District.CREATOR);
    }

    /**
     * Parcel readers, such as Province's constructor, use this to rebuild City objects.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(provinceName);
        dest.writeString(pinyin);
        dest.writeString(firstLetter);
        dest.writeByte((byte) (popular ? 1 : 0));
        dest.writeTypedList(districts);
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProvinceName() {
        return provinceName;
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

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    public List<District> getDistricts() {
        return districts;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
    }
}
