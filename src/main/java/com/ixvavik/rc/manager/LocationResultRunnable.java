/*
 * Carries a system Geocoder outcome to LocationManager on whatever thread runs it. When resultType
 * is 0, payload is the List<Address> from getFromLocation and goes to handleSystemGeocoderResult.
 * Any other value means payload is an Exception, which goes to handleSystemGeocoderError; both
 * paths keep the original coordinates.
 */
package com.ixvavik.rc.manager;

import android.location.Address;

import java.util.List;

/**
 * 系统Geocoder结果Runnable
 * 在主线程处理系统Geocoder的解析结果或错误
 */
public final class LocationResultRunnable implements Runnable {
    public final int resultType; // 0=systemGeocoderResult, 其他=systemGeocoderError
    public final LocationManager manager;
    public final Object payload;
    public final double latitude;
    public final double longitude;
    
    /**
     * 构造函数
     * @param manager LocationManager实例
     * @param payload 载荷数据（List<Address>或Exception）
     * @param latitude 纬度
     * @param longitude 经度
     * @param resultType 结果类型
     */
    public LocationResultRunnable(LocationManager manager, Object payload, double latitude, double longitude, int resultType) {
        this.resultType = resultType;
        this.manager = manager;
        this.payload = payload;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    @Override
    public final void run() {
        switch (resultType) {
            case 0: // systemGeocoderResult
                // Unchecked cast: a payload that does not match resultType throws
                // ClassCastException here, not at construction.
                List<Address> addresses = (List<Address>) payload;
                manager.handleSystemGeocoderResult(addresses, latitude, longitude);
                break;
            default: // systemGeocoderError
                Exception systemError = (Exception) payload;
                manager.handleSystemGeocoderError(systemError, latitude, longitude);
                break;
        }
    }
}
