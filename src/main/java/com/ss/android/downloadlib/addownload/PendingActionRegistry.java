/*
 * Keeps runnables waiting on a confirmation dialog, keyed by download id, and reports dialog
 * results.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadlib.event.EventReporter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 等待确认的动作登记表
 */
public class PendingActionRegistry {

    public static volatile PendingActionRegistry instance;

    // 等待执行的Runnable映射表
    public ConcurrentHashMap pendingRunnables = new ConcurrentHashMap();

    /**
     * 通知动作结果的回调方法
     *
     * @param id      ID
     * @param success 是否成功
     * @param type    类型
     */
    public static void notifyActionResult(long id, boolean success, int type) {
        EventReporter.reportDialogResult(id, success, type);
        // Every dialog result is reported, but only a confirmed one triggers
        // SettingsManager2.onActionConfirmed.
        if (success) {
            SettingsManager2.onActionConfirmed();
        }
    }

}
