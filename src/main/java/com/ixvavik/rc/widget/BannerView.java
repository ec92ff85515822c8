package com.ixvavik.rc.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.ad.gromore.manager.BannerAdManager;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.galtatec.baseutils.utils.BaseSPUtils;

/**
 * The banner container reads a "tag" attribute and loads an ad when attached. It keeps zero
 * vertical margins until an ad loads, then uses 8dp.
 */
public class BannerView extends FrameLayout {

    private boolean attached = false;
    private String tag;
    public AdStrategyManager.AutoRefreshHandle refreshHandle;
    private BannerAdManager adManager;

    // 广告是否成功加载过，成功加载后不再自动重试
    private boolean adLoaded = false;

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The first attribute named "tag" wins. Without one, loadBanner returns at once.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("tag".equals(attrs.getAttributeName(i))) {
                    tag = attrs.getAttributeValue(i);
                    break;
                }
            }
        }
        resetMargins();
    }

    private void resetMargins() {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            // setLayoutParams is called only when a margin actually changes, so no needless
            // relayout is requested.
            if (mlp.topMargin != 0 || mlp.bottomMargin != 0) {
                mlp.topMargin = 0;
                mlp.bottomMargin = 0;
                setLayoutParams(mlp);
            }
        }
    }

    private void startAutoRefresh(int seconds, String adIdCaptured, int screenWidthCaptured) {
        // A non-positive interval turns auto refresh off. Any earlier cycle is stopped first, so
        // each view runs at most one.
        if (seconds <= 0) return;
        if (refreshHandle != null) {
            refreshHandle.stop();
            refreshHandle = null;
        }
        Activity activity = getActivity();
        if (activity == null) return;
        refreshHandle = AdStrategyManager.get(activity).startBannerAutoRefresh(
            tag, false,
            new Runnable() {
                @Override
                public void run() {
                    Activity act = getActivity();
                    if (act == null || adManager == null) {
                        return;
                    }
                    // VIP status is checked again on every tick, so a user who becomes VIP gets no
                    // further loads.
                    if (UserManager.instance(act).isVip(act)) {
                        resetMargins();
                        return;
                    }
                    // The load is always posted to the UI thread, whatever thread runs the tick.
                    act.runOnUiThread(() -> {
                        adManager.loadBannerAd(act, BannerView.this, adIdCaptured, tag, screenWidthCaptured, 0);
                    });
                }
            }
        );
    }

    private void loadBanner() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String tag = this.tag;
        if (tag == null || tag.isEmpty()) {
            return;
        }
        if (UserManager.instance(activity).isVip(activity)) {
            resetMargins();
            return;
        }

        AdStrategyManager strategyManager = AdStrategyManager.get(activity);
        // The stored end time is in seconds and compared with the current epoch seconds. An absent
        // value gives 0, which is never greater, so isVip is false.
        Long vipendtime = (Long) BaseSPUtils.get(getActivity(), "vipendtime", 0l);
        long timestampInSeconds = System.currentTimeMillis() / 1000; // 当前秒级时间戳
        boolean isVip = vipendtime > timestampInSeconds;
        if(!strategyManager.canShowBanner(tag,isVip)){
            resetMargins();
            return;
        }
        final String adIdCaptured = strategyManager.getBannerAdId(tag);
        int autoRefreshSeconds = strategyManager.getBannerRefreshInterval(tag);
        if (adIdCaptured == null || adIdCaptured.isEmpty()) {
            resetMargins();
            return;
        }

        // The view may be detached before this posted task runs, so attached is checked again.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!attached) {
                return;
            }
            int screenWidth = getWidth();
            if (screenWidth <= 0) {
                // The fallback width is the display width minus the horizontal margins. For
                // example, 1080 px with 16 px on each side gives 1048.
                screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                android.view.ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams mlp = (MarginLayoutParams) lp;
                    screenWidth -= mlp.leftMargin + mlp.rightMargin;
                }
            }

            final int screenWidthCaptured = screenWidth;
            // 1秒后启动自动刷新
            Handler main = new Handler(Looper.getMainLooper());
            // Refresh starts 1000 ms later, and only if the view is still attached then.
            main.postDelayed(() -> {
                if (!this.attached) {
                    return;
                }
                startAutoRefresh(autoRefreshSeconds, adIdCaptured, screenWidthCaptured);
            }, 1000);

            // A new manager is made on each load. The refresh runnable reads this field, so it
            // uses the latest one.
            adManager = new BannerAdManager();
            adManager.setBannerAdListener(new BannerAdManager.BannerAdListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onLoadError(int code, String msg) {
                    // After any success a failed reload keeps the margins, so an ad already shown
                    // keeps its spacing.
                    if (!adLoaded) {
                        resetMargins();
                    }
                }

                @Override
                public void onNativeExpressAdLoad() {
                    // Once this is set, reattaching the view no longer reloads.
                    adLoaded = true;
                    // 广告成功加载后，为View添加间距
                    applyAdMargins(BannerView.this);
                }

                @Override
                public void onAdShow() {
                    // Banner 广告展示后保持间距
                    applyAdMargins(BannerView.this);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onRenderFail() {
                }

                @Override
                public void onSelected() {

                    // This is a full reload that re-checks VIP and strategy. It also restarts the
                    // refresh cycle, because startAutoRefresh stops the old handle.
                    resetMargins();
                    BannerView.this.loadBanner();
                }
            });
            adManager.loadBannerAd(activity, this, adIdCaptured, tag, screenWidthCaptured, 0);
        });
    }

    private static void applyAdMargins(BannerView view) {
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            // 8dp is converted to pixels with rounding. For example, density 1.33 gives 10.64 +
            // 0.5, which truncates to 11.
            int marginPx = (int) (8 * view.getContext().getResources().getDisplayMetrics().density + 0.5f);
            if (mlp.topMargin != marginPx || mlp.bottomMargin != marginPx) {
                mlp.topMargin = marginPx;
                mlp.bottomMargin = marginPx;
                view.setLayoutParams(mlp);
            }
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // This unwraps ContextWrapper layers to find the Activity. It returns null when none is
        // found, and every load path then stops.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        // 成功加载过，不自动重试
        if (!adLoaded) {
            // This runs on each attach until one ad has loaded.
            loadBanner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending posted tasks read this flag and do nothing once it is false.
        attached = false;
    }
}
