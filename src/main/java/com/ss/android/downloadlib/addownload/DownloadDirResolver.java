/*
 * Decides whether an ad download should be saved under a configured sub-directory and, if so,
 * rewrites the task's save path. The caller's AppDownloadTask supplies the file name, package
 * name, mime type and settings. resolveDownloadDirStatus may overwrite that task's savePath and
 * downloadSettings in place. The returned status depends on the per-task download_dir setting, on
 * an existing task found by URL, on whether the file counts as an APK and on the configured
 * ah_plans checks. isAutoInstallEnabled is a separate check on ad info flags.
 */
package com.ss.android.downloadlib.addownload;

import android.text.TextUtils;

import com.ss.android.adsdk.download.model.AdDownloadInfo;
import com.ss.android.b.b.info.Tag2;
import com.ss.android.socialbase.appdownloader.AhPlanChecker;
import com.ss.android.socialbase.appdownloader.AppDownloadTask;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.appdownloader.plan.PlanValidator;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadPathUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载目录解析器
 * 用于处理下载目录和安装相关的逻辑
 */
public abstract class DownloadDirResolver {

    /**
     * 解析下载目录状态
     *
     * @param downloadInfo 下载信息
     * @param downUrl      下载URL
     * @return 解析结果状态码
     */
    public static int resolveDownloadDirStatus(AppDownloadTask downloadInfo,
                                               String downUrl) {
        // 获取下载配置
        DownloadSetting downloadConfig = DownloadSetting.obtain(downloadInfo.downloadSettings);

        // 检查是否配置了下载目录
        JSONObject rootJSON = downloadConfig.optJSONObject("download_dir");
        // Returns -1 without touching the task when download_dir is absent or its dir_name is
        // empty, so every other status is reached only with a non-empty dir_name.
        if (rootJSON != null && !TextUtils.isEmpty(rootJSON.optString("dir_name"))) {
            // 获取包名
            String packageName = downloadInfo.packageName;

            // 获取文件名
            String fileName = downloadInfo.fileName;
            if (TextUtils.isEmpty(fileName)) {
                // 如果文件名为空，根据下载地址、包名和MIME类型生成文件名
                fileName = AppDownloadUtils
                        .generateFileName(downUrl, packageName, downloadInfo.mimeType, true);
            }

            // 限制文件名长度
            if (fileName.length() > 255) {
                // Keeps the last 255 characters rather than the first, so the extension survives:
                // a 300-character name ending in .apk loses its first 45 characters.
                fileName = fileName.substring(fileName.length() - 255);
            }

            // 如果包名为空，使用文件名
            if (TextUtils.isEmpty(packageName)) {
                // The file name stands in for the package name so the directory text below still
                // gets a value.
                packageName = fileName;
            }

            // 获取保存路径
            String savePath = downloadInfo.savePath;
            if (TextUtils.isEmpty(savePath)) {
                // An empty savePath falls back to the library default before the sub-directory is
                // appended.
                savePath = DownloadPathUtils.getDefaultSavePath();
            }

            // 构建新的保存路径
            StringBuilder dirBuilder = new StringBuilder(savePath).append(File.separator);
            JSONObject rootJSON2 = downloadConfig.optJSONObject("download_dir");
            String rootJSONString;

            if (rootJSON2 != null) {
                // 获取目录名
                String dirName = rootJSON2.optString("dir_name");
                // A leading slash is removed so the directory stays relative to savePath instead
                // of doubling the separator appended above.
                if (!TextUtils.isEmpty(dirName) && dirName.startsWith("/")) {
                    dirName = dirName.substring(1);
                }

                if (!TextUtils.isEmpty(dirName)) {
                    // Without %s the package name is appended directly, so dir_name ads_ with
                    // package com.x gives ads_com.x. With %s it is substituted, so /ads/%s becomes
                    // ads/com.x and the final path is savePath/ads/com.x.
                    if (!dirName.contains("%s")) {
                        // 如果没有占位符，直接追加包名
                        dirName = dirName + packageName;
                    } else {
                        // If String.format throws, dirName keeps its raw text, placeholder
                        // included.
                        try {
                            // 替换占位符
                            dirName = String.format(dirName, packageName);
                        } catch (Throwable t) {
                            // 格式化失败，保持原样
                        }
                    }
                    // Uses the same tail truncation as the file name, applied to the sub-directory
                    // only and not to the whole path.
                    if (dirName.length() > 255) {
                        dirName = dirName.substring(dirName.length() - 255);
                    }
                }
                rootJSONString = dirName;
            } else {
                rootJSONString = "";
            }

            // 设置新的保存路径
            String savePathtmp = dirBuilder.append(rootJSONString).toString();

            // 按下载地址查找已有的下载任务
            DownloadTask downloadedTask = AppDownloader.getInstance()
                    .getDownloadTask(downloadInfo.getContext(), downUrl);

            // Starts at 0 so the labelled block below can end with success simply by breaking out
            // before result is reassigned.
            int result = 0;
            // A finished task for the same URL wins: its save path and settings replace the
            // caller's, and the status stays 0 without any plan checks.
            if (downloadedTask != null && downloadedTask.isDownloaded()) {
                // 沿用已有任务的保存路径
                downloadInfo.savePath = downloadedTask.getSavePath();
                // If the stored settings string does not parse, the caller keeps its own
                // downloadSettings while still taking the old save path.
                try {
                    // 沿用已有任务的下载配置
                    downloadInfo.downloadSettings = new JSONObject(downloadedTask.getDownloadSettingString());
                } catch (Throwable t) {
                    // 忽略异常
                }
            } else {
                // Only URLs with no known task go through the APK and plan checks; an existing
                // unfinished task falls through to status 8.
                if (downloadedTask == null) {
                    // A name ending in .apk with a non-specific mime type is treated as an APK.
                    // Otherwise the mime type itself must equal the APK mime type, ignoring case.
                    // Files not treated as APKs end with status 9.
                    String mimeType2 = downloadInfo.mimeType;

                    // 以 .apk 结尾且MIME类型不明确时按APK处理
                    if ("application/vnd.android.package-archive".equalsIgnoreCase(
                            !TextUtils.isEmpty(fileName) && fileName.endsWith(".apk")
                                    && !AppDownloadUtils.isSpecificMimeType(mimeType2)
                                    ? "application/vnd.android.package-archive" : mimeType2)) {
                        JSONObject rootJSON3 = downloadConfig.optJSONObject("download_dir");
                        planCheck:
                        {
                            // Re-reads download_dir; if dir_name is missing at this point the
                            // status is 5.
                            if (rootJSON3 != null
                                    && !TextUtils.isEmpty(rootJSON3.optString("dir_name"))) {
                                // 检查是否支持查询下载列表
                                if (!DownloadSetting.obtainGlobal().isEnabled("get_download_info_by_list")) {
                                    // With the global get_download_info_by_list switch off, the
                                    // status is 4 and the save path is left unchanged.
                                    result = 4;
                                } else {
                                    // 查询AH方案列表，没有可用方案时结果为 -1
                                    int planResult = -1;
                                    JSONArray ahArr = downloadConfig.optJSONArray("ah_plans");
                                    if (ahArr != null) {
                                        int ahArrLen = ahArr.length();
                                        // Plans are tried in array order, and invalid or unlisted
                                        // types are skipped. For plan_a, b, e, f and g, the first
                                        // check returning 0 ends the search with success. plan_d
                                        // or plan_h ends it with success at once, even if an
                                        // earlier plan failed.
                                        for (int i = 0; i < ahArrLen; i++) {
                                            JSONObject ahObj = ahArr.optJSONObject(i);
                                            if (PlanValidator.isValid(ahObj)) {
                                                String rule = ahObj.optString("type");

                                                if ("plan_a".equals(rule) || "plan_b".equals(rule)
                                                        || "plan_e".equals(rule)
                                                        || "plan_f".equals(rule)) {
                                                    // 方案A、B、E、F
                                                    planResult = AhPlanChecker
                                                            .checkPlan(ahObj, downloadConfig).code;
                                                    if (planResult == 0) {
                                                        break planCheck;
                                                    }
                                                } else if ("plan_d".equalsIgnoreCase(rule)
                                                        || "plan_h".equalsIgnoreCase(rule)) {
                                                    // 方案D、H
                                                    break planCheck;
                                                } else if ("plan_g".equalsIgnoreCase(rule)) {
                                                    // 方案G
                                                    planResult = AhPlanChecker
                                                            .checkPlanG(ahObj, downloadConfig).code;
                                                    if (planResult == 0) {
                                                        break planCheck;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Reached only when no plan succeeded. The status is the code
                                    // of the last plan checked, or -1 when ah_plans is missing,
                                    // empty or holds no checkable plan. For example, plan_a
                                    // returning 3 and then plan_g returning 2 gives 2.
                                    result = planResult;
                                }
                            } else {
                                // 下载目录未配置
                                result = 5;
                            }
                        }

                        if (result == 0) {
                            // The computed sub-directory path is written back only on success;
                            // every non-zero status keeps the caller's savePath.
                            downloadInfo.savePath = savePathtmp;
                        }

                        return result;
                    }
                }
                // 8 means a task for the URL exists but has not finished; 9 means no task exists
                // and the file is not treated as an APK.
                if (downloadedTask != null) {
                    result = 8;
                } else {
                    result = 9;
                }
            }
            return result;
        } else {
            // 无下载目录配置
            return -1;
        }
    }

    /**
     * 检查是否开启自动安装
     *
     * @param adInfo 广告下载信息
     * @return 是否开启自动安装
     */
    public static boolean isAutoInstallEnabled(Tag2 adInfo) {
        // 先判断类型，再依次判断
        if (adInfo instanceof AdDownloadInfo
                && ((AdDownloadInfo) adInfo).autoInstallEnabled
                && ((AdDownloadInfo) adInfo).autoInstallMode == 1) {
            // True only for an AdDownloadInfo with auto install enabled and mode 1; any other
            // Tag2, including null, gives false.
            return true;
        } else {
            return false;
        }
    }
}
