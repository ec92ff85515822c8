/*
 * Encrypts text with DES through the standard JCA classes and returns the ciphertext as a
 * single-line Base64 string, or null when any step throws. The key bytes come from strDefaultKey
 * through DESKeySpec and SecretKeyFactory. Cipher.getInstance("DES") leaves the mode and padding
 * to the provider's default.
 */
package com.ixvavik.rc.assistant.internal.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Base64DES
 */
public abstract class Base64DES {
    private static final String strDefaultKey = ""; //密钥，DES 要求至少 8 字节

    private static final String initKey8 = "12345678";

    /**
     * DES 加密后 Base64 编码，失败返回 null
     */
    public static String encryptDes(String strIn) {
        String result = null;

        try {
            IvParameterSpec zeroIv = new IvParameterSpec(initKey8.getBytes());

            DESKeySpec desKeySpec = new DESKeySpec(strDefaultKey.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey key = keyFactory.generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, key);

            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] encode = cipher.doFinal(strIn.getBytes());

            // NO_WRAP keeps the output on one line with no trailing newline.
            result = new String(Base64.encode(encode, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
