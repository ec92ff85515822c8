/*
 * Renames the activity's device in two stages selected by kind. Kind 0 validates the device on the
 * calling thread and starts a new thread running kind 1. Kind 1 writes the new title through
 * AppDatabase's deviceDao and posts the outcome back to the UI thread.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import app.remote.listeners.ControlDeviceTask;
import app.remote.listeners.ControlErrorTask;

import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.utils.ToastUtil;

public final class RenameDeviceRunnable implements Runnable {
    /**
     * Kind 0 expects a KeywordsCheckCallback as target; any other kind expects the
     * BaseControlActivity itself.
     */
    public final int kind;
    public final Object target;
    public final String newName;

    public RenameDeviceRunnable(Object target, String newName, int kind) {
        this.kind = kind;
        this.target = target;
        this.newName = newName;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BaseControlActivity act = ((KeywordsCheckCallback) target).activity;
                // A missing device, or an id of 0 or below such as an unsaved record, stops here
                // with a toast, and no thread is started.
                if (act.device == null || act.device.getId() <= 0) {
                    ToastUtil.showToast(act, "设备信息无效，无法重命名");
                    return;
                }
                // 在后台线程执行数据库操作
                new Thread(new RenameDeviceRunnable(act, newName, 1)).start();

                break;
            default:
                BaseControlActivity baseControlActivity = (BaseControlActivity) target;
                // The in-memory device is renamed before the DAO update. If update throws, the
                // object keeps the new name while ControlErrorTask reports the failure on the UI
                // thread; success posts ControlDeviceTask kind 3 instead.
                try {
                    // 获取数据库实例
                    AppDatabase database = AppDatabase.getInstance(baseControlActivity);
                    // 更新设备标题
                    baseControlActivity.device.renameDevice(newName);
                    // 更新数据库
                    database.deviceDao().update(baseControlActivity.device);
                    // 在主线程更新UI
                    baseControlActivity.runOnUiThread(new ControlDeviceTask(baseControlActivity,3));
                } catch (Exception e) {
                    baseControlActivity.runOnUiThread(new ControlErrorTask(baseControlActivity, e,1));
                }
                break;
        }
    }
}
