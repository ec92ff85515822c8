/*
 * Loads and shows rewarded video ads for one ad unit, taking a preloaded ad from a static per-unit
 * cache when one exists and otherwise requesting a fresh one that is shown as soon as it loads.
 * loadRewardVideoAd stores the activity and locationId and registers with AdLifecycleRegistry. It
 * then builds new listeners through initListeners and either shows the cached ad and preloads the
 * next one, or issues a request whose load callback calls showRewardVideoAd. The interaction
 * listener forwards SDK events to the external RewardVideoAdListener and reports tracking events
 * through trackEvent. On a valid reward it also updates AdStrategyManager counts and a stored
 * timestamp. sAdCache is shared by every instance, while the other fields hold the state of the
 * current load-and-show cycle, and destoryAd destroys the current ad's mediation manager.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.ixvavik.module.gravity.helper.GravityEngineHelper;
import com.galtatec.baseutils.utils.BaseSPUtils;
import com.socks.library.KLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 激励视频管理类，用于处理激励视频的加载和展示
 */
public class RewardVideoAdManager extends BaseAdManager implements DestroyableAdManager {
    /**
     * 广告缓存map：key是广告位id，value是广告对象
     */
    private static final Map<String, CachedAd> sAdCache = new ConcurrentHashMap<>();
    
    /**
     * 广告加载开始时间戳（毫秒），用于统计加载耗时
     */
    private long startTime;

    /**
     * 当前Activity上下文
     */
    private Activity activity;

    /**
     * 广告槽位配置
     */
    private AdSlot adslot;

    /**
     * TTGroMore激励视频广告实例
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * 开屏广告实例（本类中未使用）
     */
    private CSJSplashAd mCsjSplashAd;

    /**
     * 广告容器视图（本类中未使用）
     */
    private ViewGroup mSplashContainer;

    /**
     * 激励视频广告事件监听器
     * 用于向外部回调广告的加载、展示、关闭等事件
     */
    private RewardVideoAdListener listener = null;
    
    /**
     * 广告位置ID，用于广告策略统计和埋点
     */
    String locationId;

    /**
     * 内部缓存广告包装类
     */
    public static class CachedAd {
        /**
         * The ad and its slot are cached together so that a cache hit can restore adslot, which
         * later tracking calls and the last_ts_ key read.
         */
        TTRewardVideoAd ad; // 缓存的广告实例
        AdSlot adSlot;      // 缓存的广告槽位配置

        /**
         * Private, so cache entries are only created by the preload callbacks in the outer class.
         */
        private CachedAd() {}
    }

    /**
     * 激励视频广告事件监听器接口
     * 定义广告各阶段的回调事件
     */
    public interface RewardVideoAdListener {
        /**
         * 广告加载成功回调
         */
        void onAdLoad();

        /**
         * 广告展示回调
         */
        void onAdShow();

        /**
         * 广告加载失败回调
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
         */
        void onClose();

        /**
         * 广告点击栏回调
         */
        void onAdVideoBarClick();
        
        /**
         * 视频播放完成回调
         */
        void onVideoComplete();
        
        /**
         * 视频播放错误回调
         */
        void onVideoError();
        
        /**
         * 广告跳过回调
         */
        void onSkippedVideo();
        
        /**
         * 激励到达回调
         * 
         * @param rewardVerify 是否验证通过
         * @param rewardType 奖励类型
         * @param extraInfo 额外信息
         */
        void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo);
        
        /**
         * 广告关闭回调
         */
        void onAdClose();
    }

    /**
     * 激励视频云广告加载回调监听器
     * 处理广告加载各阶段的回调事件
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    
    /**
     * 激励视频交互监听器
     * 处理广告展示后的各种交互事件
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    /**
     * 初始化激励视频广告相关监听器
     * 在加载广告前调用，设置广告加载和交互的各种回调处理
     */
    private void initListeners() {
        // 初始化广告加载监听器
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            /**
             * 广告加载出错回调
             * @param code 错误码
             * @param error 错误信息
             */
            @Override
            public void onError(int code, String error) {
                // On failure nothing is shown and mTTRewardVideoAd keeps its previous value. The
                // failure is reported with the slot built for this request, and the code and
                // message reach the listener unchanged.
                KLog.d("GROMORE_AD", 3, "reward load fail: errCode: " + code + ", errMsg: " + error);
                // 上报广告加载失败事件埋点
                trackAdLoadFailEvent(adslot, locationId, "reward", code, error);

                // 回调给外部监听器
                if (listener != null) {
                    listener.onError(code, error);
                }
            }

            /**
             * 广告缓存成功回调（无参数版本）
             */
            @Override
            public void onRewardVideoCached() {
                // Logs only; the ad instance arrives through the one-argument callbacks.
                KLog.d("GROMORE_AD", 3, "reward cached success");
            }

            /**
             * 广告加载成功回调
             * @param ad 激励视频广告实例
             */
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                KLog.d("GROMORE_AD", 3, "reward load success");
                // Stored before the show call because showRewardVideoAd and trackEvent both read
                // this field. The show is requested before $AdLoad is tracked and before the
                // external onAdLoad fires.
                mTTRewardVideoAd = ad;
                
                // 显示广告
                showRewardVideoAd();
                // 上报广告加载成功事件
                trackEvent("$AdLoad");

                // 回调给外部监听器
                if (listener != null) {
                    listener.onAdLoad();
                }
            }

            /**
             * 广告缓存成功回调（带广告参数版本）
             * @param ad 激励视频广告实例
             */
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                KLog.d("GROMORE_AD", 3, "reward cached success 2");
                // Replaces the instance that tracking and destoryAd use, but does not trigger
                // another show.
                mTTRewardVideoAd = ad;
            }
        };

        // 初始化广告交互监听器
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            // Belongs to this listener object, and initListeners creates a new one on every load,
            // so each load starts from false. onSkippedVideo reads it to suppress the skip
            // callback after a valid reward.
            private boolean isRewardValid = false;  // 标记激励是否有效达成

            @Override
            public void onAdShow() {
                isRewardValid = false;  // 重置激励状态
                KLog.d("GROMORE_AD", 3, "reward show");
                // 回调给外部监听器
                if (listener != null) {
                    listener.onAdShow();
                }
                // Measured from startTime set in loadRewardVideoAd, so on a cache hit this covers
                // only the time from the call to the show.
                KLog.d("GROMORE_AD", 2, "=========RewardVideo onAdShow duration: " + (System.currentTimeMillis() - startTime) + "ms");
                // 上报广告展示事件
                trackEvent("$AdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                KLog.d("GROMORE_AD", 3, "reward click");
                // 回调给外部监听器
                if (listener != null) {
                    listener.onClick();
                }
                // A bar click reports $AdPlayStart and then $AdClick, and the external listener
                // receives onClick rather than onAdVideoBarClick.
                trackEvent("$AdPlayStart");
                trackEvent("$AdClick");
            }

            @Override
            public void onAdClose() {
                KLog.d("GROMORE_AD", 3, "reward close");
                // 回调给外部监听器
                if (listener != null) {
                    // Closing forwards onClose only; the interface's onAdClose is never called
                    // here, and no tracking event is sent.
                    listener.onClose();
                }
            }

            @Override
            public void onVideoComplete() {
                KLog.d("GROMORE_AD", 3, "reward onVideoComplete");
                // 回调给外部监听器
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                // Clearing the flag means a skip that follows a video error still reaches the
                // listener.
                isRewardValid = false;  // 视频错误则激励无效
                KLog.d("GROMORE_AD", 3, "reward onVideoError");
                // 回调给外部监听器
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            /**
             * 激励验证回调，仅记录日志
             */
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Reward bookkeeping happens in onRewardArrived, not here.
                KLog.d("GROMORE_AD", 3, "reward onRewardVerify");
            }

            /**
             * 激励到达回调
             * @param isRewardValid 激励是否有效
             * @param rewardType 奖励类型
             * @param extraInfo 额外信息
             */
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                KLog.d("GROMORE_AD", 3, "reward onRewardArrived");
                // The parameter shadows the field, so this. is needed to keep the value for
                // onSkippedVideo.
                this.isRewardValid = isRewardValid;

                // 激励有效且位置ID不为空时，更新广告策略
                if (isRewardValid && locationId != null && !locationId.isEmpty()) {
                    // 更新广告策略
                    AdStrategyManager strategyManager = AdStrategyManager.get(activity);
                    // Counting happens only when the reward is valid and locationId is non-empty;
                    // other rewards are still forwarded below but are not counted.
                    strategyManager.increaseRewardCompletedCount(locationId);
                    KLog.d("GROMORE_AD", 3, "激励广告完成次数已记录，位置: " + locationId);
                    
                    // 如果任务已完成，记录展示时间戳
                    if (strategyManager.isRewardTaskCompleted(locationId)) {
                        // The key is built from the slot's code id, so code id X gives last_ts_X,
                        // and the value is the current time in milliseconds. It is written only
                        // when isRewardTaskCompleted is true after the increment above.
                        BaseSPUtils.put(activity, "last_ts_" + adslot.getCodeId(), System.currentTimeMillis());
                        KLog.d("GROMORE_AD", 3, "激励广告任务已完成，记录展示间隔时间，位置: " + locationId);
                    }
                }

                // 回调给外部监听器
                if (listener != null) {
                    // The listener receives the SDK's raw values even when the reward is not
                    // valid.
                    listener.onRewardArrived(isRewardValid, rewardType, extraInfo);
                }
                
                // 上报激励广告埋点
                if (mTTRewardVideoAd != null) {
                    MediationBaseManager manager = mTTRewardVideoAd.getMediationManager();
                    if (manager != null) {
                        // 发送广告投放结束事件埋点
                        MediationAdEcpmInfo ecpmInfo = manager.getShowEcpm();
                        if (ecpmInfo != null) {
                            float price = 0.0f;
                            if (ecpmInfo.getEcpm() != null && !ecpmInfo.getEcpm().isEmpty()) {
                                // The eCPM string is parsed and divided by 100, so "1250" gives
                                // 12.5. A null or empty string leaves the price at 0.0, and a
                                // non-numeric string makes parseDouble throw
                                // NumberFormatException.
                                price = (float)(Double.parseDouble(ecpmInfo.getEcpm()) / (double)100.0f);
                            }

                            // Sent only when the ad, its mediation manager and the show eCPM info
                            // are all present, with the reward validity reported as the last
                            // argument.
                            GravityEngineHelper.INSTANCE.trackAdPlayEndEvent("gromore",
                                adslot.getCodeId(),
                                locationId,
                                ecpmInfo.getRitType(),
                                ecpmInfo.getSdkName(),
                                price,
                                0,
                                isRewardValid
                            );
                        }
                    }
                }
            }

            @Override
            public void onSkippedVideo() {
                KLog.d("GROMORE_AD", 3, "reward onSkippedVideo");
                // 回调给外部监听器
                if (listener != null && !isRewardValid) {
                    listener.onSkippedVideo();
                }
                // 上报广告跳过事件埋点
                trackEvent("$AdSkip");
            }
        };
    }

    /**
     * 展示激励视频广告
     * 在广告加载完成后调用，展示已加载的广告
     */
    private void showRewardVideoAd() {
        KLog.d("GROMORE_AD", 2, "=========RewardVideo showRewardVideoAd duration: " + (System.currentTimeMillis() - startTime) + "ms");

        // 广告实例为空时，提示需要先加载广告
        if (mTTRewardVideoAd == null) {
            // With no ad loaded the method returns without showing anything, and the listener gets
            // no error.
            KLog.d("GROMORE_AD", 3, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        // 设置广告交互监听器
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        // 显示广告
        mTTRewardVideoAd.showRewardVideoAd(this.activity);
    }

    /**
     * 统一上报广告埋点事件
     * 
     * @param eventName 事件名称
     */
    private void trackEvent(String eventName) {
        // Events are dropped silently when there is no ad or no mediation manager. Otherwise they
        // go to the base class's trackEvent with this instance's slot, locationId and the type
        // "reward".
        if (mTTRewardVideoAd != null) {
            MediationRewardManager manager = mTTRewardVideoAd.getMediationManager();
            if (manager != null) {
                trackEvent(eventName, manager, adslot, locationId, "reward");
            }
        }
    }

    /**
     * 销毁广告资源
     * 实现DestroyableAdManager接口，释放广告相关资源
     */
    @Override
    public void destoryAd() {
        // Destroys only the current ad's mediation manager. Fields and sAdCache are left
        // untouched, so cached ads for any unit survive.
        KLog.d("GROMORE_AD", 2, "======================RewardVideoAd Destory======================");
        
        // 销毁广告对象
        if (mTTRewardVideoAd != null) {
            if (mTTRewardVideoAd.getMediationManager() != null) {
                mTTRewardVideoAd.getMediationManager().destroy();
            }
        }
        
        // 从生命周期注册表中注销当前实例
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * 加载激励视频广告
     * 优先从缓存获取，没有缓存则新请求
     * 
     * @param activity 当前Activity上下文
     * @param adUnitId 广告位ID
     * @param locationId 广告位位置ID
     */
    public void loadRewardVideoAd(Activity activity, String adUnitId, String locationId) {
        // 记录广告加载开始时间
        startTime = System.currentTimeMillis();
        
        // Stored before initListeners because the callbacks read activity and locationId when
        // events arrive.
        this.activity = activity;
        this.locationId = locationId;
        // Registers on every load, including cache hits, so the registry can later call destoryAd.
        AdLifecycleRegistry.register(this);

        // 首先检查缓存中是否已有该广告，有则直接使用
        if (sAdCache.containsKey(adUnitId)) {
            // Removing the entry hands it to this instance, so each cached ad is shown at most
            // once. The null check covers an entry removed between containsKey and remove, and an
            // entry with no ad falls through to a fresh request.
            CachedAd cachedAd = sAdCache.remove(adUnitId);
            if (cachedAd != null && cachedAd.ad != null) {
                KLog.d("GROMORE_AD", 2, "Hit cache for codeId: " + adUnitId);
                this.mTTRewardVideoAd = cachedAd.ad;
                // The slot comes from the preload, so later tracking and the last_ts_ key use that
                // slot's code id.
                this.adslot = cachedAd.adSlot;
                
                // 初始化监听器并展示广告
                initListeners();
                // The cached ad is shown directly, without going through mRewardVideoListener, so
                // on this path $AdLoad is not tracked and the external onAdLoad is not called.
                showRewardVideoAd();
                
                // 预加载下一个广告
                preloadAd(activity, adUnitId);
                // Returning here skips the network request below.
                return;
            }
        }

        // 缓存中没有该广告，发起新请求
        this.adslot = new AdSlot.Builder()
                .setCodeId(adUnitId)  // 广告位ID
                .setOrientation(1)  // 竖屏广告
                .build();

        // 创建广告加载器
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);

        // 初始化监听器
        initListeners();

        // 开始加载广告
        if (ttAdNative != null) {
            // 加载激励视频广告
            ttAdNative.loadRewardVideoAd(adslot, mRewardVideoListener);
        }
    }
    
    /**
     * 预加载广告方法
     * 提前加载广告并缓存
     * 
     * @param activity 当前Activity上下文
     * @param adUnitId 广告位ID
     */
    public void preloadAd(Activity activity, String adUnitId) {
        // With no activity no loader can be created, so nothing is preloaded.
        if (activity == null) return;
        
        // 如果缓存中已有该广告，则不重复加载
        if (sAdCache.containsKey(adUnitId)) {
            // At most one cached ad is kept per unit; a unit that already has one is not requested
            // again.
            KLog.d("GROMORE_AD", 2, "===========Preload cache exists for codeId: " + adUnitId);
            return;
        }

        // 创建广告槽位
        final AdSlot slot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setOrientation(1)
                .build();

        // 创建广告加载器并开始加载
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
        if (ttAdNative == null) {
            // With no loader nothing is requested and nothing is cached.
            return;
        }
        // This listener uses none of the instance's listener fields, so a preload never shows an
        // ad or calls the external listener. It only captures slot and adUnitId.
        ttAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed preload is only logged; with no cache entry, the next loadRewardVideoAd
                // makes a fresh request.
                KLog.d("GROMORE_AD", 2, "=============Preload onError code = " + code + " msg = " + message);
            }

            @Override
            public void onRewardVideoCached() {
                KLog.d("GROMORE_AD", 2, "=============Preload onRewardVideoCached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                KLog.d("GROMORE_AD", 2, "=============Preload onRewardVideoAdLoad");
                // 将预加载的广告存入缓存
                CachedAd cachedAd = new CachedAd();
                cachedAd.ad = ad;
                cachedAd.adSlot = slot;
                // Both this callback and the one-argument cached callback put an entry for the
                // same unit, so whichever runs later replaces the earlier entry.
                sAdCache.put(adUnitId, cachedAd);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                KLog.d("GROMORE_AD", 2, "=============Preload onRewardVideoCached");
                // 将预加载的广告存入缓存
                CachedAd cachedAd = new CachedAd();
                cachedAd.ad = ad;
                cachedAd.adSlot = slot;
                sAdCache.put(adUnitId, cachedAd);
            }
        });
    }

    /**
     * 该广告位是否已有预加载完成、可直接展示的广告
     *
     * @param adUnitId 广告位ID，不可为null
     */
    public static boolean isAdCached(String adUnitId) {
        // True from the moment a preload callback stores an entry until loadRewardVideoAd removes
        // it.
        return sAdCache.containsKey(adUnitId);
    }

    /**
     * 设置激励视频广告事件监听器
     * 
     * @param listener 广告事件监听器
     */
    public void setRewardVideoAdListener(RewardVideoAdListener listener) {
        // The callbacks read this field when each event fires, so the listener can be set or
        // replaced after loading starts.
        this.listener = listener;
    }
    
    /**
     * 设置广告事件监听器，等同于 {@link #setRewardVideoAdListener(RewardVideoAdListener)}
     * 
     * @param listener 广告事件监听器
     */
    public void setSplashListener(RewardVideoAdListener listener) {
        setRewardVideoAdListener(listener);
    }
}
