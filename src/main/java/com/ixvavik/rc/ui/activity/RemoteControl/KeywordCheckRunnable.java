/*
 * Handles the result of a keyword check on a new device name. A safe result schedules the rename
 * 500 ms later through RenameDeviceRunnable kind 0; an unsafe one shows the server's message as a
 * toast.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import android.os.Handler;

import com.ixvavik.rc.network.model.KeywordsCheckModel;
import com.ixvavik.rc.utils.ToastUtil;

public final class KeywordCheckRunnable implements Runnable {
    public final KeywordsCheckCallback callback;
    public final KeywordsCheckModel result;
    public final String newName;

    public KeywordCheckRunnable(KeywordsCheckCallback callback, KeywordsCheckModel result, String newName) {
        this.callback = callback;
        this.result = result;
        this.newName = newName;
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so run() must execute on a thread
     * that has a Looper, such as the main thread.
     */
    @Override
    public final void run() {
        // 检查结果
        if (result.isContentSafe()) {
            // 内容安全，继续重命名
            new Handler().postDelayed(new RenameDeviceRunnable(callback, newName,0), 500);
        } else {
            // 内容包含敏感词，提醒用户
            String message = result.getMessage();
            // A null or empty server message falls back to the generic sensitive-word text.
            if (message == null || message.isEmpty()) {
                message = "内容包含敏感词，请修改后重试";
            }
            ToastUtil.showToast(callback.activity, message);
        }
    }
}
