/*
 * Derives the IV and key strings from a device address and an API key; both mix in the same fixed
 * suffix, each in a different order, and neither method touches a cipher.
 */
package com.ixvavik.rc.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class AESUtils {
    public static String generateIv(String addr, String apikey) {
        try {
            final String raw = apikey + addr + "andddykq";
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hash = digest.digest(raw.getBytes(StandardCharsets.UTF_8));

            // %02x writes each of the 32 hash bytes as two zero-padded lowercase hex digits,
            // giving 64 characters.
            final StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }

            // 取前16个字符作为IV
            return sb.toString().substring(0, 16);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate IV", e);
        }
    }

    public static String generateKey(String addr, String apikey) {

        String key = addr + "andddykq" + apikey;

        // 检查所需的长度（对于AES-128是16字节，AES-256是32字节）
        final int requiredLength = 32;
        if (key.length() >= requiredLength) {
            return key.substring(0,requiredLength);
        }
        // Shorter keys are right-padded with '0': a 20-character key gains 12 zeros to reach 32.
        return String.format("%-"+requiredLength+"s", key).replace(' ', '0');
    }
}
