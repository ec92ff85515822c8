package com.ixvavik.rc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.SplashAdManager;
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder;
import com.ixvavik.rc.R;
import com.ixvavik.rc.manager.ActivityStackManager;
import com.ixvavik.rc.network.VivoAdApi;
import com.ixvavik.rc.network.interfaces.AdConfigApi;
import com.ixvavik.rc.ui.dialog.PrivacyDialog;
import com.ixvavik.rc.utils.AppUtils;
import com.ixvavik.rc.utils.OAIDUtils;
import com.ixvavik.rc.utils.PrivacyComplianceManager;
import com.ixvavik.rc.utils.PrivacyPolicyHelper;
import com.ixvavik.rc.utils.ToastUtil;
import com.galtatec.baseutils.utils.BaseSPUtils;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * Splash screen. It asks for privacy consent on first launch, plays the PAG animation and shows a
 * splash ad, then opens MainActivity. The move to MainActivity is held back until readyToJump is
 * true and no ad is showing.
 */
public class SplashActivity extends AppCompatActivity {
    private PAGView pagView;
    private FrameLayout adContainer;   // 广告占位
    private boolean adShowing = false; // 标志是否有广告正在展示
    private Handler handler;
    private boolean readyToJump = false; // 标志是否可以跳转

    private static final int DEFAULT_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A clickId query parameter from the launching deep link is stored so uploadVivoActivation
        // can send it later. Without a deep link nothing is stored.
        String clickId = uri != null ? uri.getQueryParameter("clickId") : null;
        if (clickId != null) {
            BaseSPUtils.put(this, "clickId", clickId);
        }
        // 设置全屏显示
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        
        setContentView(R.layout.activity_splash);
        
        // Posts queued on this handler are cleared in onDestroy.
        handler = new Handler(android.os.Looper.getMainLooper());
        pagView = findViewById(R.id.pag_view);
        adContainer = findViewById(R.id.splash_ad_container);
        // 点击广告区域重试加载广告
        adContainer.setOnClickListener(v -> {
            loadSplashAd();
        });


        // 检查隐私政策授权状态
        if (!PrivacyPolicyHelper.isPrivacyAgreed(this)) {
            // 首次启动或未授权，显示隐私协议弹框
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            // On agreement, ad config, compliance setup and the OAID upload run from here. That
            // way none of them starts before the user consents.
            privacyDialog.setOnDialogActionListener(new PrivacyDialog.OnDialogActionListener() {
                @Override
                public void onAgree() {
                    // 用户同意，保存授权状态和版本号
                    SharedPreferences prefs = getSharedPreferences("privacy_prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("privacy_agreed", true);
                    editor.putInt("agreement_version", 1); // 当前版本号
                    editor.apply();

                    privacyDialog.dismiss();
                    ToastUtil.showToast(SplashActivity.this, "感谢您的同意，欢迎使用！");

                    // 用户同意后再进行广告配置拉取，确保符合合规要求
                    AdStrategyManager strategyManager = AdStrategyManager.get(SplashActivity.this);
                    // The ad config is fetched only after consent. The strategy it refreshes
                    // decides whether ads run at all.
                    AdConfigApi.queryAdConfig(SplashActivity.this, new AdConfigApi.Callback() {
                        @Override
                        public void onSuccess(String adConfig) {
                            KLog.d("SplashActivity", 2, "===广告配置拉取成功" + adConfig);
                            strategyManager.refreshStrategy();
                            KLog.d("SplashActivity", 2, "===广告配置拉取成功" + strategyManager.isAdEnabled());

                            if (strategyManager.isAdEnabled()) {
                                // If the SDK is already initialised and started, the ad loads at
                                // once. Otherwise it is initialised with the AppId from the
                                // strategy.
                                if (TTAdManagerHolder.sInit && TTAdManagerHolder.sStart) {
                                    // SDK已经初始化完成，直接加载广告
                                    loadSplashAd();
                                } else {
                                    // SDK未初始化，在用户同意后进行初始化，确保符合合规要求
                                    KLog.d("SplashActivity", 2, "===开始统一初始化广告SDK");
                                    // 在用户同意后进行广告SDK初始化，确保符合隐私政策合规要求
                                    try {
                                        AdStrategyManager manager = AdStrategyManager.get(SplashActivity.this);
                                        boolean adEnabled = manager.isAdEnabled();
                                        String groMoreAppIdForInit = manager.getGroMoreAppId();
                                        // Initialisation needs both the ad switch on and a
                                        // non-empty AppId. Otherwise it is skipped.
                                        if (adEnabled && groMoreAppIdForInit != null && !groMoreAppIdForInit.isEmpty()) {
                                            KLog.d("SplashActivity", 2, "===使用策略AppId: " + groMoreAppIdForInit);
                                            TTAdManagerHolder.init(SplashActivity.this, groMoreAppIdForInit);
                                            KLog.d("SplashActivity", 2, "===广告SDK初始化完成");
                                            // 初始化完成后启动广告
                                            TTAdManagerHolder.start(SplashActivity.this, new TTAdSdk.Callback() {
                                                @Override
                                                public void success() {
                                                    // 广告SDK启动成功后加载开屏广告
                                                    loadSplashAd();
                                                }

                                                @Override
                                                public void fail(int code, String msg) {
                                                }
                                            });
                                            KLog.d("SplashActivity", 2, "===广告SDK启动完成");
                                            // 广告SDK初始化和启动完成后再进行预加载，确保符合合规要求
                                            AdStrategyManager preloadManager = AdStrategyManager.get(SplashActivity.this);
                                            // The preload is given the bottom-most activity on the
                                            // stack, or null when the stack is empty.
                                            ArrayList<Activity> list = ActivityStackManager.instance.getActivities();
                                            preloadManager.preloadAds(list != null && list.size() > 0 ? list.get(0) : null);
                                        } else {
                                            KLog.d("SplashActivity", 4, "===广告总开关未开启，跳过广告SDK初始化|策略中未获取到AppId，跳过广告SDK初始化");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        KLog.d("SplashActivity", 5, "===广告SDK统一初始化失败: " + e.getMessage());
                                    }
                                }
                            } else {
                                // 广告总开关关闭，直接进入主界面
                                if (pagView != null) {
                                    pagView.stop();
                                }
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }
                        }

                        @Override
                        public void onFailed(int code, String errMsg) {
                            KLog.d("SplashActivity", 4, "===广告配置拉取失败: " + code + " " + errMsg);
                            strategyManager.refreshStrategy();
                        }
                    });

                    // 同意后才可初始化合规管理器
                    PrivacyComplianceManager.getInstance().init(SplashActivity.this);

                    // 用户同意后继续播放动画
                    playSplashAnimation();
                    // 仅在 vivo 渠道才请求 OAID
                    uploadVivoActivation();
                }

                @Override
                public void onDisagree() {
                    // 用户不同意，退出应用
                    privacyDialog.dismiss();
                    // The animation still plays during the 2000 ms before finishAffinity and
                    // System.exit end the process.
                    playSplashAnimation();
                    // 显示退出提示
                    ToastUtil.showToast(SplashActivity.this, "您需要同意隐私协议才能使用本应用");
                    // 延迟退出应用
                    findViewById(android.R.id.content).postDelayed(() -> {
                        finishAffinity(); // 关闭所有Activity
                        System.exit(0);   // 退出应用进程
                    }, 2000);
                }
            });
            privacyDialog.show();
        } else {
            // 已经授权，直接加载广告
            loadSplashAd();
            // 仅在 vivo 渠道才请求 OAID
            uploadVivoActivation();
        }

        playSplashAnimation();
    }

    private void playSplashAnimation() {
        // 加载并播放PAG动画
        PAGFile pagFile = PAGFile.Load(getAssets(), "pag/bg_splash.pag");
        pagView.setComposition(pagFile);
        pagView.setRepeatCount(-1);
        // 添加监听器捕获关键事件
        pagView.addListener(new PAGView.PAGViewListener() {
            @Override
            public void onAnimationStart(PAGView pagView) {
                System.currentTimeMillis();
            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                // pag播放完成后直接跳转主页面
                jumpToMain();
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {
                jumpToMain();
            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {
                // 不需要处理
            }

            @Override
            public void onAnimationUpdate(PAGView pagView) {
                // 不需要处理
            }
        });
        // jumpToMain fires on end, cancel or this 5-second timeout, but only acts once readyToJump
        // has been set.
        pagView.play();
        // 增加超时机制，避免PAGView加载过久
        pagView.postDelayed(() -> {
            jumpToMain();
        }, 5000); // 5秒超时
    }

    private void loadSplashAd() {
        // Without consent no ad loads. readyToJump is set so the animation end or timeout can
        // still leave the splash.
        if (!PrivacyPolicyHelper.isPrivacyAgreed(this)) {
            // 未同意隐私协议不加载广告，允许直接跳转
            readyToJump = true;
            return;
        }
        try {
            // The load runs on the UI thread because this method is also called from SDK
            // callbacks.
            runOnUiThread(() -> {
                SplashAdManager.getInstance().loadSplashAd(SplashActivity.this, adContainer, new SplashAdManager.SplashListener() {
                    @Override
                    public void onShow() {
                        KLog.d("SplashActivity", 2, "SplashActivity开屏广告显示成功");
                        // While an ad is showing, jumpToMain is a no-op. Only onClose clears
                        // adShowing and moves on.
                        adShowing = true;
                        readyToJump = true;
                    }

                    @Override
                    public void onClick() {
                        // 广告点击回调
                    }

                    @Override
                    public void onClose(int reason) {
                        // 广告关闭时重置标志并跳转
                        adShowing = false;
                        jumpToMain();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // 处理所有广告加载失败情况
                        onAdLoadFailed();
                    }

                    @Override
                    public void onNull() {
                        // 处理所有广告加载失败情况
                        onAdLoadFailed();
                    }
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while starting the load is treated the same as a failed load.
            onAdLoadFailed();
        }
    }

    /**
     * 广告加载失败统一处理
     */
    private void onAdLoadFailed() {
        KLog.d("SplashActivity", 2, "广告加载失败");
        adShowing = false;
        readyToJump = true;
        jumpToMain();
    }

    /**
     * 跳转主页面
     */
    private void jumpToMain() {
        // Both gates must pass: no ad on screen, and an ad result or the no-consent path has set
        // readyToJump.
        if (adShowing) {
            return;
        }
        if (!readyToJump) {
            return;
        }
        if (pagView != null) {
            pagView.stop();
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 上传Vivo激活行为数据
     * 仅在 vivo 渠道才获取 OAID 并上传
     */
    private void uploadVivoActivation() {
        // Only the vivo channel fetches an OAID and uploads the activation.
        if (AppUtils.getChannelName(this).equals("vivo")) {
            // Defaults to an empty clickId when no deep link ever supplied one.
            String clickId = (String) BaseSPUtils.get(this, "clickId", "");
            OAIDUtils.getOaid(this, new OAIDUtils.OAIDCallback() {
                @Override
                public void onResult(String oaid) {
                    String actionTypeStr = String.valueOf(VivoAdApi.CvTYPE.ACTIVATION);
                    VivoAdApi.uploadBehaviorData(SplashActivity.this, oaid, clickId, actionTypeStr);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放动画资源
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pagView != null) {
            pagView.stop();
            // The later null checks in jumpToMain, onPause and onResume skip the view after
            // destruction.
            pagView = null; // 显式置空，帮助GC
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停动画，降低资源占用
        if (pagView != null) {
            pagView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复动画
        if (pagView != null) {
            pagView.play();
        }
    }

    @Override
    public void onBackPressed() {
        // 禁止返回键退出
    }
}
