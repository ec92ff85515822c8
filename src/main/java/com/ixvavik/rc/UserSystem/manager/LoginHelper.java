/*
 * Starts two login flows and reports each outcome through one ThirdLoginCallback. The WeChat flow
 * checks that the app is installed, registers the app id, stores the callback in a static field
 * and sends an auth request; whatever handles the response later reaches the callback through
 * getWechatCallback and clearWechatCallback. The one-click flow chains three asynchronous steps:
 * carrier token, then phone-number lookup, then server login. A failure at any step ends the chain
 * with onFailed carrying that step's message.
 */
package com.ixvavik.rc.UserSystem.manager;

import android.content.Context;

import com.carrier.auth.NumberAuthHelper;
import com.ixvavik.rc.UserSystem.network.request.GetPhoneNumApi;
import com.ixvavik.rc.UserSystem.network.request.LoginApi;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.text.StringConcat;

/**
 * 第三方登录：微信授权登录、本机号码一键登录
 */
public class LoginHelper {

    private static final String TAG = "LoginHelper";

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public interface ThirdLoginCallback {
        void onSuccess(String userInfo);
        void onFailed(String error);
        void onCancel();
    }

    /**
     * The WeChat login waiting for WXEntryActivity; WXEntryActivity clears it after one use.
     */
    private static ThirdLoginCallback wechatCallback;

    public static ThirdLoginCallback getWechatCallback() {
        return wechatCallback;
    }

    public static void clearWechatCallback() {
        wechatCallback = null;
    }

    /**
     * 微信登录：拉起微信授权，结果由 WXEntryActivity 回调
     */
    public static void loginByWeChat(Context context, ThirdLoginCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
        // A missing app fails at once, before the callback is stored.
        if (!api.isWXAppInstalled()) {
            KLog.d(TAG, 4, "未安装微信");
            callback.onFailed("未安装微信");
            return;
        }
        api.registerApp(WECHAT_APP_ID);
        // Only one WeChat login can wait at a time; a second call replaces the stored callback,
        // and the first caller is then never notified.
        wechatCallback = callback;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value comes back with the auth response, so the receiver can match the
        // response to this request.
        req.state = "wechat_login";
        api.sendReq(req);
    }

    /**
     * 本机一键登录：取运营商登录Token → 服务端换取手机号 → 手机号登录
     */
    public static void loginByOneClick(Context context, ThirdLoginCallback callback) {
        NumberAuthHelper.getLoginToken(context, new NumberAuthHelper.TokenListener() {
            @Override
            public void onTokenSuccess(String token) {
                // Runs only after a token arrives; the token is exchanged for the device's phone
                // number before any login is attempted.
                GetPhoneNumApi.getPhoneByToken(context, token, new GetPhoneNumApi.Callback() {
                    @Override
                    public void onSuccess(String phoneNumber) {
                        LoginApi.thirdPartyLogin(context, LoginApi.AUTH_TYPE_ONECLICK, phoneNumber,
                                StringConcat.concat(phoneNumber, "exampleco"),
                                StringConcat.concat(phoneNumber, "YOUR_APP_ID"),
                                new LoginApi.Callback() {
                                    @Override
                                    public void onSuccess(String message) {
                                        // Success reports the phone number rather than the server
                                        // message; this flow never calls onCancel.
                                        callback.onSuccess(phoneNumber);
                                    }

                                    @Override
                                    public void onFailed(int code, String error) {
                                        KLog.d(TAG, 4, "一键登录失败: " + code + " " + error);
                                        callback.onFailed(error);
                                    }
                                });
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        KLog.d(TAG, 4, "获取本机号码失败: " + code + " " + error);
                        // A lookup failure stops the chain before LoginApi is called, and only the
                        // error text reaches the caller.
                        callback.onFailed(error);
                    }
                });
            }

            @Override
            public void onTokenFailed(String msg) {
                KLog.d(TAG, 4, "获取一键登录Token失败: " + msg);
                callback.onFailed(msg);
            }
        });
    }
}
