/*
 * Static helpers for request crypto: AES decryption in CBC mode with a zero IV and in ECB mode,
 * AES encryption with a Base64 key, HMAC-SHA1 signatures, MD5 digests and a repeating-key XOR.
 * Digests and signatures are rendered as hex through IOUtil.byteArray2HexString. The ir-zip-key
 * chain runs from decryptIrZipKey, to decryptIrZipKeyBytes(String), which supplies the fixed key,
 * to decryptIrZipKeyBytes(String, String), which Base64-decodes and ECB-decrypts. The string form
 * then strips trailing zero bytes before decoding as UTF-8. Most helpers answer null input with
 * null or an empty string, and the class keeps no mutable state.
 */
package com.ixvavik.irlib.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名工具
 */
public class SignatureUtil {

    public static final String TAG = "SignatureUtil";

    /**
     * The 32 UTF-8 bytes of this string form a 256-bit AES key for the ir-zip-key methods.
     */
    private static final String IR_ZIP_KEY_DECRYPT_KEY = "fd7e915003168929c1a9b0ec32a60788";

    /**
     * AES/CBC解密
     * 参数为空时返回 null
     */
    public static String decrypt(String data, String key) 
            throws BadPaddingException, NoSuchPaddingException, IllegalBlockSizeException, 
                        NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
        if(data == null || key == null){
            return null;
        }
        // The data is expected to be Base64 text; its bytes are decoded from Base64 in the byte
        // overload, and the plaintext, including any zero padding, is returned as UTF-8.
        return new String(decrypt(data.getBytes("UTF-8"), key.getBytes("UTF-8")), "UTF-8");
    }

    public static String decryptIrZipKey(String irZipKey) {
        byte[] jsonBytes = decryptIrZipKeyBytes(irZipKey);
        if (jsonBytes == null) {
            return null;
        }
        String jsonStr = null;
        try {
            // This scans back over trailing zero bytes left by NoPadding block decryption; for
            // example, 20 bytes of JSON padded to 32 trim to 20. If every byte is zero, trim
            // reaches 0 and the method returns null.
            int trim = jsonBytes.length;
            while (trim > 0 && jsonBytes[trim - 1] == 0) {
                trim--;
            }
            if (trim > 0) {
                byte[] trimmed = new byte[trim];
                System.arraycopy(jsonBytes, 0, trimmed, 0, trim);
                jsonStr = new String(trimmed, "UTF-8");
            }
        } catch (Exception e) {
        }
        return jsonStr;
    }

    public static byte[] decryptIrZipKeyBytes(String irZipKey) {
        return decryptIrZipKeyBytes(irZipKey, IR_ZIP_KEY_DECRYPT_KEY);
    }

    public static String encrypt(String data, String key) throws Exception {
        if (data == null || key == null) {
            return null;
        }
        // The key argument is Base64 text whose decoded length must be 16, 24 or 32 bytes. Mode 1
        // is ENCRYPT_MODE, and flag 0 (Base64.DEFAULT) line-wraps the output.
        SecretKeySpec sks = new SecretKeySpec(Base64.decode(key.getBytes("UTF-8"), 0), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(1, sks);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), 0);
    }

    public static String getMD5(File file) throws Throwable {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file.getAbsolutePath());
            byte[] updateBytes = new byte[1024];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int numBytes;
            do {
                // read returns -1 at end of file, which ends the loop; zero-length reads are
                // skipped by the guard.
                numBytes = fis.read(updateBytes);
                if (numBytes > 0) {
                    messageDigest.update(updateBytes, 0, numBytes);
                }
            } while (numBytes != -1);
            String result = IOUtil.byteArray2HexString(messageDigest.digest());
            try {
                fis.close();
                return result;
            } catch (Exception e) {
                return result;
            }
        } catch (Exception e2) {
            if (fis == null) {
                return null;
            }
            try {
                fis.close();
                return null;
            } catch (Exception e3) {
                return null;
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e4) {
                }
            }
            throw th;
        }
    }

    public static String getSignature(byte[] oriData, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
        // A null or empty key makes SecretKeySpec throw IllegalArgumentException, which propagates
        // to the caller.
        SecretKeySpec mac_key = new SecretKeySpec(key, "HmacSHA1");
        Mac myMac = Mac.getInstance("HmacSHA1");
        myMac.init(mac_key);
        return IOUtil.byteArray2HexString(myMac.doFinal(oriData));
    }

    public static String xorByteByByte(String data, String key) throws UnsupportedEncodingException {
        // ISO-8859-1 maps each XOR result byte to exactly one char, so the string can be converted
        // back into the same bytes. Null input gives an empty string, not null.
        return (data == null || key == null) ? "" : new String(xorByteByByte(data.getBytes("UTF-8"), key.getBytes("UTF-8")), "ISO-8859-1");
    }

    public static byte[] decrypt(byte[] data, byte[] key) 
            throws BadPaddingException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, 
                    InvalidKeyException, InvalidAlgorithmParameterException {
        if (data == null || key == null) {
            return null;
        }
        // The algorithm name in SecretKeySpec is only a label, since the cipher uses the raw key
        // bytes. Mode 2 is DECRYPT_MODE, with an IV of 16 zero bytes.
        SecretKeySpec keyspec = new SecretKeySpec(key, "AES/CBC/NoPadding");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(2, keyspec, new IvParameterSpec(new byte[16]));
        return cipher.doFinal(Base64.decode(data, 0));
    }

    public static byte[] decryptIrZipKeyBytes(String irZipKey, String algKey) {
        if (irZipKey == null || algKey == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(irZipKey, 0);
            byte[] key = algKey.getBytes("UTF-8");
            // NoPadding needs whole 16-byte blocks, so a 24-byte payload returns null here while
            // 32 bytes decrypts as two blocks. Bad Base64 or a wrong key length also end in null
            // through the catch.
            if (data.length % 16 != 0) {
                return null;
            }
            SecretKeySpec keyspec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(2, keyspec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] xorByteByByte(byte[] dataBytes, byte[] keyBytes) {
        if (dataBytes == null || keyBytes == null) {
            return null;
        }
        for (int i = 0; i < dataBytes.length; i++) {
            // The key repeats by index modulo its length; with a 3-byte key, data byte 4 uses key
            // byte 1. The input array is overwritten in place and that same array is returned.
            dataBytes[i] = (byte) (keyBytes[i % keyBytes.length] ^ dataBytes[i]);
        }
        return dataBytes;
    }

    public static String getMD5(String content) {
        String encryptStr = "";
        try {
            if (content == null) {
                return encryptStr;
            }
            // getBytes() without arguments uses the platform default charset, so the digest of
            // non-ASCII text depends on that charset.
            String encryptStr2 = getMD5(content.getBytes());
            return encryptStr2;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getMD5(byte[] data) throws NoSuchAlgorithmException {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            return IOUtil.byteArray2HexString(md.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
