/*
 * Room entity for the mi_city table, one row per city with its province id and a failure counter.
 * The columns are named explicitly so they match the table created by the migration.
 */
package com.ixvavik.rc.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 城市数据实体类
 * 对应数据库表：mi_city（列与 MIGRATION_11_12 建表语句一致）
 */
@Entity(tableName = "mi_city")
public class CityEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    private String id;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "province_id")
    private String provinceId;

    /**
     * The column default of 0 matches the migration's table definition, so rows inserted by SQL
     * without fail_count read back as 0.
     */
    @ColumnInfo(name = "fail_count", defaultValue = "0")
    private int failCount;

    /**
     * Room builds rows through this constructor, since no setters exist; the parameter names match
     * the fields.
     */
    public CityEntity(@NonNull String id, String name, String provinceId, int failCount) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.failCount = failCount;
    }

    @NonNull
    public String getId() { return id; }

    public String getName() { return name; }

    public String getProvinceId() { return provinceId; }

    public int getFailCount() { return failCount; }
}
