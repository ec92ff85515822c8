/*
 * Holds one row of mi_province: a province id and its name. The primary key is kept non-null by
 * replacing null with an empty string in the constructor and the setter. ProvinceDao_Impl builds
 * instances with the empty constructor and the setters when reading rows.
 */
package com.ixvavik.rc.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * 省份数据实体类
 * 对应数据库表：mi_province
 */
@Entity(tableName = "mi_province")
public class ProvinceEntity {

    /**
     * Primary key of mi_province; two entities with the same id address one row, which REPLACE
     * inserts overwrite.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "province_id")
    private String provinceId;

    @ColumnInfo(name = "province_name")
    private String provinceName;

    // Required empty constructor for Room
    public ProvinceEntity() {
        // 确保主键不为null
        this.provinceId = "";
    }

    // Constructor for creating entities
    @Ignore
    public ProvinceEntity(@NonNull String provinceId, String provinceName) {
        // 确保主键不为null
        this.provinceId = provinceId != null ? provinceId : "";
        // The name is stored as given, null included.
        this.provinceName = provinceName;
    }

    // Getters
    @NonNull
    public String getProvinceId() { return provinceId; }

    public String getProvinceName() { return provinceName; }

    // Setters
    public void setProvinceId(@NonNull String provinceId) { 
        // A NULL id read from a cursor becomes "" here. Several such rows would therefore all
        // carry the key "".
        this.provinceId = provinceId != null ? provinceId : ""; 
    }

    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }

    @Override
    public String toString() {
        // Prints both fields; a null name appears as the text null.
        return "ProvinceEntity{" +
                "provinceId='" + provinceId + '\'' +
                ", provinceName='" + provinceName + '\'' +
                '}';
    }
}
