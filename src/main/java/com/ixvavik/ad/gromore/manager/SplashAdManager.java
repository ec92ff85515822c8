/*
 * Loads a splash ad into a caller-supplied container and reports its lifecycle to a
 * SplashListener. loadAndShowSplashAd registers with AdLifecycleRegistry, resets the per-ad flags,
 * builds a slot sized to the screen, creates fresh listeners and requests the ad with a 3500 ms
 * timeout. On render success the ad's view is moved into the container and the interaction
 * listener is attached. Show, click and close events then flow to the external listener and to
 * trackEvent. mShowNotified and mClickTracked keep onShow and $AdClick from being reported twice
 * across callbacks that can overlap.
 */
package com.ixvavik.ad.gromore.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;
import com.ixvavik.ad.gromore.utils.UIUtils;
import com.socks.library.KLog;

/**
 * 开屏广告管理类，专门处理开屏广告的加载和展示
 */
public class SplashAdManager extends BaseAdManager implements DestroyableAdManager {
    /**
     * 广告加载开始时间戳（毫秒），用于统计加载耗时
     */
    private long mSplashLoadStartTimeMs = 0;

    /**
     * 开屏广告位配置
     */
    private AdSlot adSlot;

    /**
     * 开屏广告容器视图
     */
    private ViewGroup mSplashContainer;

    /**
     * TTGroMore开屏广告实例
     */
    private CSJSplashAd mCsjSplashAd;

    /**
     * 开屏广告事件监听器
     */
    private SplashListener listener = null;

    /**
     * 当前广告是否已回调过 onShow
     */
    private boolean mShowNotified = false;

    /**
     * 当前广告是否已在点击回调中上报过点击事件
     */
    private boolean mClickTracked = false;

    /**
     * 开屏广告加载回调监听器
     */
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;

    /**
     * 开屏广告交互监听器
     */
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;

    /**
     * 开屏广告事件监听接口
     */
    public interface SplashListener {
        /**
         * 广告展示回调
         */
        void onShow();

        /**
         * 广告加载或渲染失败回调
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onError(int code, String message);

        /**
         * 广告点击回调
         */
        void onClick();

        /**
         * 广告关闭回调
         *
         * @param type 关闭类型：1=点击跳过，2=倒计时结束，3=点击跳转
         */
        void onClose(int type);

        /**
         * 广告无填充回调
         */
        void onNull();
    }

    /**
     * 初始化开屏广告相关监听器
     * 在加载广告前调用，设置广告加载和交互的各种回调处理
     */
    private void initListeners() {
        // 初始化广告加载监听器
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            /**
             * 广告渲染失败回调
             * @param ad 开屏广告实例
             * @param error 错误信息
             */
            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // Handled like a load failure. The location passed is the literal "splash", and
                // because mCsjSplashAd is not set, later trackEvent calls do nothing.
                KLog.d("GROMORE_AD", 2, "splash render fail, errCode: " + error.getCode()
                        + ", errMsg: " + error.getMsg());

                // 上报广告加载失败事件埋点
                trackAdLoadFailEvent(adSlot, "splash", "splash", error.getCode(), error.getMsg());

                // 回调给外部监听器
                if (listener != null) {
                    listener.onError(error.getCode(), error.getMsg());
                }
            }

            /**
             * 广告渲染成功回调
             * @param ad 开屏广告实例
             */
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // The ad is stored first so trackEvent works, and the interaction listener is
                // attached before the view goes on screen. The view is detached from any old
                // parent, because Android's addView throws if the view already has one. The
                // container must be non-null and comes from loadAndShowSplashAd.
                KLog.d("GROMORE_AD", 2, "splash render success");
                // 保存广告实例
                mCsjSplashAd = ad;

                // 设置广告交互监听器
                ad.setSplashAdListener(mCSJSplashInteractionListener);
                // 获取广告视图
                View splashView = ad.getSplashView();

                // 从父视图移除广告视图，准备添加到容器中
                UIUtils.removeFromParent(splashView);
                // 清除容器中的所有视图
                mSplashContainer.removeAllViews();

                // 将广告视图添加到容器
                mSplashContainer.addView(splashView);

                // 回调显示事件，通知外部监听器广告已开始展示
                if (listener != null && !mShowNotified) {
                    KLog.d("GROMORE_AD", 2, "splash render success - calling onShow");
                    // onShow fires once per ad, either here at render time or from onSplashAdShow,
                    // whichever comes first.
                    listener.onShow();
                    mShowNotified = true;
                }
            }

            /**
             * 广告加载失败回调
             * @param error 错误信息
             */
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                KLog.d("GROMORE_AD", 2, "splash load fail, errCode: " + error.getCode()
                        + ", errMsg: " + error.getMsg());

                // 上报广告加载失败事件埋点
                trackAdLoadFailEvent(adSlot, "splash", "splash", error.getCode(), error.getMsg());

                // 回调给外部监听器
                if (listener != null) {
                    listener.onError(error.getCode(), error.getMsg());
                }
            }

            /**
             * 广告加载成功回调（无参数版本）
             */
            public void onSplashLoadSuccess() {
                // Carries no @Override and only logs, like the one-argument variant.
                KLog.d("GROMORE_AD", 2, "splash load success");
                KLog.d("GROMORE_AD", 2, "splash load-> elapsed ms: " + (System.currentTimeMillis() - mSplashLoadStartTimeMs));
            }

            // A successful load only logs; the ad is stored and placed on screen only in
            // onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                KLog.d("GROMORE_AD", 2, "splash load success");
                // Measured from the time reset immediately before loadSplashAd, so slot and loader
                // setup are excluded.
                KLog.d("GROMORE_AD", 2, "splash load-> elapsed ms: " + (System.currentTimeMillis() - mSplashLoadStartTimeMs));
            }
        };

        // 初始化广告交互监听器
        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            /**
             * 广告点击回调
             * @param ad 开屏广告实例
             */
            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                KLog.d("GROMORE_AD", 2, "splash click");
                // 回调给外部监听器
                if (listener != null) {
                    listener.onClick();
                }
                trackEvent("$AdClick");
                // Set even when trackEvent did nothing because no mediation manager was present.
                mClickTracked = true;
            }

            /**
             * 广告关闭回调
             * @param ad 开屏广告实例
             * @param type 关闭类型：1=点击跳过，2=倒计时结束，3=点击跳转
             */
            @Override
            public void onSplashAdClose(CSJSplashAd ad, int type) {
                // 根据不同的关闭类型记录日志
                if (type == 1) {
                    KLog.d("GROMORE_AD", 2, "开屏广告点击跳过");
                    // Only close type 1 tracks $AdSkip; type 2 is only logged.
                    trackEvent("$AdSkip");
                } else if (type == 2) {
                    KLog.d("GROMORE_AD", 2, "开屏广告点击倒计时结束");
                } else if (type == 3) {
                    KLog.d("GROMORE_AD", 2, "点击跳转");
                    // Close type 3 tracks $AdClick only if onSplashAdClick has not already tracked it.
                    if (!mClickTracked) {
                        trackEvent("$AdClick");
                    }
                }

                // 回调给外部监听器
                if (listener != null) {
                    // Every close type reaches the listener, including values other than 1 to 3,
                    // which get no log or tracking.
                    listener.onClose(type);
                }
            }

            /**
             * 广告展示回调
             * @param ad 开屏广告实例
             */
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                KLog.d("GROMORE_AD", 2, "splash show");
                // 回调给外部监听器
                if (listener != null && !mShowNotified) {
                    listener.onShow();
                    mShowNotified = true;
                }
                // $AdShow is tracked on every call of this callback; mShowNotified gates only the
                // listener.
                KLog.d("GROMORE_AD", 2, "splash load->show elapsed ms: " + (System.currentTimeMillis() - mSplashLoadStartTimeMs));
                // 上报广告展示事件埋点
                trackEvent("$AdShow");
            }
        };
    }

    /**
     * 统一上报广告埋点事件
     * 
     * @param eventName 事件名称
     */
    private void trackEvent(String eventName) {
        // Does nothing until onSplashRenderSuccess sets mCsjSplashAd, so events before rendering
        // are not reported.
        if (mCsjSplashAd != null) {
            MediationSplashManager manager = mCsjSplashAd.getMediationManager();
            if (manager != null) {
                // Splash events always use the fixed location "Splash_Android_Splash" and the type
                // "splash".
                trackEvent(eventName, manager, adSlot, "Splash_Android_Splash", "splash");
            }
        }
    }

    /**
     * 销毁广告资源
     * 实现DestroyableAdManager接口，释放广告相关资源
     */
    @Override
    public void destoryAd() {
        // Destroys only the ad's mediation manager; the splash view stays in the container and the
        // fields keep their values.
        KLog.d("GROMORE_AD", 2, "======================SplashAd Destory======================");
        
        // 销毁广告对象
        if (mCsjSplashAd != null) {
            if (mCsjSplashAd.getMediationManager() != null) {
                mCsjSplashAd.getMediationManager().destroy();
            }
        }
        
        // 从生命周期注册表中注销当前实例
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * 加载并展示开屏广告
     * 
     * @param activity 当前Activity上下文
     * @param codeId 广告位ID
     * @param container 广告展示容器
     */
    public void loadAndShowSplashAd(Context activity, String codeId, ViewGroup container) {
        // 注册到生命周期管理
        AdLifecycleRegistry.register(this);
        
        // 记录加载开始时间
        mSplashLoadStartTimeMs = System.currentTimeMillis();
        
        // 保存容器
        mSplashContainer = container;
        // Reset on each load so that a reused manager notifies onShow and tracks clicks again for
        // the new ad.
        mShowNotified = false;
        mClickTracked = false;

        // 创建广告槽位，图片尺寸使用屏幕宽高
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity))
                .build();

        // 创建广告加载器
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);

        // 初始化监听器
        initListeners();

        // 开始加载广告
        if (ttAdNative != null) {
            // Reset again just before the request so that the logged durations exclude slot and
            // loader setup.
            mSplashLoadStartTimeMs = System.currentTimeMillis();
            // 加载开屏广告，超时时间3500ms
            ttAdNative.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
        }
    }

    /**
     * 设置开屏广告事件监听器
     * 
     * @param listener 广告事件监听器
     */
    public void setSplashListener(SplashListener listener) {
        // Read when each event fires, so it may be set before or after loading starts.
        this.listener = listener;
    }
}
