/*
 * Reports whether the user accepted the privacy policy at version 1 or later, read from the
 * "privacy_prefs" SharedPreferences; missing keys read as false and 0.
 */
package com.ixvavik.rc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrivacyPolicyHelper {

    public static boolean isPrivacyAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE);
        boolean agreed = prefs.getBoolean("privacy_agreed", false);
        int agreedVersion = prefs.getInt("agreement_version", 0);
        // Raising this number makes earlier acceptances fail the check until a newer version
        // number is stored.
        int currentVersion = 1;
        return agreed && agreedVersion >= currentVersion;
    }

}
