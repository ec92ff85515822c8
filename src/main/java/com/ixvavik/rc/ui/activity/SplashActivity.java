/*
 * Full-screen launch screen that plays a looping PAG animation, asks for privacy consent on first
 * launch, loads a splash ad once consent exists, and then opens MainActivity. The adShowing and
 * readyToJump flags are shared by the animation listener, the 5-second timeout, the ad callback
 * and the failure path. jumpToMain opens MainActivity only when no ad is on screen and a jump has
 * been allowed. This file sets readyToJump when consent is missing at ad load, when the ad shows,
 * or when loading fails. A clickId from the launching URI is saved for the vivo activation upload.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixvavik.ad.gromore.manager.SplashAdManager;
import com.ixvavik.rc.R;
import com.ixvavik.rc.network.VivoAdApi;
import com.ixvavik.rc.ui.dialog.PrivacyDialog;
import com.ixvavik.rc.utils.AppUtils;
import com.ixvavik.rc.utils.OAIDUtils;
import com.ixvavik.rc.utils.PrivacyPolicyHelper;
import com.galtatec.baseutils.utils.BaseSPUtils;
import com.socks.library.KLog;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public class SplashActivity extends AppCompatActivity {
    PAGView pagView;
    FrameLayout adContainer;   // 广告占位
    boolean adShowing = false; // 标志是否有广告正在展示
    private Handler handler;
    boolean readyToJump = false; // 标志是否可以跳转

    private static final int DEFAULT_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // The URI is null when the app is launched without data. Only a non-null clickId is
        // stored, so a launch without one keeps any value saved earlier.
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
        
        handler = new Handler(android.os.Looper.getMainLooper());
        pagView = findViewById(R.id.pag_view);
        adContainer = findViewById(R.id.splash_ad_container);
        // 点击广告区域重试加载广告
        adContainer.setOnClickListener(v -> {
            // Tapping the ad area calls loadSplashAd again; without consent that call only sets
            // readyToJump.
            loadSplashAd();
        });


        // 检查隐私政策授权状态
        if (!PrivacyPolicyHelper.isPrivacyAgreed(this)) {
            // 首次启动或未授权，显示隐私协议弹框
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            // The listener gets both the activity and the dialog, so it can act on each once the
            // user answers.
            privacyDialog.listener = new SplashPrivacyListener(this, privacyDialog);
            // On this first-launch branch neither the ad load nor the vivo activation upload
            // starts here, but the animation below still plays.
            privacyDialog.show();
        } else {
            // 已经授权，直接加载广告
            loadSplashAd();
            // 仅在 vivo 渠道才请求 OAID
            uploadVivoActivation();
        }

        // The animation starts on both branches, so its 5-second timeout also runs while the
        // privacy dialog is open.
        playSplashAnimation();
    }

    void playSplashAnimation() {
        // 加载并播放PAG动画
        PAGFile pagFile = PAGFile.Load(getAssets(), "pag/bg_splash.pag");
        pagView.setComposition(pagFile);
        // A repeat count of -1 loops the animation continuously.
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
                // Cancel passes through the same guards as every other jump. It does nothing while
                // an ad shows or before readyToJump is set.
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
        pagView.play();
        // 增加超时机制，避免PAGView加载过久
        pagView.postDelayed(() -> {
            // After 5000 ms this tries to jump once. If readyToJump is still false or an ad is
            // showing, the call returns, and nothing here schedules a retry; the ad callbacks then
            // move the page on.
            jumpToMain();
        }, 5000); // 5秒超时
    }

    void loadSplashAd() {
        // Consent is checked again here because the ad area's click listener can call this method
        // before the user has agreed.
        if (!PrivacyPolicyHelper.isPrivacyAgreed(this)) {
            // 未同意隐私协议不加载广告，允许直接跳转
            readyToJump = true;
            return;
        }
        try {
            // onCreate and the click listener run on the main thread. There runOnUiThread executes
            // the runnable at once, so an exception it throws reaches this catch and is handled as
            // an ad failure.
            runOnUiThread(new ActivityActionRunnable(this, 7));
        } catch (Exception e) {
            e.printStackTrace();
            onAdLoadFailed();
        }
    }

    /**
     * 广告加载失败统一处理
     */
    void onAdLoadFailed() {
        KLog.d("SplashActivity", 2, "广告加载失败");
        // Clearing adShowing and setting readyToJump opens both guards in jumpToMain, so a failure
        // goes straight on to MainActivity.
        adShowing = false;
        readyToJump = true;
        jumpToMain();
    }

    /**
     * 跳转主页面
     */
    void jumpToMain() {
        // While an ad is on screen every jump is ignored. onClose clears the flag and calls back
        // here.
        if (adShowing) {
            return;
        }
        if (!readyToJump) {
            return;
        }
        // A later call (the animation's cancel on stop, the 5 s timeout) must not open MainActivity
        // again, so the splash finishes before it stops the animation.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
        if (pagView != null) {
            pagView.stop();
        }
    }

    /**
     * 上传Vivo激活行为数据
     * 仅在 vivo 渠道才获取 OAID 并上传
     */
    void uploadVivoActivation() {
        if (AppUtils.getChannelName(this).equals("vivo")) {
            // Reads the clickId saved in onCreate, or an empty string when none was ever stored.
            String clickId = (String) BaseSPUtils.get(this, "clickId", "");
            OAIDUtils.getOaid(this, new OAIDUtils.OAIDCallback() {
                @Override
                public void onResult(String oaid) {
                    String actionTypeStr = String.valueOf(VivoAdApi.CvTYPE.ACTIVATION);
                    // The clickId was read before the OAID request, so the upload pairs the
                    // returned OAID with that value.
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
            // jumpToMain, onPause and onResume check for null, so later calls skip the released
            // view.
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

    /**
     * super is not called, so the back key has no effect and the user waits for the ad or the
     * jump.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回键退出
    }

    /**
     * Splash ad events for SplashActivity. Every failure, including no fill, goes to onAdLoadFailed,
     * so the splash still moves on to MainActivity.
     */
    static final class SplashAdCallback implements SplashAdManager.SplashListener {
        public final SplashActivity activity;

        public SplashAdCallback(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onShow() {
            KLog.d("SplashActivity", 2, "SplashActivity开屏广告显示成功");
            // readyToJump is set together with adShowing, so once the ad closes the jump needs
            // nothing more than onClose clearing adShowing.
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
            // adShowing is cleared first so jumpToMain passes its first guard; readyToJump was
            // already set in onShow.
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
}
