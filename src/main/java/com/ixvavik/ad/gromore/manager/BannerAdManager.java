/*
 * Loads one express banner per request and shows it in a caller-supplied FrameLayout. A load
 * resolves the ad id from a strategy position, or takes it directly, then stores the Activity, the
 * container and a new AdSlot, recreates the SDK listeners and starts the request. The load
 * callback keeps the first returned ad, destroys any earlier one, attaches interaction and dislike
 * callbacks and swaps its view into the container. SDK callbacks go to the optional
 * BannerAdListener and, for load, show and click, are reported through BaseAdManager with the
 * current adSlot and locationId. destoryAd frees the held ad and leaves AdLifecycleRegistry.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.socks.library.KLog;

import java.util.List;

public class BannerAdManager extends BaseAdManager implements DestroyableAdManager {
    /**
     * Optional; every callback checks it for null, and it must be set before loading to receive
     * the missing-id error.
     */
    private BannerAdListener listener = null;

    private TTAdNative.NativeExpressAdListener mBannerListener;
    private TTNativeExpressAd.ExpressAdInteractionListener mBannerInteractionListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    /**
     * The ad currently shown; it is replaced on each successful load and cleared by destoryAd.
     */
    private TTNativeExpressAd mBannerAd;
    private FrameLayout mBannerContainer;
    private Activity activity;
    /**
     * Rebuilt on every load; failure and event reports read whichever slot is current when the
     * callback fires.
     */
    private AdSlot adSlot;
    String locationId;

    /**
     * Creates new listener objects on every load. They read this manager's fields when they fire
     * rather than capturing values, so a late callback sees the latest ad, slot and container.
     */
    private void initListeners() {
        // Banner广告加载监听器
        mBannerListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                KLog.d("GROMORE_AD", 2, "banner load fail: errCode: " + code + ", errMsg: " + message);
                
                // 通过基类工具方法报告加载失败事件
                BaseAdManager.trackAdLoadFailEvent(adSlot, locationId, "banner", code, message);
                
                if (listener != null) {
                    listener.onLoadError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list still triggers onNativeExpressAdLoad but shows nothing,
                // and the $AdLoad report is skipped because a null ad is passed.
                if (ads == null || ads.size() <= 0) {
                    KLog.d("GROMORE_AD", 2, "banner load success, but list is null");
                } else {
                    KLog.d("GROMORE_AD", 2, "banner load success");
                    // 获取一个Banner广告对象并展示
                    if (mBannerAd != null && mBannerAd != ads.get(0)) {
                        mBannerAd.destroy();
                    }
                    mBannerAd = ads.get(0);
                    showBannerAd();
                }

                if (listener != null) {
                    listener.onNativeExpressAdLoad();
                }
                
                // 报告广告加载事件（GroMore版本）
                trackEvent("$AdLoad", (ads == null || ads.size() <= 0) ? null : mBannerAd);
            }
        };

        // 广告互动监听器
        mBannerInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                KLog.d("GROMORE_AD", 2, "banner clicked");
                if (listener != null) {
                    listener.onAdClicked();
                }
                
                // 报告广告点击事件（GroMore版本）
                trackEvent("$AdClick", mBannerAd);
            }

            @Override
            public void onAdShow(View view, int type) {
                KLog.d("GROMORE_AD", 2, "banner showed");
                if (listener != null) {
                    listener.onAdShow();
                }
                
                // 报告广告展示事件（GroMore版本）
                trackEvent("$AdShow", mBannerAd);
            }

            // Render failures are reported with the same load-fail event as request errors, tagged
            // with the render code and message.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                // 通过基类工具方法报告渲染失败事件
                BaseAdManager.trackAdLoadFailEvent(adSlot, locationId, "banner", code, msg);
                
                if (listener != null) {
                    listener.onRenderFail();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (listener != null) {
                    listener.onRenderSuccess();
                }
            }
        };

        // Dislike交互回调
        mDislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike option only empties the container; the ad object stays held
                // until destoryAd or the next load.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                }
                KLog.d("GROMORE_AD", 2, "banner closed");
                if (listener != null) {
                    listener.onSelected();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow();
                }
                
                // 报告广告展示事件（GroMore版本）
                trackEvent("$AdShow", mBannerAd);
            }
        };
    }

    /**
     * The requested size becomes the slot's accepted image size, and the native loader is created
     * from the stored activity.
     */
    private void loadAdWithSize(String adId, int mExpectWidth, int mExpectHeight) {

        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setImageAcceptedSize(mExpectWidth, mExpectHeight).build();


        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);

        initListeners();

        // If no native loader could be created, nothing is requested and no listener callback
        // fires.
        if (mTTAdNative != null) {
            mTTAdNative.loadBannerExpressAd(adSlot, mBannerListener);
        }
    }


    private void showBannerAd() {
        if (mBannerAd != null) {

            mBannerAd.setExpressInteractionListener(mBannerInteractionListener);
            // The dislike callback is bound to the Activity stored by the latest loadBannerAd
            // call.
            mBannerAd.setDislikeCallback(activity, mDislikeCallback);
            mBannerAd.uploadDislikeEvent("mediation_dislike_event");

            View bannerView = mBannerAd.getExpressAdView();
            // Old views are removed first so the container holds only this banner's view; without
            // a container, the ad is configured but not displayed.
            if (bannerView != null && mBannerContainer != null) {
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(bannerView);
            }
        }else{
            KLog.d("GROMORE_AD", 2, "请先加载广告或等待广告加载完毕后再展示广告");
        }
    }
    
    /**
     * 报告广告事件（GroMore版本）
     * 使用基类统一的实现
     */
    private void trackEvent(@NonNull String eventName, @Nullable TTNativeExpressAd bannerAd) {
        // Events are reported only when the ad exposes a mediation manager, and BaseAdManager
        // additionally needs a show eCPM record.
        if (bannerAd != null) {
            MediationNativeManager manager = bannerAd.getMediationManager();
            if (manager != null) {
                BaseAdManager.trackEvent(
                        eventName,
                        manager,
                        adSlot,
                        locationId,
                        "banner"
                );
            }
        }
    }


    public void loadBannerAd(Activity activity, FrameLayout adContainer, String strategyPosition,
                             int expWidth, int expHeight) {
        locationId = strategyPosition;
        String adId = AdStrategyManager.get(activity).getBannerAdId(strategyPosition);
        
        // Without a configured id the request ends here with error code -1, and no load-fail event
        // is tracked because no AdSlot exists yet.
        if (adId == null) {
            KLog.d("GROMORE_AD", 4, "无法获取Banner广告ID，location: " + strategyPosition);
            // 通过错误监听器通知调用方
            if (listener != null) {
                listener.onLoadError(-1, "广告位配置不存在");
            }
            return;
        }
        
        loadBannerAd(activity, adContainer, adId, strategyPosition, expWidth, expHeight);
    }

    public interface BannerAdListener {
        void onLoadError(int errCode, String errMsg);

        void onNativeExpressAdLoad();

        void onAdClicked();

        void onAdShow();

        void onRenderFail();

        void onRenderSuccess();

        void onSelected();

        void onCancel();

        void onShow();
    }

    public void setBannerAdListener(BannerAdListener btannerAdListener) {
        this.listener = btannerAdListener;
    }

    /**
     * Direct-id entry point; the strategy-position overload ends here after resolving the id.
     */
    public void loadBannerAd(Activity activity, FrameLayout frameLayout, String adId, String strategyPosition,
                             int expWidth, int expHeight) {
        locationId = strategyPosition;
        this.activity = activity;
        this.mBannerContainer = frameLayout;

        loadAdWithSize(adId, expWidth, expHeight);
    }




    @Override
    public void destoryAd() {
        KLog.d("GROMORE_AD", 2,"======================BannerAd Destory======================");
        
        // 销毁GroMore广告对象
        if (mBannerAd != null) {
            // Destroying and nulling the ad lets a second call, such as one from
            // AdLifecycleRegistry.destroyAll, skip this step.
            mBannerAd.destroy();
            mBannerAd = null;
        }
        
        // 从统一注册表中取消注册
        AdLifecycleRegistry.unregister(this);
    }

}
