/*
 * Loads, shows and preloads full-screen interstitial ads through the SDK's TTAdNative. It keeps at
 * most one ready ad per ad id in a static map that all instances share. loadAndShowAd first takes
 * a cached ad for the id, shows it at once and calls preloadAd to refill the entry. On a miss it
 * requests a new ad and shows it from the load callback. initListeners builds the callbacks, which
 * forward events to the optional InterstitialAdListener and report tracking events, and destoryAd
 * releases the current ad.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.socks.library.KLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插屏全屏广告管理器。
 * <p>
 * 负责插屏广告的加载、缓存、展示、预加载以及销毁。
 * 使用 {@link ConcurrentHashMap} 缓存已预加载的广告，
 * 命中缓存展示后触发下一次预加载。
 *
 * @see BaseAdManager
 * @see DestroyableAdManager
 */
public class InterstitialAdManager extends BaseAdManager implements DestroyableAdManager {

    /**
     * The ad this instance shows, set by a cache hit or by the load callback and read by show,
     * tracking and destroy. While it is null, show only logs and tracking reports nothing.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    /**
     * Saved by loadAndShowAd so the load callback can show the ad and onAdShow can reach
     * AdStrategyManager. A later call on the same instance replaces it.
     */
    private Activity activity;
    private AdSlot adSlot;

    /**
     * On a cache hit, onFullScreenVideoAdLoad and onFullScreenVideoCached are never called,
     * because no load request runs.
     */
    public interface InterstitialAdListener {
        void onFullScreenVideoAdLoad();
        void onFullScreenVideoCached();
        void onError(int code, String message);
        void onClose();
        void onClick();
        void onAdShow();
        void onSkippedVideo();
        void onVideoComplete();
    }

    private InterstitialAdListener listener;

    /**
     * 插屏广告预缓存实体。
     * <p>
     * 用于缓存预加载完成的广告对象，供下次快速展示使用。
     */
    public static class CachedAd {
        TTFullScreenVideoAd ad;
        AdSlot adSlot;

        /**
         * Private, so only the outer class creates entries, each filled from one preload callback.
         */
        private CachedAd() {}
    }

    /**
     * Static and keyed by ad id, so every manager instance sees the same entries. Entries are put
     * from preload callbacks and removed by loadAndShowAd.
     */
    private static final Map<String, CachedAd> sAdCache = new ConcurrentHashMap<>();
    /**
     * Set at the start of loadAndShowAd, and the logged durations are measured from it. For
     * example, a start at 1000 and a show at 1350 logs 350 ms.
     */
    private long startTime = 0;
    String locationId;

    /**
     * 初始化插屏广告回调监听器。
     */
    private void initListeners() {
        // New listener objects are built on every loadAndShowAd. They read adSlot, locationId,
        // activity and listener when a callback fires, not when they are created.
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                KLog.d("GROMORE_AD", 2, "=========InterstitialFull onError code = " + code + " msg = " + msg);
                // A failed load has no ad, so the failure is reported with the slot and location
                // instead of through trackEvent, which needs a mediation manager.
                trackAdLoadFailEvent(adSlot, locationId, "interstitial", code, msg);
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                KLog.d("GROMORE_AD", 2, "=========InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
                mTTFullScreenVideoAd.getMediationManager();
                // The ad is shown as soon as it loads, using the activity saved by loadAndShowAd,
                // without waiting for the cached callback.
                showInterstitialFullAd(activity);
                trackEvent("$AdLoad");
                if (listener != null) {
                    listener.onFullScreenVideoAdLoad();
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                KLog.d("GROMORE_AD", 2, "=========InterstitialFull onFullScreenVideoCached");
                // Replaces the reference with the ad passed to the cached callback, so later
                // tracking and destroy use that object.
                mTTFullScreenVideoAd = ad;
                if (listener != null) {
                    listener.onFullScreenVideoCached();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                KLog.d("GROMORE_AD", 2, "=========InterstitialFull onFullScreenVideoCached");
                if (listener != null) {
                    listener.onFullScreenVideoCached();
                }
            }
        };

        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                KLog.d("GROMORE_AD", 2, "InterstitialFull onAdShow");
                long duration = System.currentTimeMillis() - startTime;
                KLog.d("GROMORE_AD", 2, "=========InterstitialFull onShow locationId:" + locationId + "duration: " + duration + "ms");
                if (listener != null) {
                    listener.onAdShow();
                }
                AdStrategyManager.get(activity).onInterstitialShown(locationId);
                trackEvent("$AdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                KLog.d("GROMORE_AD", 2, "=========InterstitialFull onAdVideoBarClick");
                if (listener != null) {
                    listener.onClick();
                }
                trackEvent("$AdClick");
            }

            @Override
            public void onAdClose() {
                KLog.d("GROMORE_AD", 2, "=========InterstitialFull onAdClose");
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onVideoComplete() {
                KLog.d("GROMORE_AD", 2, "InterstitialFull onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onSkippedVideo() {
                KLog.d("GROMORE_AD", 2, "InterstitialFull onSkippedVideo");
                if (listener != null) {
                    listener.onSkippedVideo();
                }
                trackEvent("$AdSkip");
            }
        };
    }

    /**
     * 展示插屏全屏广告。
     *
     * @param activity 调用展示的横竖屏Activity
     */
    private void showInterstitialFullAd(Activity activity) {
        if (mTTFullScreenVideoAd == null) {
            KLog.d("GROMORE_AD", 2, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        KLog.d("GROMORE_AD", 2, "=========InterstitialFull load to show duration: " + duration + "ms");
        // The interaction listener is attached before showing, or the show, click, close and skip
        // events would reach neither the caller nor tracking.
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    /**
     * 上报插屏广告事件到埋点平台。
     *
     * @param eventName 事件名称
     */
    private void trackEvent(String eventName) {
        // Events are dropped when there is no ad or no mediation manager yet.
        if (mTTFullScreenVideoAd != null) {
            MediationFullScreenManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
            if (mediationManager != null) {
                BaseAdManager.trackEvent(eventName, mediationManager, adSlot, locationId, "interstitial");
            }
        }
    }

    @Override
    public void destoryAd() {
        long startTimestamp = 0;
        long validExposureDurationMs = Math.max(startTimestamp, 0) * 1000;
        KLog.d("GROMORE_AD", 2, "======================InterstitialFull Destory======================" + validExposureDurationMs);
        // Only the current ad's mediation manager is destroyed, and entries in the shared cache
        // stay for later calls.
        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
            mTTFullScreenVideoAd.getMediationManager().destroy();
        }
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * 加载并展示插屏广告。
     * <p>
     * 优先检查预加载缓存，命中时直接使用缓存的广告展示并触发下一次预加载；
     * 未命中时走正常请求流程。
     *
     * @param activity 调用请求的Activity
     * @param ad_Id    聚合SDK提供的广告位id
     * @param location 广告位置标记
     */
    public void loadAndShowAd(Activity activity, String ad_Id, String location) {
        startTime = System.currentTimeMillis();
        this.activity = activity;
        locationId = location;

        AdLifecycleRegistry.register(this);

        if (sAdCache.containsKey(ad_Id)) {
            // remove is used rather than get, so a cached ad is shown at most once. If another
            // call took the entry between the check and here, the null result falls through to a
            // normal request.
            CachedAd cached = sAdCache.remove(ad_Id);
            if (cached != null && cached.ad != null) {
                KLog.d("GROMORE_AD", 2, "===========InterstitialFull Hit cache for ad_Id: " + ad_Id);
                mTTFullScreenVideoAd = cached.ad;
                adSlot = cached.adSlot;
                // Listeners must exist before showing, since show attaches the interaction
                // listener.
                initListeners();
                showInterstitialFullAd(activity);
                // The entry was just removed, so preloadAd's presence check passes and a new ad is
                // fetched for the next call.
                preloadAd(activity, ad_Id);
                return;
            }
        }

        adSlot = new AdSlot.Builder()
                .setCodeId(ad_Id)
                .setOrientation(1)
                .build();
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
        initListeners();
        // If no TTAdNative is returned, nothing is requested and the listener gets no callback.
        if (ttAdNative != null) {
            ttAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
        }
    }

    /**
     * 预加载插屏广告。
     * <p>
     * 若缓存中已存在该 ad_Id 的广告则跳过加载。
     * 预加载结果缓存到 {@link #sAdCache}，供下次 {@link #loadAndShowAd} 使用。
     *
     * @param activity 调用预加载的横竖屏Activity
     * @param ad_Id    聚合SDK提供的广告位id
     */
    public void preloadAd(Activity activity, String ad_Id) {
        if (activity == null) {
            return;
        }
        // Two preloads started before either finishes both pass this check, and the later result
        // replaces the earlier one.
        if (sAdCache.containsKey(ad_Id)) {
            KLog.d("GROMORE_AD", 2, "===========Preload cache exists for ad_Id: " + ad_Id);
            return;
        }

        // Uses its own slot rather than the instance field, so a preload does not change the slot
        // of the ad being shown. The slot is stored with the ad for tracking after a cache hit.
        final AdSlot slot = new AdSlot.Builder()
                .setCodeId(ad_Id)
                .setOrientation(1)
                .build();

        TTAdNative preloadAdNative = TTAdManagerHolder.get().createAdNative(activity);
        if (preloadAdNative == null) {
            return;
        }
        preloadAdNative.loadFullScreenVideoAd(slot,
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // Nothing is cached on failure, so the next loadAndShowAd for this id
                        // takes the normal request path.
                        KLog.d("GROMORE_AD", 2, "===========Preload onError ad_Id:" + ad_Id + " code = " + code + " msg = " + msg);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        KLog.d("GROMORE_AD", 2, "===========Preload onFullScreenVideoAdLoad-ad_Id:" + ad_Id);
                        CachedAd cached = new CachedAd();
                        cached.ad = ad;
                        cached.adSlot = slot;
                        // Stored on load. The cached callback below then replaces this entry with
                        // a new one holding the ad it receives.
                        sAdCache.put(ad_Id, cached);
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        KLog.d("GROMORE_AD", 2, "===========Preload onFullScreenVideoCached-ad_Id:" + ad_Id);
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        KLog.d("GROMORE_AD", 2, "===========Preload onFullScreenVideoCached-ad_Id:" + ad_Id);
                        CachedAd cached = new CachedAd();
                        cached.ad = ad;
                        cached.adSlot = slot;
                        sAdCache.put(ad_Id, cached);
                    }
                });
    }

    /**
     * 设置插屏广告回调监听器。
     *
     * @param listener 回调监听器{@link InterstitialAdListener}
     */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
