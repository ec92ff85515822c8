package com.ixvavik.rc.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 设备类型实体类
 * 对应数据库表：device_types
 * The device-type list itself is built by DeviceType.getDeviceTypeList; icon is a drawable name.
 */
@Entity(tableName = "device_types")
public class DeviceTypeEntity {

    @NonNull
    @PrimaryKey
    private String id;      // 设备类型ID（如："3"）

    private String name;    // 设备类型名称（如：空调）

    private String icon;    // 图标资源名称（如：ic_ac_device_type）

    public DeviceTypeEntity(@NonNull String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    @NonNull
    public String getId() { return id; }

    public String getName() { return name; }

    public String getIcon() { return icon; }
}
