/*
 * Runs a WeChat Pay VIP purchase through one shared instance. payVip stores the product, amount
 * and package name, logs a click event, fetches prepay parameters from the backend, and builds a
 * PayReq that it sends through IWXAPI. The payment outcome is not received here: onResp,
 * onPayFailed and onPayCancel are public entry points. onResp reports the purchase and grants VIP
 * locally using the values stored by the last payVip. The IWXAPI comes from weixinAppId in the
 * constructor or setWeixinAppId and can be recreated for the app ID the backend returns. That ID
 * is kept in a static field for getCurrentPayAppId.
 */
package com.ixvavik.rc.UserSystem.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.VipInfo;
import com.ixvavik.rc.UserSystem.network.request.VipInfoApi;
import com.ixvavik.rc.UserSystem.network.request.WXPayApi;
import com.ixvavik.rc.UserSystem.ui.activity.VipCenterActivity;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.network.VivoAdApi;
import com.ixvavik.rc.ui.dialog.RewardAdGuideDialog;
import com.ixvavik.rc.utils.AppUtils;
import com.ixvavik.rc.utils.OAIDUtils;
import com.ixvavik.rc.utils.ToastUtil;
import com.galtatec.baseutils.utils.BaseSPUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayManage {
    /**
     * The IWXAPI is created only when this is non-empty; otherwise payVip refuses to start until
     * setWeixinAppId supplies one.
     */
    private String weixinAppId = "YOUR_WECHAT_APP_ID";
    private double mLastFee;

    private IWXAPI api;
    private PayReq req;
    private Context mContext;
    private String productId;
    private String tradeId;
    private String packageName;
    private static WXPayManage mSelf = null;
    
    // 记录当前支付使用的微信AppID
    private static String currentPayAppId = null;

    private WXPayManage(Context context) {
        mContext = context;
        if (!weixinAppId.isEmpty()) {
            api = WXAPIFactory.createWXAPI(mContext, weixinAppId);
        }
    }

    public synchronized static WXPayManage instance(Context context) {
        if (null == mSelf) {
            mSelf = new WXPayManage(context);
        }
        return mSelf;
    }

    /**
     * Creates the API only when none exists yet; an existing API keeps the ID it was created with,
     * even though weixinAppId changes.
     */
    public void setWeixinAppId(String appId) {
        this.weixinAppId = appId;
        if (api == null && !appId.isEmpty()) {
            api = WXAPIFactory.createWXAPI(mContext, appId);
        }
    }
    
    /**
     * 获取当前支付时使用的微信AppID
     * @return 当前使用的AppID，如果没有保存则返回默认值
     */
    public static String getCurrentPayAppId() {
        // Before any payment has set an ID, this returns the same default as the weixinAppId
        // field.
        return currentPayAppId != null ? currentPayAppId : "YOUR_WECHAT_APP_ID";
    }
    
    /**
     * 设置当前支付时使用的微信AppID
     * @param appId 微信AppID
     */
    private static void setCurrentPayAppId(String appId) {
        currentPayAppId = appId;
    }

    public boolean isWXAppInstalled() {
        // Returns false rather than throwing when no app ID was ever configured.
        return api != null && api.isWXAppInstalled();
    }

    /**
     * Built on the constructing thread's looper, so showError can toast from backend callback
     * threads.
     */
    private Handler mHandlerPayResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.showToast(mContext, (String)msg.obj);
        }
    };

    private void showError(String error) {
        Message msg = new Message();
        msg.obj = error;
        mHandlerPayResult.sendMessage(msg);
    }
    
    /**
     * 支付失败：不做处理
     */
    public void onPayFailed(String errorMessage) {
    }

    /**
     * 处理支付取消
     */
    public void onPayCancel() {
        // 用户取消支付，不显示提示即可（可选）
    }
    
    /**
     * 处理支付成功后的逻辑
     */
    public void onResp() {
        // 上报支付成功事件
        try {
            // Double rounding: 19.9 yuan becomes 1990 cents, where truncation of
            // 1989.9999999999998 would give 1989.
            int cents = (int)Math.round(mLastFee * 100);
            // tradeId is set from the backend's orderTradeId after sendReq, so onResp reports that
            // order number and uses a timestamped id only when it is null or empty.
            String outTradeNo = (tradeId != null && !tradeId.isEmpty()) ? tradeId : ("wx_order_" + System.currentTimeMillis());
            String productDesc = (packageName != null) ? packageName : ("VIP会员-" + productId);
            GEManager.getInstance().trackPurchase(cents, outTradeNo, productDesc, "微信");
            // Sharing the try with trackPurchase means a failure in either is swallowed and VIP is
            // still granted.
            uploadVivoAdVertiser(mContext);
        } catch (Exception e) {
            // 忽略错误
        }
        
        // 触发支付成功逻辑
        handleVipPaySuccess();
    }

    /**
     * 触发支付成功逻辑：立即更新VIP状态 → 延迟2秒提示
     */
    private void handleVipPaySuccess() {
        // 1. 根据商品信息计算VIP到期时间
        try {
            com.ixvavik.rc.UserSystem.network.bean.VipInfo vipInfo = 
                com.ixvavik.rc.UserSystem.network.bean.VipInfo.findById(productId);
            if (vipInfo != null) {
                // 有商品信息：根据duration计算
                long currentTimeStamp = System.currentTimeMillis() / 1000;
                long daySecond = 1440 * 60;
                // 86400 seconds per day times the product's duration; a 30-day product adds
                // 2,592,000 seconds to the current epoch seconds.
                long vipEndTime = currentTimeStamp + vipInfo.getDuration() * daySecond;
                UserManager.instance(mContext).setVipEndTime(vipEndTime);
            } else {
                // 没有商品信息：简单设置一个临时值
                long currentTimeStamp = System.currentTimeMillis() / 1000;
                // An unknown product gets a provisional 365-day grant (31,536,000 seconds) until
                // getVipInfoSilently returns the real data.
                long vipEndTime = currentTimeStamp + 365 * 24 * 60 * 60;
                UserManager.instance(mContext).setVipEndTime(vipEndTime);
            }
            
            // 立即后台获取完整VIP信息
            VipInfoApi.getVipInfoSilently(mContext);
        } catch (Exception e) {
            // The same 365-day grant is applied when the lookup or save throws, so onResp always
            // leaves some end time set.
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            long vipEndTime = currentTimeStamp + 365 * 24 * 60 * 60;
            UserManager.instance(mContext).setVipEndTime(vipEndTime);
            VipInfoApi.getVipInfoSilently(mContext);
        }
        
        // 2. 延迟2秒显示成功Toast并刷新UI
        new android.os.Handler().postDelayed(new Runnable() {
            // Runs 2000 ms later on the looper of the thread that called onResp, which must have
            // one, because the no-arg Handler above needs it.
            @Override
            public void run() {
                // 显示支付成功
                ToastUtil.showToast(mContext, "VIP购买成功");
                
                // 取消激励广告弹窗
                com.ixvavik.rc.ui.dialog.RewardAdGuideDialog.dismissIfVip();
                
                // 当前页面是VipCenterActivity时关闭
                if (mContext instanceof VipCenterActivity) {
                    ((VipCenterActivity)mContext).finish();
                }
            }
        }, 2000); // 2秒延迟
    }

    /**
     * Only for the vivo channel: it reads the stored clickId (default "") and uploads a PAY
     * conversion once the OAID is delivered asynchronously.
     */
    private static void uploadVivoAdVertiser(Context context) {
        String app = AppUtils.getChannel(context);
        if (app.equals("vivo")) {
            String clickId = (String) BaseSPUtils.get(context, "clickId", "");
            OAIDUtils.getOaid(context, new OAIDUtils.OAIDCallback() {
                @Override
                public void onResult(String oaid) {
                    VivoAdApi.uploadBehaviorData(context, oaid, clickId, String.valueOf(VivoAdApi.CvTYPE.PAY));
                }
            });
        }
    }

    public void payVip(String productId, String tradeId, double lastPaid, String packageName, 
            final Context context) {
        // No API means no app ID was configured; nothing is stored and no event is tracked.
        if (api == null) {
            showError("微信支付未初始化，请先配置微信AppID");
            return;
        }
        
        // These fields are what onResp reads later, so a second payVip before the result arrives
        // overwrites them.
        mContext = context;
        this.productId = productId;
        this.mLastFee = lastPaid;
        this.packageName = packageName;
        
        // 点击支付按钮埋点
        java.util.HashMap<String, String> clickParams = new java.util.HashMap<>();
        clickParams.put("pay_reason", packageName);
        clickParams.put("pay_method", "微信");
        GEManager.getInstance().trackEvent("click_pay_event", clickParams);
        
        // Dismissed by both callbacks before they do anything else.
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "获取订单中...");
        
        WXPayApi.createWXPayOrder(context, productId, tradeId, new WXPayApi.Callback() {
            @Override
            public void onSuccess(String appId, String partnerId, String prepayId, 
                    String nonceStr, String timeStamp, String packageValue, 
                    String orderTradeId, String sign) {
                dialog.dismiss();
                
                // 后端创建微信支付订单成功埋点
                java.util.HashMap<String, String> successParams = new java.util.HashMap<>();
                successParams.put("pay_reason", packageName);
                successParams.put("pay_method", "微信");
                GEManager.getInstance().trackEvent("create_order_success_event", successParams);
                
                // The backend may leave appId empty; the configured ID is used instead.
                if (appId == null || appId.isEmpty()) {
                    appId = weixinAppId;
                }
                
                // Every signing field comes from the backend unchanged; only extData is fixed
                // here.
                req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = "app data"; // optional
                
                // 如果appId与当前api的appId不同，需要重新创建api
                if (!appId.equals(weixinAppId)) {
                    // weixinAppId itself is not updated, so the next payment compares against the
                    // configured ID again.
                    api = WXAPIFactory.createWXAPI(mContext, appId);
                }
                
                // 保存当前支付使用的AppID
                setCurrentPayAppId(appId);
                
                // 注册WXAPI并发送支付请求
                api.registerApp(appId);
                // registerApp precedes sendReq so the request goes out under the same app ID that
                // the PayReq carries.
                api.sendReq(req);
                
                // 保存订单号
                WXPayManage.this.tradeId = orderTradeId;
            }
            
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                dialog.dismiss();
                // Failure only shows the backend message; no fields besides those set above
                // change.
                showError(errorMsg);
            }
        });
    }
}
