/*
 * Runs an Alipay VIP purchase through one shared instance. payVip stores the product, amount and
 * package name, logs a click event, shows a progress dialog and asks the backend for a signed
 * order string. On success it runs the SDK's blocking payV2 on a new thread and posts the result
 * map to mHandler. The handler picks a toast from the status code. On 9000 it reports the purchase
 * to analytics and the vivo ad upload, then grants VIP locally with a provisional end time before
 * fetching the full VIP info. Because per-payment state lives in fields, the handler always sees
 * the values from the latest payVip call.
 */
package com.ixvavik.rc.UserSystem.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.VipInfo;
import com.ixvavik.rc.UserSystem.network.request.AliPayApi;
import com.ixvavik.rc.UserSystem.network.request.VipInfoApi;
import com.ixvavik.rc.UserSystem.ui.activity.VipCenterActivity;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.network.VivoAdApi;
import com.ixvavik.rc.ui.dialog.RewardAdGuideDialog;
import com.ixvavik.rc.utils.AppUtils;
import com.ixvavik.rc.utils.OAIDUtils;
import com.ixvavik.rc.utils.ToastUtil;
import com.galtatec.baseutils.utils.BaseSPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliPayManage {
    /*
     * 配置信息
     */
    public static String PARTNER = "";
    /**
     * PARTNER, SELLER and RSA_PRIVATE are replaced together by setAliPayConfig.
     */
    public static String RSA_PRIVATE = "";
    public static String SELLER = "";

    /**
     * Amount in yuan from the last payVip; it is converted to cents only when the purchase is
     * reported.
     */
    private double mLastFee;

    private Context mContext;
    private String productId;
    private String tradeId;
    private String packageName;
    /**
     * One instance per process; it keeps the first caller's context until payVip replaces it.
     */
    private static AliPayManage mSelf = null;

    private AliPayManage(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls still create a single instance; the context passed by
     * later calls is ignored.
     */
    public synchronized static AliPayManage instance(Context context) {
        if (null == mSelf) {
            mSelf = new AliPayManage(context);
        }
        return mSelf;
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * A no-arg Handler binds to the looper of the thread that builds the instance, so instance()
     * must first run on a looper thread, normally the main one; showError toasts through it from
     * any callback thread.
     */
    private Handler mHandlerPayResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ToastUtil.showToast(mContext, (String)msg.obj);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Only 9000 grants VIP; 8000 just shows a toast, 6001 is silent, and any other
                    // code is shown to the user.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 9000 - 成功
                        ToastUtil.showToast(mContext, "支付成功");
                        
                        // 提取支付宝交易号
                        String alipayTradeNo = parseTradeNoFromResult(resultInfo);
                        try {
                            // Rounds rather than truncates: 19.9 * 100 is 1989.9999999999998 in
                            // double, which rounds to 1990 cents, whereas a plain cast would give
                            // 1989.
                            int cents = (int)Math.round(mLastFee * 100);
                            // 优先使用支付宝交易号，没有则生成一个
                            String outTradeNo = (alipayTradeNo != null && !alipayTradeNo.isEmpty())
                                ? alipayTradeNo
                                : "ali_order_" + System.currentTimeMillis();
                            String productDesc = (packageName != null) ? packageName : ("VIP会员-" + productId);
                            GEManager.getInstance().trackPurchase(cents, outTradeNo, productDesc, "支付宝");
                            
                            // Tracking and the vivo upload share one try block, so a failure in
                            // either is swallowed and VIP is still granted below.
                            uploadVivoAdVertiser(mContext);
                        } catch (Exception e) {
                            // 忽略错误
                        }
                        
                        // 触发支付成功逻辑（立即更新VIP状态）
                        handleVipPaySuccess();
                        
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // The result is still unconfirmed, so VIP is not granted here.
                        ToastUtil.showToast(mContext, "支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 6001：不显示提示
                    } else {
                        // 其他错误码
                        String errorMsg = "支付失败，错误码：" + resultStatus;
                        ToastUtil.showToast(mContext, errorMsg);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Goes through mHandlerPayResult so that order-creation failures reported on a background
     * thread still toast on the handler's thread.
     */
    private void showError(String error) {
        Message msg = new Message();
        msg.obj = error;
        mHandlerPayResult.sendMessage(msg);
    }

    /**
     * Expects resultInfo to be JSON holding alipay_trade_app_pay_response.trade_no; a missing key
     * or malformed text yields "".
     */
    private String parseTradeNoFromResult(String json) {
        try {
            JSONObject j = new JSONObject(json);
            JSONObject resp = j.getJSONObject("alipay_trade_app_pay_response");
            return resp.getString("trade_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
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
                // 1440 * 60 = 86400 seconds per day; a 30-day product adds 2,592,000 seconds to
                // the current epoch seconds.
                long daySecond = 1440 * 60;
                long vipEndTime = currentTimeStamp + vipInfo.getDuration() * daySecond;
                UserManager.instance(mContext).setVipEndTime(vipEndTime);
            } else {
                // 没有商品信息：简单设置一个临时值
                long currentTimeStamp = System.currentTimeMillis() / 1000;
                // With no product info, VIP is granted for 365 days (31,536,000 seconds), which
                // still fits in int arithmetic.
                long vipEndTime = currentTimeStamp + 365 * 24 * 60 * 60;
                UserManager.instance(mContext).setVipEndTime(vipEndTime);
            }
            
            // 立即后台获取完整VIP信息
            VipInfoApi.getVipInfoSilently(mContext);
        } catch (Exception e) {
            // Any exception from the lookup or save gets the same 365-day grant, so a successful
            // payment always sets some end time.
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            long vipEndTime = currentTimeStamp + 365 * 24 * 60 * 60;
            UserManager.instance(mContext).setVipEndTime(vipEndTime);
            VipInfoApi.getVipInfoSilently(mContext);
        }
        
        // 2. 延迟2秒显示成功Toast并刷新UI
        new android.os.Handler().postDelayed(new Runnable() {
            // Runs 2000 ms later on the looper of the calling thread (mHandler's thread), after
            // the local VIP state is set, so dismissIfVip and the closed VIP page see the new
            // status.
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

    public static void setAliPayConfig(String partner, String seller, String rsa_private) {
        PARTNER = partner;
        SELLER = seller;
        RSA_PRIVATE = rsa_private;
    }

    /**
     * Only for the vivo channel: it reads the stored clickId (default "") and, once the OAID
     * arrives asynchronously, uploads a PAY conversion.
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

    /**
     * tradeId is only passed to createAliPayOrder. The context must be an Activity, because the
     * payment thread casts it for PayTask.
     */
    public void payVip(String productId, String tradeId, double lastPaid, String packageName,
            final Context context) {
        mContext = context;
        this.productId = productId;
        this.mLastFee = lastPaid;
        this.packageName = packageName;
        
        // 点击支付按钮埋点
        java.util.HashMap<String, String> clickParams = new java.util.HashMap<>();
        clickParams.put("pay_reason", packageName);
        clickParams.put("pay_method", "支付宝");
        GEManager.getInstance().trackEvent("click_pay_event", clickParams);
        
        // Shown until the backend answers; both callbacks dismiss it before doing anything else.
        final ProgressDialog dialog = ProgressDialog.show(mContext, null, "会员订阅中...");
        
        AliPayApi.createAliPayOrder(context, productId, tradeId, new AliPayApi.Callback() {
            @Override
            public void onSuccess(String orderStr) {
                dialog.dismiss();
                
                // 后端创建支付宝订单成功埋点
                java.util.HashMap<String, String> successParams = new java.util.HashMap<>();
                successParams.put("pay_reason", packageName);
                successParams.put("pay_method", "支付宝");
                GEManager.getInstance().trackEvent("create_order_success_event", successParams);
                
                final String payInfo = orderStr; // 服务器返回的订单数据
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                        // thread; true lets the SDK show its own loading view.
                        PayTask alipay = new PayTask((Activity)mContext);
                        Map<String, String> result = alipay.payV2(payInfo, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // Hands the raw result map back to mHandler; PayResult is built there, not
                        // on this thread.
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
            
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                dialog.dismiss();
                // Backend failures only show the message; no VIP state changes.
                showError(errorMsg);
            }
        });
    }
}
