/*
 * Describes one province of the region data, with its cities and each city's districts, and
 * carries the whole tree across Android Parcels. writeToParcel writes the cities through each
 * City's own writeToParcel, and the Parcel constructor rebuilds them with City.CREATOR. The read
 * order must therefore match the write order at every level.
 */
package com.ixvavik.rc.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 省份（china_regions.json 第一级），带其城市
 */
public class Province implements Parcelable {
    private String name;
    private String code;
    private String pinyin;
    private String firstLetter;
    /**
     * Written to the parcel as a single byte, 1 or 0.
     */
    private boolean popular;
    private List<City> cities;

    public Province() {
    }

    /**
     * Mirrors writeToParcel field by field, so a change to one side needs the same change to the
     * other.
     */
    protected Province(Parcel in) {
        name = in.readString();
        code = in.readString();
        pinyin = in.readString();
        firstLetter = in.readString();
        popular = in.readByte() != 0;
        // Each City in turn rebuilds its districts, so this one call restores the full province
        // tree.
        cities = in.createTypedArrayList(City.CREATOR);
    }

    /**
     * Parcel readers use this to rebuild Province objects.
     */
    public static final Creator<Province> CREATOR = new Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel in) {
            return new Province(in);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(pinyin);
        dest.writeString(firstLetter);
        dest.writeByte((byte) (popular ? 1 : 0));
        dest.writeTypedList(cities);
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

    public boolean isPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
