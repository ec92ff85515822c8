/*
 * Click handler shared by the VIP coupon dialog's buttons; each instance is fixed to one action
 * code and reads or writes the dialog's fields. Code 0 closes the dialog, and 1 confirms payment
 * when the agreement box is checked, passing the chosen payment type and coupon to the optional
 * listener. Codes 2 and 3 set the payment type to 0 or 1 and swap the check icons; any other code
 * opens the agreement page.
 */
package app.vip;

import android.content.Context;
import android.view.View;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.dialog.VipCouponDialog;
import com.ixvavik.rc.ui.activity.WebViewActivity;
import com.ixvavik.rc.utils.ToastUtil;

/** 会员优惠弹窗内各按钮的点击处理。 */
public final class VipCouponClickListener implements View.OnClickListener {

    public final int action;
    public final VipCouponDialog dialog;

    public VipCouponClickListener(VipCouponDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: dialog.dismiss(); break;
            // 确认支付
            case 1: {
                    // 检查协议是否勾选
                    Context context = dialog.context;
                    // An unchecked box returns before the listener call and the dismiss, so the
                    // dialog stays open for the user to tick it.
                    if (!dialog.agreementCheckBox.isChecked()) {
                        ToastUtil.showToast(context, "请先阅读并同意会员协议");
                        return;
                    }

                    // paymentType is read at click time, so the listener gets whichever method
                    // case 2 or 3 set last.
                    if (dialog.itemsClickListener != null) {
                        dialog.itemsClickListener.onItemsClick(dialog.paymentType, dialog.coupon);
                    }
                    // Dismissal follows the listener call and happens even when no listener is
                    // set.
                    dialog.dismiss();
                    break;
                }

            case 2: {
                    // 选择微信支付方式
                    dialog.paymentType = 0;
                    // Each branch sets both icons, so only one payment method shows as selected.
                    dialog.wechatCheck.setImageResource(AppResources.mipmap.icon_select_green);
                    dialog.alipayCheck.setImageResource(AppResources.mipmap.ic_checkbox_gray);
                    break;
                }

            case 3: {
                    // 选择支付宝支付方式
                    dialog.paymentType = 1;
                    dialog.alipayCheck.setImageResource(AppResources.mipmap.icon_choice_blue);
                    dialog.wechatCheck.setImageResource(AppResources.mipmap.ic_checkbox_gray);
                    break;
                }

            // 打开会员协议页面
            default: {
                    String agreementUrl =
                        "https://www.agreements.example/newapp/default/#/pages/agreement/agreement?app=\u70b9\u70b9\u9065\u63a7\u5668&abb=\u793a\u4f8b&c=\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4&type=camera&appid=YOUR_APP_ID";
                    // Unlike confirm, this branch doesn't dismiss the dialog; the page opens from
                    // the dialog's stored context.
                    WebViewActivity.start(dialog.context, agreementUrl, "会员协议");
                    break;
                }
        }
    }
}
