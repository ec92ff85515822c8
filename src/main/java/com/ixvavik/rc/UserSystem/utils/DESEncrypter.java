/*
 * Encrypts and decrypts with the JCA DES cipher in ECB mode with PKCS5 padding, for both strings
 * and raw bytes. The string methods turn the text and the key into UTF-8 bytes and hand them to
 * desEncrypt or desDecrypt. Those two build a fresh key and cipher on every call. Ciphertext
 * travels as Base64 text with the default android.util.Base64 flags, and generateKey derives an
 * 8-byte key from a string. Each method catches any exception and prints its stack trace; all but
 * generateKey then return null.
 */
package com.ixvavik.rc.UserSystem.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密工具类
 */
public class DESEncrypter {
    
    private static final String ALGORITHM = "DES";
    /**
     * ECB encrypts each 8-byte block on its own, and PKCS5 always adds 1 to 8 bytes of padding, so
     * a 5-byte input gives 8 bytes of ciphertext and an 8-byte input gives 16.
     */
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    
    /**
     * 使用DES加密算法加密字符串
     * @param data     要加密的数据
     * @param key      加密密钥（至少8个字节）
     * @return Base64编码的加密结果，失败时返回null
     */
    public static String encryptString(String data, String key) {
        try {
            // A null data or key throws here and the catch below returns null; a key shorter than
            // 8 UTF-8 bytes fails inside desEncrypt, which also ends in null.
            byte[] encryptedData = desEncrypt(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
            if (encryptedData != null) {
                // DEFAULT flags insert line breaks into long output; decryptString decodes with
                // the same flag, so the pair round-trips.
                return Base64.encodeToString(encryptedData, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 使用DES解密算法解密字符串
     * @param encryptedData 加密后的Base64字符串
     * @param key           解密密钥
     * @return 解密后的字符串
     */
    public static String decryptString(String encryptedData, String key) {
        try {
            // Malformed Base64 throws IllegalArgumentException and ends in null, as does a wrong
            // key or corrupted ciphertext that fails the padding check in desDecrypt.
            byte[] decodedData = Base64.decode(encryptedData, Base64.DEFAULT);
            byte[] decryptedData = desDecrypt(decodedData, key.getBytes("UTF-8"));
            if (decryptedData != null) {
                return new String(decryptedData, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 使用DES加密算法加密字节数组
     * @param data     要加密的数据
     * @param key      加密密钥（至少8个字节）
     * @return 加密后的字节数组
     */
    public static byte[] desEncrypt(byte[] data, byte[] key) {
        try {
            // DESKeySpec reads only the first 8 bytes of key and throws on fewer, so "abcdefgh"
            // and "abcdefghXYZ" produce the same ciphertext.
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 使用DES解密算法解密字节数组
     * @param encryptedData 加密后的字节数组
     * @param key           解密密钥（至少8个字节）
     * @return 解密后的字节数组
     */
    public static byte[] desDecrypt(byte[] encryptedData, byte[] key) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            
            // doFinal strips the padding and throws if the input length is not a multiple of 8 or
            // the last block's padding is invalid.
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 根据字符串生成8字节加密密钥
     * 1. 将字符串转换为UTF-8字节数组。
     * 2. 前8个字节直接取自该字节数组。
     * 3. 不足8个字节时，第i个字节用 i * 7 + 13 补齐。
     * @param questionCode 用于生成密钥的字符串
     * @return 生成的8字节加密密钥
     */
    public static byte[] generateKey(String questionCode) {
        try {
            // Copies up to the first 8 UTF-8 bytes and fills the remaining slots with i * 7 + 13.
            // For "ab" that gives 97, 98, 27, 34, 41, 48, 55, 62, and any strings sharing their
            // first 8 bytes give the same key.
            byte[] key = new byte[8];
            byte[] codeBytes = questionCode.getBytes("UTF-8");
            
            for (int i = 0; i < 8; i++) {
                if (i < codeBytes.length) {
                    key[i] = (byte) codeBytes[i];
                } else {
                    // 超出字符串长度的位置通过简单运算生成填充字节
                    key[i] = (byte) (i * 7 + 13);
                }
            }
            
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when questionCode is null or encoding fails; it returns the bytes of a fixed
        // literal in the platform default charset.
        return "tts%2016".getBytes();
    }
    
}
