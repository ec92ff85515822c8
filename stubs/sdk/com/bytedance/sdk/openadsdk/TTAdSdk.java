package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;

import java.util.List;

/**
 * Stand-in for the ad SDK's entry point TTAdSdk (com.bytedance.sdk.openadsdk, GroMore/CSJ, not
 * served by any registry). Plain: init and start succeed and isSdkReady is true after init, but no
 * ad is ever filled: every load reports no fill through its listener's error callback, posted to
 * the main thread as the real SDK delivers its callbacks. Nothing is shown or reported.
 */
public final class TTAdSdk {
    /** The "no ad" error code of the real SDK. */
    static final int NO_FILL_CODE = 20001;
    static final String NO_FILL_MSG = "no ad fill";

    private static TTAdConfig sConfig;
    private static final TTAdManager AD_MANAGER = context -> new NoFillAdNative();
    private static final IMediationManager MEDIATION_MANAGER = new IMediationManager() {
        @Override
        public void preload(Activity activity, List<? extends IMediationPreloadRequestInfo> requests, int concurrent, int interval) {
            // Nothing to cache: the stand-in never fills an ad.
        }
    };

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static void start(Callback callback) {
        final boolean ready = isSdkReady();
        post(() -> {
            if (callback == null) {
                return;
            }
            if (ready) {
                callback.success();
            } else {
                callback.fail(4000, "TTAdSdk.init must be called before start");
            }
        });
    }

    public static boolean isSdkReady() {
        return sConfig != null;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static IMediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The loader the stand-in hands out: each request ends in a no-fill error on the main thread. */
    private static final class NoFillAdNative implements TTAdNative {
        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
            post(() -> listener.onSplashLoadFail(new CSJAdError(NO_FILL_CODE, NO_FILL_MSG)));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            post(() -> listener.onError(NO_FILL_CODE, NO_FILL_MSG));
        }
    }
}
