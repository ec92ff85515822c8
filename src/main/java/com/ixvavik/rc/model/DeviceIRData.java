/*
 * Carries one device's infrared set: identifying fields plus a map from key code to key data, with
 * lookups that treat a missing map as empty. Nothing is parsed or checked here; values are stored
 * as given.
 */
package com.ixvavik.rc.model;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeviceIRData {
    private String matchId;
    private String source;
    private int frequency;
    private String brand;
    private String device;
    private int order;
    /**
     * Held by reference: the constructor and setter store the caller's map without copying it, so
     * later changes to that map show through here.
     */
    private Map<String, String> decryptedKeys;

    // 构造函数
    public DeviceIRData(String matchId, String source, int frequency, String brand, String device, int order, Map<String, String> decryptedKeys) {
        this.matchId = matchId;
        this.source = source;
        this.frequency = frequency;
        this.brand = brand;
        this.device = device;
        this.order = order;
        this.decryptedKeys = decryptedKeys;
    }

    // 默认构造函数
    public DeviceIRData() {
    }

    // Getter 和 Setter 方法
    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Map<String, String> getDecryptedKeys() {
        return decryptedKeys;
    }

    public void setDecryptedKeys(Map<String, String> decryptedKeys) {
        this.decryptedKeys = decryptedKeys;
    }

    /**
     * Returns null both when the map is null and when the key is absent or mapped to null; use
     * hasKey to tell these cases apart.
     */
    public String getKeyData(String keyCode) {
        return decryptedKeys != null ? decryptedKeys.get(keyCode) : null;
    }

    public boolean hasKey(String keyCode) {
        return decryptedKeys != null && decryptedKeys.containsKey(keyCode);
    }

    public int getKeyCount() {
        return decryptedKeys != null ? decryptedKeys.size() : 0;
    }

    public Set<String> getAvailableKeys() {
        // With a map, this is its live key-set view, so removing from the returned set removes the
        // entry. Without one, it is a fresh empty HashSet, and changing it affects nothing here.
        return decryptedKeys != null ? decryptedKeys.keySet() : new HashSet<>();
    }

    @Override
    public String toString() {
        // Reports only the key count, not the key data, so three keys print as keyCount=3.
        return "DeviceIRData{" +
                "matchId='" + matchId + '\'' +
                ", source='" + source + '\'' +
                ", frequency=" + frequency +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", order=" + order +
                ", keyCount=" + getKeyCount() +
                '}';
    }
}
