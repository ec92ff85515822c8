/*
 * Handles the two buttons of the privacy dialog that SplashActivity shows. Agreeing records
 * consent in the "privacy_prefs" preferences, then starts an ad config request whose callback
 * picks one of three paths: load the splash ad at once, set up and start the ad SDK first, or skip
 * ads and open MainActivity. Compliance setup, the animation and the vivo upload start right after
 * that request is sent, without waiting for its answer. Declining plays the animation and shows a
 * notice, then queues a delayed action on the content view.
 */
package com.ixvavik.rc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder;
import com.ixvavik.rc.manager.ActivityStackManager;
import com.ixvavik.rc.network.interfaces.AdConfigApi;
import com.ixvavik.rc.ui.dialog.PrivacyDialog;
import com.ixvavik.rc.utils.PrivacyComplianceManager;
import com.ixvavik.rc.utils.ToastUtil;
import com.socks.library.KLog;

import java.util.ArrayList;

/**
 * Privacy dialog actions for SplashActivity on first launch. On agreement, ad config, compliance
 * setup and the OAID upload run from here, so none of them starts before the user consents.
 */
class SplashPrivacyListener implements PrivacyDialog.OnDialogActionListener {
    /**
     * The activity that receives every follow-up call: ad loading, animation, navigation and
     * finishing.
     */
    public final SplashActivity activity;
    public final PrivacyDialog privacyDialog;

    public SplashPrivacyListener(SplashActivity activity, PrivacyDialog privacyDialog) {
        this.activity = activity;
        this.privacyDialog = privacyDialog;
    }

    /**
     * All writes go through one editor with a single apply(), so the flag and the version are
     * stored together.
     */
    @Override
    public void onAgree() {
        // 用户同意，保存授权状态和版本号
        SharedPreferences prefs = activity.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("privacy_agreed", true);
        editor.putInt("agreement_version", 1); // 当前版本号
        editor.apply();

        privacyDialog.dismiss();
        ToastUtil.showToast(activity, "感谢您的同意，欢迎使用！");

        // 用户同意后再进行广告配置拉取，确保符合合规要求
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        // This callback fires later; by then the compliance init, animation and vivo upload below
        // have already started.
        AdConfigApi.queryAdConfig(activity, new AdConfigApi.Callback() {
            @Override
            public void onSuccess(String adConfig) {
                KLog.d("SplashActivity", 2, "===广告配置拉取成功" + adConfig);
                // Both the success and failure paths call refreshStrategy before anything reads
                // isAdEnabled or loads an ad.
                strategyManager.refreshStrategy();
                KLog.d("SplashActivity", 2, "===广告配置拉取成功" + strategyManager.isAdEnabled());

                if (strategyManager.isAdEnabled()) {
                    // The SDK must be both initialised and started; if either flag is false, the
                    // init-and-start path below runs instead.
                    if (TTAdManagerHolder.sInit && TTAdManagerHolder.sStart) {
                        // SDK已经初始化完成，直接加载广告
                        activity.loadSplashAd();
                    } else {
                        // SDK未初始化，在用户同意后进行初始化，确保符合合规要求
                        KLog.d("SplashActivity", 2, "===开始统一初始化广告SDK");
                        // 在用户同意后进行广告SDK初始化，确保符合隐私政策合规要求
                        try {
                            AdStrategyManager manager = AdStrategyManager.get(activity);
                            boolean adEnabled = manager.isAdEnabled();
                            String groMoreAppIdForInit = manager.getGroMoreAppId();
                            // Initialisation needs both the ad switch on and a
                            // non-empty AppId. Otherwise it is skipped and no ad is waited for.
                            if (adEnabled && groMoreAppIdForInit != null && !groMoreAppIdForInit.isEmpty()) {
                                KLog.d("SplashActivity", 2, "===使用策略AppId: " + groMoreAppIdForInit);
                                // The order matters: init with the AppId, then start, and the
                                // splash ad is loaded only from start's success callback.
                                TTAdManagerHolder.init(activity, groMoreAppIdForInit);
                                KLog.d("SplashActivity", 2, "===广告SDK初始化完成");
                                // 初始化完成后启动广告
                                TTAdManagerHolder.start(activity, new TTAdSdk.Callback() {
                                    @Override
                                    public void success() {
                                        // 广告SDK启动成功后加载开屏广告
                                        activity.loadSplashAd();
                                    }

                                    @Override
                                    public void fail(int code, String msg) {
                                        // No splash ad can load: go on as after a failed load.
                                        activity.onAdLoadFailed();
                                    }
                                });
                                KLog.d("SplashActivity", 2, "===广告SDK启动完成");
                                // 广告SDK初始化和启动完成后再进行预加载，确保符合合规要求
                                AdStrategyManager preloadManager = AdStrategyManager.get(activity);
                                // Preloading uses the first entry of the activity stack, or null
                                // when the list is missing or empty.
                                ArrayList<Activity> list = ActivityStackManager.instance.activities;
                                preloadManager.preloadAds(list != null && list.size() > 0 ? list.get(0) : null);
                            } else {
                                KLog.d("SplashActivity", 4, "===广告总开关未开启，跳过广告SDK初始化|策略中未获取到AppId，跳过广告SDK初始化");
                                activity.onAdLoadFailed();
                            }
                        } catch (Exception e) {
                            // Any exception from init, start or preload still ends in
                            // onAdLoadFailed, so the splash screen keeps moving.
                            e.printStackTrace();
                            KLog.d("SplashActivity", 5, "===广告SDK统一初始化失败: " + e.getMessage());
                            activity.onAdLoadFailed();
                        }
                    }
                } else {
                    // 广告总开关关闭，直接进入主界面
                    if (activity.pagView != null) {
                        activity.pagView.stop();
                    }
                    // Finishing the splash means Back from MainActivity does not return to it.
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            }

            @Override
            public void onFailed(int code, String errMsg) {
                KLog.d("SplashActivity", 4, "===广告配置拉取失败: " + code + " " + errMsg);
                // Even without a fetched config, the splash still attempts to load its ad after
                // the refresh.
                strategyManager.refreshStrategy();
                // Without this nothing set readyToJump and the splash never left.
                activity.loadSplashAd();
            }
        });

        // 同意后才可初始化合规管理器
        PrivacyComplianceManager.getInstance().init(activity);

        // 用户同意后继续播放动画
        activity.playSplashAnimation();
        // 仅在 vivo 渠道才请求 OAID
        activity.uploadVivoActivation();
    }

    /**
     * Nothing is written to privacy_prefs here, so privacy_agreed keeps whatever value it had
     * before.
     */
    @Override
    public void onDisagree() {
        // 用户不同意，退出应用
        privacyDialog.dismiss();
        // The animation still plays during the 2000 ms before finish and
        // System.exit end the process.
        activity.playSplashAnimation();
        // 显示退出提示
        ToastUtil.showToast(activity, "您需要同意隐私协议才能使用本应用");
        // 延迟退出应用
        activity.findViewById(android.R.id.content).postDelayed(new ActivityActionRunnable(this, 4), 2000);
    }
}
