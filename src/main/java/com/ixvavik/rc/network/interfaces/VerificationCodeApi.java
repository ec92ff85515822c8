/*
 * Sends a request asking the server to text a verification code to a phone number, then reports
 * the result through its own Callback. The method builds a JSON body and passes it to
 * NetRequestUtil.sendBizRequest with a fixed endpoint, action name, code and version, along with
 * an ApiCallback adapter. The adapter turns the response's numeric authcode into a string before
 * calling onSuccess, and forwards failures. Problems found locally, while building the request or
 * reading the response, are reported as code -1. Phone numbers and codes are masked before they
 * are logged.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;

import org.json.JSONObject;

/**
 * 验证码API接口
 * 基于NetRequestUtil的验证码发送功能
 */
public class VerificationCodeApi {

    private static final String TAG = "VerificationCodeApi";

    /**
     * 验证码发送回调接口
     */
    public interface Callback {
        /**
         * authCode is the server's number in decimal form, or an empty string when the response
         * had no positive authcode. The message is always the same fixed text.
         */
        void onSuccess(String authCode, String message);
        /**
         * code is -1 for errors found locally. Otherwise code and msg are passed through unchanged
         * from the ApiCallback failure.
         */
        void onFailed(int code, String msg);
    }

    /**
     * 发送验证码
     * 
     * @param context 上下文
     * @param telephone 手机号码
     * @param callback 回调接口
     */
    public static void sendVerificationCode(Context context, String telephone, Callback callback) {
        Log.d(TAG, "开始发送验证码: " + maskPhone(telephone));

        try {
            // 构建请求数据
            JSONObject requestData = new JSONObject();
            // Building the JSONObject can throw a JSONException, which the outer catch turns into
            // onFailed(-1, ...).
            requestData.put("telephone", telephone);
            requestData.put("signname", "示例公司"); // 签名名称

            NetRequestUtil.sendBizRequest(context,
                    "https://biz.service.example/biz/base/api/",
                    "SendAuthCode",
                    "10001",
                    "9.0",
                    requestData,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // With a null callback the response is only logged and then dropped.
                            if (callback != null) {
                                try {
                                    Log.d(TAG, "收到验证码数据");
                                    
                                    // 解析验证码数据
                                    int authCodeNum = data.optInt("authcode", 0);
                                    Log.d(TAG, "解析authcode数字: " + maskCode(String.valueOf(authCodeNum)));
                                    
                                    String authCode = "";
                                    // Any non-positive value, including the 0 from a missing key,
                                    // leaves authCode empty, and onSuccess is still called.
                                    if (authCodeNum > 0) {
                                        // 转换为字符串
                                        authCode = String.valueOf(authCodeNum);
                                        Log.d(TAG, "验证码转换为字符串: " + maskCode(authCode));
                                    } else {
                                        Log.w(TAG, "authcode为0或不存在");
                                    }
                                    
                                    // 构建成功消息
                                    String message = "验证码已发送";
                                    
                                    Log.d(TAG, "最终解析结果 - 验证码: " + (authCode.length() > 0 ? authCode.substring(0, Math.min(2, authCode.length())) + "***" : "空") + ", 消息: " + message);
                                    callback.onSuccess(authCode, message);
                                } catch (Exception e) {
                                    Log.e(TAG, "解析验证码响应失败", e);
                                    callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // The failure is logged first, then forwarded unchanged when a
                            // callback is present.
                            Log.w(TAG, "验证码发送失败: " + code + " " + msg);
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    });

        } catch (Exception e) {
            // Catches exceptions thrown while the request is being built or dispatched, before any
            // response arrives.
            Log.e(TAG, "验证码发送请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }

    /**
     * 脱敏显示手机号（仅用于日志）
     */
    private static String maskPhone(String phone) {
        // An 11-character number such as 12345678901 becomes 123****8901. Longer input keeps
        // everything from index 7 on. Null or shorter input is returned as it is.
        if (phone != null && phone.length() >= 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * 脱敏显示验证码（仅用于日志）
     */
    private static String maskCode(String code) {
        // Keeps at most the first two characters: "482913" gives "48***", "7" gives "7***", and ""
        // gives "空".
        return code.length() > 0 ? code.substring(0, Math.min(2, code.length())) + "***" : "空";
    }
}
