/*
 * Forwards the pages' ad requests for splash, interstitial, rewarded video and feed ads to the
 * gromore managers. Before each show it passes the location and the user's VIP flag to the
 * AdStrategyManager checks. It maps the managers' callbacks onto the app's own smaller listener
 * interfaces. Rewarded-video results are posted to the main thread, and display counts are
 * reported back to the strategy manager when an ad is shown.
 */
package com.ixvavik.rc.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixvavik.ad.gromore.bean.HasTTFeedAd;
import com.ixvavik.ad.gromore.constant.ADConstant;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.FeedAdManager;
import com.ixvavik.ad.gromore.manager.InterstitialAdManager;
import com.ixvavik.ad.gromore.manager.RewardVideoAdManager;
import com.ixvavik.ad.gromore.manager.SplashAdManager;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.socks.library.KLog;

/**
 * 广告统一入口
 * The pages' ad calls, over the gromore managers. Whether a placement may show follows the stored
 * ad strategy (AdStrategyManager) and the user's VIP state. When no ad can be shown the listener
 * still gets its closing callback, so the page's job goes on: a reward listener gets
 * onVideoComplete, the others onError.
 */
public class AdManager {
    private static final String TAG = "AdManager";

    /**
     * Main-looper handler, so reward completion reaches listeners on the UI thread whatever thread
     * the ad SDK called back on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 开屏广告回调
     */
    public interface SplashListener {
        void onShow();

        void onClick();

        void onClose();

        void onError(String error);
    }

    /**
     * 插屏广告回调
     */
    public interface InterstitialListener {
        default void onShow() {
        }

        default void onClick() {
        }

        default void onClose() {
        }

        default void onError(String error) {
        }
    }

    /**
     * 激励视频回调
     */
    public interface RewardVideoListener {
        /**
         * 获得奖励，或没有广告可播放时放行
         */
        default void onVideoComplete() {
        }
    }

    /**
     * 信息流广告回调
     */
    public interface FeedListener {
        void onAdLoad();
    }

    /**
     * 激励任务进度：已完成次数 / 所需次数
     */
    public static class RewardProgress {
        public final int currentCount;
        public final int maxCount;

        public RewardProgress(int currentCount, int maxCount) {
            this.currentCount = currentCount;
            this.maxCount = maxCount;
        }
    }

    /**
     * Read on every call, so a VIP change takes effect at the next ad request without any caching
     * here.
     */
    private static boolean isVip(Activity activity) {
        return UserManager.instance(activity).isVip(activity);
    }

    // ==================== 开屏 ====================

    /**
     * 在容器中展示开屏广告（APP回到前台时）
     */
    public static void showSplashAd(Activity activity, FrameLayout container, SplashListener listener) {
        // The strategy manager decides whether a splash may show; the SDK's close type is dropped
        // and onClose carries no detail.
        AdStrategyManager.get(activity).checkAndShowSplash(activity, isVip(activity), container, new SplashAdManager.SplashListener() {
            @Override
            public void onShow() {
                listener.onShow();
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(message);
            }

            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onClose(int type) {
                listener.onClose();
            }

            @Override
            public void onNull() {
                // onNull, meaning there was no splash to show, is reported as an error so the page
                // can continue the same way it does on a failure.
                listener.onError("没有可展示的开屏广告");
            }
        });
    }

    // ==================== 插屏 ====================

    /**
     * 按广告策略校验并展示插屏广告
     */
    public static void showInterstitial(Activity activity, String location, InterstitialListener listener) {
        // started reports whether the strategy allowed a show; load, cache, skip and
        // video-complete events are ignored, and only error, close, click and show reach the
        // listener.
        boolean started = AdStrategyManager.get(activity).checkAndShowInterAD(activity, location, isVip(activity), new InterstitialAdManager.InterstitialAdListener() {
            @Override
            public void onFullScreenVideoAdLoad() {
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onError(int code, String message) {
                KLog.d(TAG, 4, "插屏广告失败: " + location + " code=" + code + " msg=" + message);
                listener.onError(message);
            }

            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onAdShow() {
                listener.onShow();
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoComplete() {
            }
        });
        // When the strategy refuses, the listener still gets onError, so a caller that waits for a
        // close-or-error callback never hangs.
        if (!started) {
            KLog.d(TAG, 2, "插屏广告不满足展示条件: " + location);
            listener.onError("插屏广告不满足展示条件");
        }
    }

    /**
     * Alias of showInterstitial; it behaves exactly the same.
     */
    public static void showInterstitialAd(Activity activity, String location, InterstitialListener listener) {
        showInterstitial(activity, location, listener);
    }

    /**
     * Despite the name, this also shows immediately through showInterstitial; there is no separate
     * preload step.
     */
    public static void loadInterstitial(Activity activity, String location, InterstitialListener listener) {
        showInterstitial(activity, location, listener);
    }

    // ==================== 激励视频 ====================

    /**
     * 该位置是否需要先观看激励视频（广告策略开启且未达上限，VIP按策略处理）
     */
    public static boolean isRewardEnabled(Activity activity, String location) {
        // True when the strategy still requires a rewarded video at this location for this user,
        // whether or not an ad is loaded.
        return AdStrategyManager.get(activity).canShowReward(location, isVip(activity));
    }

    public static boolean isRewardAdEnabled(Activity activity, String location) {
        return isRewardEnabled(activity, location);
    }

    /**
     * 需要先看激励视频：策略要求且已有可播放的广告（其回调不执行用户的操作，见首页卡片开关）
     */
    public static boolean needShowRewardAd(Activity activity, String location) {
        // Requires both the strategy and a cached ad; when no ad is cached this is false even if
        // the strategy asks for one, so the caller goes ahead without a video.
        return isRewardAdReady(activity, location);
    }

    public static boolean shouldShowRewardAd(Activity activity, String location) {
        return isRewardEnabled(activity, location);
    }

    /**
     * 激励视频需要观看且已有预加载完成的广告
     */
    public static boolean isRewardAdReady(Activity activity, String location) {
        // Both conditions must hold: the strategy check first, then the SDK cache lookup for the
        // location's ad id.
        return isRewardEnabled(activity, location)
                && RewardVideoAdManager.isAdCached(AdStrategyManager.get(activity).getRewardAdId(location));
    }

    /**
     * Same result as isRewardAdReady.
     */
    public static boolean isAdAvailable(Activity activity, String location) {
        return isRewardAdReady(activity, location);
    }

    /**
     * 播放该位置的激励视频：获得奖励后回调 onVideoComplete；广告加载失败时同样回调，不阻断用户操作；
     * 未获得奖励就关闭则不回调
     */
    public static void showRewardVideo(Activity activity, String location, RewardVideoListener listener) {
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        String adId = strategyManager.getRewardAdId(location);
        // Without a configured ad id the user is let through immediately, as if the reward had
        // been earned.
        if (adId == null || adId.isEmpty()) {
            KLog.d(TAG, 4, "未找到激励广告位ID: " + location);
            onRewardDone(listener);
            return;
        }
        // A new manager per call, so each play keeps its own rewarded flag.
        RewardVideoAdManager manager = new RewardVideoAdManager();
        manager.setRewardVideoAdListener(new RewardVideoAdManager.RewardVideoAdListener() {
            // Set only by a verified reward; onClose uses it to decide whether to let the user
            // through.
            private boolean rewarded = false;

            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdShow() {
                // The strategy counts a show when the ad appears, not when the reward arrives, so
                // a video closed early still counts toward the limit.
                strategyManager.onRewardShown(location);
            }

            @Override
            public void onError(int code, String message) {
                KLog.d(TAG, 4, "激励视频加载失败，直接放行: " + location + " code=" + code + " msg=" + message);
                // A load failure lets the user through, so the action never depends on ad
                // availability.
                onRewardDone(listener);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
                // Example: with a verified reward before close, the listener is called; when the
                // user closes early, nothing is called and the action stays blocked.
                if (rewarded) {
                    onRewardDone(listener);
                } else {
                    KLog.d(TAG, 2, "激励视频未获得奖励即关闭: " + location);
                }
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo) {
                // An unverified reward leaves the flag false, so the later close does not let the
                // user through.
                if (rewardVerify) {
                    rewarded = true;
                }
            }

            @Override
            public void onAdClose() {
            }
        });
        // Loading and showing happen together here; the outcome arrives only through the listener
        // above.
        manager.loadRewardVideoAd(activity, adId, location);
    }

    /**
     * Alias of showRewardVideo.
     */
    public static void showRewardVideoAd(Activity activity, String location, RewardVideoListener listener) {
        showRewardVideo(activity, location, listener);
    }

    /**
     * Alias of showRewardVideo.
     */
    public static void showRewardAd(Activity activity, String location, RewardVideoListener listener) {
        showRewardVideo(activity, location, listener);
    }

    /**
     * Every let-through path goes through this, so listeners always run later on the main thread,
     * even when it is called synchronously from showRewardVideo.
     */
    private static void onRewardDone(RewardVideoListener listener) {
        mainHandler.post(new UiActionRunnable(listener, 0));
    }

    /**
     * 激励任务进度
     */
    public static RewardProgress getRewardProgress(Activity activity, String location) {
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        // Both counts come from the strategy for this location, e.g. 1 of 3 watched gives
        // currentCount 1 and maxCount 3.
        return new RewardProgress(strategyManager.getRewardCompletedCount(location), strategyManager.getRewardCount(location));
    }

    // ==================== 信息流 ====================

    /**
     * 在弹框容器中加载信息流广告（Feed_Android_Dialog）
     */
    public static void loadFeedAd(Activity activity, FrameLayout container, FeedListener listener) {
        // The feed is tied to the dialog location only; callers cannot choose another one.
        String location = ADConstant.FEED_DIALOG_LOCATION;
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        // When the strategy refuses, the method returns silently and the listener gets no callback
        // at all.
        if (!strategyManager.canShowFeed(location, isVip(activity))) {
            KLog.d(TAG, 2, "信息流广告不满足展示条件: " + location);
            return;
        }
        FeedAdManager<HasTTFeedAd> manager = new FeedAdManager<>();
        manager.setFeedAdListener(new FeedAdManager.FeedAdListener() {
            @Override
            public void onLoadError(int errorCode, String errorMsg) {
                // Load errors are only logged; the listener is not told, so a caller must not wait
                // for a callback.
                KLog.d(TAG, 4, "信息流广告加载失败: " + location + " code=" + errorCode + " msg=" + errorMsg);
            }

            @Override
            public void onAdLoad() {
                listener.onAdLoad();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdShow() {
                // Each shown feed ad is counted by the strategy, which limits later canShowFeed
                // results.
                strategyManager.onFeedShown(location);
            }
        });
        manager.loadFeedAd(activity, strategyManager.getFeedAdId(location), container, location);
    }
}
