/*
 * Maps string device-type codes to display info and to the remote-control activity that handles
 * each type. The static table deviceInfos is filled once when the class loads. getDeviceTypeList
 * and getDeviceTypeName read from that table, while createIntent switches on the same codes to
 * choose an activity. Codes not covered return null from the lookups and from createIntent.
 */
package com.ixvavik.rc.config;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.database.DeviceTypeEntity;
import com.ixvavik.rc.ui.activity.RemoteControl.ACActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.AirPurifierActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.FanActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.LightActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.ProjectorActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.STBActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.SmartBoxActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.TVActivity;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DeviceType {
    /**
     * Only four codes have named constants; the other codes appear as string literals in the
     * methods below.
     */
    public static final String TV = "1";
    public static final String AC = "3";
    public static final String STB = "5";
    public static final String FAN = "6";

    public static class DeviceInfo {
        public final String name;
        public final String iconName;

        public DeviceInfo(String name, String iconName) {
            this.name = name;
            this.iconName = iconName;
        }
    }

    /**
     * Raw map from code to DeviceInfo; readers cast each value back to DeviceInfo, so any other
     * value type would fail at those casts.
     */
    public static final HashMap deviceInfos = new HashMap<>();

    static {
        deviceInfos.put("1",  new DeviceInfo("\u7535\u89c6",    "ic_tv_device_type"));
        deviceInfos.put("3",  new DeviceInfo("\u7a7a\u8c03",    "ic_ac_device_type"));
        deviceInfos.put("5",  new DeviceInfo("\u673a\u9876\u76d2",  "ic_stb_device_type"));
        deviceInfos.put("6",  new DeviceInfo("\u98ce\u6247",    "ic_fan_device_type"));
        deviceInfos.put("10", new DeviceInfo("\u6295\u5f71\u4eea",  "ic_projector_device_type"));
        deviceInfos.put("12", new DeviceInfo("\u667a\u80fd\u76d2\u5b50", "ic_smart_box_device_type"));
        deviceInfos.put("14", new DeviceInfo("\u706f\u6ce1",    "ic_light_device_type"));
        deviceInfos.put("15", new DeviceInfo("\u7a7a\u6c14\u51c0\u5316\u5668", "ic_air_purifier_device_type"));
    }

    public static ArrayList getDeviceTypeList() {
        ArrayList deviceTypeList = new ArrayList<>();
        // This array sets the order of the returned list, so "3" comes first. "16" has no table
        // entry, so the null check below drops it and the list holds eight entities.
        String[] typeKeys = {"3", "1", "5", "6", "12", "10", "14", "15", "16"};
        
        for (String key : typeKeys) {
            DeviceInfo info = (DeviceInfo) deviceInfos.get(key);
            if (info != null) {
                deviceTypeList.add(new DeviceTypeEntity(key, info.name, info.iconName));
            }
        }
        
        return deviceTypeList;
    }

    public static String getDeviceTypeName(String deviceTypeCode) {
        DeviceInfo info = (DeviceInfo) deviceInfos.get(deviceTypeCode);
        // Unknown codes, and null, give null rather than a name.
        return info != null ? info.name : null;
    }
    
    /**
     * Plain string comparison against five codes, so a null code gives false.
     */
    public static boolean isSpecialType(String deviceTypeCode) {
        return "12".equals(deviceTypeCode) || 
               "10".equals(deviceTypeCode) || 
               "14".equals(deviceTypeCode) || 
               "15".equals(deviceTypeCode) || 
               "16".equals(deviceTypeCode);
    }
    
    public static Intent createIntent(FragmentActivity context, String deviceTypeCode, DeviceEntity deviceEntity) {
        Intent intent;
        // Switching on a null String throws NullPointerException, so the code must be non-null.
        switch (deviceTypeCode) {
            case "1":
                intent = new Intent(context, TVActivity.class);
                break;
            case "3":
                intent = new Intent(context, ACActivity.class);
                break;
            case "5":
                intent = new Intent(context, STBActivity.class);
                break;
            case "6":
                intent = new Intent(context, FanActivity.class);
                break;
            case "12":
                intent = new Intent(context, SmartBoxActivity.class);
                break;
            case "10":
                intent = new Intent(context, ProjectorActivity.class);
                break;
            case "14":
                intent = new Intent(context, LightActivity.class);
                break;
            case "15":
                intent = new Intent(context, AirPurifierActivity.class);
                break;
            // Unknown codes, including "16", return null, so callers must check the result before
            // starting it.
            default:
                return null;
        }
        
        // The extra is keyed by DeviceEntity's fully qualified class name, so the receiving
        // activity must read it back with that same key.
        intent.putExtra(DeviceEntity.class.getName(), deviceEntity);
        return intent;
    }
}
