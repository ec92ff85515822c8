/*
 * Converts Chinese text to pinyin, one character at a time, through the pinyinhelper Pinyin class.
 * toPinyin joins each character's full result with no separator. toPinyinInitials keeps the first
 * character of each Chinese syllable plus ASCII letters in upper case, and drops everything else.
 * Null or empty input gives "" from both methods.
 */
package com.ixvavik.rc.utils;

import com.github.promeg.pinyinhelper.Pinyin;

public abstract class PinyinUtils {

    public static String toPinyin(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        String pinyin = name;
        if (name.length() != 0) {
            StringBuffer pinyinBuffer = new StringBuffer();
            for (int i = 0; i < name.length(); i++) {
                pinyinBuffer.append(Pinyin.toPinyin(name.charAt(i)));
                if (i != name.length() - 1) {
                    pinyinBuffer.append("");
                }
            }
            pinyin = pinyinBuffer.toString();
        }
        return pinyin;
    }

    public static String toPinyinInitials(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        // For example, "ab-1" gives "AB": both letters are upper-cased, and "-" and "1" are
        // neither Chinese nor ASCII letters, so they are skipped.
        for (char c : name.toCharArray()) {
            if (Pinyin.isChinese(c)) {
                String pinyin = Pinyin.toPinyin(c);
                if (pinyin != null && !pinyin.isEmpty()) {
                    initials.append(pinyin.charAt(0));
                }
            } else if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                initials.append(String.valueOf(c).toUpperCase());
            }
        }
        return initials.toString();
    }
}
