package com.ixvavik.rc.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.constraintlayout.motion.widget.a;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;

public abstract class OAIDUtils {
    public static String oaid = null;
    /**
     * While true, further getOaid calls answer at once with the current oaid, which may still be
     * null.
     */
    public static boolean oaidRequesting = false;
    public interface OAIDCallback {
        void onResult(String oaid);
    }
    /**
     * Reads the ID by reflection and returns null if tracking is limited, the ID fails
     * isValidOaid, or any call throws, a null limit flag included.
     */
    public static String getHuaweiOaid(Context context) {
        try { 
            Class<?> clazz = AdvertisingIdClient.class;
            Method method = clazz.getMethod("getAdvertisingIdInfo", Context.class);
            Object o = method.invoke(null, context);
            if (o != null) {
                String id = (String) o.getClass().getMethod("getId").invoke(o);
                Boolean isLimit = (Boolean) o.getClass().getMethod("isLimitAdTrackingEnabled").invoke(o);
                if (!TextUtils.isEmpty(id)&&!isLimit&&isValidOaid(id)) {
                    return id;
                }
                if (TextUtils.isEmpty(id)) {
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
    public static String getHonorOaid(Context context) {
        try {
            // Loaded by name, so this returns null when that class is not on the classpath.
            Class<?> clazz = Class.forName("com.hihonor.mcs.ads.identifier.AdvertisingIdClient");
            Method method = clazz.getMethod("getAdvertisingIdInfo", Context.class);
            Object o = method.invoke(null, context);
            if (o != null) {
                String id = (String) o.getClass().getMethod("getId").invoke(o);
                Boolean isLimit = (Boolean) o.getClass().getMethod("isLimitAdTrackingEnabled").invoke(o);
                if (!TextUtils.isEmpty(id)&&!isLimit&&isValidOaid(id)) {
                    return id;
                }
                if (TextUtils.isEmpty(id)) {
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
    /**
     * Lookup order is the in-memory value, then the "cached_oaid" entry, then a background lookup.
     * The callback may run on the caller's thread before this returns.
     */
    public static void getOaid(Context context, OAIDCallback callback) {
        if (oaid != null) {
            callback.onResult(oaid);
            return;
        }
        String cacheOAID = LocalCacheUtils.getString("cached_oaid");
        // Only null counts as a miss, so an empty cached string is accepted as the OAID.
        if (cacheOAID != null) {
            oaid = cacheOAID;
            callback.onResult(cacheOAID);
            return;
        }
        if (!oaidRequesting) {
            oaidRequesting = true;

            try {
                // If the application context is not an Application, the cast throws and the
                // callback gets null.
                Application appContext = (Application) context.getApplicationContext();
                // Register the OAID library only once
                if (!DeviceIdentifier.a && appContext != null) {
                    synchronized (DeviceIdentifier.class) {
                        if (!DeviceIdentifier.a) {
                            DeviceID.d(appContext);
                            DeviceIdentifier.a = true;
                        }
                    }
                }
                new Thread(new a(15, context, callback))
                .start();
            } catch (Exception e) {
                oaid = null;
                e.getMessage();
                Log.getStackTraceString(e);
                callback.onResult(null);
            }
        } else {
            callback.onResult(oaid);
        }
    }
    /**
     * Rejects empty IDs, all-zero IDs in plain or dashed form, and anything under 8 characters,
     * e.g. "1234567" fails while "12345678" passes.
     */
    public static boolean isValidOaid(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if ("00000000-0000-0000-0000-000000000000".equals(id)) {
            return false;
        }
        if (id.matches("^0+$") || id.matches("^0+-0+-0+-0+-0+$")) {
            return false;
        }
        if (id.length() < 8) {
            return false;
        }
        return true;
    }

}
