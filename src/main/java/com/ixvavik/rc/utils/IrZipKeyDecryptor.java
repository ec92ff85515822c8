/*
 * Turns a Base64 string into text. decrypt decodes the string, AES-decrypts it in ECB mode without
 * padding using a fixed key, and hands the bytes to decompress. decompress guesses the format from
 * the first two bytes: for GZIP-looking data it tries GZIP and then raw deflate after a 10-byte
 * header, and otherwise it tries zlib and then plain UTF-8 text. Every failure is reported as a
 * null return rather than an exception.
 */
package com.ixvavik.rc.utils;

import android.util.Base64;

import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class IrZipKeyDecryptor {

    /**
     * 解压字节数组
     */
    public static String decompress(byte[] compressedData) {
        // 检查输入数据
        if (compressedData == null || compressedData.length == 0) {
            return null; // 返回null表示失败
        }
        
        // 检查是否是 GZIP 格式（魔数：31 139，即 0x1F8B）
        boolean isGzipFormat = compressedData.length >= 2 && 
                compressedData[0] == (byte) 0x1F && 
                compressedData[1] == (byte) 0x8B;
        
        // 首先尝试 GZIP 解压（如果数据看起来像 GZIP 格式）
        if (isGzipFormat) {
            // GZIPInputStream checks the header and the trailer checksum; any failure falls
            // through to the header-skipping attempt.
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(compressedData);
                GZIPInputStream gzipStream = new GZIPInputStream(bis);
                return readStream(gzipStream);
            } catch (Exception e) {
                // GZIP 格式解压失败，尝试跳过 GZIP 头部直接使用 Inflater
            }
            
            // 如果 GZIP 解压失败，尝试跳过 GZIP 头部，使用 Inflater
            try {
                // GZIP 头部至少 10 字节，跳过头部后使用 Inflater
                if (compressedData.length > 10) {
                    // Drops exactly 10 bytes, the fixed GZIP header without optional fields; for a
                    // 30-byte input the copy is 20 bytes, and the 8-byte trailer is left in place
                    // after the deflate data.
                    byte[] skipGzipHeader = new byte[compressedData.length - 10];
                    System.arraycopy(compressedData, 10, skipGzipHeader, 0, skipGzipHeader.length);
                    
                    ByteArrayInputStream bis = new ByteArrayInputStream(skipGzipHeader);
                    // true selects raw deflate, with no zlib header or checksum.
                    Inflater rawInflater = new Inflater(true);
                    try {
                        InflaterInputStream inflaterStream = new InflaterInputStream(bis, rawInflater);
                        return readStream(inflaterStream);
                    } finally {
                        // The supplied Inflater is ended here because closing the stream does not
                        // end an Inflater it was given.
                        rawInflater.end();
                    }
                }
            } catch (Exception e) {
                // 跳过 GZIP 头部后解压失败
            }
        } else {
            // 如果不是 GZIP 格式，先尝试直接使用 Inflater
            try {
                // The default Inflater expects a zlib header and an Adler-32 trailer.
                ByteArrayInputStream bis = new ByteArrayInputStream(compressedData);
                InflaterInputStream inflaterStream = new InflaterInputStream(bis);
                return readStream(inflaterStream);
            } catch (Exception e1) {
                try {
                    // Inflater 失败时，将整个数据当作 UTF-8 字符串返回
                    // 移除可能的尾部null字节
                    int actualLength = compressedData.length;
                    // Decryption without padding keeps the whole last block, so trailing zero
                    // bytes are cut: 32 bytes ending in 5 zeros give a 27-byte string, and all
                    // zeros give null.
                    while (actualLength > 0 && compressedData[actualLength - 1] == 0) {
                        actualLength--;
                    }
                    if (actualLength > 0) {
                        byte[] trimmedData = new byte[actualLength];
                        System.arraycopy(compressedData, 0, trimmedData, 0, actualLength);
                        // Malformed UTF-8 sequences are replaced by the String constructor rather
                        // than raising an error.
                        return new String(trimmedData, StandardCharsets.UTF_8);
                    }
                    return null;
                } catch (Exception e2) {
                    try {
                        // 跳过前 10 字节和末尾 8 字节后再尝试 Inflater
                        if (compressedData.length > 18) {
                            byte[] skipHeader = new byte[compressedData.length - 18];
                            System.arraycopy(compressedData, 10, skipHeader, 0, skipHeader.length);
                            
                            ByteArrayInputStream bisSkip = new ByteArrayInputStream(skipHeader);
                            InflaterInputStream inflaterStreamSkip = new InflaterInputStream(bisSkip);
                            return readStream(inflaterStreamSkip);
                        }
                        return null;
                    } catch (Exception e3) {
                        // 所有尝试都失败
                    }
                }
            }
        }
        
        // Reached when GZIP-looking data fails both attempts, including input of 10 bytes or fewer
        // after a failed GZIP read.
        return null; // 返回null表示解压失败
    }

    /**
     * AES解密
     */
    public static String decrypt(String encryptedData) {
        try {
            // Invalid Base64 or a null argument throws, and the catch below turns that into a null
            // return.
            byte[] encryptedBytes = Base64.decode(encryptedData.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            byte[] keyBytes = "fd7e915003168929c1a9b0ec32a60788".getBytes(StandardCharsets.UTF_8);
            
            // 验证加密数据长度是否为16的倍数
            if (encryptedBytes.length % 16 != 0) {
                return null; // 返回null表示解密失败
            }
            
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            
            // The output has the same length as the input, since no padding is removed.
            byte[] decryptedData = cipher.doFinal(encryptedBytes);
            return decompress(decryptedData);
            
        } catch (Exception e) {
            KLog.d("IrZipKeyDecryptor", 5, "解密失败: " + e.getMessage());
            return null; // 返回null表示解密失败
        }
    }

    /**
     * 读取输入流并转换为字符串
     */
    public static String readStream(InflaterInputStream inflaterStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks into memory until the stream reports the end of data.
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = inflaterStream.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
        } finally {
            // Closed even on failure; for streams built with their own default Inflater, this also
            // ends it.
            inflaterStream.close();
        }
        // The output is decoded as UTF-8 only after all bytes are read, so multi-byte characters
        // split across chunks stay intact.
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
