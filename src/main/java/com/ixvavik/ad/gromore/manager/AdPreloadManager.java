/*
 * Schedules a one-off cache warm-up for reward video, feed and interstitial ads through the
 * mediation SDK's preload call. initializeWithStrategy copies switches and limits from
 * AdStrategyManager into this singleton's volatile fields, clamping them, then calls startPreload.
 * startPreload runs the task on a background executor after the configured delay. The task gathers
 * the active ad ids of each enabled type into one request per type and hands all requests to a
 * single preload call. cleanup shuts the executor down, after which no further run can be
 * scheduled.
 */
package com.ixvavik.ad.gromore.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.ixvavik.ad.gromore.bean.AdStrategyBean;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告预加载管理器
 */
public class AdPreloadManager {

    private static volatile AdPreloadManager sInstance;

    private static final String TAG = "AdPreloadManager";

    /**
     * Application context, so the process-lived singleton does not keep an Activity alive.
     */
    private final Context appContext;
    private final Handler mainHandler;
    private final ScheduledExecutorService scheduledExecutor;

    // 预加载配置参数
    private volatile boolean enableRewardPreload = true;
    private volatile boolean enableInterstitialPreload = true;
    private volatile boolean enableFeedPreload = true;
    /**
     * Passed as both count arguments of the preload call; initializeWithStrategy keeps it within 1
     * to 5.
     */
    private volatile int maxCacheCount = 2;
    /**
     * Read when startPreload is called, so a later change only affects later calls.
     */
    private volatile long preloadDelayMs = 3000;
    private volatile long checkIntervalMs = 60000;
    private volatile boolean enablePeriodicCheck = false;

    private AdPreloadManager(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Two-thread scheduler; each startPreload call adds one delayed task to it.
        this.scheduledExecutor = Executors.newScheduledThreadPool(2);
        
        KLog.d(TAG, 2, "广告预加载管理器初始化完成");
    }

    /**
     * Double-checked locking on the volatile instance; only the first caller's context is used and
     * later contexts are ignored.
     */
    public static AdPreloadManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (AdPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new AdPreloadManager(context);
                }
            }
        }
        return sInstance;
    }

    public void startPreload() {
        KLog.d(TAG, 2, "启动广告预加载，延迟时间: " + preloadDelayMs + "ms");
        
        // One-shot, not periodic: each call schedules exactly one preload task.
        scheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                runPreloadTask();
            }
        }, preloadDelayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * 执行一次预加载任务
     */
    public static void runPreload(AdPreloadManager instance) {
        instance.runPreloadTask();
    }

    private void runPreloadTask() {
        mediationPreloadAds();
    }

    private void mediationPreloadAds() {
        try {
            AdSlot adSlot;
            List<String> codeIds;
            // Collects at most one request per enabled type, in the order reward, feed,
            // interstitial; a type with no active ids adds no request.
            List<MediationPreloadRequestInfo> preloadInfos = new ArrayList<>();
            
            AdStrategyManager strategyManager = AdStrategyManager.get(appContext);
            if (enableRewardPreload) {
                // Each type gets a fresh AdSlot and id list, so the requests share no state.
                adSlot = new AdSlot.Builder().build();
                codeIds = new ArrayList<>();
                
                if (strategyManager.getRewardStrategies() != null) {
                    for (AdStrategyBean.RewardAdStrategyBean bean : strategyManager.getRewardStrategies()) {
                        // Only entries with a non-null id and a true status are preloaded; for
                        // example, ids A (active), B (inactive) and null (active) yield just [A].
                        if (bean.getAdId() != null && bean.isAdStatus()) {
                            codeIds.add(bean.getAdId());
                        }
                    }
                }
                
                if (!codeIds.isEmpty()) {
                    // 7: 激励视频
                    preloadInfos.add(new MediationPreloadRequestInfo(7, adSlot, codeIds));
                }
            }

            if (enableFeedPreload) {
                adSlot = new AdSlot.Builder().build();
                codeIds = new ArrayList<>();
                
                if (strategyManager.getFeedStrategies() != null) {
                    for (AdStrategyBean.FeedAdStrategyBean bean : strategyManager.getFeedStrategies()) {
                        if (bean.getAdId() != null && bean.isAdStatus()) {
                            codeIds.add(bean.getAdId());
                        }
                    }
                }
                
                if (!codeIds.isEmpty()) {
                    // 5: 信息流
                    preloadInfos.add(new MediationPreloadRequestInfo(5, adSlot, codeIds));
                }
            }

            if (enableInterstitialPreload) {
                adSlot = new AdSlot.Builder().build();
                codeIds = new ArrayList<>();
                
                if (strategyManager.getInterstitialStrategies() != null) {
                    for (AdStrategyBean.InterstitialAdStrategyBean bean : strategyManager.getInterstitialStrategies()) {
                        if (bean.getAdId() != null && bean.isAdStatus()) {
                            codeIds.add(bean.getAdId());
                        }
                    }
                }
                
                if (!codeIds.isEmpty()) {
                    // 8: 插屏
                    preloadInfos.add(new MediationPreloadRequestInfo(8, adSlot, codeIds));
                }
            }

            KLog.d(TAG, 2, 
                    "准备启动官方聚合预缓存 - 激励视频: " + (enableRewardPreload) +
                    ", 插屏广告: " + (enableInterstitialPreload) +
                    ", 信息流广告: " + (enableFeedPreload) +
                    ", 预缓存请求数: " + preloadInfos.size());

            // 启动官方聚合预缓存
            if (!preloadInfos.isEmpty()) {
                // One call covers all types, and errors from it are logged here without escaping.
                // Failures while building the requests are caught by the outer handler instead.
                try {
                    // activity 参数传 null
                    TTAdSdk.getMediationManager().preload(null, preloadInfos, maxCacheCount, maxCacheCount);
                    KLog.d(TAG, 2, 
                            "官方聚合预缓存已启动，预缓存请求数: " + preloadInfos.size() + 
                            ", 最大缓存数: " + maxCacheCount);
                } catch (Exception e) {
                    KLog.d(TAG, 4, 
                            "预缓存调用异常: " + e.getMessage() + "，可能需要Activity参数");
                }
            } else {
                KLog.d(TAG, 4, "预缓存请求列表为空，跳过预缓存");
            }
            
        } catch (Exception e) {
            KLog.d(TAG, 5, "聚合预缓存异常", e);
        }
    }

    public void cleanup() {
        KLog.d(TAG, 2, "销毁广告预加载管理器");
        try {
            // Per the ScheduledThreadPoolExecutor defaults, delayed tasks already queued still run
            // after shutdown, but new ones are rejected, so startPreload must not follow cleanup
            // on this singleton.
            if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
                scheduledExecutor.shutdown();
            }
        } catch (Exception e) {
            KLog.d(TAG, 5, "清理预加载管理器异常", e);
        }
    }

    /**
     * 根据广告策略配置初始化预缓存设置
     */
    public void initializeWithStrategy(@NonNull Context context) {
        try {
            AdStrategyManager strategyManager = AdStrategyManager.get(context);
            
            // When preload is switched off, the fields keep their defaults and no task is
            // scheduled.
            if (!strategyManager.isPreloadEnabled()) {
                KLog.d(TAG, 2, "预缓存功能未启用，跳过初始化");
                return;
            }
            
            boolean enableReward = strategyManager.isRewardVideoPreloadEnabled();
            boolean enableInterstitial = strategyManager.isInterstitialPreloadEnabled();
            boolean enableFeed = strategyManager.isFeedPreloadEnabled();
            int maxCache = strategyManager.getPreloadMaxCacheCount();
            long checkInterval = strategyManager.getPreloadCheckInterval();
            long preloadDelay = strategyManager.getPreloadDelayMs();
            
            // 更新预缓存配置
            enableRewardPreload = enableReward;
            enableInterstitialPreload = enableInterstitial;
            enableFeedPreload = enableFeed;
            // Clamped to 1..5: a configured 0 becomes 1, 8 becomes 5, and 3 stays 3.
            maxCacheCount = Math.max(1, Math.min(maxCache, 5));
            // Floor of 30000 ms; for example, 10000 becomes 30000.
            checkIntervalMs = Math.max(30000, checkInterval);
            // Floor of 1000 ms, so a configured 200 ms still waits one second before the run.
            preloadDelayMs = Math.max(1000, preloadDelay);
            
            KLog.d(TAG, 2, 
                    "根据广告策略初始化预缓存 - 激励视频: " + enableReward +
                    ", 插屏广告: " + enableInterstitial +
                    ", 信息流广告: " + enableFeed +
                    ", 最大缓存: " + maxCacheCount +
                    ", 检查间隔: " + checkIntervalMs + "ms" +
                    ", 延迟时间: " + preloadDelayMs + "ms" +
                    " (基于showAd和adStatus字段判断)");
            
            // Each successful call schedules another run, so calling this method twice preloads
            // twice.
            startPreload();
            
        } catch (Exception e) {
            KLog.d(TAG, 5, "策略配置初始化失败", e);
        }
    }
}
