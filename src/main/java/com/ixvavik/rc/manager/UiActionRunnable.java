/*
 * Runs one of three actions chosen by taskType, and target must be of the type that the case casts
 * it to. Type 0 reports a finished reward video to an AdManager.RewardVideoListener. Type 1 shows
 * a download-configuration error and closes the owner's download dialog if it is showing. Any
 * other value starts a new downloadApkThread of the given UpdateManager on a fresh Thread.
 */
package com.ixvavik.rc.manager;

import com.ixvavik.rc.utils.ToastUtil;

/**
 * UI操作Runnable
 */
public final class UiActionRunnable implements Runnable {
    
    public final int taskType;
    public final Object target;
    
    public UiActionRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }
    
    @Override
    public final void run() {
        switch (taskType) {
            case 0: { // AdManager reward video complete
                AdManager.RewardVideoListener listener = (AdManager.RewardVideoListener) target;
                if (listener != null) {
                    listener.onVideoComplete();
                }
                break;
            }
            case 1: { // UpdateManager UI task
                UpdateManager manager = ((UpdateManager.downloadApkThread) target).owner;
                ToastUtil.showErrorToast(manager.mContext, "下载配置错误，请联系管理员");
                if (manager.mDownloadDialog != null && manager.mDownloadDialog.isShowing()) {
                    manager.mDownloadDialog.dismiss();
                }
                break;
            }
            default: // UpdateManager start download
                new Thread(((UpdateManager) target).new downloadApkThread()).start();
                break;
        }
    }
}
