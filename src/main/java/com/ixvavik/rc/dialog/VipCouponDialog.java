/*
 * Shows a membership coupon offer with a live countdown, a struck-through original price beside
 * the discounted price, a choice between two payment options and an agreement checkbox. The caller
 * sets context, product and optionally coupon before showing. Without a coupon, onCreate fetches
 * one only for users whose membership has lapsed. A main-thread Handler reposts one Runnable every
 * second to refresh the hour, minute and second fields, and the dialog dismisses itself when the
 * time runs out.
 */
package com.ixvavik.rc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.CouponInfo;
import com.ixvavik.rc.UserSystem.network.bean.VipProductInfo;
import com.ixvavik.rc.UserSystem.network.request.VipProductApi;
import com.ixvavik.rc.ui.activity.WebViewActivity;
import com.ixvavik.rc.utils.Utils;

import app.vip.VipCouponClickListener;

import java.util.List;

public class VipCouponDialog extends Dialog {
    public TextView agreementText, couponContent, couponPrice;
    public TextView hourText, minuteText, secondText;
    public CheckBox agreementCheckBox;
    public LinearLayout wechatLayout, alipayLayout;
    public ImageView closeButton, wechatCheck, alipayCheck, useButton;
    /**
     * Inside this class the name resolves to the nested two-argument OnItemsClickListener declared
     * below, which shadows the package-level interface of the same name.
     */
    public OnItemsClickListener itemsClickListener;
    /**
     * Notified with the new state each time the agreement checkbox changes.
     */
    public OnCheckboxChangeListener checkboxListener;

    public Handler handler;
    public Runnable countdownTask;
    /**
     * The coupon whose price and end time drive the price text and the countdown. It may be set
     * before show or filled in from the network.
     */
    public CouponInfo coupon;
    /**
     * The constructor does not set this, so it must be assigned before show. onCreate uses it for
     * sizing, the user lookup, the coupon request and the agreement page.
     */
    public Context context;
    /**
     * 0 marks the first payment option as selected; any other value selects the second, and
     * clicking the second option stores 1.
     */
    public int paymentType;
    /**
     * Must be non-null whenever updatePriceText runs, because that method reads its real price.
     */
    public VipProductInfo product;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.dialog_vip_coupon);
        useButton = findViewById(AppResources.id.m_use_iv);
        closeButton = findViewById(AppResources.id.iv_close);
        wechatLayout = findViewById(AppResources.id.ll_wx);
        alipayLayout = findViewById(AppResources.id.ll_alipay);
        wechatCheck = findViewById(AppResources.id.iv_wx);
        alipayCheck = findViewById(AppResources.id.iv_alipay);
        agreementCheckBox = findViewById(AppResources.id.cb_agreement);
        couponContent = findViewById(AppResources.id.tv_coupon_content);
        couponPrice = findViewById(AppResources.id.tv_coupun_price);
        hourText = findViewById(AppResources.id.tv_hour);
        minuteText = findViewById(AppResources.id.tv_min);
        secondText = findViewById(AppResources.id.tv_second);
        agreementText = findViewById(AppResources.id.tv_vip_agreement);
        // The initial check marks mirror paymentType as it was set before show.
        if (paymentType == 0) {
            wechatCheck.setImageResource(AppResources.mipmap.icon_select_green);
            alipayCheck.setImageResource(AppResources.mipmap.ic_checkbox_gray);
        } else {
            alipayCheck.setImageResource(AppResources.mipmap.icon_choice_blue);
            wechatCheck.setImageResource(AppResources.mipmap.ic_checkbox_gray);
        }

        getWindow().setLayout(Utils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);

        // A preset coupon is rendered immediately, with no network request.
        if (coupon != null) {
            updatePriceText();
            startCountdown();
        } else {
            UserManager manager = UserManager.instance(context);
            long curVipEnTime = manager.getVipEndTime();
            long nowTime = System.currentTimeMillis() / 1000;
            // nowTime is in seconds, so the stored membership end time is compared as seconds
            // here.
            if (curVipEnTime <= nowTime && !manager.isVip(context)) {
                VipProductApi.getCouponList(context, new VipProductApi.Callback<CouponInfo>() {
                    @Override
                    public void onSuccess(List<CouponInfo> data) {
                        // A null or empty list, or a failed request, leaves coupon null, so the
                        // price text and countdown are never filled.
                        if (data != null && data.size() > 0) {
                            // Only the first coupon in the list is used.
                            CouponInfo couponInfo = data.get(0);
                            coupon = couponInfo;
                            startCountdown();
                            updatePriceText();

                        }
                    }

                    @Override
                    public void onFailed(int httpCode, String msg) {

                    }
                });
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (checkboxListener != null) {
                    checkboxListener.onChange(isChecked);
                }
            }
        });
        // Confirms with the chosen payment type once the agreement is ticked, then closes.
        useButton.setOnClickListener(new VipCouponClickListener(this, 1));
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the option that is already selected does nothing. Otherwise the icons
                // swap and paymentType records the choice.
                if (paymentType != 0) {
                    wechatCheck.setImageResource(AppResources.mipmap.icon_select_green);
                    alipayCheck.setImageResource(AppResources.mipmap.ic_checkbox_gray);
                    paymentType = 0;
                }
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentType != 1) {
                    alipayCheck.setImageResource(AppResources.mipmap.icon_choice_blue);
                    wechatCheck.setImageResource(AppResources.mipmap.ic_checkbox_gray);
                    paymentType = 1;
                }
            }
        });
        // Opens the membership agreement page in an in-app web view with a fixed title.
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 会员协议，与会员中心页打开的是同一份
                WebViewActivity.start(context, "https://www.agreement-host.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例&c=示例企业&type=camera&appid=APP_ID_PLACEHOLDER", "会员协议");
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes the queued countdown run, then removeCallbacksAndMessages(null) drops
                // every other message and callback posted through this Handler.
                if (handler != null && countdownTask != null) {
                    handler.removeCallbacks(countdownTask);
                }

                if (handler != null) {
                    handler.removeCallbacksAndMessages(null); // 清理所有消息
                }
            }
        });
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Builds the price line from the product's real price and the coupon amount. It needs product
     * and coupon to be non-null and couponContent already bound by onCreate.
     */
    public final void updatePriceText() {
        double realPrice = product.getRealprice(); // 真实价格（双精度）
        double couponPriceStr = coupon.getPrice();
        // 核心计算：原价 - 优惠价，结果保留两位小数（统一浮点型运算）
        double actualPayPrice = realPrice - couponPriceStr;
        // 实付价格保留两位小数
        String formattedActualPay = String.format("%.2f", actualPayPrice);
        // With a real price of 68.0 and a coupon of 20.0, the text reads 原价68.0元 优惠价48.00元. The
        // original price keeps Double's default formatting, while the paid price always has two
        // decimals.
        String displayText = "原价" + realPrice + "元" + " " + "优惠价" + formattedActualPay + "元";
        // 使用 SpannableStringBuilder 进行复杂的富文本处理
        SpannableStringBuilder spannableString = new SpannableStringBuilder(displayText);
        // Index 2 skips the two-character original-price label. The end index uses String.valueOf,
        // so its length matches the Double text concatenated above: for 68.0 it is 2 + 4 = 6.
        int startIndex1 = 2;
        int endIndex1 = String.valueOf(realPrice).length() + startIndex1;
        spannableString.setSpan(new StrikethroughSpan(), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Adds 3 to skip the three-character discount label, so the span starts at the paid
        // amount; in the example the three spans cover exactly 48.00.
        int startIndex2 = displayText.indexOf("优惠价") + 3;
        int endIndex2 = startIndex2 + formattedActualPay.length();
        // 设置 ARGB 橙色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fffa4f39")), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体大小：20sp
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体粗体
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        couponContent.setText(spannableString);
        // 设置优惠券金额
        couponPrice.setText("" + coupon.getPrice());
    }

    public VipCouponDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Lazily creates the main-thread Handler and a single Runnable that reposts itself, so
     * repeated calls reuse them.
     */
    public final void startCountdown() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (countdownTask == null) {
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    updateCountdown();
                    handler.postDelayed(this, 1000);
                }
            };
        }

        // Clearing any queued run before posting keeps repeated calls from starting parallel
        // chains that would update more than once a second.
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
        // Updating right away shows the remaining time without waiting for the first one-second
        // delay.
        updateCountdown();
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * Returns without touching the views while no coupon exists.
     */
    public final void updateCountdown() {
        if (coupon == null) {
            return;
        }

        long currentTime = System.currentTimeMillis() / 1000;
        // The coupon end time is in milliseconds and is truncated to seconds to match currentTime.
        long endTime = coupon.getEndtime() / 1000;
        long remainingTime = endTime - currentTime;

        // At or past the end time, this removes the queued countdown run and dismisses the dialog
        // instead of showing zeros.
        if (remainingTime <= 0) {
            // 倒计时结束，移除定时任务并自动关闭弹窗
            if (handler != null && countdownTask != null) {
                handler.removeCallbacks(countdownTask);
            }
            dismiss();
            return;
        }
        // Example: 3725 s left gives 1 h, then 125 s / 60 = 2 min, then 5 s, shown as 01:02:05.
        // Hours are not capped, so 90000 s shows as 25.
        long hours = remainingTime / (60 * 60);
        long minutes = (remainingTime % (60 * 60)) / 60;
        long seconds = remainingTime % 60;

        // The views are null until onCreate binds them, so a call made earlier only computes the
        // values.
        if (hourText != null) {
            hourText.setText(String.format("%02d", hours));
        }
        if (minuteText != null) {
            minuteText.setText(String.format("%02d", minutes));
        }
        if (secondText != null) {
            secondText.setText(String.format("%02d", seconds));
        }
    }

    /**
     * Passes the coupon along with the clicked position.
     */
    public interface OnItemsClickListener {
        void onItemsClick(int position, CouponInfo coupon);
    }

    public interface OnCheckboxChangeListener {
        void onChange(boolean checked);
    }
}
