/*
 * Static JSON and string helpers that need no instance state. The merge helper c builds a fresh
 * object and copies each non-null argument into it through d, so key order across arguments
 * decides which value wins. The parsing and picking helpers fall back to 0 or an empty string
 * instead of throwing.
 */
package com.ss.android.b.b.listener;

import android.text.TextUtils;

import com.bytedance.sdk.component.utils.v;
import com.ss.android.socialbase.downloader.cd.b;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class iz {
    /**
     * True only when settings is non-null, its "apk_update_handler_enable" value equals 1 (a
     * missing key counts as 1 through the default), and mimeType is exactly "application/ttpatch".
     */
    public static boolean e(String mimeType, b settings) {
        if (settings == null || settings.b("apk_update_handler_enable", 1) != 1 || !"application/ttpatch".equals(mimeType)) {
            return false;
        }
        return true;
    }

    /**
     * A null json, a missing key (optString yields an empty string), or text such as "12.5" all
     * make Long.valueOf throw, leaving the result 0; {"id":"42"} gives 42.
     */
    public static long a(String key, JSONObject json) {
        long value = 0;
        if (json == null) {
            return 0;
        }
        String text = json.optString(key);
        try {
            value = Long.valueOf(text).longValue();
        } catch (NumberFormatException unused) {
        }
        return value;
    }

    /**
     * Returns the first value that is neither null nor empty: b(null, "", "x") gives "x", and
     * all-empty input or no arguments gives "".
     */
    public static String b(String... values) {
        int length = values.length;
        int i = 0;
        while (i < length) {
            String value = values[i];
            if (TextUtils.isEmpty(value)) {
                i++;
            } else {
                return value;
            }
        }
        return "";
    }

    /**
     * Sources are copied in argument order, so later keys overwrite earlier ones: c({"a":1},
     * {"a":2}) gives {"a":2}. Null sources are skipped.
     */
    public static JSONObject c(JSONObject... sources) {
        JSONObject merged = new JSONObject();
        if (sources.length == 0) {
            return merged;
        }
        for (JSONObject source : sources) {
            if (source != null) {
                d(source, merged);
            }
        }
        return merged;
    }

    /**
     * Copies only top-level keys into target, overwriting any key already there.
     */
    public static void d(JSONObject source, JSONObject target) {
        if (source != null) {
            try {
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    target.put(key, source.get(key));
                }
            } catch (JSONException e) {
                v.b(e);
            }
        }
    }
}
