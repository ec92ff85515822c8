/*
 * Maps one row of the kk_match_new table to a Room entity with nine columns, keyed by the string
 * ID. Room builds instances with the empty constructor and fills them through the setters. Callers
 * creating rows use the nine-argument constructor instead, which Room ignores.
 */
package com.ixvavik.rc.database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * IR匹配数据实体类
 * 对应数据库表：kk_match_new
 */
@Entity(tableName = "kk_match_new")
public class IRMatchEntity {

    /**
     * Primary key of kk_match_new, so two entities with the same ID address the same row. Unlike
     * the other entities here, neither constructor nor setter replaces a null value.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "ID")
    private String id;

    @ColumnInfo(name = "FREQUENCY")
    private String frequency;

    @ColumnInfo(name = "SP_ID")
    private String spId;

    @ColumnInfo(name = "DEVICE_ID")
    private String deviceId;

    @ColumnInfo(name = "BRAND_ID")
    private String brandId;

    @ColumnInfo(name = "KEY")
    private String key;

    /**
     * KEY and KEY_DECRYPTED are two separate text columns; nothing in this class derives one from
     * the other.
     */
    @ColumnInfo(name = "KEY_DECRYPTED")
    private String keyDecrypted;

    /**
     * Room stores this boolean as an INTEGER column, 1 for true and 0 for false.
     */
    @ColumnInfo(name = "EXT_FLAG")
    private boolean extFlag;

    @ColumnInfo(name = "LOCALES")
    private String locales;

    // Required empty constructor for Room
    public IRMatchEntity() {}

    // Constructor for creating entities
    @Ignore
    public IRMatchEntity(@NonNull String id, String frequency, String spId,
                        String deviceId, String brandId, String key,
                        String keyDecrypted, boolean extFlag, String locales) {
        // Copies each argument into its field unchanged, so null strings stay null and are written
        // as NULL columns.
        this.id = id;
        this.frequency = frequency;
        this.spId = spId;
        this.deviceId = deviceId;
        this.brandId = brandId;
        this.key = key;
        this.keyDecrypted = keyDecrypted;
        this.extFlag = extFlag;
        this.locales = locales;
    }

    // Getters
    @NonNull
    public String getId() { return id; }

    public String getFrequency() { return frequency; }

    public String getSpId() { return spId; }

    public String getDeviceId() { return deviceId; }

    public String getBrandId() { return brandId; }

    public String getKey() { return key; }

    public String getKeyDecrypted() { return keyDecrypted; }

    public boolean isExtFlag() { return extFlag; }

    public String getLocales() { return locales; }

    // Setters
    public void setId(@NonNull String id) { this.id = id; }

    public void setFrequency(String frequency) { this.frequency = frequency; }

    public void setSpId(String spId) { this.spId = spId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public void setBrandId(String brandId) { this.brandId = brandId; }

    public void setKey(String key) { this.key = key; }

    public void setKeyDecrypted(String keyDecrypted) { this.keyDecrypted = keyDecrypted; }

    public void setExtFlag(boolean extFlag) { this.extFlag = extFlag; }

    public void setLocales(String locales) { this.locales = locales; }
}
