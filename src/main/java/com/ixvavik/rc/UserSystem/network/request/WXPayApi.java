/*
 * Creates a WeChat Pay order through the biz API and returns the fields the payment SDK needs.
 * createWXPayOrder builds a body with pay code, coupon id and product id and sends it as action
 * 10404. On success it reads the parameters from the nested "paydata" object and the trade number
 * from the top level. A response without a non-empty prepayid counts as a failure with code -1,
 * and so does any exception while the request is being built.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.ApiCallback;

import org.json.JSONObject;

/**
 * 支付Api
 * 包含：创建微信支付订单
 */
public class WXPayApi {
    private static final String TAG = "WXPayApi";

    public interface Callback {
        void onSuccess(String appId, String partnerId, String prepayId, String nonceStr,
                       String timeStamp, String packageValue, String orderTradeId, String sign);
        void onFailed(int code, String error);
    }

    /**
     * 创建微信支付订单，返回调起微信支付所需的参数
     */
    public static void createWXPayOrder(Context context, String productId, String coupoid, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paycode", "WX_APP");
            // In org.json a null coupoid removes the key, so the request then carries no coupon
            // field.
            jsonObject.put("coupoid", coupoid);
            // productid 可能是整数类型
            try {
                // A numeric id such as "12" is sent as the number 12, while anything
                // Integer.parseInt rejects, including " 12" with a space, is sent as the original
                // string.
                jsonObject.put("productid", Integer.parseInt(productId));
            } catch (NumberFormatException e) {
                jsonObject.put("productid", productId);
            }

            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/",
                    "WxUnifiedOrder", "10404", "9.0", jsonObject, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // 解析 paydata 中的微信支付参数
                    JSONObject payData = data.optJSONObject("paydata");
                    // prepayid is the only field checked; any other missing field arrives as an
                    // empty string.
                    if (payData == null || payData.optString("prepayid", "").isEmpty()) {
                        callback.onFailed(-1, "支付数据为空");
                        return;
                    }
                    // outtradeno is read from the response root, not from paydata, and is passed
                    // seventh, as orderTradeId.
                    callback.onSuccess(payData.optString("appid", ""),
                            payData.optString("partnerid", ""),
                            payData.optString("prepayid", ""),
                            payData.optString("noncestr", ""),
                            payData.optString("timestamp", ""),
                            payData.optString("package", ""),
                            data.optString("outtradeno", ""),
                            payData.optString("sign", ""));
                }

                @Override
                public void onFailed(int code, String error) {
                    callback.onFailed(code, error);
                }
            });
        } catch (Exception e) {
            // JSONException from put, or an error thrown by sendBizRequest, is reported here with
            // code -1.
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }
}
