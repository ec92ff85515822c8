package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Stand-in for MMKV (com.tencent.mmkv): the served library is native-only and cannot run on this JVM.
 * A working key-value store with only the members this app calls, under MMKV's public API names. The
 * values are kept in the app's SharedPreferences file named after the MMKV id and written at once
 * (commit), so they survive a restart of the app on the same file system.
 */
public class MMKV {

    private static Context appContext;

    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    /** Returns the folder the values are kept in. */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return new File(appContext.getApplicationInfo().dataDir, "shared_prefs").getAbsolutePath();
    }

    /** Like the real one, it throws until {@link #initialize(Context)} has run. */
    public static MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    /** A null value removes the key, as in MMKV. */
    public boolean encode(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return store.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return store.edit().putBoolean(key, value).commit();
    }

    public String decodeString(String key) {
        return store.getString(key, null);
    }

    public int decodeInt(String key) {
        return store.getInt(key, 0);
    }

    public boolean decodeBool(String key) {
        return store.getBoolean(key, false);
    }

    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    /** MMKV returns itself as the SharedPreferences.Editor; here it returns itself as MMKV. */
    public MMKV putLong(String key, long value) {
        store.edit().putLong(key, value).commit();
        return this;
    }

    public void removeValueForKey(String key) {
        store.edit().remove(key).commit();
    }
}
