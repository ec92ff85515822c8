/*
 * Converts between text dates and epoch time in the device's default time zone. Seconds-based
 * epoch strings become formatted text, and yyyy-MM-dd strings become milliseconds.
 */
package com.ixvavik.rc.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class TimeUtil {

    public static String formatTimestamp(String rawTimestamp, String pattern){
        if (TextUtils.isEmpty(rawTimestamp)) {
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm:ss" : pattern);
        // The input is read as seconds, so "1" becomes 1000 ms. A non-numeric string throws
        // NumberFormatException out of this method.
        long timestamp = Long.valueOf(rawTimestamp);
        Date date = new Date(timestamp * 1000L);
        String time = dateFormat.format(date);
        return time;
    }

    public static long parseDateToMillis(String dateStr) {
        if (dateStr.isEmpty()) {
            return 0;
        }

        // Returns 0 for empty or unparseable input, the same value as the epoch itself.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = format.parse(dateStr);
            return date != null ? date.getTime() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
