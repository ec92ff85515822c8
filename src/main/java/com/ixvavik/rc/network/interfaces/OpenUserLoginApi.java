/*
 * Asks the server for the app config value stored under the fixed key "openUserLogin" and reduces
 * it to a boolean for the Callback. Only the exact string "1" yields true; a missing value
 * defaults to "0", and any other value gives false. Request failures are forwarded unchanged,
 * while errors building the request are logged and reported as onFailed(-1).
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;

import org.json.JSONObject;

/**
 * 开放用户登录相关API接口
 */
public class OpenUserLoginApi {

    private static final String TAG = "OpenUserLoginApi";

    /**
     * Receives the boolean login-open flag, or an error code and message.
     */
    public interface Callback {
        /**
         * 查询成功回调
         *
         * @param isOpenUserLogin 开放用户登录标志（true表示开放，false表示不开放）
         */
        void onSuccess(boolean isOpenUserLogin);

        /**
         * 查询失败回调
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onFailed(int code, String message);
    }

    /**
     * 查询开放用户登录标志
     * @param context 上下文
     * @param callback 回调函数
     */
    public static void queryOpenUserLogin(Context context, Callback callback) {
        try {
            JSONObject data = new JSONObject();
            // 固定使用configKey为openUserLogin
            data.put("configKey", "openUserLogin");

            NetRequestUtil.sendBizRequest(context,
                    "https://biz.example/golshare/api/",
                    "getAppConfigByKey",
                    "80220",
                    "9.0",
                    data,
                    new ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject response) {


                            // With a null callback the response is not parsed at all.
                            if (callback != null) {
                                try {
                                    // optString converts non-string values, so a numeric 1 becomes
                                    // "1" and counts as true, while "true" or " 1" give false.
                                    String value = response.optString("value", "0");
                                    boolean isOpenUserLogin = "1".equals(value);
                                    Log.d(TAG, "解析 value 字段: " + value + " -> " + isOpenUserLogin);

                                    callback.onSuccess(isOpenUserLogin);
                                } catch (Exception e) {

                                    callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {

                            if (callback != null) {
                                // The server's code and message are passed on without logging or
                                // remapping.
                                callback.onFailed(code, msg);
                            }
                        }
                    }
            );

        } catch (Exception e) {
            // Covers exceptions from building the payload and from the sendBizRequest call itself.
            Log.e(TAG, "开放用户登录请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
}
