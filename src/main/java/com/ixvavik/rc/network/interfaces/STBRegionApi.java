/*
 * Contract for set-top-box region lookups: the provinces that are supported, and the operators for
 * a place named either by province and city names or by their ids. Each method reports through an
 * STBRegionCallback instead of returning a value.
 */
package com.ixvavik.rc.network.interfaces;

import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.model.Province;

import java.util.List;

/**
 * 机顶盒地区接口：支持机顶盒的地区，以及地区下的运营商
 */
public interface STBRegionApi {
    void getAllSupportedRegions(STBRegionCallback<List<Province>> callback);

    void getOperatorsByLocation(String provinceName, String cityName, STBRegionCallback<List<Operator>> callback);

    void getOperatorsByLocationId(String provinceId, String cityId, STBRegionCallback<List<Operator>> callback);
}
