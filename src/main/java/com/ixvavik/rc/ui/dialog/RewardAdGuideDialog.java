/*
 * Shows a dialog that invites the user to watch a rewarded video, with a feed ad preview below.
 * When login is required and the user is not VIP, it also offers a button to open VIP. showGuide
 * stores the listener, location and activity on a new instance before show(), because onCreate
 * reads them to build the title, the button text and the ad request. The static currentDialog
 * tracks the last dialog shown, so dismissCurrent and dismissIfVip can close it from elsewhere;
 * dismiss and window detach clear it. The ad container starts collapsed and counts toward the
 * dialog height only after the feed ad reports a load.
 */
package com.ixvavik.rc.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.manager.AdManager;
import com.socks.library.KLog;

/**
 * 激励广告引导弹框
 */
public class RewardAdGuideDialog extends Dialog {

    /**
     * 处理按钮操作回调接口
     */
    public interface OnActionListener {
        void onWatchAd();   // 观看广告
        void onOpenVip();   // 开通会员
        void onCancel();    // 取消
    }

    /**
     * Receives the button actions. Each call is guarded, so with a null listener only the
     * callbacks are lost, and the VIP and cancel buttons still dismiss.
     */
    public OnActionListener listener;
    /**
     * Holds the most recent dialog that showed successfully. dismiss or detaching its window clears
     * it only while it still points to that dialog.
     */
    public static RewardAdGuideDialog currentDialog;
    public android.widget.TextView titleView;
    public android.widget.TextView openVipButton;
    public android.widget.TextView watchAdButton;
    public android.widget.TextView cancelButton;
    public android.widget.FrameLayout adContainer;
    /**
     * Needed by onCreate for the UserManager and AdManager lookups. Without it, the title, the VIP
     * button rule, the button text and the ad load are all skipped.
     */
    public android.app.Activity mActivity;
    public String mLocation;
    public android.widget.LinearLayout mainLayout;

    /**
     * 关闭当前引导弹框(外部调用)
     */
    public static void dismissCurrent() {
        // Does nothing when no dialog is tracked or when the tracked one is already hidden.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            android.util.Log.d("RewardAdGuideDialog", "自动关闭引导弹框");
        }
    }

    /**
     * 如果当前用户已成为VIP,则关闭引导弹框
     */
    public static void dismissIfVip() {
        // Checks VIP status through the dialog's own activity, so a tracked dialog without an
        // activity is left open.
        if (currentDialog != null && currentDialog.isShowing() && currentDialog.mActivity != null) {
            if (UserManager.instance(currentDialog.mActivity).isVip(currentDialog.mActivity)) {
                currentDialog.dismiss();
                android.util.Log.d("RewardAdGuideDialog", "检测到用户已成为VIP，自动关闭引导弹框");
            }
        }
    }


    public static void showGuide(android.app.Activity activity, String location, OnActionListener listener) {
        // Unlike showSkip, this does not check for a dialog that is already showing. Each call
        // builds a new one and, if show() succeeds, replaces currentDialog.
        if (activity == null) {
            KLog.d("RewardAdGuideDialog", 5, "Activity为null，无法显示弹框");
            return;
        }
        
        RewardAdGuideDialog dialog = new RewardAdGuideDialog(activity, AppResources.style.TransparentDialog);
        // 设置listener(Dialog级别)
        dialog.listener = listener;
        // These fields must be set before show(), because the first show() runs onCreate, which
        // reads them.
        dialog.mLocation = location;
        dialog.mActivity = activity;
        android.util.Log.d("RewardAdGuideDialog", "成功保存Activity引用: " + activity.getClass().getSimpleName());
        
        try {
            dialog.show();
            // Assigned only after show() returns. If show() throws, the exception is logged and
            // currentDialog keeps its previous value.
            currentDialog = dialog;
            android.util.Log.d("RewardAdGuideDialog", "激励广告引导弹框显示成功");
        } catch (Exception e) {
            KLog.d("RewardAdGuideDialog", 5, "显示弹框异常", e);
        }
    }

    public RewardAdGuideDialog(android.content.Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(AppResources.layout.dialog_reward_ad_guide);
        
        // 设置窗口属性
        android.view.Window window = getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            // 设置为包裹内容，让布局自己控制大小
            params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            
            // 设置窗口背景为透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        
        // 允许点击外部区域关闭对话框
        setCanceledOnTouchOutside(true);
        // An outside tap or back press cancels and dismisses the dialog without calling
        // listener.onCancel, since only the cancel button calls it.
        setCancelable(true);
        
        // 初始化控件
        titleView = findViewById(AppResources.id.tv_title);
        openVipButton = findViewById(AppResources.id.btn_open_vip);
        watchAdButton = findViewById(AppResources.id.btn_watch_ad);
        cancelButton = findViewById(AppResources.id.btn_cancel);
        adContainer = findViewById(AppResources.id.fl_interstitial_ad_container);
        mainLayout = findViewById(AppResources.id.ll_dialog_main);

        // 设置标题文案
        android.util.Log.d("RewardAdGuideDialog", "initTitleText - mActivity: " + mActivity + ", mLocation: " + mLocation + ", tvTitle: " + titleView);
        if (mActivity != null && mLocation != null && titleView != null) {
            // When login is required, the title promotes VIP. Otherwise it names the daily limit:
            // maxCount 3 gives the numbered title, while 1 or less gives the plain one.
            if (UserManager.instance(mActivity).isLoginRequired()) {
                titleView.setText("会员享纯净无广告版");
            } else {
                // 获取需要观看的次数
                int dailyLimit = AdManager.getRewardProgress(mActivity, mLocation).maxCount;
                String title;
                if (dailyLimit > 1) {
                    title = String.format("观看%d次视频解锁更多功能", dailyLimit);
                } else {
                    title = "观看视频解锁更多功能";
                }
                titleView.setText(title);
            }
        }


        // 初始化 openVipButton 显示/隐藏逻辑
        if (mActivity != null && openVipButton != null) {
            UserManager userManager = UserManager.instance(mActivity);
            boolean isLoginRequired = userManager.isLoginRequired();
            boolean isVip = userManager.isVip(mActivity);

            // Login required and not VIP shows the button. No login requirement, or an existing
            // VIP, hides it.
            if (isLoginRequired && !isVip) {
                // 需要登录且未开通会员，显示开通会员按钮
                openVipButton.setVisibility(View.VISIBLE);
            } else {
                // 否则隐藏开通会员按钮
                openVipButton.setVisibility(View.GONE);
            }

            // 根据按钮显示状态调整 Dialog 高度
            adjustDialogHeight();
        }


        // Fills the watch button with the reward progress read at creation time.
        updateWatchAdButtonText();// 更新按钮文案
        
        // 立即隐藏广告容器,避免在广告加载完成前显示空白
        if (adContainer != null) {
            // Height 0 makes adjustDialogHeight take the no-ad branch, for example 53 + 240 =
            // 293dp with the VIP button shown and 240dp without it.
            adContainer.setVisibility(android.view.View.GONE);
            // 设置广告容器高度为0
            android.view.ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            params.height = 0;
            adContainer.setLayoutParams(params);
            // 调整对话框高度(不含广告容器)
            adjustDialogHeight();
            android.util.Log.d("RewardAdGuideDialog", "隐藏广告容器，重新计算弹框高度");
        }
        
        android.util.Log.d("RewardAdGuideDialog", "开始加载Feed广告预览");

        // 检查Activity引用是否有效
        if (mActivity == null) {
            // Without an activity the container stays hidden and no ad is requested.
            KLog.d("RewardAdGuideDialog", 4, "没有Activity引用，无法加载Feed广告");
            if (adContainer != null) {
                adContainer.setVisibility(android.view.View.GONE);
            }
        } else {
            android.util.Log.d("RewardAdGuideDialog", "Activity引用正常: " + mActivity.getClass().getSimpleName());
            
            if (adContainer == null) {
                KLog.d("RewardAdGuideDialog", 5, "广告容器为null，无法加载广告");
            } else {
                // 显示容器
                adContainer.setVisibility(android.view.View.VISIBLE);
                // The container becomes visible but keeps height 0, so it still counts as no ad
                // until onAdLoad gives it a height. If the ad never loads, the dialog keeps the
                // no-ad height.
                android.util.Log.d("RewardAdGuideDialog", "使用Feed_Android_Dialog位置加载Feed广告");
                AdManager.loadFeedAd(mActivity, adContainer, new AdManager.FeedListener() {
                    @Override
                    public void onAdLoad() {
                        android.util.Log.d("RewardAdGuideDialog", "Feed广告加载成功，调整弹框高度");
                        // 广告加载成功后调整广告容器及弹框高度
                        if (mainLayout != null && adContainer != null) {
                            // 将广告容器设置为具体高度:144dp
                            int adHeightDp = 144;
                            // Example: 144dp at density 2.75 rounds to 396px. The following
                            // adjustDialogHeight then takes the ad branch: 53 + 365 = 418dp with
                            // the VIP button, 365dp without it.
                            int adHeightPx = Math.round(adHeightDp * getContext().getResources().getDisplayMetrics().density);
                            
                            android.view.ViewGroup.LayoutParams params = adContainer.getLayoutParams();
                            params.height = adHeightPx;
                            adContainer.setLayoutParams(params);
                            adContainer.setVisibility(android.view.View.VISIBLE);
                            
                            // 重新调整对话框高度
                            adjustDialogHeight();
                            
                            android.util.Log.d("RewardAdGuideDialog", "广告展示成功，已调整广告容器高度: " + adHeightDp + "dp" + "，并重新计算弹框总高度");
                        }
                    }
                });
            }
        }
        
        // 设置点击事件监听器
        if (openVipButton != null) {
            openVipButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (listener != null) {
                        // The listener runs before dismiss, so the callback sees currentDialog
                        // still pointing to this dialog.
                        listener.onOpenVip();
                    }
                    dismiss();
                }
            });
        }
        
        watchAdButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    // Does not dismiss; the dialog stays open, and closing it is left to the
                    // caller, for example through dismissCurrent.
                    listener.onWatchAd();
                }
            }
        });
        
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Dismisses first, so currentDialog is already cleared when onCancel runs.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
    
    @Override
    public final void dismiss() {
        super.dismiss();
                
        // 清除当前弹框引用
        if (currentDialog == this) {
            // The identity check stops a dismiss of an older dialog from clearing the reference to
            // a newer one that showGuide stored.
            currentDialog = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 窗口随Activity销毁被移除时也清除引用
        if (currentDialog == this) {
            // When the window goes away without dismiss, this releases the reference, so
            // currentDialog does not keep a detached dialog and its activity. The same identity
            // check applies.
            currentDialog = null;
        }
    }
    
    /**
     * 根据按钮显示状态动态调整 Dialog 高度
     * - 显示开通会员按钮时额外增加 53dp
     * - 有广告时再加 365dp，无广告时再加 240dp
     */
    public final void adjustDialogHeight() {
        // Without mainLayout or the VIP button, no height is set at all, even after an ad has
        // loaded.
        if (mainLayout == null || openVipButton == null) {
            return;
        }

        // openVipButton 占用的高度（53dp）
        int openVipButtonHeightDp = openVipButton.getVisibility() == android.view.View.VISIBLE ? 53 : 0;

        // 根据是否显示广告设置不同的高度
        boolean hasValidAdContainer = adContainer != null &&
                adContainer.getVisibility() == android.view.View.VISIBLE &&
                adContainer.getLayoutParams().height > 0;

        int totalHeightDp;
        if (hasValidAdContainer) {
            // 有广告时，增加365dp
            totalHeightDp = openVipButtonHeightDp + 365;
        } else {
            // 无广告时，增加240dp
            totalHeightDp = openVipButtonHeightDp + 240;
        }

        // 设置对话框高度
        android.view.ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        // The ad container's own height only chooses between the fixed totals and is not added.
        // Example: 293dp at density 3.0 gives 879px.
        int heightPx = Math.round(totalHeightDp * getContext().getResources().getDisplayMetrics().density);
        params.height = heightPx;
        mainLayout.setLayoutParams(params);

        android.util.Log.d("RewardAdGuideDialog", "根据按钮状态调整弹框高度: " + totalHeightDp + "dp, 显示VIP按钮: " + (openVipButtonHeightDp > 0) + ", 有广告: " + hasValidAdContainer);
    }

    /**
     * 更新观看广告按钮文案（显示"当前观看次数/所需次数"）
     */
    public final void updateWatchAdButtonText() {
        // Any missing input leaves the layout's default text.
        if (mActivity == null || mLocation == null || watchAdButton == null) {
            return;
        }

        AdManager.RewardProgress progress = AdManager.getRewardProgress(mActivity, mLocation);
        int maxCount = progress.maxCount;
        int currentCount = progress.currentCount;

        String buttonText;
        // Example: currentCount 1 and maxCount 3 give 观看视频解锁(1/3次). Any maxCount other than
        // exactly 1 shows the count.
        if (maxCount == 1) {
            buttonText = "观看视频解锁";  // 当maxCount = 1时,只显示"观看视频解锁"，不显示计数
        } else {
            buttonText = String.format("观看视频解锁(%d/%d次)", currentCount, maxCount);
        }

        watchAdButton.setText(buttonText);
        android.util.Log.d("RewardAdGuideDialog", "设置按钮文案: " + buttonText);
    }

}
