/*
 * Runs the VIP purchase screen: it loads VIP products from VipProductApi, picks a default product,
 * lists the products in a RecyclerView, and turns the selected product plus any known coupons into
 * a price shown on the pay button. useCoupon is the hub; it reads selectedVipProduct and
 * mCouponList and writes finalPrice, canUseBestCouponId and currentCouponInfo, which the pay
 * methods and the countdown then read. Paying requires the agreement checkbox and a login,
 * re-checks VIP status through VipInfoApi, then hands product id, coupon id, price and title to
 * the WeChat or Alipay manager chosen by selectedPayMethod. Coupons are fetched only when the
 * first back press opens the coupon dialog. The coupon expiry countdown runs on a main-looper
 * Handler that is stopped in onPause and onDestroy and restarted in onResume.
 */
package com.ixvavik.rc.UserSystem.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.CouponInfo;
import com.ixvavik.rc.UserSystem.network.bean.UserInfo;
import com.ixvavik.rc.UserSystem.network.bean.VipProductInfo;
import com.ixvavik.rc.UserSystem.network.request.VipInfoApi;
import com.ixvavik.rc.UserSystem.network.request.VipProductApi;
import com.ixvavik.rc.UserSystem.pay.AliPayManage;
import com.ixvavik.rc.UserSystem.pay.WXPayManage;
import com.ixvavik.rc.adapter.VipProductAdapter;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.dialog.ConfirmDialog;
import com.ixvavik.rc.dialog.VipCouponDialog;
import com.ixvavik.rc.ui.activity.WebViewActivity;
import com.ixvavik.rc.utils.TimeUtil;
import com.ixvavik.rc.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_wx;
    private LinearLayout ll_alipay;
    private LinearLayout ll_coupon;
    private ImageView iv_wx;
    private ImageView iv_alipay;
    private TextView btnPay;
    private CheckBox cbAgreement;
    private ImageView ivBack;
    private TextView tvVipAgreement;
    private TextView tvOriginalPrice;
    private ImageView ivVipBackground1;
    private ImageView ivVipBackground2;
    private ImageView ivVipBackground3;
    private TextView tvCurrentPrice;
    private TextView tvVipTip;
    private RecyclerView rvProduct;
    private RelativeLayout rl_coupon;
    private TextView tv_coupon_name;
    private TextView tv_hour;
    private TextView tv_min;

    private TextView tv_second;
    
    private WXPayManage wxPayManage;
    private AliPayManage aliPayManage;
    
    // 倒计时相关
    private Handler countdownHandler;
    /**
     * Created once and then reused, so removeCallbacks in stopCountdownTimer can cancel the exact
     * instance that was posted.
     */
    private Runnable countdownRunnable;
    /**
     * Coupon whose end time drives the countdown. updateCouponView sets it to the first fetched
     * coupon, useCoupon replaces it with the best usable one, and the coupon dialog can also set
     * it; updatePriceDisplay hides product tags while it is null.
     */
    private CouponInfo currentCouponInfo;
    
    // 支付方式选择 1:微信 2:支付宝
    private int selectedPayMethod = 1;
    
    // VIP商品列表
    private List<VipProductInfo> vipProductList = new ArrayList<>();
    /**
     * Replaced only when a coupon fetch returns a non-empty list, and emptied by revertCoupon;
     * useCoupon scans it.
     */
    List<CouponInfo> mCouponList = new ArrayList<>();
    /**
     * Set on the first back press that opens the coupon dialog, so every later back press simply
     * finishes.
     */
    boolean isShowCoupon = false;
    /**
     * Coupon id sent to the payment managers as a string; 0 means no coupon applies.
     */
    private int canUseBestCouponId = 0;

    /**
     * Launches the screen with no extras; all state is loaded after creation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VipCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return AppResources.layout.activity_user_vip_center;
    }

    @Override
    public boolean enableToolbar() {
        return false;
    }

    @Override
    public void initData() {
        // updatePayMethodUI below dereferences iv_wx and iv_alipay, so the views must already be
        // bound when this runs, or it throws NullPointerException.
        wxPayManage = WXPayManage.instance(this);
        
        aliPayManage = AliPayManage.instance(this);
        
        updatePayMethodUI();
        
        // 请求VIP商品列表
        requestVipProductList();
    }

    @Override
    public void initListener() {
        // Routes clicks on these five views to onClick; the agreement checkbox toggles itself and
        // is read only when paying.
        ll_wx.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        tvVipAgreement.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void initView() {
        initViews();
    }

    private void initViews() {
        // 支付方式选择
        ll_wx = findViewById(AppResources.id.ll_wx);
        ll_alipay = findViewById(AppResources.id.ll_alipay);
        iv_wx = findViewById(AppResources.id.iv_wx);
        iv_alipay = findViewById(AppResources.id.iv_alipay);
        
        // 操作按钮
        btnPay = findViewById(AppResources.id.btn_pay);
        
        // 协议相关
        cbAgreement = findViewById(AppResources.id.cb_agreement);
        tvVipAgreement = findViewById(AppResources.id.tv_vip_agreement);
        
        ivBack = findViewById(AppResources.id.iv_back);
        
        // 背景图片
        ivVipBackground1 = findViewById(AppResources.id.iv_vip_background_1);
        ivVipBackground2 = findViewById(AppResources.id.iv_vip_background_2);
        ivVipBackground3 = findViewById(AppResources.id.iv_vip_background_3);
        
        // 全局价格显示
        tvCurrentPrice = findViewById(AppResources.id.tv_current_price);
        tvOriginalPrice = findViewById(AppResources.id.tv_original_price);
        
        // VIP提示
        tvVipTip = findViewById(AppResources.id.tv_vip_tip);
        
        // VIP商品列表
        rvProduct = findViewById(AppResources.id.rv_vip_product);
        
        // 优惠券相关
        ll_coupon = findViewById(AppResources.id.ll_coupon);
        rl_coupon = findViewById(AppResources.id.rl_coupon);
        tv_coupon_name = findViewById(AppResources.id.tv_coupon_name);
        tv_hour = findViewById(AppResources.id.tv_hour);
        tv_min = findViewById(AppResources.id.tv_min);
        tv_second = findViewById(AppResources.id.tv_second);

        
        // The spans below use fixed character offsets into this exact string (start inclusive, end
        // exclusive), so any edit to the text shifts the styled ranges and the offsets must be
        // recounted.
        String tipText = new String("1、开通会员后不支持退款，请试用满意后再购买。(虚拟产品不支持退款，详情请查看《消费者权益保护法》)\n" +
                "2、若开通会员后10分钟内会员仍然没有到账，请跳转我的界面刷新会员或联系客服。\n" +
                "3、如有其他疑问，请联系客服");
        
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tipText);
        
        int orangeColor = getColor(AppResources.color.c_EE993B);
        spannableString.setSpan(new ForegroundColorSpan(orangeColor), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 40, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // 消费者权益保护法
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 59, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // 10分钟
        // The clickable span covers the same range as the bold and orange spans, so tapping the
        // highlighted law name opens the dialog defined in privacyClick0.
        spannableString.setSpan(privacyClick0, 40, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(orangeColor), 40, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(orangeColor), 59, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvVipTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvVipTip.setText(spannableString);
        
        // 设置原价显示样式（中划线）
        if (tvOriginalPrice != null) {
            // OR-ing keeps the existing paint flags and only adds strikethrough.
            tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
    /**
     * As an instance field initializer this is assigned during construction, so it is already
     * non-null when initViews attaches it as a span.
     */
    ClickableSpan privacyClick0 = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // 点击事件
            ConfirmDialog dialog = new ConfirmDialog(VipCenterActivity.this);
            dialog.title = "消费者权益保护法";
            dialog.message = "第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n" + "（一）消费者定作的；\n"+"（二）鲜活易腐的；\n"+"（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n"+"（四）交付的报纸、期刊。";
            int bgTipResource = AppResources.drawable.bg_tip;
            int textWhiteColor = AppResources.color.white;
            dialog.showPositive = true;
            dialog.positiveText = "知道了";
            dialog.positiveBackgroundRes = bgTipResource;
            dialog.positiveTextColor = textWhiteColor;
            dialog.positiveListener = null;
            // All dialog fields are assigned before show so the dialog reads them when it is
            // displayed.
            dialog.show();
        }
    };

    
    /**
     * Only changes the pay channel and its icons; the price and coupon stay as they are.
     */
    private void selectPayMethod(int method) {
        selectedPayMethod = method;
        updatePayMethodUI();
    }
    
    /**
     * 更新支付方式选择UI
     */
    private void updatePayMethodUI() {
        // Any value other than 1 is shown as Alipay, matching the else branch in onPayClick.
        if (selectedPayMethod == 1) {
            // 微信支付选中
            iv_wx.setImageResource(AppResources.mipmap.icon_select_green);
            iv_alipay.setImageResource(AppResources.mipmap.ic_checkbox_gray);
        } else {
            // 支付宝选中
            iv_wx.setImageResource(AppResources.mipmap.ic_checkbox_gray);
            iv_alipay.setImageResource(AppResources.mipmap.icon_choice_blue);
        }
    }
    
    /**
     * 更新价格显示
     */
    private void updatePriceDisplay() {
        // Builds a fresh adapter on every call and hands it the same vipProductList reference;
        // tags are hidden when the user is VIP or no coupon is active.
        UserManager userManager = UserManager.instance(this);
        List<VipProductInfo> vipProductInfoList = vipProductList;
        boolean hideTag = userManager.isVip(this) || currentCouponInfo == null;
        VipProductAdapter.OnItemdClickListener itemdClickListener = new VipProductAdapter.OnItemdClickListener() {
            @Override
            public void onItemClick(VipProductInfo vipProductInfo, int position) {
                // Recording the clicked product and rerunning useCoupon recomputes finalPrice, the
                // coupon choice and the button text for that product.
                selectedVipProduct = vipProductInfo;
                useCoupon();
            }
        };
        VipProductAdapter adapter = new VipProductAdapter();
        adapter.context = VipCenterActivity.this;
        adapter.products = vipProductInfoList;
        adapter.listener = itemdClickListener;
        adapter.hideTags = hideTag;
        rvProduct.setAdapter(adapter);
    }
    
    /**
     * 点击了去开通按钮
     */
    private void onPayClick() {
        // Checks run in order: agreement, then login (loginIfNeed is started and the click ends),
        // then a server VIP check before any payment.
        if (!cbAgreement.isChecked()) {
            ToastUtil.showToast(this, "请先阅读并同意会员协议");
            return;
        }

        
        UserManager userManager = UserManager.instance(this);
        if (userManager.needLogin()) {
            userManager.loginIfNeed(this, 0);
            return;
        }

        VipInfoApi.getVipInfo(this, new VipInfoApi.Callback() {
            @Override
            public void onSuccess(UserInfo data) {
                long currentSeconds = System.currentTimeMillis() / 1000;
                // vipendtime is compared in epoch seconds; an end time still in the future is
                // saved locally and blocks a repeat purchase.
                if (data.getVipendtime() > currentSeconds) {
                    UserManager.instance(VipCenterActivity.this).setVipEndTime(data.getVipendtime());
                    ToastUtil.showToast(VipCenterActivity.this, "您已经是VIP用户,无需重复购买");

                } else {
                    if (selectedPayMethod == 1) {
                        payByWechat();
                    } else {
                        payByAlipay();
                    }
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // A failed VIP lookup does not stop payment; it takes the same path as a non-VIP
                // result.
                if (selectedPayMethod == 1) {
                    payByWechat();
                } else {
                    payByAlipay();
                }
            }
        });

            
    }
    
    private void payByWechat() {
        // selectedVipProduct stays null until the product list has loaded and
        // selectDefaultVipProduct has run.
        if (selectedVipProduct == null) {
            ToastUtil.showToast(VipCenterActivity.this, "商品信息加载中，请稍后重试");
            return;
        }

        // Sends finalPrice, or getOrginalprice when finalPrice is 0; for example, after useCoupon
        // gives 20.0 the call sends 20.0, but before any product is priced it sends the original
        // price.
        if (wxPayManage != null) {
            // 发起微信支付
            wxPayManage.payVip(selectedVipProduct.getId(), canUseBestCouponId + "" , finalPrice > 0 ? finalPrice : selectedVipProduct.getOrginalprice(), selectedVipProduct.getTitle(), this);
        } else {
            ToastUtil.showToast(VipCenterActivity.this, "微信支付未初始化");
        }
    }

    private void payByAlipay() {
        if (selectedVipProduct == null) {
            ToastUtil.showToast(VipCenterActivity.this, "商品信息加载中，请稍后重试");
            return;
        }
        // Same arguments and price fallback as payByWechat, routed to the Alipay manager.
        if (aliPayManage != null) {
            // 发起支付宝支付
            aliPayManage.payVip(
                    selectedVipProduct.getId(),
                    canUseBestCouponId + "",
                    finalPrice > 0 ? finalPrice : selectedVipProduct.getOrginalprice(),
                    selectedVipProduct.getTitle(),
                    this);
        } else {
            ToastUtil.showToast(this, "支付宝支付未初始化");
        }
    }
    
    private void showVipPackageDialog() {
        ToastUtil.showToast(this, "VIP套餐选择功能开发中...");
    }
    
    private void showRenewVipDialog() {
        ToastUtil.showToast(this, "VIP续费功能开发中...");
    }
    
    private void showCouponDialog() {
        // Nothing to offer before products load; otherwise the coupon fetch below starts here.
        if(vipProductList.size() <= 0){
            return;
        }
        // The fetch is asynchronous, so the dialog is built with the currentCouponInfo known right
        // now; the later callback updates only the activity's fields.
        requestCouponList();
        // Maps selectedPayMethod 1 to index 0 and 2 to index 1; onItemsClick maps it back by
        // adding 1.
        int contextThemeWrapper = selectedPayMethod == 1 ? 0 : 1;

        VipCouponDialog paymentMethodDialog = new VipCouponDialog(this, AppResources.style.DialogStyle2);
        paymentMethodDialog.context = this;
        paymentMethodDialog.paymentType = contextThemeWrapper;
        // Not cancelable, so the dialog closes only through its own controls.
        paymentMethodDialog.setCancelable(false);
        paymentMethodDialog.product = selectedVipProduct;
        paymentMethodDialog.coupon = currentCouponInfo;
        paymentMethodDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        paymentMethodDialog.checkboxListener = new VipCouponDialog.OnCheckboxChangeListener() {
            @Override
            public void onChange(boolean isSelected) {
                // Mirrors the dialog's checkbox into cbAgreement, which onPayClick checks before
                // paying.
                cbAgreement.setChecked(isSelected);
            }
        };
        paymentMethodDialog.itemsClickListener = new VipCouponDialog.OnItemsClickListener() {
            @Override
            public void onItemsClick(int payment, CouponInfo couponInfo) {
                // Inverse of the mapping above: index 0 becomes 1 (WeChat), 1 becomes 2 (Alipay).
                selectedPayMethod = payment + 1;
                if(couponInfo != null)
                {
                    currentCouponInfo = couponInfo;
                    useCoupon();
                }
                updatePayMethodUI();
                // Starts the normal payment flow directly, so the agreement, login and VIP checks
                // still apply.
                onPayClick();
            }
        };
        paymentMethodDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown only when a coupon is showing; pairs with the stop in onPause.
        if (currentCouponInfo != null && rl_coupon.getVisibility() == View.VISIBLE) {
            startCountdownTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the runnable does not touch views after the activity is
        // destroyed.
        stopCountdownTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCountdownTimer();
    }

    /**
     * Opens the membership agreement page in WebViewActivity with a title.
     */
    private void onVipAgreementClick() {
        WebViewActivity.start(this, "https://www.agreement-host.example/newapp/default/#/pages/agreement/agreement?app=示例应用&abb=示例&c=示例企业&type=camera&appid=APP_ID_PLACEHOLDER", "会员协议");
    }

    private void startCountdownTimer() {
        // The main looper makes every tick run on the UI thread, where the TextViews may be
        // changed.
        if (countdownHandler == null) {
            countdownHandler = new Handler(Looper.getMainLooper());
        }
        
        // stopCountdownTimer runs before the new post below, so repeated starts leave at most one
        // pending tick and the clock never speeds up.
        if (countdownRunnable == null) {
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    updateCountdownDisplay();
                    // 优惠券过期后倒计时区域被隐藏，不再继续计时
                    if (rl_coupon.getVisibility() == View.VISIBLE) {
                        // Reposts itself every second only while the coupon row is visible; an
                        // expired coupon hides it and ends the chain.
                        countdownHandler.postDelayed(this, 1000);
                    }
                }
            };
        }
        
        // 停止之前的定时器
        stopCountdownTimer();
        
        // 立即更新一次显示
        updateCountdownDisplay();
        
        // 开始下一轮定时器
        countdownHandler.postDelayed(countdownRunnable, 1000);
    }

    private void stopCountdownTimer() {
        // Both are null until the first start, so a stop before then does nothing.
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    private void updateCountdownDisplay() {
        if (currentCouponInfo == null) {
            return;
        }
        
        long currentTime = System.currentTimeMillis() / 1000;
        // The coupon end time is treated as milliseconds and divided down to seconds to match
        // currentTime.
        long endTime = currentCouponInfo.getEndtime() / 1000;
        long remainingTime = endTime - currentTime;
        
        // On expiry the row is hidden, the coupon state is cleared and the timer is stopped.
        if (remainingTime <= 0) {
            // 优惠券已过期，隐藏倒计时区域
            rl_coupon.setVisibility(View.GONE);
            revertCoupon();
            stopCountdownTimer();
            return;
        }
        
        // 计算时分秒
        long hours = (remainingTime % 86400) / 3600;
        long minutes = (remainingTime % 3600) / 60;
        long seconds = remainingTime % 60;
        
        // 更新显示
        if (tv_hour != null) {
            // %02d pads to two digits, so 5 shows as 05.
            tv_hour.setText(String.format("%02d", hours));
        }
        if (tv_min != null) {
            tv_min.setText(String.format("%02d", minutes));
        }
        if (tv_second != null) {
            tv_second.setText(String.format("%02d", seconds));
        }
    }
    
    /**
     * 将时间戳转换为可读时间
     */
    private String formatTimestamp(long timestamp) {
        return TimeUtil.formatTimestamp(String.valueOf(timestamp), "yyyy年MM月dd日 HH:mm");
    }
    
    private VipProductInfo selectedVipProduct; // 当前选中的VIP商品
    
    /**
     * 请求VIP商品列表
     */
    private void requestVipProductList() {
        VipProductApi.getVipProductList(this, new VipProductApi.Callback<VipProductInfo>() {
            @Override
            public void onSuccess(List<VipProductInfo> data) {
                // The list is replaced, then a default product is chosen, the adapter is rebuilt
                // and the coupon is reapplied, in that order, because each step reads the result
                // of the one before.
                vipProductList = data;
                int size = data.size();
                selectDefaultVipProduct();
                updatePriceDisplay();
                useCoupon();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {

            }
        });
    }
    
    /**
     * 选择默认VIP商品并更新显示
     */
    private void selectDefaultVipProduct() {
        if (vipProductList == null || vipProductList.isEmpty()) {
            return;
        }
        for (VipProductInfo product : vipProductList) {
            // The first product whose alias contains "life" at an index above 0, or whose duration
            // exceeds 3650, is chosen and the method returns early without calling useCoupon; the
            // onSuccess caller calls it. If none matches, index 0 is used.
            if ((product.getAlias() != null && product.getAlias().indexOf("life") > 0) || product.getDuration() > 3650) {
                selectedVipProduct = product;
                return;
            }
        }
        // 默认选择第一个商品
        selectedVipProduct = vipProductList.get(0);
        useCoupon();
    }

    /**
     * Price after the best coupon; 0 until useCoupon has run for a product.
     */
    double finalPrice = 0;
    private void useCoupon(){
        if(selectedVipProduct == null)
        {
            return;
        }
        // Starts from the product's real price and subtracts at most one coupon.
        finalPrice = selectedVipProduct.getRealprice();
        double deductPrice = 0;
        int targetProductId = selectedVipProduct.getProductid();
        CouponInfo selectedCoupon = null;
        // 遍历券列表，找出最优可用优惠券
        if (mCouponList != null && mCouponList.size() > 0) {

            for (CouponInfo coupon : mCouponList) {
                // 1. 校验券是否支持当前商品
                if (coupon.getProductid() == null) {
                    continue;
                }
                boolean isSupport = false;
                for (int prodId : coupon.getProductid()) {
                    if (prodId == targetProductId) {
                        isSupport = true;
                        break;
                    }
                }
                if (!isSupport) {
                    continue;
                }

                // 2. 价格合理性校验：优惠券减免额不能大于等于商品价格
                double couponDeduct = coupon.getPrice();
                // Coupons worth as much as the price or more are skipped; with a price of 30, a 40
                // coupon is ignored while 5 and 10 stay eligible.
                if (finalPrice <= couponDeduct) {
                    continue;
                }

                // 3. 筛选减免金额最大的券
                if (couponDeduct > deductPrice) {
                    // Strictly greater keeps the earlier coupon on a tie; with 5 and 10 eligible
                    // on a price of 30, 10 wins and finalPrice becomes 20.
                    deductPrice = couponDeduct;
                    selectedCoupon = coupon;
                }
            }
            
        }

        // 更新最终结果
        finalPrice = finalPrice - deductPrice;
        // Clamps at 0, though the check above already keeps the deduction below the price.
        if(finalPrice < 0) finalPrice = 0.0;
        // A chosen coupon becomes the countdown coupon and restarts the timer; with none, only the
        // id is reset and the row and currentCouponInfo stay as they were.
        if(selectedCoupon != null)
        {
            currentCouponInfo = selectedCoupon;
            canUseBestCouponId = selectedCoupon.getCoupoid();
            rl_coupon.setVisibility(View.VISIBLE);
            tv_coupon_name.setText(currentCouponInfo.getDesc());
            startCountdownTimer();
        }else{
            canUseBestCouponId = 0;
        }
        if(btnPay != null){
            // Shows the discounted price to two decimals, for example "去开通 ¥20.00"; with no
            // deduction it shows the real price.
            if(deductPrice > 0){
                btnPay.setText(String.format("去开通 ¥%.2f",finalPrice));
            }else{
                btnPay.setText(String.format("去开通 ¥%.2f",selectedVipProduct.getRealprice()));
            }
        }
    }
    private void requestCouponList() {
        UserManager userManager = UserManager.instance(this);
        long currentSeconds = System.currentTimeMillis() / 1000;
        // VIP users, judged by the stored end time in seconds or by isVip, are never offered
        // coupons.
        if (userManager.getVipEndTime() > currentSeconds || userManager.isVip(this)) {
            return;
        }
        VipProductApi.getCouponList(this, new VipProductApi.Callback<CouponInfo>() {
            @Override
            public void onSuccess(List<CouponInfo> data) {
                // A null or empty result leaves mCouponList unchanged, but updateCouponView then
                // clears it through revertCoupon.
                if(data != null && data.size() > 0){
                    mCouponList = data;
                }

                // The coupon row is updated first, then the adapter is rebuilt so hideTags sees
                // the new currentCouponInfo, then the best coupon is applied.
                updateCouponView(data);
                updatePriceDisplay();
                useCoupon();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Clears coupons and the coupon id, and resets the button text without a price.
     */
    private void revertCoupon(){
        mCouponList.clear();
        canUseBestCouponId = 0;
        btnPay.setText("去开通");
    }
    private void updateCouponView(List<CouponInfo> couponInfos){
        if(couponInfos != null && couponInfos.size() > 0) {
            rl_coupon.setVisibility(View.VISIBLE);
            // The first coupon is shown until useCoupon, called right after in the success
            // callback, replaces it with the best match.
            currentCouponInfo = couponInfos.get(0);
            tv_coupon_name.setText(currentCouponInfo.getDesc());
            startCountdownTimer();
        } else {
            rl_coupon.setVisibility(View.GONE);
            stopCountdownTimer();
            revertCoupon();
        }
    }

    private void backClick(){
        UserManager userManager = UserManager.instance(this);
        if (!isShowCoupon) {
            long currentSeconds = System.currentTimeMillis() / 1000;
            long interval = userManager.getVipEndTime() - currentSeconds;
            // The interval is in seconds: a VIP end time at most 3650 seconds ahead, or already
            // past (as for a non-VIP user), opens the coupon dialog once; otherwise the screen
            // closes.
            if (interval <= 3650) {
                isShowCoupon = true;
                showCouponDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // System back goes through the same coupon offer as the on-screen back icon.
        backClick();
    }

    @Override
    public void onClick(View v) {
        // All registered views share this listener and are told apart by view id.
        int id = v.getId();
        if (id == AppResources.id.ll_wx) {
            selectPayMethod(1);

        } else if (id == AppResources.id.ll_alipay) {
            selectPayMethod(2);
        } else if (id == AppResources.id.btn_pay) {
            onPayClick();
        } else if (id == AppResources.id.cb_agreement) {
                   
        } else if (id == AppResources.id.tv_vip_agreement) {
            onVipAgreementClick();
        } else if (id == AppResources.id.iv_back) {
            backClick();
        }
    }
}
