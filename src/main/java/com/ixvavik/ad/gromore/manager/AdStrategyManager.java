/*
 * Holds one ad strategy parsed from JSON in shared preferences and decides, for each ad kind and
 * location, whether an ad may show; it then schedules and shows interstitial and splash ads. The
 * canShow and checkAndShow methods combine the master switch, the entry's status and ad id, a VIP
 * rule, a daily cap keyed by ad id and a minimum display interval keyed by location or ad id. The
 * on...Shown and increase methods write those counters back through BaseSPUtils, and daily counts
 * restart when the stored yyyyMMdd date differs from today. Interstitial display shares state
 * across calls: a main-thread Handler, the runnables posted to it, the live InterstitialAdManager
 * instances and the current SeqRunner, and checkAndShowInterAD clears all of them before it starts
 * a new request.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.google.gson.Gson;
import com.ixvavik.ad.gromore.bean.AdStrategyBaseBean;
import com.ixvavik.ad.gromore.bean.AdStrategyBean;
import com.galtatec.baseutils.utils.BaseSPUtils;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <b>广告策略管理</b><br>
 */
public class AdStrategyManager {

    /**
     * Asset name read by loadStrategyFromAssets; the JSON there has the same shape as the
     * preference value parsed in refreshStrategy.
     */
    private static final String STRATEGY_ASSET_FILE = "ad_strategy.data";
    private static final String SP_NAME = "ad_strategy_stats";

    /**
     * Volatile so the double-checked locking in get publishes a fully built instance to other
     * threads.
     */
    private static volatile AdStrategyManager sInstance;
    /**
     * The application context is kept so the singleton never holds on to the Activity or Context
     * that first called get.
     */
    @NonNull private final Context appContext;
    /**
     * Null when no JSON is stored or the asset load fails; each getter below treats null as no
     * ads, so isAdEnabled returns false.
     */
    private AdStrategyBean strategy;

    /**
     * Bound to the main looper, so every posted interstitial load runs on the UI thread; removal
     * only works through this same Handler instance.
     */
    private final Handler interstitialHandler = new Handler(android.os.Looper.getMainLooper());
    /**
     * Runnables posted to interstitialHandler that may not have run yet, kept so removeCallbacks
     * can find them by identity.
     */
    private final List<Runnable> pendingInterstitialTasks = new java.util.ArrayList();
    /**
     * Managers created for the current interstitial request; each removes itself on close or
     * error, and all that remain are destroyed when a new request starts.
     */
    private final List<InterstitialAdManager> activeInterstitialManagers = new java.util.ArrayList();
    /**
     * Runner for a comma-separated id list; only one is current, and destroyAllActiveInterstitials
     * cancels it and resets this to null.
     */
    private AdStrategyManager.SeqRunner currentSeqRunner = null;



    /** 取消所有待执行的插屏任务 */
    private synchronized void cancelAllPendingInterstitialTasks() {
        // removeCallbacks matches by object identity, so the same Runnable instance that was
        // posted has to be kept in the list; removing one that already ran has no effect.
        for (Runnable task : pendingInterstitialTasks) {
            interstitialHandler.removeCallbacks(task);
        }
        pendingInterstitialTasks.clear();
    }

    /** 清除待执行任务列表 */
    private synchronized void clearPendingInterstitialTasks() {
        // Only forgets the list, without touching the Handler; it is called once a show or a
        // sequence has finished and its posted tasks have already run.
        pendingInterstitialTasks.clear();
    }

    /** 添加待执行的插屏任务 */
    private synchronized void addPendingInterstitialTask(Runnable task) {
        pendingInterstitialTasks.add(task);
    }

    /** 销毁所有活跃的插屏广告实例 */
    private synchronized void destroyAllActiveInterstitials() {
        // The runner is cancelled before its managers are destroyed, so any callback that arrives
        // afterwards returns at its canceled check instead of moving on to the next id.
        if (currentSeqRunner != null) {
            currentSeqRunner.cancel();
            currentSeqRunner = null;
        }
        for (InterstitialAdManager manager : activeInterstitialManagers) {
            // Each destroy has its own try block, so one failing manager does not stop the others
            // from being destroyed or the list from being cleared.
            try {
                manager.destoryAd();
            } catch (Exception e) {
                KLog.d("AdStrategyManager", 5, "销毁插屏广告失败: " + e.getMessage());
            }
        }
        activeInterstitialManagers.clear();
    }

    /** 添加活跃的插屏广告实例追踪 */
    private synchronized void addActiveInterstitialManager(InterstitialAdManager manager) {
        activeInterstitialManagers.add(manager);
    }

    /** 移除活跃的插屏广告实例追踪 */
    private synchronized void removeActiveInterstitialManager(InterstitialAdManager manager) {
        activeInterstitialManagers.remove(manager);
    }




    /** 顺序展示管理类（支持多广告ID顺序展示） */
    public class SeqRunner {
        /**
         * Ad ids shown strictly in order; index moves forward only from onClose or onError of the
         * current ad.
         */
        private final java.util.List<String> idList;
        private int index = 0;
        /**
         * Fixed at construction, so the end-of-list tests compare against the size the list had
         * then.
         */
        private final int total;
        private final android.app.Activity activity;
        private final String location;
        /**
         * Wait in milliseconds before loading the first id only; later ids use taskDelayMs.
         */
        private final long delayMs;
        private final long taskDelayMs;  // 非首条广告的加载间隔（毫秒）
        private final com.ixvavik.ad.gromore.manager.InterstitialAdManager.InterstitialAdListener listener;
        private volatile boolean canceled = false;  // 标记是否已取消

        /**
         * Creating a runner does nothing by itself; showNext has to be called once to start the
         * chain.
         */
        public SeqRunner(java.util.List<String> ids, android.app.Activity a, String loc, long ms, long taskDelayMs,
                  com.ixvavik.ad.gromore.manager.InterstitialAdManager.InterstitialAdListener l) {
            this.idList = ids;
            this.total = ids.size();
            this.activity = a;
            this.location = loc;
            this.delayMs = ms;
            this.taskDelayMs = taskDelayMs;
            this.listener = l;
        }

        /** 取消执行 */
        public void cancel() {
            // Only sets the flag; already posted runnables are removed by
            // cancelAllPendingInterstitialTasks, and the flag turns any that still run, and any
            // later ad callback, into no-ops.
            canceled = true;
        }

        /**
         * Builds a new manager for idList[index], wires its callbacks to move the chain forward,
         * then loads it after a delay or at once. Example with ids [A, B, C], delayMs 2000 and
         * taskDelayMs 0: A loads after 2 s; closing A sets index 1 and loads B at once; closing C,
         * where index 2 equals total - 1, sends the caller's onClose exactly once.
         */
        public void showNext() {
            // 检查是否已取消
            if (canceled) {
                com.socks.library.KLog.a("SeqRunner已取消，停止执行 index=" + index);
                return;
            }

            // Taken only when index is already past the end, for example an empty list; the
            // caller's listener gets no callback on this path.
            if (index >= total) {
                // 所有广告都处理完成，清空列表
                clearPendingInterstitialTasks();
                return;
            }
            // Kept in a final local because the load may run later from a posted lambda.
            final String currentId = idList.get(index);
            final InterstitialAdManager mgr = new InterstitialAdManager();
            // 单独追踪每个实例
            addActiveInterstitialManager(mgr);
            mgr.setInterstitialAdListener(new InterstitialAdManager.InterstitialAdListener() {
                @Override
                public void onAdShow() {
                    // onAdShow is forwarded for every ad in the sequence, so the caller can
                    // receive it several times per request.
                    onInterstitialShown(location);
                    if (listener != null) listener.onAdShow();
                }

                @Override
                public void onClick() {
                    if (listener != null) listener.onClick();
                }

                @Override
                public void onClose() {
                    // 单个插屏关闭后即移除追踪
                    removeActiveInterstitialManager(mgr);
                    // 检查取消标记
                    if (canceled) return;
                    // More ids remain while index < total - 1; closes of earlier ads are not
                    // forwarded, and only the last close reaches the caller.
                    if (index < total - 1) {
                        index++;
                        showNext();   // 继续下一支广告
                    } else {
                        // 所有广告都展示完成
                        clearPendingInterstitialTasks();
                        if (listener != null) listener.onClose();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // 加载失败/异常也移除追踪
                    removeActiveInterstitialManager(mgr);
                    // 检查取消标记
                    if (canceled) return;
                    // An error on an earlier id is swallowed and the next id is tried. If all
                    // three of [A, B, C] fail, the caller sees only C's code and message.
                    if (index >= total -1) {
                        // 所有广告都处理完成
                        clearPendingInterstitialTasks();
                        if (listener != null) listener.onError(code, msg);
                    } else {
                        index++;
                        showNext();
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad() {
                    if (listener != null) listener.onFullScreenVideoAdLoad();
                }

                @Override
                public void onFullScreenVideoCached() {
                    if (listener != null) listener.onFullScreenVideoCached();
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) listener.onVideoComplete();
                }

                @Override
                public void onSkippedVideo() {
                    if (listener != null) listener.onSkippedVideo();
                }
            });
            // Debug trace of location, position and both delays for each step.
            com.socks.library.KLog.a("===========================inter:" + location + "->" + index + ":" + delayMs + "taskDelay:" + taskDelayMs);

            // taskDelayMs：非首条且配置>0时生效，上一条关闭后延迟再加载
            if (index == 0) {
                // 首条按 delayMs 延迟加载
                if (delayMs >= 0) {
                    // delayMs from checkAndShowInterAD is clamped to 0 or more, so this branch is
                    // taken there; postDelayed with 0 still runs on a later main-loop turn, not
                    // inline.
                    Runnable task = () -> runLoadStepNow(mgr, currentId);
                    addPendingInterstitialTask(task);
                    interstitialHandler.postDelayed(task, delayMs);
                }
            } else {
                // 非首条：优先使用taskDelay，没有则立即加载
                if (taskDelayMs > 0) {
                    // Stored before posting so a new request can remove the pending load through
                    // cancelAllPendingInterstitialTasks.
                    Runnable delayed = () -> runLoadStepDelayedNow(mgr, currentId);
                    addPendingInterstitialTask(delayed);
                    interstitialHandler.postDelayed(delayed, taskDelayMs);
                } else {
                    // The immediate path runs inside the previous ad's callback, so it checks the
                    // flag itself before loading.
                    if (canceled) return;
                    // The tag passed to the manager is the location plus the position, for example
                    // "home_2" for the third id.
                    mgr.loadAndShowAd(activity, currentId, location + "_" + index);
                }
            }

        }

        // 加载单步广告(延迟)
        void runLoadStepDelayedNow(InterstitialAdManager mgr2, String id) {
            if (canceled) return;
            // index is read when the task runs, not when it is posted; it still matches because
            // index only advances after the current ad closes or fails.
            mgr2.loadAndShowAd(activity, id, location + "_" + index);
        }

        void runLoadStepNow(InterstitialAdManager mgr, String id) {
            if (canceled) return;
            mgr.loadAndShowAd(activity, id, location + "_" + index);
        }
    }

    /**
     * Runs a task once on the main thread after a number of seconds; cancel before it fires stops
     * it, and anything the task throws is swallowed.
     */
    public static final class DelayedShowHandle implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final int delaySeconds;
        private final Runnable task;
        private boolean canceled = false;

        public DelayedShowHandle(@NonNull Runnable task, int delaySeconds) {
            this.task = task;
            this.delaySeconds = delaySeconds;
        }

        public void start() {
            // Multiplied as long, so a large second count does not overflow int; 30 becomes 30000
            // ms.
            handler.postDelayed(this, delaySeconds * 1000L);
        }

        public void cancel() {
            canceled = true;
            // The flag also covers a run that was already dequeued when cancel was called.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (canceled) return;
            try {
                // Any Throwable is caught so a failing task cannot crash the main looper.
                task.run();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Repeats a banner reload every interval on the main thread while the banner still passes
     * canShowBanner, until stop() is called.
     */
    public static final class AutoRefreshHandle implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final WeakReference<AdStrategyManager> mgrRef;
        private final String location;
        private final boolean isVip;
        private final int intervalSeconds;
        private final Runnable reloadTask;
        private boolean running = true;

        private AutoRefreshHandle(AdStrategyManager mgr, String location, boolean isVip, Runnable reloadTask, int intervalSeconds) {
            // Held weakly; the manager passed in is the singleton kept reachable by sInstance, and
            // run checks for null anyway.
            this.mgrRef = new WeakReference<>(mgr);
            this.location = location;
            this.isVip = isVip;
            this.reloadTask = reloadTask;
            // At least 1 second, so a 0 or negative interval cannot make a tight repost loop; 0
            // becomes 1000 ms.
            this.intervalSeconds = Math.max(1, intervalSeconds);
        }

        private void start() {
            handler.postDelayed(this, intervalSeconds * 1000L);
        }

        public void stop() {
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // stop() clears this flag and removes the post, and the flag also guards a run already
            // dequeued.
            if (!running) return;
            AdStrategyManager mgr = mgrRef.get();
            // Returning without reposting ends the loop for good.
            if (mgr == null) {// 宿主已销毁，自动停止
                return;
            }
            // 二次判定：仍需满足策略可展示
            if (mgr.canShowBanner(location, isVip)) {
                // canShowBanner can stamp the location's last-show time when its interval passes,
                // so each tick may also move that timestamp forward.
                try {
                    reloadTask.run();
                } catch (Throwable ignored) {
                }
            }
            // The next tick is posted even when this tick's check failed, so a banner blocked now,
            // for example by its daily cap, is tried again next interval.
            if (running) {
                handler.postDelayed(this, intervalSeconds * 1000L);
            }
        }
    }

    /**
     * The strategy is read from preferences once here; later changes need an explicit
     * refreshStrategy call.
     */
    private AdStrategyManager(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
        refreshStrategy();

    }

    // 1. 获取单例实例
    public static AdStrategyManager get(@NonNull Context context) {
        // Only the first call's context is used; the contexts passed to later calls are ignored.
        if (sInstance == null) {
            synchronized (AdStrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new AdStrategyManager(context);
                }
            }
        }

        return sInstance;
    }

    //总开关
    public boolean isAdEnabled() {
        // Master switch: false when no strategy is loaded.
        return strategy != null && strategy.isShowAd();
    }

    //免费次数
    public @Nullable int getFreeYkqNum() {
        // 0 when no strategy is loaded.
        return strategy == null ? 0 : strategy.getFreeYkqNum();
    }

    //AppId
    public @Nullable String getGroMoreAppId() {
        return strategy == null ? null : strategy.getAd_appid();
    }

    //是否激励提示
    public @Nullable boolean getRewardGuide() {
        // Only the value 1 counts as on; any other value, or no strategy, gives false.
        return strategy != null && strategy.getPlayReward() == 1;
    }
    //是否激励跳过
    public @Nullable boolean getRewardGuideSkip() {
        return strategy != null && strategy.getPlayRewardSkip() == 1;
    }
    //获取广告策略Id
    public @Nullable int getCondId() {
        return strategy == null ? 0 : strategy.getCondId();
    }

    // ===== Splash (开屏) =====

    public @Nullable AdStrategyBean.SplashAdStrategyBean getSplashStrategy() {
        // Single splash entry used by canShowSplash, getSplashAdId and onSplashShown;
        // checkAndShowSplash uses the getSplash2Strategy list instead.
        return strategy == null ? null : strategy.getSplash();
    }


    // ===== Splash (开屏) =====
    public @Nullable List<AdStrategyBean.SplashAdStrategyBean> getSplash2Strategy() {
        // List that checkAndShowSplash filters and shows entry by entry.
        return strategy == null ? null : strategy.getSplash2();
    }

    public @Nullable String getSplashAdId() {
        AdStrategyBean.SplashAdStrategyBean s = getSplashStrategy();
        return s == null ? null : s.getAdId();
    }

    // ===== Interstitial (插屏) =====
    public @Nullable List<AdStrategyBean.InterstitialAdStrategyBean> getInterstitialStrategies() {
        return strategy == null ? null : strategy.getInterstitial();
    }

    /**
     * Linear scan where the first entry with an equal location wins, so later duplicates are
     * ignored; an empty location returns null without scanning.
     */
    public @Nullable AdStrategyBean.InterstitialAdStrategyBean getInterstitialStrategy(@NonNull String location) {
        if (strategy == null || strategy.getInterstitial() == null || TextUtils.isEmpty(location)) return null;
        for (AdStrategyBean.InterstitialAdStrategyBean it : strategy.getInterstitial()) {
            if (location.equals(it.getLocation())) return it;
        }
        return null;
    }

    public @Nullable String getInterstitialAdId(@NonNull String location) {
        AdStrategyBean.InterstitialAdStrategyBean s = getInterstitialStrategy(location);
        return s == null ? null : s.getAdId();
    }

    public int getInterstitialFrequency(@NonNull String location) {
        AdStrategyBean.InterstitialAdStrategyBean s = getInterstitialStrategy(location);
        // Negative values clamp to 0, and 0 turns frequency counting off in
        // onInterstitialBehavior.
        return s == null ? 0 : Math.max(0, s.getInterstitialFrequency());
    }

    public int getInterstitialDelay(@NonNull String location) {
        AdStrategyBean.InterstitialAdStrategyBean s = getInterstitialStrategy(location);
        // Seconds; callers multiply by 1000 for postDelayed.
        return s == null ? 0 : Math.max(0, s.getInterstitialDelay());
    }

    public int getInterstitialDisplayInterval(@NonNull String location) {
        AdStrategyBean.InterstitialAdStrategyBean s = getInterstitialStrategy(location);
        return s == null ? 0 : Math.max(0, s.getDisplayInterval());
    }

    //是否开启预加载
    public boolean isPreloadEnabled() {
        // Preloading depends only on the master switch.
        return isAdEnabled();
    }

    public int getPreloadMaxCacheCount() {
       // Fixed value, not read from the strategy.
       return 2;
    }

    public long getPreloadCheckInterval() {
        // Fixed at 120000 ms, which is two minutes, not read from the strategy.
        return 120000;
    }

    public long getPreloadDelayMs() {
        // Fixed at 3000 ms, not read from the strategy.
        return 3000;
    }

    /**
     * True when at least one non-null interstitial entry has its status on; the entry's ad id is
     * not checked.
     */
    public boolean isInterstitialPreloadEnabled() {
        if (!isPreloadEnabled()) {
            return false;
        }
        // 检查是否有配置的插屏广告
        List<AdStrategyBean.InterstitialAdStrategyBean> interstitials = getInterstitialStrategies();
        if (interstitials == null) {
            return false;
        }
        // 检查是否有任何插屏广告处于开启状态
        for (AdStrategyBean.InterstitialAdStrategyBean strategy : interstitials) {
            if (strategy != null && strategy.isAdStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isInterstitialPreloadEnabled, applied to the reward list.
     */
    public boolean isRewardVideoPreloadEnabled() {
        if (!isPreloadEnabled()) {
            return false;
        }
        // 检查是否有配置的激励视频广告
        List<AdStrategyBean.RewardAdStrategyBean> rewards = getRewardStrategies();
        if (rewards == null) {
            return false;
        }
        // 检查是否有任何激励视频广告处于开启状态
        for (AdStrategyBean.RewardAdStrategyBean strategy : rewards) {
            if (strategy != null && strategy.isAdStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isInterstitialPreloadEnabled, applied to the feed list.
     */
    public boolean isFeedPreloadEnabled() {
        if (!isPreloadEnabled()) {
            return false;
        }
        // 检查是否有配置的信息流广告
        List<AdStrategyBean.FeedAdStrategyBean> feeds = getFeedStrategies();
        if (feeds == null) {
            return false;
        }
        // 检查是否有任何信息流广告处于开启状态
        for (AdStrategyBean.FeedAdStrategyBean strategy : feeds) {
            if (strategy != null && strategy.isAdStatus()) {
                return true;
            }
        }
        return false;
    }


    // ===== Banner (横幅) =====
    public @Nullable List<AdStrategyBean.BannerAdStrategyBean> getBannerStrategies() {
        return strategy == null ? null : strategy.getBanner();
    }

    /**
     * Same first-match lookup as getInterstitialStrategy, applied to the banner list.
     */
    public @Nullable AdStrategyBean.BannerAdStrategyBean getBannerStrategy(@NonNull String location) {
        if (strategy == null || strategy.getBanner() == null || TextUtils.isEmpty(location)) return null;
        for (AdStrategyBean.BannerAdStrategyBean it : strategy.getBanner()) {
            if (location.equals(it.getLocation())) return it;
        }
        return null;
    }

    public @Nullable String getBannerAdId(@NonNull String location) {
        AdStrategyBean.BannerAdStrategyBean s = getBannerStrategy(location);
        return s == null ? null : s.getAdId();
    }

    /** 刷新间隔：AdStrategyBean.BannerAdStrategyBean.refreshInterval(秒) */
    public int getBannerRefreshInterval(@NonNull String location) {
        AdStrategyBean.BannerAdStrategyBean s = getBannerStrategy(location);
        // Seconds; 0 makes startBannerAutoRefresh return null.
        return s == null ? 0 : Math.max(0, s.getRefreshInterval());
    }

    // ===== Feed (信息流) =====
    public @Nullable List<AdStrategyBean.FeedAdStrategyBean> getFeedStrategies() {
        return strategy == null ? null : strategy.getFeed();
    }

    public @Nullable AdStrategyBean.FeedAdStrategyBean getFeedStrategy(@NonNull String location) {
        if (strategy == null || strategy.getFeed() == null || TextUtils.isEmpty(location)) return null;
        for (AdStrategyBean.FeedAdStrategyBean it : strategy.getFeed()) {
            if (location.equals(it.getLocation())) return it;
        }
        return null;
    }

    public @Nullable String getFeedAdId(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean s = getFeedStrategy(location);
        return s == null ? null : s.getAdId();
    }

    public int getFeedAdCount(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean s = getFeedStrategy(location);
        // Negative configured values clamp to 0, as with the two getters below.
        return s == null ? 0 : Math.max(0, s.getAdCount());
    }

    public int getFeedFirstIndex(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean s = getFeedStrategy(location);
        return s == null ? 0 : Math.max(0, s.getFirstIndex());
    }

    /** 使用 AdStrategyBean.FeedAdStrategyBean.adIinterval */
    public int getFeedInterval(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean s = getFeedStrategy(location);
        // Reads the field through getAdIinterval as it is named in the bean.
        return s == null ? 0 : Math.max(0, s.getAdIinterval());
    }

    // ===== Reward (激励) =====
    public @Nullable List<AdStrategyBean.RewardAdStrategyBean> getRewardStrategies() {
        return strategy == null ? null : strategy.getReward();
    }

    public @Nullable AdStrategyBean.RewardAdStrategyBean getRewardStrategy(@NonNull String location) {
        if (strategy == null || strategy.getReward() == null || TextUtils.isEmpty(location)) return null;
        for (AdStrategyBean.RewardAdStrategyBean it : strategy.getReward()) {
            if (location.equals(it.getLocation())) return it;
        }
        return null;
    }

    public @Nullable String getRewardAdId(@NonNull String location) {
        AdStrategyBean.RewardAdStrategyBean s = getRewardStrategy(location);
        return s == null ? null : s.getAdId();
    }

    /** 所需完成次数（默认至少为1） */
    public int getRewardCount(@NonNull String location) {
        // Never below 1: a missing entry gives 1, a configured 0 gives 1, and 3 stays 3.
        AdStrategyBean.RewardAdStrategyBean s = getRewardStrategy(location);
        int count = (s == null ? 0 : s.getRewardCount());
        return Math.max(1, count);
    }

    /** 已完成次数 */
    public int getRewardCompletedCount(@NonNull String location) {
        // Reads "reward_completed_<location>_count", which getTaskCount returns as 0 when the
        // stored date is not today.
        return getTaskCount(keyForRewardCompletion(location));
    }

    /** 剩余可完成次数 */
    public int getRemainingRewardCount(@NonNull String location) {
        // Clamped at 0: with 3 needed, 1 done leaves 2 and 5 done leaves 0.
        return Math.max(0, getRewardCount(location) - getRewardCompletedCount(location));
    }

    /** 是否可跳过 */
    public boolean getRewardSkipEligible(@NonNull String location) {
        // The skip flag is honoured only for an entry that could show at all: ads on, entry
        // present, ad id set and status on.
        if (!isAdEnabled()) return false;
        AdStrategyBean.RewardAdStrategyBean s = getRewardStrategy(location);
        if (s == null) return false;
        if (TextUtils.isEmpty(s.getAdId())) return false;
        if (!s.isAdStatus()) return false;
        return s.isSkipEligible();
    }

    // ===== 校验相关 API =====

    public boolean canShowSplash(boolean isVip) {
        // Uses the single splash entry; its interval is keyed by the entry's own location.
        AdStrategyBaseBean s = getSplashStrategy();
        if(!isAdEnabled())return false;
        if(s ==null)return false;
        if(!s.isAdStatus())return false;
        if (TextUtils.isEmpty(s.getAdId())) return false;
        int vipLimit = s.getStrategy();
        // VIP rule shared by every check here: 1 hides the ad from VIPs, 2 shows it only to VIPs,
        // and any other value shows it to both.
        if (vipLimit == 1 && isVip) return false;
        if (vipLimit == 2 && !isVip) return false;
        // The cap is keyed by ad id, so locations that share an id also share one daily count.
        if (exceedDailyLimit(s)) return false;
        int interval = Math.max(0, s.getDisplayInterval());
        // A passing isIntervalOk stamps the current time. With interval 60 and a last show 90 s
        // ago this returns true and stamps now, so an immediate second call sees 0 s and returns
        // false.
        if (interval > 0 && !isIntervalOk(s.getLocation(), interval)) return false;
        return true;
    }

    public boolean canShowInterstitial(@NonNull String location, boolean isVip) {
        if (!isAdEnabled()) return false;
        AdStrategyBaseBean s = getInterstitialStrategy(location);
        if (s == null) return false;
        if (TextUtils.isEmpty(s.getAdId())) return false;
        if (!s.isAdStatus()) return false;
        int vipLimit = s.getStrategy();
        if (vipLimit == 1 && isVip) return false;
        if (vipLimit == 2 && !isVip) return false;
        if (exceedDailyLimit(s)) return false;
        int interval = Math.max(0, s.getDisplayInterval());
        // Since interval is clamped to 0 or more, the result is isIntervalOk's. That call also
        // runs for 0, where it passes whenever the stored time is not in the future and stamps the
        // time.
        return interval < 0 || isIntervalOk(location, interval);
    }

    /**
     * 插屏校验并展示，先取消待执行任务并销毁已存在的插屏
     * @return 是否通过校验并开始展示
     */
    public boolean  checkAndShowInterAD(Activity currentActivity, @NonNull String location, boolean isVip, @Nullable InterstitialAdManager.InterstitialAdListener listener) {
        // Clearing comes before any check, so even a call that then returns false has cancelled
        // the previous interstitial's pending loads and live ads.
        cancelAllPendingInterstitialTasks();
        destroyAllActiveInterstitials();

        if (!isAdEnabled()) return false;
        AdStrategyBean.InterstitialAdStrategyBean s = getInterstitialStrategy(location);
        if (s == null) return false;
        final String id = s.getAdId();
        if (TextUtils.isEmpty(id)) return false;
        if (!s.isAdStatus()) return false;
        int vipLimit = s.getStrategy();
        if (vipLimit == 1 && isVip) return false;
        if (vipLimit == 2 && !isVip) return false;
        if (exceedDailyLimit(s)) return false;
        int interval = Math.max(0, s.getDisplayInterval());
        // Same interval test as canShowInterstitial; passing it stamps the location's last-show
        // time before the ad has even loaded.
        if (interval >= 0 && !isIntervalOk(location, interval)) return false;
        // Seconds to milliseconds: a delay of 3 gives 3000 ms.
        long delayMs = Math.max(0, s.getInterstitialDelay()) * 1000L;
        // 任务加载间隔（秒），用于非首条广告之间的延迟加载
        long taskDelayMs = Math.max(0, s.getTaskDelay()) * 1000L;
        // A comma at index 0 does not count, so an id such as ",A" takes the single-id path
        // unchanged.
        if(id.indexOf(",") > 0){
            // 多个广告ID按 SeqRunner 顺序加载展示
            String[] parts = id.split(",");
            java.util.List<String> ids = new java.util.ArrayList();
            for (String part : parts) {
                if (part == null) continue;
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) ids.add(trimmed);
            }
            // For example " , " leaves no ids and returns false, after the previous interstitial
            // has already been torn down.
            if (ids.isEmpty()) return false;
            // 取消之前的SeqRunner任务
            if (currentSeqRunner != null) {
                currentSeqRunner.cancel();
            }
            // Each ad the runner shows calls onInterstitialShown, which updates the daily count,
            // last-show time and behavior count.
            currentSeqRunner = new AdStrategyManager.SeqRunner(ids, currentActivity, location, delayMs, taskDelayMs, listener);
            currentSeqRunner.showNext();
        } else {
            // 单广告ID情况
            InterstitialAdManager interstitialAdManager = new InterstitialAdManager();
            addActiveInterstitialManager(interstitialAdManager);
            interstitialAdManager.setInterstitialAdListener(new InterstitialAdManager.InterstitialAdListener() {
                @Override
                public void onAdShow() {
                    onInterstitialShown(location);
                    if (listener != null) listener.onAdShow();
                }

                @Override
                public void onClick() {
                    if (listener != null) listener.onClick();
                }

                // The manager stops being tracked before the caller hears of the close, so a new
                // request made from the callback will not destroy it.
                @Override
                public void onClose() {
                    removeActiveInterstitialManager(interstitialAdManager);
                    // 清空待执行任务列表
                    clearPendingInterstitialTasks();
                    if (listener != null) listener.onClose();
                }

                @Override
                public void onError(int code, String msg) {
                    removeActiveInterstitialManager(interstitialAdManager);
                    // 清空待执行任务列表
                    clearPendingInterstitialTasks();
                    if (listener != null) listener.onError(code, msg);
                }

                @Override
                public void onFullScreenVideoAdLoad() {
                    if (listener != null) listener.onFullScreenVideoAdLoad();
                }

                @Override
                public void onFullScreenVideoCached() {
                    if (listener != null) listener.onFullScreenVideoCached();
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) listener.onVideoComplete();
                }

                @Override
                public void onSkippedVideo() {
                    if (listener != null) listener.onSkippedVideo();
                }
            });
            // 延迟仅在拉取前生效：delayMs>0 则按 delayMs 延迟拉取；=0 时延迟 1 秒拉取
            if (delayMs >= 0L) {
                // The same Runnable instance is stored and posted, so
                // cancelAllPendingInterstitialTasks can remove it before it runs.
                Runnable task = () -> runShowInterstitialAd(interstitialAdManager, currentActivity, id, location);
                addPendingInterstitialTask(task);
                interstitialHandler.postDelayed(task, delayMs > 0L ? delayMs : 1000);
            }
        }

        // True means the load was scheduled, not that an ad showed; load failures reach the caller
        // through onError.
        return true;
    }


    /**
     * The interval is checked before the daily cap, so a banner blocked only by its cap still has
     * its last-show time stamped.
     */
    public boolean canShowBanner(@NonNull String location, boolean isVip) {
        if (!isAdEnabled()) return false;
        AdStrategyBaseBean s = getBannerStrategy(location);
        if (s == null) return false;
        if (TextUtils.isEmpty(s.getAdId())) return false;
        if (!s.isAdStatus()) return false;
        int vipLimit = s.getStrategy();
        if (vipLimit == 1 && isVip) return false;
        if (vipLimit == 2 && !isVip) return false;
        int interval = Math.max(0, s.getDisplayInterval());
        if (interval > 0 && !isIntervalOk(s.getLocation(), interval)) return false;
        if (exceedDailyLimit(s)) return false;
        return true;
    }

    /**
     * Same checks and order as canShowBanner, applied to the feed entry.
     */
    public boolean canShowFeed(@NonNull String location, boolean isVip) {
        if (!isAdEnabled()) return false;
        AdStrategyBaseBean s = getFeedStrategy(location);
        if (s == null) return false;
        if (TextUtils.isEmpty(s.getAdId())) return false;
        if (!s.isAdStatus()) return false;
        int vipLimit = s.getStrategy();
        if (vipLimit == 1 && isVip) return false;
        if (vipLimit == 2 && !isVip) return false;
        int interval = Math.max(0, s.getDisplayInterval());
        if (interval > 0 && !isIntervalOk(s.getLocation(), interval)) return false;
        if (exceedDailyLimit(s)) return false;
        return true;
    }

    /**
     * The interval uses the ad-id overload, which for reward entries never stamps on its own; the
     * time only moves through setLastShowTsFor.
     */
    public boolean canShowReward(@NonNull String location, boolean isVip) {
        if (!isAdEnabled()) return false;
        AdStrategyBaseBean s = getRewardStrategy(location);
        if (s == null) return false;
        if (TextUtils.isEmpty(s.getAdId())) return false;
        if (!s.isAdStatus()) return false;
        int vipLimit = s.getStrategy();
        if (vipLimit == 1 && isVip) return false;
        if (vipLimit == 2 && !isVip) return false;
        // Gate by display interval based on configured interval, regardless of task completion
        int interval = Math.max(0, s.getDisplayInterval());
        if (interval > 0 && !isIntervalOk(s, interval)) return false;
        // A location whose completion count has reached getRewardCount shows no more reward ads
        // that day.
        if (isRewardTaskCompleted(location)) return false;
        return !exceedDailyLimit(s);

    }
    // ===== 记录/计数 API =====

    public void onBannerShown(@NonNull String location) {
        // Only the daily cap is charged; banner shows do not stamp the interval time.
        AdStrategyBean.BannerAdStrategyBean s = getBannerStrategy(location); if (s == null) return;
        increaseDailyCount(s);
    }

    public void onFeedShown(@NonNull String location) {
        AdStrategyBean.FeedAdStrategyBean s = getFeedStrategy(location); if (s == null) return;
        increaseDailyCount(s);
    }

    /**
     * The time stamp and the behavior reset happen even when the location has no entry; resetting
     * to 0 makes onInterstitialBehavior count from the start again.
     */
    public void onInterstitialShown(@NonNull String location) {
        setLastShowTs(location, System.currentTimeMillis());
        setBehaviorCount(location, 0);
        AdStrategyBean.InterstitialAdStrategyBean s = getInterstitialStrategy(location); if (s == null) return;
        increaseDailyCount(s);
    }

    public void onSplashShown() {
        AdStrategyBean.SplashAdStrategyBean s = getSplashStrategy(); if (s == null) return;
        increaseDailyCount(s);
    }

    /**
     * Besides the daily cap, increaseTaskCount adds one to "limit_<adId>_count", a counter with no
     * date attached.
     */
    public void onRewardShown(@NonNull String location) {
        AdStrategyBean.RewardAdStrategyBean s = getRewardStrategy(location); if (s == null) return;
        increaseDailyCount(s);

        increaseTaskCount(s);
    }

    /** 激励视频完成后计数 +1（配合 canShowReward/getRewardCount 使用） */
    public void increaseRewardCompletedCount(@NonNull String location) {
        // Keeps two counters: "_count" is a running total reset when the stored date changes, and
        // "_count_<date>" is a per-day total. Example: stored date yesterday and count 3 give date
        // today and count 1, while today's per-day key goes from 0 to 1.
        String key = keyForRewardCompletion(location);
        String today = today();
        String dateKey = key + "_date";
        String countKey = key + "_count";

        String storedDate = (String) BaseSPUtils.get(appContext, dateKey, "");
        int curr = (Integer) BaseSPUtils.get(appContext, countKey, 0);
        if (!today.equals(storedDate)) {
            storedDate = today;
            curr = 0;
        }
        BaseSPUtils.put(appContext, dateKey, storedDate);
        BaseSPUtils.put(appContext, countKey, curr + 1);

        // The per-day key has a new name each day, so it starts at 0 without any reset; keys for
        // earlier days stay stored.
        String countKey2 = key + "_count_" + today;
        int curr2 = (Integer) BaseSPUtils.get(appContext, countKey2, 0);
        BaseSPUtils.put(appContext, countKey2, curr2 + 1);
    }

    /** 重置已完成次数 */
    public void resetRewardCompletedCount(@NonNull String location) {
        // Zeroes only the running total; the date key is left as it is, so getRewardCompletedCount
        // reads 0 while that date is today.
        String key = keyForRewardCompletion(location);

        String countKey = key + "_count";
        BaseSPUtils.put(appContext, countKey, 0);
    }
    /**
     * Sets the date key to today and zeroes today's per-day key; the running "_count" value is not
     * changed here.
     */
    public void resetRewardDailyCount(@NonNull String location) {
        String key = keyForRewardCompletion(location);
        String today = today();

        String dateKey = key + "_date";
        String countKey = key + "_count_" + today;

        BaseSPUtils.put(appContext, dateKey, today);
        BaseSPUtils.put(appContext, countKey, 0);
    }

    /** 是否已达标 */
    public boolean isRewardTaskCompleted(@NonNull String location) {
        // Compared with at least 1 needed, so a location with no reward entry counts as done after
        // one completion.
        int need = getRewardCount(location);
        return getRewardCompletedCount(location) >= need;
    }

    // ===== 组合工具 =====

    /**
     * 增加插屏触发次数并做频控判断，达到频次后按 interstitialDelay（秒）延迟执行任务
     * @return DelayedShowHandle，未达到频次时为 null
     */
    public @Nullable AdStrategyManager.DelayedShowHandle tryScheduleInterstitial(@NonNull String location, boolean isVip,@NonNull Runnable delayedTask) {
        // Only the frequency counter is consulted here; no other strategy check is made before the
        // handle is started.
        if (!onInterstitialBehavior(location)) return null;
        int delay = getInterstitialDelay(location);
        // Seconds; DelayedShowHandle converts to milliseconds.
        AdStrategyManager.DelayedShowHandle handle = new AdStrategyManager.DelayedShowHandle(delayedTask, Math.max(0, delay));
        handle.start();
        return handle;
    }

    /**
     * 记录一次插屏触发行为
     * @return 是否达到插屏触发频次
     */
    public boolean onInterstitialBehavior(@NonNull String location) {
        // With frequency 3, calls 1 and 2 return false and call 3 returns true; call 4 also
        // returns true because the count keeps rising until onInterstitialShown resets it.
        int freq = getInterstitialFrequency(location);
        if (freq <= 0) return false;
        int count = getBehaviorCount(location) + 1;
        setBehaviorCount(location, count);
        return count >= freq;
    }

    /**
     * 使用示例：
     *   // 横幅自动刷新（按 refreshInterval(秒) 轮询）
     *   AdStrategyManager mgr = AdStrategyManager.get(app);
     *   AutoRefreshHandle h = mgr.startBannerAutoRefresh("feed_search", isVip, () -> loadBanner());
     *   // ...
     *   h.stop(); // 页面销毁时调用
     */
    public @Nullable AdStrategyManager.AutoRefreshHandle startBannerAutoRefresh(@NonNull String location, boolean isVip, @NonNull Runnable reloadTask) {
        // Returns null if the banner cannot show now or has no refresh interval; the first reload
        // runs one interval after start, not at once.
        if (!canShowBanner(location, isVip)) return null;
        int sec = getBannerRefreshInterval(location);
        if (sec <= 0) return null;
        AdStrategyManager.AutoRefreshHandle h = new AdStrategyManager.AutoRefreshHandle(this, location, isVip, reloadTask, sec);
        h.start();
        return h;
    }

    /**
     * Every splash entry that passes the checks gets its own FrameLayout child and
     * SplashAdManager, and each loads after its own delay. onShow is forwarded per showing entry,
     * and onClose only when the last child is removed.
     */
    public void checkAndShowSplash(Activity currentActivity, boolean isVip, @NonNull ViewGroup container, @Nullable SplashAdManager.SplashListener listener) {
        // Views from any earlier call are cleared first, so the child count below only reflects
        // entries from this call.
        container.removeAllViews();
        if (!isAdEnabled()) {
            if (listener != null) listener.onNull();
            return;
        }
        // 获取任务列表
        List<AdStrategyBean.SplashAdStrategyBean> list = getSplash2Strategy();
        if (list == null) {
            if (listener != null) listener.onNull();
            return;
        }
        // 是否有一个开屏可以展示
        boolean hasAdToShow = false;
        // 新建过滤后的任务列表
        List<AdStrategyBean.SplashAdStrategyBean> splashTaskList = new java.util.ArrayList<>();

        // The same checks as canShowSplash, run per entry; each entry that passes its interval has
        // its location's time stamped.
        for (AdStrategyBean.SplashAdStrategyBean s : list) {
            if (s == null) continue;
            if(!s.isAdStatus()) continue;
            if (TextUtils.isEmpty(s.getAdId())) continue;
            int vipLimit = s.getStrategy();
            if (vipLimit == 1 && isVip) continue;
            if (vipLimit == 2 && !isVip) continue;
            if (exceedDailyLimit(s)) continue;
            int interval = Math.max(0, s.getDisplayInterval());
            if (interval > 0 && !isIntervalOk(s.getLocation(), interval)) continue;
            // Set exactly when an entry is added, so it is true whenever splashTaskList is
            // non-empty.
            hasAdToShow = true;
            splashTaskList.add(s);
            com.socks.library.KLog.a("============================splashTask.size:"+splashTaskList.size());
        }
        if (!hasAdToShow) {
            if (listener != null) listener.onNull();
            return;
        }
        for (AdStrategyBean.SplashAdStrategyBean s : splashTaskList) {
            // One layout per entry, so each ad has its own view and can remove only that view.
            android.widget.FrameLayout mLayout = new android.widget.FrameLayout(currentActivity);
            mLayout.setBackgroundColor(Color.parseColor("#00000000"));
            container.setBackgroundColor(Color.parseColor("#00000000"));
            container.addView(mLayout);
            SplashAdManager splashMg = new SplashAdManager();
            splashMg.setSplashListener(new SplashAdManager.SplashListener() {
                @Override
                public void onShow() {
                    com.socks.library.KLog.a("============================splashTask-onShow-count:"+container.getChildCount());
                    // The daily count is charged to the entry that showed, and only when a
                    // listener is set.
                    if(container.getChildCount() > 0 && listener != null){
                        increaseDailyCount(s);
                        // Each entry that shows sends onShow, so with two entries the caller may
                        // get it twice.
                        listener.onShow();
                    }
                }

                @Override
                public void onClose(int showTime) {
                    // The close is forwarded only when this removal empties the container, that is
                    // when the last splash closes.
                    container.removeView(mLayout);
                    com.socks.library.KLog.a("============================splashTask-onClose:"+container.getChildCount());
                    if(container.getChildCount() == 0 && listener != null)listener.onClose(showTime);
                }
                @Override
                public void onClick() {
                    if (listener != null) listener.onClick();
                }
                @Override
                public void onError(int code, String msg) {
                    // Every failing entry forwards its error; when an error removes the last
                    // child, no onClose is sent.
                    container.removeView(mLayout);
                    com.socks.library.KLog.a("============================splashTask-onError:"+msg);
                    if (listener != null) listener.onError(code, msg);
                }

                @Override
                public void onNull() { /* not used */ }
            });
            // 配置的延迟时间（单位：秒），转换为毫秒
            long delayMs = Math.max(0, s.getInterstitialDelay()) * 1000L;
            // These posts are not stored in pendingInterstitialTasks, so
            // cancelAllPendingInterstitialTasks does not affect them.
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            KLog.d("GROMORE_AD", 2, "splash load-> delayMs: " + delayMs);
            handler.postDelayed(() -> showSplashAd(splashMg, currentActivity, s, mLayout), delayMs);
        }
    }

    /**
     * Loads the entry's ad into the layout made for it.
     */
    static void showSplashAd(SplashAdManager manager, Activity activity, AdStrategyBean.SplashAdStrategyBean s, FrameLayout layout) {
        manager.loadAndShowSplashAd(activity, s.getAdId(), layout);
    }

    // ===== Internals =====

    private boolean isIntervalOk(@NonNull String location, int intervalSeconds) {
        // Keyed by location. When nothing is stored, it stamps now and passes. With interval 30:
        // 20 s later it returns false without stamping, and 35 s later it passes and stamps.
        long ts = getLastShowTs(location);
        if (ts <= 0) {
            setLastShowTs(location, System.currentTimeMillis());
            return true;
        }
        // Whole seconds, truncated: 29.9 s counts as 29.
        long diff = (System.currentTimeMillis() - ts) / 1000L;

        if (diff >= intervalSeconds) {
            setLastShowTs(location, System.currentTimeMillis());
        }
        return diff >= intervalSeconds;
    }

    private boolean exceedDailyLimit(@NonNull AdStrategyBaseBean s) {
        // A limit of 0 or less means no cap.
        int limit = s.getDailyLimit();
        if (limit <= 0) return false;
        // Counts under "limit_<adId>", the key increaseDailyCount writes.
        int count = getTodayCount(keyFor(s));
        KLog.d("AdManager", 2, "广告展示日上限:" + limit + ";已展示:" + count);
        return count >= limit;
    }
    private boolean isIntervalOk(@NonNull AdStrategyBaseBean s, int intervalSeconds) {
        // Keyed by ad id. The first call stamps the time for non-reward entries only, and later
        // calls never stamp.
        long ts = getLastShowTsFor(s);
        if (ts <= 0) {
            if (s instanceof AdStrategyBean.RewardAdStrategyBean) {
                // 激励广告：第一次不记录
            } else {
                setLastShowTsFor(s, System.currentTimeMillis());
            }
            return true;
        }
        long diff = (System.currentTimeMillis() - ts) / 1000L;
        KLog.d("AdManager", 2, "激励广告展示间隔:" + diff);
        return diff >= intervalSeconds;
    }

    private String keyFor(@NonNull AdStrategyBaseBean s) {
        // Entries without an id all share the "unknown" keys.
        String id = s.getAdId();
        if (TextUtils.isEmpty(id)) id = "unknown";
        return "limit_" + id;
    }

    private int getTodayCount(@NonNull String key) {
        // Reads the date key that increaseDailyCount writes.
        String today = today();
        String dateKey = key + "_date";
        String countKey = key + "_count_" + today;
        String storedDate = (String) BaseSPUtils.get(appContext, dateKey, "");
        // A stale date reads as 0 without clearing anything; the next increaseDailyCount rewrites
        // the date.
        if (!today.equals(storedDate)) return 0;
        return (Integer) BaseSPUtils.get(appContext, countKey, 0);
    }

    private void increaseDailyCount(@NonNull AdStrategyBaseBean s) {
        String key = keyFor(s);
        String today = today();
        String dateKey = key + "_date";
        // The date is part of the key name, so each day writes a fresh key and earlier days' keys
        // stay unread.
        String countKey = key + "_count_" + today;

        String storedDate = (String) BaseSPUtils.get(appContext, dateKey, "");
        int curr = (Integer) BaseSPUtils.get(appContext, countKey, 0);
        if (!today.equals(storedDate)) {
            storedDate = today;
            curr = 0;
        }
        BaseSPUtils.put(appContext, dateKey, storedDate);
        BaseSPUtils.put(appContext, countKey, curr + 1);
    }

    private String keyForRewardCompletion(@NonNull String location) {
        return "reward_completed_" + location;
    }

    /**
     * Reads the running total; a stored date other than today reads as 0 without writing. The
     * stored total is reset inside increaseRewardCompletedCount. Example: 3 completions yesterday
     * read 0 today, and the next completion stores 1.
     */
    private int getTaskCount(@NonNull String key) {
        String countKey = key + "_count";
        // Reads the date key that increaseRewardCompletedCount and resetRewardDailyCount write.
        String storedDate = (String) BaseSPUtils.get(appContext, key + "_date", "");
        if (!today().equals(storedDate)) return 0;

        return  (Integer) BaseSPUtils.get(appContext, countKey, 0);
    }

    private void increaseTaskCount(@NonNull AdStrategyBaseBean s) {
        // Builds its key from the ad id with the "limit_" prefix, not the "reward_completed_"
        // prefix that getTaskCount reads.
        String key = keyFor(s);
        String countKey = key + "_count";
        int curr = (Integer) BaseSPUtils.get(appContext, countKey, 0);
        BaseSPUtils.put(appContext, countKey, curr + 1);
    }

    private long getLastShowTs(@NonNull String location) {
        // The casts rely on the stored value having the same type as the default, Long here and
        // Integer for the counters.
        return (Long) BaseSPUtils.get(appContext, keyLastTs(location), 0L);
    }

    private void setLastShowTs(@NonNull String location, long ts) {
        BaseSPUtils.put(appContext, keyLastTs(location), ts);
    }

    private int getBehaviorCount(@NonNull String location) {
        return (Integer) BaseSPUtils.get(appContext, keyBehavior(location), 0);
    }

    private void setBehaviorCount(@NonNull String location, int value) {
        // Negative values are stored as 0.
        BaseSPUtils.put(appContext, keyBehavior(location), Math.max(0, value));
    }

    private String keyLastTs(@NonNull String location) {
        // Location-keyed timestamp, separate from the ad-id key "last_ts_<id>" used by
        // keyLastTsFor.
        return "itf_" + location + "_last_ts";
    }

    private String keyBehavior(@NonNull String location) {
        return "itf_" + location + "_behavior";
    }

    private String today() {
        // A new formatter per call, since SimpleDateFormat instances are not safe to share across
        // threads; it yields an eight-digit year-month-day string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /** Load strategy from assets/ad_strategy.data via GSON */
    private void loadStrategyFromAssets() {
        // readLine drops line breaks before the lines are joined, which does not change the
        // meaning of the JSON.
        try (InputStream is = appContext.getAssets().open(STRATEGY_ASSET_FILE);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            Gson gson = new Gson();
            strategy = gson.fromJson(sb.toString(), AdStrategyBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the strategy is cleared, so every check reports no ad.
            strategy = null;
        }
    }

    public void refreshStrategy() {
        // JSON stored under the "ad_strategy" preference key.
        String json = (String) BaseSPUtils.get(appContext, "ad_strategy", "");
        // A missing or empty value clears the current strategy.
        if (json == null || json.isEmpty()) {
           strategy = null;
        }else{
            try {
                Gson gson = new Gson();
                strategy = gson.fromJson(json, AdStrategyBean.class);
                KLog.d("AdStrategyManager", 2, "广告策略数据已刷新");
            } catch (Exception e) {
                // A parse failure keeps the previous strategy, unlike an empty value, which clears
                // it.
                e.printStackTrace();
            }
        }
    }

    /**
     * For reward and interstitial entries, it preloads through a fresh manager per id and also
     * adds the ids to a mediation request; feed ids only go into a mediation request. It then
     * makes one TTAdSdk preload call with every request built.
     */
    public void preloadAds(Activity mActivity) {

        if (strategy == null) return;
        
        List<IMediationPreloadRequestInfo> preloadInfos = new ArrayList<>();
        
        //激励广告预加载
        if(strategy.getReward() !=null && strategy.getReward().size()>0){
            AdSlot preloadAdSlot = new AdSlot.Builder().build();
            ArrayList<String> adIdsRewardVideo = new ArrayList<>();
            for(int i=0;i<strategy.getReward().size();i++){
                AdStrategyBean.RewardAdStrategyBean itemStrategy = strategy.getReward().get(i);
                // Reads the public fields directly; reward ids are neither split on commas nor
                // trimmed here.
                if(itemStrategy.adStatus){
                    adIdsRewardVideo.add(itemStrategy.adId);
                    RewardVideoAdManager mgr = new RewardVideoAdManager();
                    mgr.preloadAd(mActivity,itemStrategy.adId);
                }
            }
            //创建预加载广告激励视频请求信息
            MediationPreloadRequestInfo reqInfo = new MediationPreloadRequestInfo(7, preloadAdSlot, adIdsRewardVideo);
            //当前为激励广告预加载
            preloadInfos.add(reqInfo);
        }
        //插屏预加载
        if(strategy.getInterstitial() !=null && strategy.getInterstitial().size()>0){
            AdSlot preloadAdSlot = new AdSlot.Builder().build();
            // LinkedHashSet removes duplicates and keeps first-seen order: "A,B" and "B,C" give
            // [A, B, C]. The per-manager preload above still runs once per occurrence.
            java.util.Set<String> adIdsIntertitial = new java.util.LinkedHashSet<>();
            for(int i=0;i<strategy.getInterstitial().size();i++){
                AdStrategyBean.InterstitialAdStrategyBean itemStrategy = strategy.getInterstitial().get(i);
                if(itemStrategy == null) continue;
                if(!itemStrategy.isAdStatus()) continue;
                String raw = itemStrategy.getAdId();
                if (raw == null || raw.isEmpty()) continue;
                if (raw.contains(",")) {
                    for (String part : raw.split(",")) {
                        if (part == null) continue;
                        String trimmed = part.trim();
                        if (!trimmed.isEmpty()) {
                            adIdsIntertitial.add(trimmed);
                            com.ixvavik.ad.gromore.manager.InterstitialAdManager mgr = new com.ixvavik.ad.gromore.manager.InterstitialAdManager();
                            mgr.preloadAd(mActivity,trimmed);
                        }
                    }
                } else {
                    String trimmed = raw.trim();
                    if (!trimmed.isEmpty()) {
                        adIdsIntertitial.add(trimmed);
                        com.ixvavik.ad.gromore.manager.InterstitialAdManager mgr = new com.ixvavik.ad.gromore.manager.InterstitialAdManager();
                        mgr.preloadAd(mActivity,trimmed);
                    }
                }
            }
            //创建预加载广告插屏全屏视频请求信息
            ArrayList<String> adIdsIntertitialList = new ArrayList<>(adIdsIntertitial);
            // Built from the deduplicated ids in insertion order.
            MediationPreloadRequestInfo reqInfo = new MediationPreloadRequestInfo(10, preloadAdSlot, adIdsIntertitialList);

            //当前为插屏广告预加载
            preloadInfos.add(reqInfo);
        }
        //信息流预加载
        if(strategy.getFeed() !=null && strategy.getFeed().size()>0){
            AdSlot preloadAdSlot = new AdSlot.Builder().build();
            ArrayList<String> adIdsFeed = new ArrayList<>();
            for(int i=0;i<strategy.getFeed().size();i++){
                AdStrategyBean.FeedAdStrategyBean itemStrategy = strategy.getFeed().get(i);
                // Feed entries are read through their public fields and are not preloaded through
                // a manager.
                if(itemStrategy.adStatus){
                    adIdsFeed.add(itemStrategy.adId);
                }

            }
            //创建预加载广告信息流请求信息
            MediationPreloadRequestInfo reqInfo = new MediationPreloadRequestInfo(5, preloadAdSlot, adIdsFeed);
            //当前为信息流广告预加载
            preloadInfos.add(reqInfo);
        }
        // The request list is empty when no kind has entries; the call is still made.
        TTAdSdk.getMediationManager().preload(mActivity, preloadInfos,  20, 2);
    }

    /**
     * Static helper so the posted lambda in checkAndShowInterAD captures only its arguments.
     */
    static void runShowInterstitialAd(InterstitialAdManager mgr, android.app.Activity a, String id, String loc) {
        mgr.loadAndShowAd(a, id, loc);
    }

    private long getLastShowTsFor(@NonNull AdStrategyBaseBean s) {
        return (Long) BaseSPUtils.get(appContext, keyLastTsFor(s), 0L);
    }

    public void setLastShowTsFor(@NonNull AdStrategyBaseBean s, long ts) {
        // Public, so the reward interval in isIntervalOk(AdStrategyBaseBean, int) can be advanced
        // from outside.
        BaseSPUtils.put(appContext, keyLastTsFor(s), ts);
    }

    private String keyLastTsFor(@NonNull AdStrategyBaseBean s) {
        String id = s.getAdId();
        if (TextUtils.isEmpty(id)) id = "unknown";
        // Shares the "unknown" fallback with keyFor but uses its own prefix, so caps and
        // timestamps never collide.
        return "last_ts_" + id;
    }

}
