package com.ixvavik.rc.ui.activity;

import com.ixvavik.ad.gromore.manager.SplashAdManager;
import com.socks.library.KLog;

/**
 * Splash ad events for SplashActivity. Every failure, including no fill, goes to onAdLoadFailed,
 * so the splash still moves on to MainActivity.
 */
class SplashActivity$6 implements SplashAdManager.SplashListener {
    public final SplashActivity activity;

    public SplashActivity$6(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        KLog.d("SplashActivity", 2, "SplashActivity开屏广告显示成功");
        // While an ad is showing, jumpToMain is a no-op. Only onClose clears
        // adShowing and moves on.
        activity.adShowing = true;
        activity.readyToJump = true;
    }

    @Override
    public void onClick() {
        // 广告点击回调
    }

    @Override
    public void onClose(int reason) {
        // 广告关闭时重置标志并跳转
        activity.adShowing = false;
        activity.jumpToMain();
    }

    @Override
    public void onError(int code, String message) {
        // 处理所有广告加载失败情况
        activity.onAdLoadFailed();
    }

    @Override
    public void onNull() {
        // 处理所有广告加载失败情况
        activity.onAdLoadFailed();
    }
}
