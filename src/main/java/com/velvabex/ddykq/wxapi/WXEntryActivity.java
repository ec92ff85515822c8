/*
 * Receives WeChat OpenSDK callbacks for sign-in. Each launching or new Intent is handed to IWXAPI,
 * and onResp passes auth responses to handleLoginResult. A granted auth code is exchanged for user
 * info through WeChatApi, which is then sent to LoginApi.thirdPartyLogin. Every failure path shows
 * a toast and calls notifyLoginFailure. The result goes to the callback held by LoginHelper, which
 * is cleared after use.
 */
package com.velvabex.ddykq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvavik.rc.UserSystem.manager.LoginHelper;
import com.ixvavik.rc.UserSystem.network.request.LoginApi;
import com.ixvavik.rc.UserSystem.network.request.WeChatApi;
import com.ixvavik.rc.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 创建IWXAPI实例
        api = WXAPIFactory.createWXAPI(this, getWeixinAppId());
        
        // 处理回调Intent
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matching the newest callback when this existing instance is reused
        // instead of a new one being created.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 获取微信AppId
     */
    private String getWeixinAppId() {
      
        // The login app id is a fixed string, unlike WXPayEntryActivity, which reads its id from
        // WXPayManage.
        return "YOUR_WECHAT_APP_ID";
        
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 微信主动请求应用时调用
        // 不需要处理
        baseReq.getType();
    }

    /**
     * 微信登录结果回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Only SendAuth responses are handled; any other type goes straight to finish() without
        // touching the LoginHelper callback.
        int type = baseResp.getType();
        
        // 处理授权登录结果
        if (type == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDAUTH) {
            // The COMMAND_SENDAUTH check above makes this cast match the response's actual type.
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            handleLoginResult(resp);
        }
        
        // Runs for every response type, so the activity closes whether or not the response was an
        // auth result.
        finish();
    }
    
    /**
     * 处理登录结果
     */
    private void handleLoginResult(SendAuth.Resp resp) {
        // errCode picks one of three paths. ERR_OK continues to the code exchange. ERR_USER_CANCEL
        // fails with a fixed message. Any other code fails with errStr, or with a fixed fallback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 登录成功，获取授权码
                String code = resp.code;
                String state = resp.state;
                
                // 使用授权码获取用户信息
                requestAccessToken(code, state);
                break;
                
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消登录
                showToast("\u53d6\u6d88\u767b\u5f55");
                notifyLoginFailure("\u7528\u6237\u53d6\u6d88\u767b\u5f55");
                break;
                
            default:
                // 登录失败
                String errorMsg = "\u767b\u5f55\u5931\u8d25";
                // errStr replaces the fallback only when it is non-null and non-empty. A failure
                // code with an empty errStr keeps the fixed text for both the toast and the
                // callback.
                if (resp.errStr != null && !resp.errStr.isEmpty()) {
                    errorMsg = resp.errStr;
                }
                showToast(errorMsg);
                notifyLoginFailure(errorMsg);
                break;
        }
    }
    
    /**
     * 使用授权码获取用户信息
     */
    private void requestAccessToken(String code, String state) {
        // Only code is sent to WeChatApi. On success the returned user info moves on to
        // performLogin. On failure the error text goes to both a toast and notifyLoginFailure.
        WeChatApi.getUserInfoByCode(this, code, new WeChatApi.Callback() {
            @Override
            public void onSuccess(WeChatApi.WeChatUserInfo userInfo) {
                // 获取用户信息成功
                String wxUnionId = userInfo.unionid;
                
                // 调用第三方登录接口
                performLogin(userInfo);
            }
            
            @Override
            public void onFailed(String errorMsg) {
                // 获取用户信息失败
                showToast("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25: " + errorMsg);
                notifyLoginFailure(errorMsg);
            }
        });
    }
    
    /**
     * 执行第三方登录
     */
    private void performLogin(WeChatApi.WeChatUserInfo userInfo) {
        // The union id fills both identifier arguments of thirdPartyLogin, so the two always
        // match.
        String wxUnionId = userInfo.unionid;
        String nickname = userInfo.nickname;
        
        // 调用第三方登录接口
        // platform 参数固定为 "weixin"
        com.ixvavik.rc.UserSystem.network.request.LoginApi.thirdPartyLogin(
            this,
            "weixin",
            nickname,
            wxUnionId,
            wxUnionId,
            new LoginApi.Callback() {
                @Override
                public void onSuccess(String token) {
                // The returned token is not used here; success only shows a toast and notifies the
                // stored callback.
                showToast("\u767b\u5f55\u6210\u529f");
                    notifyLoginSuccess();
                }
                
                @Override
                public void onFailed(int code, String message) {
                    showToast("\u767b\u5f55\u5931\u8d25: " + message);
                    notifyLoginFailure(message);
                }
            }
        );
    }
    
    /**
     * 显示Toast消息
     */
    private void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    private void notifyLoginSuccess() {
        // Reports the literal "wechat" rather than any token, then clears the callback through
        // LoginHelper. With no callback registered, only finish() runs.
        if (LoginHelper.getWechatCallback() != null) {
            LoginHelper.getWechatCallback().onSuccess("wechat");
            LoginHelper.clearWechatCallback();
        }
        finish();
    }

    private void notifyLoginFailure(String message) {
        if (LoginHelper.getWechatCallback() != null) {
            // A null message becomes the fixed default text, so onFailed(code, null) from LoginApi
            // still hands the callback a non-null string.
            LoginHelper.getWechatCallback().onFailed(message != null ? message : "\u767b\u5f55\u5931\u8d25");
            LoginHelper.clearWechatCallback();
        }
        finish();
    }
}
