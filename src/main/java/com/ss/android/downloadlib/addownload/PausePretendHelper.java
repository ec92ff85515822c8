/*
 * Makes download progress look further along when two per-download settings are both 1.
 * Percentages are mapped to ten times their square root. Byte counts are turned into a percentage,
 * mapped, then turned back into bytes.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

/**
 * 负责对下载进度进行伪装显示
 */
public abstract class PausePretendHelper {

    /**
     * 对百分比进行缩放
     * 仅在pause_optimise_pretend_download_percent_switch/pause_optimise_switch开启后且与百分比大于0小于100的情况下生效
     *
     * @param downloadId 下载ID
     * @param value      原始百分比
     * @return 缩放后的百分比
     */
    public static int scalePercent(int downloadId, int value) {
        // 0, 100 and anything outside that range pass through unchanged, so only values strictly
        // inside it are bent.
        if (value <= 0 || value >= 100) {
            return value;
        }
        // For example, 25 becomes 50, 1 becomes 10 and 99 stays 99 after truncation, so the output
        // is never below the input.
        if (!isPretendDownloadEnabled(downloadId)) {
            return value;
        }
        // 对百分比进行平方根运算并乘以10
        return (int) (Math.sqrt((double) value) * 10.0d);
    }

    /**
     * 伪下载字节数
     *
     * @param downloadId  下载ID
     * @param value       当前字节数
     * @param totalBytes  总字节数
     * @return 伪下载字节数
     */
    public static long pretendDownloadBytes(int downloadId, long value, long totalBytes) {
        if (!isPretendDownloadEnabled(downloadId)) {
            return value; // 不开启伪装能力返回value的值
        }
        // Non-positive progress gives 0. With a known total, 30 of 200 bytes is 15%, which maps to
        // 38%, giving 76 bytes. Results therefore move in whole-percent steps of totalBytes.
        if (value <= 0) {
            return 0;
        } else if (totalBytes <= 0) {
            return value; // 值大于0，长度获取不到时也返回value的值
        } else {
            // 计算当前字节占总字节的百分比并缩放，再按缩放后的百分比换算成字节数
            return totalBytes * scalePercent(downloadId, (int) (value * 100L / totalBytes)) / 100L;
        }
    }

    /**
     * 判断是否开启了伪下载功能
     *
     * @param downloadId 下载ID
     * @return 是否开启伪下载功能
     */
    public static boolean isPretendDownloadEnabled(int downloadId) {
        // 判断下载配置中的pause_optimise_pretend_download_percent_switch和pause_optimise_switch是否开启
        return DownloadSetting.obtain(downloadId).optInt(
                "pause_optimise_pretend_download_percent_switch", 0) == 1
                && DownloadSetting.obtain(downloadId).optInt("pause_optimise_switch", 0) == 1;
    }
}
