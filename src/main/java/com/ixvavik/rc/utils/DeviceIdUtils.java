/*
 * Returns a device id by trying, in order, the static field, the local cache, ANDROID_ID, the OAID
 * value held in OAIDUtils, and a hash of build properties plus a random UUID. The first value
 * found from the last three sources is written both to the static field and to the local cache
 * under cached_device_id. Later calls and later launches therefore return that value without
 * recomputing it.
 */
package com.ixvavik.rc.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 设备ID获取工具类
 * 负责获取设备唯一标识
 */
public abstract class DeviceIdUtils {

    /**
     * Once set, getDeviceId returns it immediately on every later call.
     */
    public static String deviceId;

    /**
     * 获取设备ID
     * 优先级：
     * 1. 内存缓存
     * 2. 本地缓存
     * 3. Android ID（Settings.Secure.ANDROID_ID）
     * 4. OAID（如果前三者不可用）
     * 5. 基于设备硬件信息生成的唯一标识（最后兜底）
     *
     * @param context 应用上下文
     * @return 设备唯一标识
     */
    public static String getDeviceId(Context context) {
        // 1. 内存缓存
        if (deviceId != null) {
            return deviceId;
        }

        // 2. 本地缓存
        String cachedDeviceId = LocalCacheUtils.getString("cached_device_id");
        // An empty cached string is treated as absent.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            deviceId = cachedDeviceId;
            return deviceId;
        }

        // 3. Android ID
        String androidId = getAndroidId(context);
        // Ids shorter than eight characters are rejected, and the next source is tried.
        if (!TextUtils.isEmpty(androidId) && androidId.length() >= 8) {
            deviceId = androidId;
            saveToSP(deviceId);
            return deviceId;
        }

        // 4. OAID
        String oaid = OAIDUtils.oaid;
        // The OAID is only read from a field here; if it has not been filled in yet, this step is
        // skipped.
        if (!TextUtils.isEmpty(oaid) && oaid.length() >= 8) {
            deviceId = oaid;
            saveToSP(deviceId);
            return deviceId;
        }

        // 5. 基于设备硬件信息生成的唯一标识（最后兜底）
        String fallbackId = generateFallbackDeviceId();
        // If no fallback is produced, deviceId stays null, nothing is cached and null is returned.
        if (!TextUtils.isEmpty(fallbackId)) {
            deviceId = fallbackId;
            saveToSP(deviceId);
        }
        return deviceId;
    }

    /**
     * 生成基于设备硬件信息的唯一标识（最后兜底方案）
     * 使用设备制造商、型号等硬件信息及随机UUID生成唯一标识
     *
     * @return 设备唯一标识
     */
    private static String generateFallbackDeviceId() {
        StringBuilder sb = new StringBuilder();

        // 使用设备硬件信息生成唯一标识
        sb.append(Build.MANUFACTURER).append("|"); // 制造商
        sb.append(Build.MODEL).append("|");         // 型号
        sb.append(Build.HARDWARE).append("|");     // 硬件平台
        sb.append(Build.DEVICE).append("|");       // 设备名称
        sb.append(Build.BOARD).append("|");        // 主板
        sb.append(Build.BRAND).append("|");        // 品牌

        // CPU架构
        if (Build.SUPPORTED_ABIS.length > 0) {
            sb.append(Build.SUPPORTED_ABIS[0]).append("|");
        }

        // 随机部分，区分同型号设备（结果会缓存到本地）
        sb.append(UUID.randomUUID().toString());

        // The random UUID makes each generation differ even on the same device, so the id stays
        // stable only through the caching in getDeviceId.
        String fallbackId = sb.toString();

        // 对生成的唯一标识进行SHA-256哈希，确保长度合适且格式统一
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = md.digest(fallbackId.getBytes(StandardCharsets.UTF_8));
            // SHA-256 yields 32 bytes, which become 64 uppercase hex characters.
            return bytesToHex(hashBytes).toUpperCase();
        } catch (Exception e) {
            // 如果哈希失败，使用简单哈希
            return String.valueOf(Math.abs(fallbackId.hashCode()));
        }
    }

    /**
     * 获取Android ID
     *
     * @param context 应用上下文
     * @return Android ID
     */
    private static String getAndroidId(Context context) {
        try {
            // Any exception becomes null, which getDeviceId treats as no Android ID.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // 忽略异常
        }
        return null;
    }

    /**
     * 保存设备ID到本地缓存
     *
     * @param deviceId 设备ID
     */
    private static void saveToSP(String deviceId) {
        LocalCacheUtils.putString("cached_device_id", deviceId);
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so (byte) -1 becomes ff; a
            // single digit such as a is padded to 0a.
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString();
    }
}
