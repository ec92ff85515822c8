/*
 * Removes a downloaded file judged invalid and tells the UI about it, but only when the
 * forbid_invalidte_download_file_install setting is 1. On the calling thread, the file is deleted
 * and the task is dropped from the downloader. A main-thread runnable then shows a failure toast
 * and notifies the listeners of the ad model found by the task URL. One shared instance holds a
 * lazily created main-thread Handler.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.component.utils.LogUtils;
import com.ss.android.b.b.info.DownloadListener;
import com.ss.android.downloadlib.AdDownloadManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 无效文件清理器
 * 用于删除无效的下载文件
 */
public class InvalidFileCleaner {

    /**
     * Set by getInstance; it is volatile so the second null check there sees a fully built
     * instance.
     */
    public static volatile InvalidFileCleaner instance;
    public Handler mainHandler;

    /**
     * 获取单例实例（双重检查锁）
     */
    public static InvalidFileCleaner getInstance() {
        if (instance == null) {
            synchronized (InvalidFileCleaner.class) {
                if (instance == null) {
                    instance = new InvalidFileCleaner();
                }
            }
        }
        return instance;
    }

    /**
     * 清理无效文件
     * 开关开启时删除下载文件、移除任务并通知监听器
     *
     * @param context 应用上下文
     * @param task    下载任务
     */
    public final void cleanupInvalidFile(Context context, DownloadTask task) {
        // 检查设置开关，如果开启则执行清理
        if (SettingsManager2.getSettings().optInt("forbid_invalidte_download_file_install", 0) == 1) {
            // A failure while deleting is only logged, and the task is still removed and the
            // listeners still notified.
            try {
                // 获取下载目录
                String dir = task.getSavePath();
                // 获取文件名
                String filename = task.getName();
                // 创建文件对象
                File file = new File(dir, filename);

                // 如果文件存在，删除它
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                // 记录异常
                LogUtils.logException(e);
            }

            // 初始化主线程Handler（如果未初始化）
            if (mainHandler == null) {
                // Created on the first cleanup and reused afterwards.
                mainHandler = new Handler(Looper.getMainLooper());
            }

            // 获取任务标识
            final String key = task.getUrl();
            // 获取下载ID
            final int downSoId = task.getId();

            // 从下载器中移除任务
            Downloader.getInstance(context)
                    .removeTask(downSoId);

            // 在主线程中处理后续操作
            mainHandler.post(new Runnable() {
                // Runs later on the main looper, after the task has already been removed from the
                // downloader. It finds the model through the URL captured above.
                @Override
                public void run() {
                    // 显示Toast提示下载失败
                    SettingsManager2.getToastHandler().showToast(3, SettingsManager2.getContext(), null,
                            "下载失败，请重试！", null, 0);

                    // 获取下载模型
                    AdDownloadModel model = AdDownloadManager.getInstance()
                            .findModel(key);

                    if (model != null) {
                        // 获取下载监听器映射
                        ConcurrentHashMap map = model.downloadListeners;
                        // With no listeners, both the notifications and the status update are
                        // skipped, so the model's task keeps its old status.
                        if (map.size() != 0) {
                            // 将监听器映射转换为列表
                            ArrayList listeners = ListenerMapUtils.toListenerList(map);

                            // 遍历所有监听器
                            for (Object obj : listeners) {
                                // 获取下载监听器
                                DownloadListener listener = (DownloadListener) obj;
                                // Each listener is told the task was removed, in the order of the
                                // list built from the map.
                                listener.onTaskRemoved();
                            }

                            // 获取下载任务并更新状态
                            DownloadTask task = model.downloadTask;
                            if (task != null) {
                                // Status -4 is set on the model's own task object after all
                                // listeners have been notified.
                                task.setStatus(-4);
                            }
                        }
                    }
                }
            });
        }
    }
}
