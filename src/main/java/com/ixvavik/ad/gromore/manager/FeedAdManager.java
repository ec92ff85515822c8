/*
 * Loads feed ads through the mediation SDK and shows them in one of two modes, chosen by which
 * loadFeedAd overload set the fields. If a container was given, the first loaded ad is rendered
 * and its view is placed in that FrameLayout. Otherwise each loaded ad is wrapped in a new item of
 * the list's own element type and spliced into the shared data list at computed positions, and the
 * RecyclerView adapter is notified. Shows, clicks, render results and load failures are reported
 * through the inherited tracking helpers and the optional FeedAdListener. destoryAd releases every
 * ad held by the container or by the list items.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ixvavik.ad.gromore.bean.HasTTFeedAd;
import com.ixvavik.ad.gromore.utils.UIUtils;
import com.ixvavik.module.gravity.helper.GravityEngineHelper;
import com.socks.library.KLog;

import java.util.List;

/**
 * T must implement HasTTFeedAd so that createAdItem can attach an ad to a new element and
 * destoryAd can read it back.
 */
public class FeedAdManager<T extends HasTTFeedAd> extends BaseAdManager implements DestroyableAdManager {

    private TTAdNative.FeedAdListener mFeedAdListener;
    private MediationExpressRenderListener mExpressAdInteractionListener;
    private TTNativeAd.AdInteractionListener mAdInteractionListener;
    /**
     * A non-null container selects container mode in onFeedAdLoad; the list overload of loadFeedAd
     * does not reset it.
     */
    private FrameLayout mFeedContainer;
    /**
     * Holds the ad shown in container mode; the container listeners report every event against it.
     */
    private TTFeedAd mTTFeedAd;

    // RecyclerView related
    RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * The adapter's own list; ad items are inserted into it directly, so it must be the same
     * instance the adapter reads from.
     */
    private List<T> mData;
    private Activity activity;
    private String locationId;

    // 固定插入第一条广告的位置
    private static final int LIST_AD_FIRST_INDEX = 10;
    private int userFirstIndex = 0; //用户自定义第一条广告的位置

    // 固定间隔
    private static final int LIST_ITEM_COUNT = 3;
    private int userInterval = 0; // 用户自定义插入间隔

    private int userAdCount = 0; //用户自定义广告数量

    /**
     * Counts the ads inserted since the last load or reset, which calculateAdPosition uses to step
     * past earlier ads.
     */
    private int mCurrentAdIndex = 0;  // 当前广告插入位置的索引

    private FeedAdListener externalListener;

    private static final int AD_COUNT = 3;

    private AdSlot adSlot;

    public int getCurrentAdCount() {
        return mCurrentAdIndex;
    }

    public void setFeedAdListener(FeedAdListener listener) {
        this.externalListener = listener;
    }

    private void initListeners() {
        // The single load callback both overloads pass to the SDK; it reads mFeedContainer to
        // decide between showing one ad and filling the list.
        mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                KLog.d("GROMORE_AD", 5, message);
                trackAdLoadFailEvent(adSlot, locationId, "native", code, message);
                if (externalListener != null) {
                    externalListener.onLoadError(code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result returns without calling either onLoadError or onAdLoad, so the
                // external listener hears nothing.
                if (ads == null || ads.isEmpty()) {
                    KLog.d("GROMORE_AD", 5, "on FeedAdLoaded: ad is null!");
                    return;
                }
                if (externalListener != null) {
                    externalListener.onAdLoad();
                }
                // 有容器时直接展示第一条广告
                if (mFeedContainer != null) {
                    mTTFeedAd = ads.get(0);
                    showFeedAd();
                } else {
                    // 插入到数据源中
                    for (TTFeedAd ad : ads) {
                        if (ad == null) {
                            continue;
                        }

                        MediationNativeManager mediationManager = ad.getMediationManager();

                        if (mediationManager != null && mediationManager.isExpress()) {
                            // 模板广告
                            ad.setExpressRenderListener(new MediationExpressRenderListener() {
                                @Override
                                public void onAdClick() {
                                    KLog.d("GROMORE_AD", 2, "feed express click");
                                    trackEvent("$AdClick", ad);
                                }

                                @Override
                                public void onAdShow() {
                                    KLog.d("GROMORE_AD", 2, "feed express show");
                                    trackEvent("$AdShow", ad);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    KLog.d("GROMORE_AD", 2, "feed express render fail, errCode: " + code + ", errMsg: " + msg);
                                    trackAdLoadFailEvent(adSlot, locationId, "native", code, msg);
                                    ad.destroy();
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height, boolean isAdjust) {
                                    KLog.d("GROMORE_AD", 2, "feed express render success");
                                    updateListView(ad);

                                    MediationBaseManager mediationManager = ad.getMediationManager();

                                    if (mediationManager != null) {
                                        MediationAdEcpmInfo adInfo = mediationManager.getShowEcpm();
                                        if (adInfo != null) {

                                            String ecpm = adInfo.getEcpm();
                                            float ecpmFloat = 0;
                                            // A null or empty eCPM string tracks 0. Otherwise the
                                            // parsed value is divided by 100, so "1250" is tracked
                                            // as 12.5.
                                            if (ecpm != null && !ecpm.isEmpty()) {
                                                ecpmFloat = (float) ((Double.parseDouble(adInfo.getEcpm()) / 100));
                                            }
                                            GravityEngineHelper.trackAdEvent("$AdLoad",
                                                    adSlot.getCodeId(), locationId, adInfo.getRitType(), adInfo.getSdkName(), ecpmFloat);
                                        }
                                    }
                                }

                            });
                            // Rendering is asynchronous; the listener set just above does the
                            // insertion.
                            ad.render();
                        } else {
                            // 自渲染广告
                            updateListView(ad);
                        }
                    }
                }
            }
        };

        // 广告交互监听
        mExpressAdInteractionListener = new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
                KLog.d("GROMORE_AD", 2, "feed express click");
                trackEvent("$AdClick", mTTFeedAd);
                if (externalListener != null) {
                    externalListener.onAdClick();
                }
            }

            @Override
            public void onAdShow() {
                KLog.d("GROMORE_AD", 2, "feed express show");
                trackEvent("$AdShow", mTTFeedAd);
                if (externalListener != null) {
                    externalListener.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                KLog.d("GROMORE_AD", 2, "feed express render fail, errCode: " + code + ", errMsg: " + msg);
                trackAdLoadFailEvent(adSlot, locationId, "native", code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isAdjust) {
                KLog.d("GROMORE_AD", 2, "feed express render success");
                if (mTTFeedAd != null) {
                    View expressView = mTTFeedAd.getAdView();
                    // The express view is detached from any previous parent first, because Android
                    // refuses to add a view that already has a parent. Clearing the container
                    // drops an earlier ad's view.
                    UIUtils.removeFromParent(expressView);
                    mFeedContainer.removeAllViews();
                    mFeedContainer.addView(expressView);
                }
            }
        };

        // 广告交互监听
        mAdInteractionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                KLog.d("GROMORE_AD", 2, "feed click");
                trackEvent("$AdClick", mTTFeedAd);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                KLog.d("GROMORE_AD", 2, "feed creative click");
                trackEvent("$AdClick", mTTFeedAd);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                KLog.d("GROMORE_AD", 2, "feed show");
                trackEvent("$AdShow", mTTFeedAd);
            }
        };
    }

    /**
     * 用于在 RecyclerView 中加载信息流广告
     *
     * @param activity 应用程序上下文
     * @param adapter  RecyclerView的适配器
     * @param data     RecyclerView的数据源
     * @param codeId   广告位ID
     * @param firstIndex 第一条广告的位置
     * @param interval   广告间隔
     * @param adCount    广告数量
     * @param locationId 广告位ID
     */
    public void loadFeedAd(Activity activity,
                           RecyclerView.Adapter<RecyclerView.ViewHolder> adapter,
                           List<T> data,
                           String codeId,
                           int firstIndex,
                           int interval,
                           int adCount,
                           String locationId) {
        this.activity = activity;
        this.mAdapter = adapter;
        this.mData = data;
        // Restarts placement from the first position for the new load.
        this.mCurrentAdIndex = 0;
        this.locationId = locationId;

        // The accepted image size is the screen width minus 30dp by 150dp. The requested count is
        // clamped to at least 1.
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity) - UIUtils.dp2px(activity, 30), UIUtils.dp2px(activity, 150))
                .setAdCount(Math.max(1, adCount))
                .build();

        // A firstIndex of 0 or less is stored as 0, which firstIndex() maps to the default of 10.
        userFirstIndex = Math.max(0, firstIndex);
        // The interval is clamped to at least 1, so interval() falls back to 3 only before this
        // overload has run.
        userInterval = Math.max(1, interval);
        userAdCount = Math.max(1, adCount);
        
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // 初始化监听器
        initListeners();
        // If no TTAdNative can be created, nothing loads and no callback ever fires.
        if (mTTAdNative != null) {
            mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
        }
    }

    /**
     * 用于普通的信息流加载（展示到指定容器中）
     *
     * @param activity 应用程序上下文
     * @param codeId 广告代码ID
     * @param container 广告容器
     * @param locationId 广告位ID
     */
    public void loadFeedAd(Activity activity, String codeId, FrameLayout container, String locationId) {
        this.activity = activity;
        this.mFeedContainer = container;
        this.locationId = locationId;

        // The slot is the screen width minus 80dp wide and 300dp tall, and exactly one ad is
        // requested.
        int dp_width = UIUtils.dp2px(activity, 80);
        int feedWidth = UIUtils.getScreenWidthInPx(activity) - dp_width;
        int feedHeight = UIUtils.dp2px(activity, 300);

        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(feedWidth, feedHeight)
                .setAdCount(1) // 加载1条广告
                .build();

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        // 初始化监听器
        initListeners();
        if (mTTAdNative != null) {
            mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
        }
    }

    // 插入广告到列表中
    private void updateListView(TTFeedAd ad) {
        // An empty list also blocks insertion, since createAdItem needs an existing element to
        // copy the type from.
        if (mData == null || mData.isEmpty()) {
            KLog.d("GROMORE_AD", 5, "mData is null or empty, cannot insert ad");
            return;
        }

        // 计算广告插入位置
        int adPosition = calculateAdPosition();

        // 检查位置是否有效
        if (adPosition > mData.size()) {
            KLog.d("GROMORE_AD", 4, "Target position " + adPosition +
                    " exceeds data size " + mData.size());
            return;
        }

        // Reflection or list errors are logged and swallowed, so the ad is dropped without an
        // index change or adapter notification.
        try {
            // 创建广告项
            T adItem = createAdItem(ad);
            if (adItem == null) {
                KLog.d("GROMORE_AD", 5, "Failed to create ad item");
                return;
            }

            // 插入广告数据
            mData.add(adPosition, adItem);

            // 通知适配器更新
            mAdapter.notifyItemInserted(adPosition);
            // Incremented only after a successful insert, so a dropped ad does not shift later
            // positions.
            mCurrentAdIndex++;
            KLog.d("GROMORE_AD", 2, "Ad inserted at position: " + adPosition);
        } catch (Exception e) {
            KLog.d("GROMORE_AD", 5, "Error inserting ad: " + e.getMessage());
        }
    }

    /**
     * 计算下一条广告的插入位置
     */
    public int getNextAdPosition() {
        // Reads mData.size(), so it may only be called after the list overload of loadFeedAd has
        // set mData.
        return calculateAdPosition();
    }

    /**
     * 计算广告插入位置
     */
    private int calculateAdPosition() {
        int firstIndex = firstIndex();
        int interval = interval();

        int adPosition;
        // Each earlier ad occupies a slot of its own, hence interval + 1. With firstIndex 10 and
        // interval 3, ads land at 10, 14 and 18, leaving three content items between ads. Every
        // position is capped at the current list size.
        if (mCurrentAdIndex == 0) {
            // 第一条广告的位置
            adPosition = Math.min(firstIndex, mData.size());
        } else {
            adPosition = Math.min(firstIndex + mCurrentAdIndex * (interval + 1), mData.size());
        }

        return adPosition;
    }

    /**
     * 根据实际数据源类型创建广告项
     */
    @SuppressWarnings("unchecked")
    private T createAdItem(TTFeedAd ad) {
        try {
            // The new item's class is taken from element 0, which must have an accessible
            // no-argument constructor. A failing constructor is logged and yields null.
            if (!mData.isEmpty()) {
                // 使用反射创建相同类型的实例
                Class<?> clazz = mData.get(0).getClass();
                T adItem = (T) clazz.newInstance();
                ((HasTTFeedAd) adItem).setTTFeedAd(ad);
                return adItem;
            }
        } catch (Exception e) {
            KLog.d("GROMORE_AD", 5, "Error creating ad item: " + e.getMessage());
        }
        return null;
    }

    // 重置广告index
    public void resetAdIndex() {
        // The next insertion goes back to firstIndex(); positions of ads already in the list are
        // unchanged.
        mCurrentAdIndex = 0;
        KLog.d("GROMORE_AD", 2, "Ad index reset to 0");
    }

    // 获取插入首条广告的位置
    private int firstIndex() {
        int firstIndex;
        // Any value of 0 or less selects the default of 10.
        if (userFirstIndex <= 0) {
            firstIndex = LIST_AD_FIRST_INDEX; // 默认使用常量
        } else {
            firstIndex = userFirstIndex;
        }

        return firstIndex;
    }

    // 获取插入广告的间隔
    private int interval() {
        int adInterval;
        // Any value of 0 or less selects the default of 3.
        if (userInterval <= 0) {
            adInterval = LIST_ITEM_COUNT; // 默认使用常量
        } else {
            adInterval = userInterval;
        }
        return adInterval;
    }

    /**
     * 显示广告（适用于普通信息流）
     */
    private void showFeedAd() {
        if (mTTFeedAd == null) {
            KLog.d("GROMORE_AD", 3, "\u8bf7\u5148\u52a0\u8f7d\u5e7f\u544a\u6216\u7b49\u5f85\u5e7f\u544a\u52a0\u8f7d\u5b8c\u6bd5\u540e\u518d\u8c03\u7528show\u65b9\u6cd5");
            return;
        }

        // The dislike event is uploaded on every call, before the ad type is checked.
        mTTFeedAd.uploadDislikeEvent("mediation_dislike_event");

        MediationNativeManager mediationManager = mTTFeedAd.getMediationManager();

        // Only express ads are rendered here; the view reaches the container in the listener's
        // onRenderSuccess. For other ads the method ends after the dislike upload.
        if (mediationManager != null && mediationManager.isExpress()) {
            // 模板广告
            mTTFeedAd.setExpressRenderListener(mExpressAdInteractionListener);
            mTTFeedAd.render();
        }
    }

    @Override
    public void destoryAd() {
        KLog.d("GROMORE_AD", 2, "======================FeedAd Destory======================");
        // This destroys the container ad and the TTFeedAd held by every item in the data source,
        // then removes this manager from the lifecycle registry.
        if (mTTFeedAd != null) {
            mTTFeedAd.destroy();
            mTTFeedAd = null;
        }
        // Items whose getTTFeedAd() returns null are skipped, so plain content entries in the
        // shared list pass through. The list itself is not cleared.
        if (mData != null) {
            for (T adItem : mData) {
                if (adItem.getTTFeedAd() != null) {
                    adItem.getTTFeedAd().destroy();
                }
            }
        }
        AdLifecycleRegistry.unregister(this);
    }

    /**
     * Nothing is tracked when the ad has no mediation manager. Otherwise the inherited overload
     * receives the event with this manager's slot, location id and the "native" type.
     */
    private void trackEvent(String eventName, TTFeedAd ad) {
        MediationNativeManager mediationManager = ad.getMediationManager();
        if (mediationManager != null) {
            trackEvent(eventName, mediationManager, adSlot, locationId, "native");
        }
    }

    /**
     * onLoadError comes from load failures and onAdLoad from a non-empty load in either mode.
     * onAdClick and onAdShow are sent only by the container-mode express listener.
     */
    public interface FeedAdListener {
        void onLoadError(int errorCode, String errorMsg);
        void onAdLoad();
        void onAdClick();
        void onAdShow();
    }
}
