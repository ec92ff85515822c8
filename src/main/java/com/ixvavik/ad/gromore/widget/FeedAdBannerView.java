/*
 * Wraps a BGABanner in a FrameLayout and fills it with template-rendered feed ads. When the view
 * attaches to an Activity, it posts an automatic load that reads the VIP expiry from shared
 * preferences. loadAd asks AdStrategyManager whether the location may show ads, fetches the ad id
 * and count, requests the ads and renders each one. Every render success or failure bumps a shared
 * counter, and when the counter reaches the number of ads returned, the rendered list goes to the
 * banner, which is shown and reports a load event. The location must be set first, by XML
 * attribute or setLocation, and the status listener hears each outcome.
 */
package com.ixvavik.ad.gromore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ixvavik.ad.gromore.R;
import com.ixvavik.ad.gromore.manager.AdLifecycleRegistry;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BaseAdManager;
import com.ixvavik.ad.gromore.manager.DestroyableAdManager;
import com.ixvavik.ad.gromore.manager.TTAdManagerHolder;
import com.ixvavik.ad.gromore.utils.UIUtils;
import com.ixvavik.module.gravity.helper.GravityEngineHelper;
import com.galtatec.baseutils.utils.BaseSPUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装 BGABanner 的信息流广告 Banner 轮播组件
 * 功能：
 * 1. 自动处理广告加载和 Banner 绑定
 * 2. 支持根据策略自动控制展示/隐藏
 * 3. 提供广告状态监听回调
 */
public class FeedAdBannerView extends FrameLayout implements DestroyableAdManager {

    private static final String TAG = "FeedAdBannerView";

    /**
     * Child view created in init that shows the ads; it is never replaced, so getBanner always
     * returns the same instance.
     */
    private BGABanner mBanner;
    /**
     * Holds only ads whose template render succeeded, in the order their renders finished; it is
     * cleared at the start of each non-empty load result.
     */
    private List<TTFeedAd> mAdList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Key for every strategy lookup and tracking call; while it is null or empty, loadAd reports
     * failure and autoLoadAd does nothing.
     */
    private String mLocation;
    /**
     * Rebuilt on each load and read later by the async callbacks for tracking and the code id, so
     * a newer load replaces what older callbacks report.
     */
    private AdSlot mAdSlot;
    private OnFeedAdStatusListener mStatusListener;
    /**
     * When true, the view starts GONE and every no-ad path hides it again; when false, visibility
     * is left to the caller until a successful update sets VISIBLE.
     */
    private boolean mAutoHideWhenNoAd = true;

    /**
     * 广告状态监听器
     */
    public interface OnFeedAdStatusListener {
        /**
         * 广告加载成功
         */
        void onAdLoaded();

        /**
         * 广告加载失败
         * @param code 错误码
         * @param message 错误信息
         */
        void onLoadFailed(int code, String message);

        /**
         * 广告不允许展示（策略校验失败）
         */
        void onAdNotAllowed();

        /**
         * 广告已展示
         */
        void onAdShown();

        /**
         * 广告被点击
         */
        void onAdClick();
    }

    public FeedAdBannerView(@NonNull Context context) {
        this(context, null);
    }

    public FeedAdBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAdBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化组件
     */
    private void init(Context context, AttributeSet attrs) {
        // 解析自定义属性，获取广告位置标识
        if (attrs != null) {
            // Reads the location and the auto-hide flag from XML; without attrs, the location
            // stays null until setLocation is called.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedAdBannerView);
            mLocation = typedArray.getString(R.styleable.FeedAdBannerView_adLocation);
            mAutoHideWhenNoAd = typedArray.getBoolean(R.styleable.FeedAdBannerView_autoHide, true);
            typedArray.recycle();
        }

        // 创建 Banner 并添加到布局中，高度默认为 MATCH_PARENT，宽度充满父容器
        mBanner = new BGABanner(context, attrs);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // The banner fills this container both ways, so the container's own layout size decides
        // the ad area.
        addView(mBanner, layoutParams);

        // 设置 Adapter
        mBanner.setAdapter(new BGABanner.Adapter<FrameLayout, TTFeedAd>() {
            @Override
            public void fillBannerItem(BGABanner banner, FrameLayout itemView, TTFeedAd model, int position) {
                // Called by BGABanner for each page; the model is a TTFeedAd from mAdList and
                // itemView is inflated from the item layout passed to setData.
                if (model == null || itemView == null) {
                    return;
                }
                // 获取广告视图
                View adView = model.getAdView();
                // An Android view can have only one parent, so the ad view is detached from any
                // earlier page before being added. The item is also emptied so a reused page never
                // shows two ads.
                if (adView != null) {
                    // 移除可能存在的旧父布局
                    UIUtils.removeFromParent(adView);
                    // 添加到itemView中
                    itemView.removeAllViews();
                    itemView.addView(adView, new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                    ));
                }
            }
        });

        // 默认隐藏，直到加载成功
        if (mAutoHideWhenNoAd) {
            // Stays hidden until updateBannerData has at least one rendered ad.
            setVisibility(GONE);
        }

        // 注册生命周期管理
        AdLifecycleRegistry.register(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 获取Activity引用，并在下一帧尝试自动加载广告
        Context context = getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            // Only a direct Activity context starts the automatic load, so a wrapped context needs
            // an explicit loadAd call. Posting runs the load after attachment finishes.
            post(() -> autoLoadAd());
        }
    }

    /**
     * 根据已设置的位置标识和本地保存的VIP到期时间自动加载广告
     */
    private void autoLoadAd() {
        if (mActivity != null && !TextUtils.isEmpty(mLocation)) {
            // The stored value must be a Long in epoch seconds, because it is compared with
            // currentTimeMillis divided by 1000. For example, a stored 2000 against a current 1500
            // makes the user VIP, and the default of 0 never does.
            boolean isVip = (Long) BaseSPUtils.get(mActivity, "vipendtime", 0L) > System.currentTimeMillis() / 1000L;
            loadAd(mActivity, isVip);
        }
    }

    /**
     * 设置广告状态监听器
     */
    public void setOnFeedAdStatusListener(OnFeedAdStatusListener listener) {
        this.mStatusListener = listener;
    }

    /**
     * 设置广告位置标识
     */
    public void setLocation(@NonNull String location) {
        this.mLocation = location;
    }

    /**
     * 加载并展示广告（支持策略检查）
     *
     * @param activity    关联的Activity
     * @param isVip       当前用户是否为VIP
     */
    public void loadAd(@NonNull Activity activity, boolean isVip) {
        this.mActivity = activity;

        // This failure reports code -1 but does not touch visibility, unlike the later failure
        // paths.
        if (TextUtils.isEmpty(mLocation)) {
            KLog.d(TAG, 5, "广告位置标识(location)未设置，无法加载广告");
            if (mStatusListener != null) {
                mStatusListener.onLoadFailed(-1, "广告位置标识未设置");
            }
            return;
        }

        // 策略校验
        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        // The VIP flag is passed to the strategy manager, which decides whether this location may
        // show; a refusal hides the view and calls onAdNotAllowed instead of onLoadFailed.
        if (!strategyManager.canShowFeed(mLocation, isVip)) {
            KLog.d(TAG, 2, "策略校验失败，不展示广告: location=" + mLocation);
            if (mAutoHideWhenNoAd) {
                setVisibility(GONE);
            }
            if (mStatusListener != null) {
                mStatusListener.onAdNotAllowed();
            }
            return;
        }

        // 获取广告位ID和配置
        String adId = strategyManager.getFeedAdId(mLocation);
        // Number of ads requested in one batch, which also becomes the number of banner pages if
        // all of them render.
        int adCount = strategyManager.getFeedAdCount(mLocation);

        if (TextUtils.isEmpty(adId)) {
            KLog.d(TAG, 5, "未找到广告位ID: location=" + mLocation);
            if (mAutoHideWhenNoAd) {
                setVisibility(GONE);
            }
            if (mStatusListener != null) {
                mStatusListener.onLoadFailed(-1, "未找到广告位ID");
            }
            return;
        }

        // 构建广告参数
        mAdSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity) - UIUtils.dp2px(activity, 32.0F), UIUtils.dp2px(activity, 180.0F))
                .setAdCount(adCount)
                .build();

        // 创建广告加载器
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        // With no loader, the method returns without any listener callback or visibility change.
        if (adNative == null) {
            return;
        }

        // 加载信息流广告
        adNative.loadFeedAd(mAdSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                KLog.d(TAG, 5, "广告加载失败: code=" + code + ", msg=" + message);

                // Load failures are reported with the slot and location, the same as render
                // failures below.
                BaseAdManager.trackAdLoadFailEvent(mAdSlot, mLocation, "native", code, message);

                if (mAutoHideWhenNoAd) {
                    setVisibility(GONE);
                }
                if (mStatusListener != null) {
                    mStatusListener.onLoadFailed(code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result is reported as failure code -1 but leaves the current visibility
                // and banner data as they are.
                if (ads == null || ads.isEmpty()) {
                    KLog.d(TAG, 5, "广告列表为空");
                    if (mStatusListener != null) {
                        mStatusListener.onLoadFailed(-1, "广告列表为空");
                    }
                    return;
                }

                KLog.d(TAG, 2, "广告加载成功，数量: " + ads.size());

                // Fires before any rendering, so onAdLoaded can still be followed by a hidden view
                // if every render fails.
                if (mStatusListener != null) {
                    mStatusListener.onAdLoaded();
                }

                // 清空旧数据
                mAdList.clear();

                // 统计需要处理的广告数量
                final int totalAds = ads.size();
                // A one-element array lets the lambda change the count. With 3 ads, the third
                // completion brings it to 3 and triggers the banner update exactly once.
                final int[] renderedCount = {0};

                // 处理每个广告对象
                for (TTFeedAd ad : ads) {
                    if (ad == null) {
                        continue;
                    }

                    // 依据广告类型进行模板渲染
                    handleFeedAd(ad, strategyManager, () -> {
                        renderedCount[0]++;
                        // 所有广告处理完成后，再一次性更新Banner数据
                        if (renderedCount[0] >= totalAds) {
                            updateBannerData();
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理单个广告对象
     */
    private void handleFeedAd(TTFeedAd ad, AdStrategyManager strategyManager, Runnable onRenderComplete) {
        MediationNativeManager mediationManager = ad.getMediationManager();
        // Ads that are not express templates are not shown but still count as finished, so the
        // counter can reach the total.
        if (mediationManager == null || !mediationManager.isExpress()) {
            // 不是模板渲染广告，跳过
            KLog.d(TAG, 4, "不支持自渲染广告");
            if (onRenderComplete != null) {
                onRenderComplete.run();
            }
            return;
        }

        ad.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onRenderFail(View view, String msg, int code) {
                KLog.d(TAG, 5, "广告渲染失败: code=" + code + ", msg=" + msg);

                // A render failure counts as finished without adding the ad, so the final list may
                // be shorter than the batch.
                BaseAdManager.trackAdLoadFailEvent(mAdSlot, mLocation, "native", code, msg);

                if (onRenderComplete != null) {
                    onRenderComplete.run();
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                // Render callbacks can arrive in any order, so banner page order follows render
                // completion, not the order the ads were returned in.
                KLog.d(TAG, 2, "广告渲染成功");
                // 渲染完成后添加到列表
                mAdList.add(ad);

                if (onRenderComplete != null) {
                    onRenderComplete.run();
                }
            }

            @Override
            public void onAdClick() {
                KLog.d(TAG, 2, "广告点击");
                trackAdEvent("$AdClick", ad);
                if (mStatusListener != null) {
                    mStatusListener.onAdClick();
                }
            }

            @Override
            public void onAdShow() {
                KLog.d(TAG, 2, "广告展示");
                trackAdEvent("$AdShow", ad);
                // Lets the strategy manager record a show for this location each time an ad is
                // actually displayed, after the show event is tracked.
                strategyManager.onFeedShown(mLocation);
                if (mStatusListener != null) {
                    mStatusListener.onAdShown();
                }
            }
        });

        // 调用render()方法触发渲染
        ad.render();
    }

    /**
     * 埋点事件
     *
     * @param eventName 埋点事件名称
     * @param ad 广告对象
     */
    private void trackAdEvent(String eventName, TTFeedAd ad) {
        MediationNativeManager mediationManager = ad.getMediationManager();
        // Ads without a mediation manager are not tracked, but the listener is still notified.
        if (mediationManager != null) {
            BaseAdManager.trackEvent(eventName, mediationManager, mAdSlot, mLocation, "native");
        }
    }

    /**
     * 更新 Banner 数据
     */
    private void updateBannerData() {
        if (mBanner == null) {
            return;
        }

        // Reached when every ad in the batch failed or was skipped; with auto-hide on, the view is
        // hidden.
        if (mAdList.isEmpty()) {
            KLog.d(TAG, 4, "广告列表为空，无法更新 Banner");
            if (mAutoHideWhenNoAd) {
                setVisibility(GONE);
            }
            return;
        }

        // 设置 Banner 数据，使用预定义的布局
        try {
            // Sets the rendered ads as the banner pages using the item layout, then shows the view
            // even if auto-hide is off.
            mBanner.setData(R.layout.item_feed_ad_banner, mAdList, null);
            setVisibility(VISIBLE);

            // 上报首个广告的展示价格
            MediationBaseManager mediationManager = mAdList.get(0).getMediationManager();
            // Only the first ad's price is reported, once per load, not one event per page.
            if (mediationManager != null) {
                MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                if (showEcpm != null) {
                    float ecpm = 0;
                    if (showEcpm.getEcpm() != null && !showEcpm.getEcpm().isEmpty()) {
                        // The ecpm string is divided by 100, so "2550" becomes 25.5. A null or
                        // empty string sends 0, and a non-numeric one throws into the catch below
                        // after the view is already visible.
                        ecpm = (float) (Double.parseDouble(showEcpm.getEcpm()) / 100.0);
                    }

                    // 使用埋点工具上报广告加载成功事件
                    GravityEngineHelper.trackAdEvent(
                            "$AdLoad",
                            mAdSlot.getCodeId(),
                            mLocation,
                            showEcpm.getRitType(),
                            showEcpm.getSdkName(),
                            ecpm
                    );
                }
            }

            KLog.d(TAG, 2, "Banner已更新，广告数量: " + mAdList.size());
        } catch (Exception e) {
            // Any exception from setData or reporting is logged and swallowed, so the listener
            // gets no failure callback here.
            KLog.d(TAG, 5, "更新 Banner 失败: " + e.getMessage(), e);
        }
    }

    public BGABanner getBanner() {
        return mBanner;
    }

    public void destroy(){}

    @Override
    public void destoryAd(){}

    /**
     * 设置是否在无广告时自动隐藏
     */
    public void setAutoHideWhenNoAd(boolean autoHide) {
        // Affects only hide decisions made after the call; it does not undo the GONE that init
        // applied when the XML default was true.
        this.mAutoHideWhenNoAd = autoHide;
    }
}
