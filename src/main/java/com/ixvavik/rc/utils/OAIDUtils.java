/*
 * Gets the device's OAID advertising identifier and passes it to a callback. It tries the
 * in-memory value first, then the MMKV cache, then a vendor provider queried on a background
 * thread. The fields oaid and oaidRequesting are shared between callers and that worker thread,
 * and the flag lets only one provider lookup run at a time. getHuaweiOaid and getHonorOaid read
 * vendor IDs directly, the Honor one through reflection. Both direct readers and the background
 * lookup accept only IDs that pass isValidOaid.
 */
package com.ixvavik.rc.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.belnoro.android.oaid.vendor.HuaweiOaidProvider;
import cn.belnoro.android.oaid.vendor.OaidProviderFactory;

import java.lang.reflect.Method;

public abstract class OAIDUtils {
    /**
     * The last result of getOaid; it stays null after a failed lookup, so the next call tries
     * again.
     */
    public static volatile String oaid = null;
    /**
     * Set under the class lock in getOaid and cleared by the worker thread when it finishes.
     */
    public static volatile boolean oaidRequesting = false;
    public interface OAIDCallback {
        void onResult(String oaid);
    }
    /**
     * Reads the ID through the project's HuaweiOaidProvider and returns null if the ID fails
     * isValidOaid or any call throws.
     */
    public static String getHuaweiOaid(Context context) {
        try { 
            String id = new HuaweiOaidProvider(context).getOaid();
            if (!TextUtils.isEmpty(id)&&isValidOaid(id)) {
                return id;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }
    public static String getHonorOaid(Context context) {
        try {
            // Reflection lets this code build and run without the Honor library; if the class is
            // missing, the exception is caught and null is returned.
            Class<?> clazz = Class.forName("com.hihonor.mcs.ads.identifier.AdvertisingIdClient");
            Method method = clazz.getMethod("getAdvertisingIdInfo", Context.class);
            Object o = method.invoke(null, context);
            if (o != null) {
                String id = (String) o.getClass().getMethod("getId").invoke(o);
                Boolean isLimit = (Boolean) o.getClass().getMethod("isLimitAdTrackingEnabled").invoke(o);
                // An ID is refused while the user has limited ad tracking, even if it would pass
                // isValidOaid.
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
     * The callback may run on the caller's thread (memory hit, cache hit, or a lookup already
     * running) or on the worker thread, so callers can't rely on which thread it runs on.
     */
    public static void getOaid(Context context, OAIDCallback callback) {
        if (oaid != null) {
            callback.onResult(oaid);
            return;
        }
        // Any non-null cached value is accepted as it is and copied into oaid, so later calls
        // return before reaching MMKV.
        String cacheOAID = LocalCacheUtils.getString("cached_oaid");
        if (cacheOAID != null) {
            oaid = cacheOAID;
            callback.onResult(cacheOAID);
            return;
        }
        boolean startRequest;
        // Testing and setting the flag under one lock means only the first of several concurrent
        // callers starts a lookup.
        synchronized (OAIDUtils.class) {
            startRequest = !oaidRequesting;
            oaidRequesting = true;
        }
        if (startRequest) {

            try {
                Application appContext = (Application) context.getApplicationContext();
                // Pick the vendor OAID provider only once
                if (OaidProviderFactory.provider == null && appContext != null) {
                    synchronized (OaidProviderFactory.class) {
                        if (OaidProviderFactory.provider == null) {
                            OaidProviderFactory.getProvider(appContext);
                        }
                    }
                }
                // The provider's binder or content-provider query blocks, so it runs on its own
                // thread; an invalid ID counts as none, and only a valid one is cached.
                new Thread(() -> {
                    String result = null;
                    try {
                        String id = OaidProviderFactory.getProvider(appContext).getOaid();
                        result = isValidOaid(id) ? id : null;
                        if (result != null) {
                            LocalCacheUtils.putString("cached_oaid", result);
                        }
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    }
                    // Written before the flag is cleared, and both fields are volatile, so a
                    // caller that sees the flag down also sees this result.
                    oaid = result;
                    oaidRequesting = false;
                    callback.onResult(result);
                })
                .start();
            } catch (Exception e) {
                // If setting up the provider or starting the thread throws, this caller receives
                // null.
                oaid = null;
                e.getMessage();
                Log.getStackTraceString(e);
                callback.onResult(null);
            }
        } else {
            // A caller that arrives while a lookup is running gets whatever oaid holds now,
            // normally null, and is not called again when that lookup ends.
            callback.onResult(oaid);
        }
    }
    /**
     * Rejects empty IDs, all-zero IDs (plain, or five zero groups joined by dashes) and IDs
     * shorter than 8 characters. For example, "0-00-0-0-000" fails the grouped-zero pattern and
     * "abc123" fails the length check at 6.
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
