/*
 * Handles the result of a guest re-login for the settings screen. On success it logs and asks the
 * application to reload its ad configuration, using the held SettingsActivity as context. On
 * failure it only logs the error code and message.
 */
package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.AIRcApplication;
import com.ixvavik.rc.manager.GuestManager;
import com.ixvavik.rc.network.model.VisitorLoginModel;
import com.socks.library.KLog;

/**
 * 游客重新登录回调
 */
class VisitorReloginCallback implements GuestManager.VisitorLoginCallback {
    public final SettingsActivity activity;

    public VisitorReloginCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(VisitorLoginModel response) {
        KLog.d("SettingsActivity", 2, "重新游客登录成功");
        
        // After a successful guest re-login, re-initialize the ad config.
        KLog.d("SettingsActivity", 2, "游客登录成功，开始重新获取广告配置");
        // The activity passed at construction is what the application receives for reloading ad
        // settings.
        AIRcApplication.getInstance().reinitAdConfig(activity);
    }

    @Override
    public final void onFailed(int errorCode, String message) {
        KLog.d("SettingsActivity", 4, "重新游客登录失败: " + errorCode + " " + message);
    }
}
