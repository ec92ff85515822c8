/*
 * Handles the user's answer to a confirmation dialog for one pending action. For types 4 and 5 it
 * reports the result and, when the user declines, clears a confirmation flag on the model. For
 * type 7 it removes the download's pending runnable and runs it on the main thread only when the
 * user declines. Each result is reported through PendingActionRegistry.notifyActionResult.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.adsdk.download.model.AdDownloadInfo;
import com.ss.android.b.b.info.Tag2;
import com.ss.android.downloadlib.AdDownloadManager;
import com.ss.android.downloadlib.dialog.ConfirmCallback;
import com.ss.android.downloadlib.event.EventReporter;

/**
 * 确认结果回调类
 * 根据动作类型处理用户确认或取消的结果
 */
class PendingActionCallback implements ConfirmCallback {

    // 持有外部类的引用
    public final PendingActionRegistry owner;
    public final AdDownloadModel info;
    /**
     * 4, 5 or 7 selects a branch in onResult; any other value only updates the dialog state.
     */
    public final int actionType;
    public final Tag2 task;

    public PendingActionCallback(PendingActionRegistry owner, AdDownloadModel info, int actionType, Tag2 task) {
        this.owner = owner;
        this.info = info;
        this.actionType = actionType;
        this.task = task;
    }

    /**
     * 接口方法
     *
     * @param success 是否确认
     */
    @Override
    public final void onResult(boolean success) {
        // 获取外部类的引用
        PendingActionRegistry registry = owner;

        // 如果任务是AdDownloadInfo类型
        if (task instanceof AdDownloadInfo) {
            AdDownloadInfo adDownloadInfo = (AdDownloadInfo) task;
            // Marks the dialog state as 3 before the answer is handled.
            adDownloadInfo.dialogState = 3;
        }

        AdDownloadInfo adDownloadInfo2 = (AdDownloadInfo) task;
        // 下载ID
        long downSOId = adDownloadInfo2.id;
        // 下载模型
        AdDownloadModel downloadModel = info;
        // 动作类型
        int type = actionType;

        // Type 4 reports with result type 2 and, when declined, clears the model's
        // download-confirmed flag.
        if (type == 4) {
            if (!success) {
                // 通知动作结果
                PendingActionRegistry.notifyActionResult(downSOId, false, 2);
                downloadModel.setDownloadConfirmed(false);
            } else {
                // 通知动作结果
                PendingActionRegistry.notifyActionResult(downSOId, true, 2);
            }
        } else if (type == 5) {
            // Type 5 reports with result type 1 and clears the install-confirmed flag when
            // declined.
            if (!success) {
                // 通知动作结果
                PendingActionRegistry.notifyActionResult(downSOId, false, 1);
                downloadModel.setInstallConfirmed(false);
            } else {
                // 通知动作结果
                PendingActionRegistry.notifyActionResult(downSOId, true, 1);
            }
        } else if (type == 7) {
            // 移除Runnable
            Runnable runnable = (Runnable) registry.pendingRunnables.remove(downSOId);

            // The runnable is removed whatever the answer. On confirmation it is dropped and never
            // run; on decline it is posted to the main handler.
            if (!success) {
                if (runnable != null) {
                    // 取消时在主线程执行等待中的Runnable
                    AdDownloadManager.getInstance().mainHandler.post(runnable);
                }
                // 通知动作结果
                PendingActionRegistry.notifyActionResult(downSOId, false, 1);
            } else {
                // Only a confirmed type 7 action sends the extra dialog-confirm event.
                EventReporter.reportDialogConfirm(downSOId, 1);
                // 通知动作结果
                PendingActionRegistry.notifyActionResult(downSOId, true, 1);
            }
        }
    }
}
