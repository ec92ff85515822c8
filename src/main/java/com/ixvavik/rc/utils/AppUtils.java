package com.ixvavik.rc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.socks.library.KLog;

/**
 * Version and channel of the installed app.
 */
public abstract class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * The versionName of the installed package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (Exception e) {
            KLog.d(TAG, Log.WARN, "获取版本号失败", e);
            return "";
        }
    }

    /**
     * The channel from the "CHANNEL" meta-data of the manifest, as TTAdManagerHolder reads it;
     * "app" when it is missing or empty. Never null.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                String channel = metaData.getString("CHANNEL");
                if (channel != null && !channel.isEmpty()) {
                    return channel;
                }
            }
        } catch (Exception e) {
            KLog.d(TAG, Log.WARN, "获取渠道失败", e);
        }
        return "app";
    }

    public static String getChannelName(Context context) {
        return getChannel(context);
    }
}
