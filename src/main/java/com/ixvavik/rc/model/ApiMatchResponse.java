/*
 * Holds one matched remote keyset and converts it to IRDatabaseEntity for storage. The
 * five-argument constructor fixes the carrier frequency, while the no-argument constructor and
 * setters leave it at 0 until it is set. Conversion keeps only keycode, frequency (as text) and
 * keysetId, which becomes the entity's matchId. Vendor, brand and model names are dropped.
 */
package com.ixvavik.rc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 从云端获取到的数据, 是该类实例
 *
 * 持久化到db使用 IRDatabaseEntity
 */
public class ApiMatchResponse {
    private String keysetId;
    private String vendor;
    private String brandName;
    private String modelName;
    private String keycode;
    private int frequency;

    public ApiMatchResponse(String keysetId,String vendor, String brandName, String modelName, String keycode) {
        this.keysetId = keysetId;
        this.vendor = vendor;
        this.brandName = brandName;
        this.modelName = modelName;
        this.keycode = keycode;
        this.frequency = 38000; // 固定使用38KHz载波频率
    }

    /**
     * Leaves every field null and frequency at 0, so unless setFrequency is called first,
     * toIRDatabaseEntity stores frequency as "0".
     */
    public ApiMatchResponse() {
    }

    public String getBrandName() {
        return brandName;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getKeycode() {
        return keycode;
    }

    public String getKeysetId() {
        return keysetId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getVendor() {
        return vendor;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public void setKeysetId(String keysetId) {
        this.keysetId = keysetId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * A null list yields an empty list, never null, and null elements are skipped, so a list of
     * two responses with one null gives one entity.
     */
    public static List<IRDatabaseEntity> toIRDatabaseEntityList(List<ApiMatchResponse> apiResponseDatas) {
        List<IRDatabaseEntity> irDatabaseEntities = new ArrayList<>();
        if (apiResponseDatas != null) {
            for (ApiMatchResponse apiData : apiResponseDatas) {
                if (apiData != null) {
                    irDatabaseEntities.add(apiData.toIRDatabaseEntity());
                }
            }
        }
        return irDatabaseEntities;
    }

    public IRDatabaseEntity toIRDatabaseEntity(){
        IRDatabaseEntity irDatabaseEntity = new IRDatabaseEntity();
        // remoteID goes through setRemoteID, which runs extractRemoteIdFromFullId on its argument
        // instead of storing it as given.
        irDatabaseEntity.setRemoteID("");
        irDatabaseEntity.setKeyCode(this.keycode);
        // Stored as a decimal string, so 38000 becomes "38000".
        irDatabaseEntity.setFrequency(String.valueOf(this.frequency));
        irDatabaseEntity.setMatchId(this.keysetId);
        return irDatabaseEntity;
    }

    @Override
    public String toString() {
        return "ApiMatchResponse{" +
                "keysetId='" + keysetId + '\'' +
                ", vendor='" + vendor + '\'' +
                ", brandName='" + brandName + '\'' +
                ", modelName='" + modelName + '\'' +
                ", keycode='" + keycode + '\'' +
                ", frequency=" + frequency +
                '}';
    }
}
