/*
 * Wraps the default MMKV instance in static get and put methods for strings, ints and booleans
 * stored by key. Every method goes through getMmkv, which creates the instance lazily. Every
 * method also swallows exceptions: a failed write does nothing, and a failed read returns null, 0
 * or false.
 */
package com.ixvavik.rc.utils;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public abstract class LocalCacheUtils {

    /**
     * volatile so that the double-checked lock in getMmkv shows other threads a fully set field.
     */
    public static volatile MMKV mmkv;

    public static MMKV getMmkv() {
        if (mmkv == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // assigning the field.
            synchronized (LocalCacheUtils.class) {
                if (mmkv == null) {
                    mmkv = MMKV.defaultMMKV();
                }
            }
        }
        return mmkv;
    }

    public static void putString(String key, String value) {
        try {
            getMmkv().encode(key, value);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static String getString(String key) {
        try {
            // Returns whatever MMKV decodes, including null, and OAIDUtils reads null as "nothing
            // cached".
            String result = getMmkv().decodeString(key);
            if (!TextUtils.isEmpty(result)) {
            }
            return result;
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public static void putInt(String key, int value) {
        try {
            getMmkv().encode(key, value);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * On error this returns 0, so a caller can't tell a failure from a stored 0; getBoolean does
     * the same with false.
     */
    public static int getInt(String key) {
        try {
            return getMmkv().decodeInt(key);
        } catch (Exception e) {
            e.getMessage();
        }
        return 0;
    }

    public static void putBoolean(String key, boolean value) {
        try {
            getMmkv().encode(key, value);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static boolean getBoolean(String key) {
        try {
            return getMmkv().decodeBool(key);
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    public static void remove(String key) {
        try {
            getMmkv().removeValueForKey(key);
        } catch (Exception e) {
            e.getMessage();
        }
    }

}
