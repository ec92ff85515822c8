/*
 * Exchanges a WeChat authorization code for the user's unionid and nickname through the business
 * API. getUserInfoByCode wraps the code in a JSON object and sends it with
 * NetRequestUtil.sendBizRequest. It turns the answer into a WeChatUserInfo, or into a failure
 * message, for the caller's Callback. An answer without a unionid counts as a failure.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.ApiCallback;

import org.json.JSONObject;

/**
 * 微信登录网络请求封装类
 * 包含：用微信授权码换取微信用户信息（由服务端完成 access_token 与 userinfo 的请求）
 */
public class WeChatApi {
    private static final String TAG = "WeChatApi";

    public interface Callback {
        void onSuccess(WeChatUserInfo userInfo);
        void onFailed(String errorMsg);
    }

    /**
     * 微信用户信息
     */
    public static class WeChatUserInfo {
        public String unionid;
        public String nickname;
    }

    /**
     * 根据微信授权码获取用户信息
     */
    public static void getUserInfoByCode(Context context, String code, Callback callback) {
        try {
            // The request data is only {"code": code}; the server does the token and userinfo
            // exchange with that code.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);

            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/", "WxGetUserInfo", "10010", "9.0", jsonObject,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        WeChatUserInfo userInfo = new WeChatUserInfo();
                        // optString with a "" default turns missing fields into empty strings, so
                        // the emptiness check below never sees null.
                        userInfo.unionid = data.optString("unionid", "");
                        userInfo.nickname = data.optString("nickname", "");
                        // A reply without unionid is reported as a failure, so onSuccess always
                        // carries a non-empty unionid, while nickname may still be empty.
                        if (userInfo.unionid.isEmpty()) {
                            callback.onFailed("服务器返回的unionid为空");
                            return;
                        }
                        callback.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // The numeric error code is dropped; only the message reaches this API's
                        // Callback.
                        callback.onFailed(error);
                    }
                });
        } catch (Exception e) {
            // This path runs synchronously on the caller's thread, unlike the network outcomes,
            // which arrive through NetRequestUtil on the main thread.
            callback.onFailed("请求构建失败: " + e.getMessage());
        }
    }
}
