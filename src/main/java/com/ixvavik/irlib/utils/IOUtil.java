/*
 * Converts byte arrays to hex text; each nibble is masked with 0xF, so negative bytes still give
 * exactly two digits.
 */
package com.ixvavik.irlib.utils;

/**
 * IO工具
 */
public class IOUtil {

    /**
     * 字节数组转小写十六进制字符串，每字节两位（如 {0x0f, (byte) 0xa0} 得 "0fa0"）
     */
    public static String byteArray2HexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
