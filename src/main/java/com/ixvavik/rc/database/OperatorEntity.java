/*
 * Holds one row of the tvbox table: an operator's id, name, province, city, type and sp value. The
 * id is kept non-null by turning null into an empty string in both the constructor and the setter.
 * The province and city fields back the location filters in OperatorDao. The type value decides
 * shouldExecuteMatch.
 */
package com.ixvavik.rc.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * 运营商数据实体类
 * 对应数据库表：tvbox
 */
@Entity(tableName = "tvbox")
public class OperatorEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private String id;

    @ColumnInfo(name = "name")
    private String name;

    /**
     * Java name differs from the column: it is stored as "province", the column OperatorDao
     * filters on; cityName likewise maps to "city".
     */
    @ColumnInfo(name = "province")
    private String provinceName;

    @ColumnInfo(name = "city")
    private String cityName;

    @ColumnInfo(name = "type")
    private int type;

    /**
     * Stored in the column "sp".
     */
    @ColumnInfo(name = "sp")
    private String spid;

    // Required empty constructor for Room
    public OperatorEntity() {
        // 确保ID不为null
        this.id = "";
    }

    // Constructor for creating entities
    @Ignore
    public OperatorEntity(@NonNull String id, String name, String provinceName, String cityName, int type, String spid) {
        // 确保ID不为null
        this.id = id != null ? id : "";
        // Only id is guarded against null; the remaining fields are kept exactly as passed.
        this.name = name;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.type = type;
        this.spid = spid;
    }

    // Getters
    @NonNull
    public String getId() { return id; }

    public String getName() { return name; }

    public String getProvinceName() { return provinceName; }

    public String getCityName() { return cityName; }

    public int getType() { return type; }

    public String getSpid() { return spid; }

    // Setters
    public void setId(@NonNull String id) { 
        // A null id becomes "", so two operators set with null ids share the key "". With
        // OperatorDao's IGNORE inserts, the second of them is skipped.
        this.id = id != null ? id : ""; 
    }

    public void setName(String name) { this.name = name; }

    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }

    public void setCityName(String cityName) { this.cityName = cityName; }

    public void setType(int type) { this.type = type; }

    public void setSpid(String spid) { this.spid = spid; }

    // Helper methods
    public boolean shouldExecuteMatch() {
        // True only when type is exactly 0; any other value, such as 1 or -1, returns false.
        return type == 0;
    }

    @Override
    public String toString() {
        // Lists all six fields for logging; null fields print as the text null.
        return "OperatorEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", type=" + type +
                ", spid='" + spid + '\'' +
                '}';
    }
}
