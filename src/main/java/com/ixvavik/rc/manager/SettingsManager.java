/*
 * Reads user switches from the app's default SharedPreferences through a lazily created singleton.
 * Sound is off and vibration is on until a value is stored.
 */
package com.ixvavik.rc.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsManager {
    
    public static SettingsManager instance;
    public final SharedPreferences preferences;
    
    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }
    
    public SettingsManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
    
    /**
     * 是否启用声音
     */
    public final boolean isSoundEnabled() {
        // The two keys differ in style, key_sound_enabled versus vibration_enabled, so code that
        // writes them must use exactly these strings.
        return preferences.getBoolean("key_sound_enabled", false);
    }
    
    /**
     * 是否启用震动
     */
    public final boolean isVibrationEnabled() {
        return preferences.getBoolean("vibration_enabled", true);
    }
}
