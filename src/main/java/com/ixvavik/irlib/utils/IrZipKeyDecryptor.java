/*
 * Decrypts a Base64 string with AES in ECB mode without padding, using a fixed key, and then turns
 * the plaintext into text by one of three routes. Data starting with the gzip magic bytes is
 * gunzipped. Anything else is first tried as zlib. If inflation throws, the raw bytes are returned
 * as trimmed UTF-8, but only when they begin with a JSON brace or bracket. Both decompressors go
 * through readAll, and any failure is printed to the console and yields null.
 */
package com.ixvavik.irlib.utils;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class IrZipKeyDecryptor {
    /**
     * The 32 UTF-8 bytes of this string are used directly as the key bytes, which gives a 256-bit
     * AES key.
     */
    private static final String DECRYPT_KEY = "fd7e915003168929c1a9b0ec32a60788";

    // GZIP解压
    private static String decompressGzip(byte[] compressed) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        try (GZIPInputStream gzip = new GZIPInputStream(bais)) {
            return readAll(gzip);
        }
    }

    // zlib解压（Inflater）
    private static String decompressZlib(byte[] compressed) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        try (InflaterInputStream inflater = new InflaterInputStream(bais)) {
            return readAll(inflater);
        }
    }

    /**
     * java.util.Base64 is only available from API level 26, which is why callers must guard this
     * method.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String decryptIrZipKey(String encryptedAlgIr) {
        try {
            PrintStream out = System.out;
            out.println("☕ Java解密方法开始...");

            // 1. Base64解码
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedAlgIr);
            out.println("   Base64解码后长度: " + encryptedBytes.length);

            // 2. AES解密
            byte[] keyBytes = DECRYPT_KEY.getBytes(StandardCharsets.UTF_8);
            // With NoPadding the decoded input must be a multiple of 16 bytes, or doFinal throws
            // and the outer catch returns null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            out.println("   AES解密后长度: " + decryptedBytes.length);

            // 3. 检查是否是GZIP数据
            if (decryptedBytes[0] == (byte)0x1f && decryptedBytes[1] == (byte)0x8b) {
                out.println("   检测到GZIP头部");
                return decompressGzip(decryptedBytes);
            } else {
                out.println("   未检测到GZIP头部，尝试zlib或直接解析");

                // 尝试zlib
                try {
                    // Non-zlib data makes the inflater throw, which sends control on to the plain
                    // JSON check.
                    return decompressZlib(decryptedBytes);
                } catch (Exception e2) {
                    // 可能是纯JSON
                    String jsonStr = new String(decryptedBytes, StandardCharsets.UTF_8).trim();

                    if (jsonStr.startsWith("{") || jsonStr.startsWith("[")) {
                        return jsonStr;
                    } else {
                        e2.printStackTrace();
                        return null;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * readLine removes line terminators, so the result has no line breaks; for example "a\nb"
     * becomes "ab".
     */
    private static String readAll(InputStreamReader reader) throws Exception {
        BufferedReader br = new BufferedReader(reader);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    private static String readAll(InputStream is) throws Exception {
        return readAll(new InputStreamReader(is, StandardCharsets.UTF_8));
    }
}
