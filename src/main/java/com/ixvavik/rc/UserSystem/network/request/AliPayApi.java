/*
 * Builds the JSON bodies for two Alipay order requests, sends each through
 * NetRequestUtil.sendBizRequest, and turns the reply into one order string for the caller's
 * Callback. JSON build errors and reply-parsing errors go to onFailed with code -1, while
 * transport failures pass through with the server's code and message. The plain order is keyed by
 * product id and coupon. The subscription order carries two-decimal price strings and subscription
 * fields. The two read their order string from different reply fields.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.ApiCallback;

import org.json.JSONObject;

/**
 * 支付Api
 * 包含：创建支付宝订单
 */
public class AliPayApi {
    private static final String TAG = "AliPayApi";

    /**
     * Result contract shared by both order methods: onSuccess receives the order string taken from
     * the reply, and onFailed receives either the server's code or -1 for a local failure.
     */
    public interface Callback {
        void onSuccess(String orderInfo);
        void onFailed(int code, String error);
    }

    /**
     * 创建支付宝订单
     */
    public static void createAliPayOrder(Context context, String fee, String coupoid, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paycode", "ALI_APP");
            jsonObject.put("coupoid", coupoid);
            // productid 可能是整数类型
            try {
                // A numeric fee such as "12" is sent as the JSON number 12. Any other text, for
                // example "vip_year", falls into the catch and is sent unchanged as a string, so
                // the JSON type of productid depends on the input.
                int productIdInt = Integer.parseInt(fee);
                jsonObject.put("productid", productIdInt);
            } catch (NumberFormatException e) {
                // 如果无法解析为整数，则作为字符串处理
                jsonObject.put("productid", fee);
            }

            // Action 10402 on the base path. Server failures reach the caller through the onFailed
            // below with their code untouched.
            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/",
                    "AliUnifiedOrder", "10402", "9.0", jsonObject, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        // 解析 paydata.body 字段
                        if (data.has("paydata")) {
                            // The order string lives at paydata.body. A missing paydata and an
                            // empty body are reported as two distinct failures, both with -1.
                            // getJSONObject throws when paydata is not an object, and that lands
                            // in the catch below.
                            JSONObject payDataObj = data.getJSONObject("paydata");
                            String paydataBody = payDataObj.optString("body", "");
                            if (!paydataBody.isEmpty()) {
                                callback.onSuccess(paydataBody);
                            } else {
                                data.toString();
                                callback.onFailed(-1, "支付数据为空");
                            }
                        } else {
                            data.toString();
                            callback.onFailed(-1, "服务器返回数据格式错误");
                        }
                    } catch (Exception e) {
                        callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                    }
                }
                @Override
                public void onFailed(int code, String error) {
                    callback.onFailed(code, error);
                }
            });
        } catch (Exception e) {
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }

    /**
     * 创建支付宝订阅订单
     *
     * @param context           上下文
     * @param productName       商品名称（同时作为 subject）
     * @param type              订单类型
     * @param fee               支付金额（元）
     * @param originPrice       原价（元）
     * @param neednotifyadd     当前未使用，请求中固定传 "1"
     * @param subSubject        订阅信息(如:年会员自动续订)
     * @param isSubscribe       是否订阅（1:订阅）
     * @param subscribePrice    月金额（元，字符串格式）
     * @param quantity          数量
     * @param callback          回调
     */
    public static void createAliPaySubscribeOrder(Context context, String productName, String type, double fee, double originPrice,
                                                  int neednotifyadd, String subSubject, String isSubscribe, String subscribePrice, String quantity, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("productName", productName);
            // Both prices go out as two-decimal strings, so a fee of 19.9 is sent as "19.90" and
            // an originPrice of 30 as "30.00".
            jsonObject.put("fee", formatPrice(fee));
            jsonObject.put("originPrice", formatPrice(originPrice));
            jsonObject.put("neednotifyadd", "1");
            jsonObject.put("subject", productName); // 商品描述

            jsonObject.put("quantity", quantity);
            jsonObject.put("isSubscribe", isSubscribe);
            jsonObject.put("subSubject", subSubject);
            jsonObject.put("subscribePrice", subscribePrice);

            // Unlike the plain order, this uses the /api/ path with action 1144. The order string
            // is read from the top-level data field rather than paydata.body, and an empty value
            // becomes a -1 failure.
            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/",
                    "aliPaySubscribe", "1144", "9.0", jsonObject, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        String paydataBody = data.optString("data", "");
                        data.optString("out_trade_no", "");
                        if (!paydataBody.isEmpty()) {
                            callback.onSuccess(paydataBody);
                        } else {
                            callback.onFailed(-1, "订阅支付数据为空");
                        }
                    } catch (Exception e) {
                        callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                    }
                }
                @Override
                public void onFailed(int code, String error) {
                    callback.onFailed(code, error);
                }
            });
        } catch (Exception e) {
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }

    /**
     * 格式化价格（保留两位小数）
     * @param price 价格
     * @return 格式化的价格字符串
     */
    private static String formatPrice(double price) {
        // Formats with the default locale and rounds to two places, so 3.456 gives "3.46" and 0
        // gives "0.00".
        return String.format("%.2f", price);
    }
}
