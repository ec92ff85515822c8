/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * single-line Base64. Both directions build the key from the UTF-8 bytes of the key string and
 * take the IV from generateIv, which hashes a fixed seed, so every call uses the same IV. getKey
 * supplies the key string that BaseSPUtils passes in. Failures are logged and returned as an empty
 * string rather than thrown.
 */
package com.galtatec.baseutils.utils;

import android.util.Base64;

import com.socks.library.KLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AESUtils {

    // 加密
    public static String encrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, and the
            // method then returns an empty string.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            String iv = generateIv();
            // generateIv yields 16 ASCII hex characters, so this IV is 16 bytes, the AES block
            // size CBC requires.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes("UTF-8")));
            byte[] encryptedData = cipher.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            KLog.d("AESUtils", 5, "加密失败: " + e.getMessage(), e);
            // An empty string marks failure; BaseSPUtils.put checks for it and skips the write.
            return "";
        }
    }

    // 解密
    public static String decrypt(String key, String encryptedData) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // Decryption must use the same IV as encryption, and both derive it the same way, so
            // the two always match.
            String iv = generateIv();
            KLog.d("AESUtils",2,"IV: "+iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes("UTF-8")));
            byte[] decodedData = Base64.decode(encryptedData, Base64.NO_WRAP);
            // A wrong key or altered ciphertext usually throws a padding exception here, which
            // ends in the empty-string return.
            return new String(cipher.doFinal(decodedData), "UTF-8");
        } catch (Exception e) {
            KLog.d("AESUtils", 5, "解密失败: " + e.getMessage(), e);
            return "";
        }
    }

    // 生成IV向量：固定种子的SHA-256十六进制串取前16位
    public  static  String generateIv() {
        try {
            String seed = "1747358062andddykq10001";
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                hexString.append(String.format("%02x", b));
            }
            // SHA-256 gives 32 bytes, printed as 64 hex characters; only the first 16 are kept.
            return hexString.toString().substring(0, 16);
        } catch (Exception e) {
            // Inside encrypt or decrypt this unchecked exception is caught and becomes the
            // empty-string result.
            throw new RuntimeException("Failed to generate IV", e);
        }
    }

    // 获取固定密钥
    public  static  String getKey() {
        String key = "10001"+"andddykq"+"1747358062";
        // 确保密钥符合AES的要求（32字节），不足时右侧补0
        if (key.length() >= 32) {
            return key.substring(0, 32);
        } else {
            // The key assembled here is shorter than 32 characters, so this branch runs. %-32s
            // left-aligns it in a 32-wide field padded with spaces, and replace turns those spaces
            // into '0'; for example "abc" becomes "abc" followed by 29 zeros.
            String paddedKey = String.format("%-32s", key).replace(' ', '0');
            return paddedKey;
        }
    }
}
