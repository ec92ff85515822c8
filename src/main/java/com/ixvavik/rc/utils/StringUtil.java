package com.ixvavik.rc.utils;

import android.util.Log;

import com.socks.library.KLog;

/**
 * Small string helpers: empty checks, number parsing with a default, phone and account display.
 */
public abstract class StringUtil {

    private static final String TAG = "StringUtil";

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Parses value (surrounding spaces ignored); null, empty or unparsable gives defaultValue.
     * name only labels the log line.
     */
    public static int parseIntOrDefault(int defaultValue, String value, String name) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            KLog.d(TAG, Log.WARN, name + "无法解析为整数：" + value + "，使用默认值" + defaultValue);
            return defaultValue;
        }
    }

    public static int parseInt(int defaultValue, String value, String name) {
        return parseIntOrDefault(defaultValue, value, name);
    }

    /**
     * An 11-digit phone number as "138 1234 5678"; anything else unchanged.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * Hides the middle of an account: "13812345678" → "138****5678", "weixin_ab" → "w****b",
     * one or two characters → the first one and "*". Null and "" are returned as they are.
     */
    public static String maskAccount(String account) {
        if (isEmpty(account)) {
            return account;
        }
        int length = account.length();
        if (length >= 11) {
            return account.substring(0, 3) + "****" + account.substring(length - 4);
        }
        if (length > 2) {
            return account.charAt(0) + "****" + account.charAt(length - 1);
        }
        return account.charAt(0) + "*";
    }
}
