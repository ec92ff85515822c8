/*
 * Shows a full-width dialog with a content image chosen by the reward strategy's daily limit, a
 * watch button, a cancel button and, when login is required and the user is not VIP, a VIP button.
 * showSkip refuses to open a second dialog while currentDialog is showing. It stores the listener,
 * location and activity before show() so onCreate can read them, and records the dialog only after
 * show() succeeds. dismiss and window detach clear currentDialog only if it still refers to the
 * same dialog, so a stale instance cannot erase the record of a newer one.
 */
package com.ixvavik.rc.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.ixvavik.ad.gromore.bean.AdStrategyBaseBean;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.socks.library.KLog;

/**
 * 激励广告跳过弹框
 */
public class RewardAdSkipDialog extends Dialog {

    /**
     * 处理按钮操作回调接口
     */
    public interface OnActionListener {
        void onWatchAd();   // 观看广告
        void onOpenVip();   // 开通会员
        void onCancel();    // 取消
    }

    public OnActionListener listener;
    /**
     * Set only after a successful show and cleared by dismiss or window detach while it still points here. While it
     * is showing, showSkip does nothing.
     */
    public static RewardAdSkipDialog currentDialog;
    public android.widget.TextView titleView;
    public android.widget.ImageView contentImage;
    public android.widget.TextView openVipButton;
    public android.widget.TextView watchAdButton;
    public android.widget.TextView cancelButton;
    public android.app.Activity mActivity;
    public String mLocation;

    public static void showSkip(android.app.Activity activity, String location, OnActionListener listener) {
        if (activity == null) {
            KLog.d("RewardAdSkipDialog", 5, "Activity为null，无法显示弹框");
            return;
        }

        // 如果已经显示,不再重复显示
        if (currentDialog != null && currentDialog.isShowing()) {
            // A tracked dialog that is no longer showing does not block a new one.
            android.util.Log.d("RewardAdSkipDialog", "弹框已显示，忽略本次调用");
            return;
        }

        RewardAdSkipDialog dialog = new RewardAdSkipDialog(activity, AppResources.style.TransparentDialog);
        // 设置listener(Dialog级别)
        dialog.listener = listener;
        dialog.mLocation = location;
        // Set before show(), because the first show() runs onCreate, which reads them.
        dialog.mActivity = activity;
        android.util.Log.d("RewardAdSkipDialog", "成功保存Activity引用: " + activity.getClass().getSimpleName());

        try {
            dialog.show();
            // If show() throws, the exception is logged and currentDialog is unchanged.
            currentDialog = dialog;

            android.util.Log.d("RewardAdSkipDialog", "激励广告引导弹框显示成功");
        } catch (Exception e) {
            KLog.d("RewardAdSkipDialog", 5, "显示弹框异常", e);
        }
    }

    public RewardAdSkipDialog(android.content.Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void dismiss() {
        super.dismiss();

        // 清除当前弹框引用
        if (currentDialog == this) {
            // Without the identity check, dismissing an older dialog would clear the reference to
            // the current one and let showSkip open a duplicate.
            currentDialog = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 窗口随Activity销毁而移除时，也清除当前弹框引用
        if (currentDialog == this) {
            // Releases the reference and its activity when the window goes away without dismiss.
            currentDialog = null;
        }
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.dialog_reward_ad_skip);

        // 设置窗口属性
        android.view.Window window = getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            // 宽度铺满屏幕
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            // Only the width is changed; the height keeps whatever the theme and layout give.
            window.setAttributes(params);
        }

        // 允许点击外部区域关闭对话框
        setCanceledOnTouchOutside(true);
        // Outside taps and back presses dismiss the dialog without calling listener.onCancel.
        setCancelable(true);

        // 初始化控件
        titleView = findViewById(AppResources.id.tv_title);
        openVipButton = findViewById(AppResources.id.btn_open_vip);
        watchAdButton = findViewById(AppResources.id.btn_watch_ad);
        cancelButton = findViewById(AppResources.id.btn_cancel);
        contentImage = findViewById(AppResources.id.iv_reward_skip_content);
        android.widget.FrameLayout adContainer = findViewById(AppResources.id.fl_interstitial_ad_container);
        android.widget.LinearLayout mainLayout = findViewById(AppResources.id.ll_dialog_main);

        // 根据每日次数设置内容图片
        android.util.Log.d("RewardAdSkipDialog", "initTitleText - mActivity: " + mActivity + ", mLocation: " + mLocation);
        if (mActivity != null && mLocation != null) {
            AdStrategyBaseBean strategyBaseBean = AdStrategyManager.get(mActivity).getRewardStrategy(mLocation);
            // Limits 1, 2 and 3 each pick their own image. Any other value leaves the layout's
            // default image.
            if (strategyBaseBean.getDailyLimit() == 1) {
                contentImage.setImageResource(AppResources.mipmap.img_reawrd_skip_content1);
            } else if (strategyBaseBean.getDailyLimit() == 2){
                contentImage.setImageResource(AppResources.mipmap.img_reawrd_skip_content2);
            } else if (strategyBaseBean.getDailyLimit() == 3){
                contentImage.setImageResource(AppResources.mipmap.img_reawrd_skip_content3);
            }
        }

        // 初始化 openVipButton 显示/隐藏逻辑
        if (mActivity != null && openVipButton != null) {
            UserManager userManager = UserManager.instance(mActivity);
            boolean isLoginRequired = userManager.isLoginRequired();
            boolean isVip = userManager.isVip(mActivity);

            // Shown only when login is required and the user is not VIP. Unlike the guide dialog,
            // no height adjustment follows.
            if (isLoginRequired && !isVip) {
                // 需要登录且未开通会员，显示开通会员按钮
                openVipButton.setVisibility(View.VISIBLE);
            } else {
                // 否则隐藏开通会员按钮
                openVipButton.setVisibility(View.GONE);
            }
        }

        // 设置点击事件监听器
        if (openVipButton != null) {
            openVipButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (listener != null) {
                        // The listener runs before dismiss, while currentDialog still points to
                        // this dialog.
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
                    // Leaves the dialog open; closing it is up to the caller.
                    listener.onWatchAd();
                }
            }
        });

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Dismisses first, so when onCancel runs currentDialog is null and a call to
                // showSkip would open a new dialog.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

}
