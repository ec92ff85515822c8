/*
 * Receives WeChat Pay results. The IWXAPI is created with the app id currently held by
 * WXPayManage, and each Intent is handed to it. Pay responses are routed by errCode to the
 * matching WXPayManage method, then a toast is shown. The activity finishes after every response,
 * and responses of other types are ignored.
 */
package com.velvabex.ddykq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvavik.rc.UserSystem.pay.WXPayManage;
import com.ixvavik.rc.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 获取微信AppId（从WXPayManage中读取）
     */
    private String getWeixinAppId() {
        // Read once in onCreate, so onNewIntent keeps using the id WXPayManage held when this
        // activity was created.
        return WXPayManage.getCurrentPayAppId();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 微信主动请求应用时调用
        // 不需要处理
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only COMMAND_PAY_BY_WX responses reach handlePayResult, while finish() still runs for
        // every type.
        int type = baseResp.getType();
        
        // 处理支付结果
        if (type == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
            handlePayResult(baseResp);
        }
        
        finish();
    }
    
    /**
     * 处理支付结果
     */
    private void handlePayResult(BaseResp baseResp) {
        WXPayManage wxPayManage = WXPayManage.instance(this);
        
        // Each branch notifies WXPayManage before showing its toast: ERR_OK goes to onResp,
        // ERR_USER_CANCEL to onPayCancel, and any other code to onPayFailed.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 支付成功
                wxPayManage.onResp();
                showToast("\u652f\u4ed8\u6210\u529f");
                break;
                
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 支付取消
                wxPayManage.onPayCancel();
                showToast("\u652f\u4ed8\u5df2\u53d6\u6d88");
                break;
                
            default:
                // 支付失败
                String errorMsg = "\u652f\u4ed8\u5931\u8d25";
                // errStr replaces the default text only when non-empty, and the same text goes to
                // both onPayFailed and the toast.
                if (baseResp.errStr != null && !baseResp.errStr.isEmpty()) {
                    errorMsg = baseResp.errStr;
                }
                wxPayManage.onPayFailed(errorMsg);
                showToast(errorMsg);
                break;
        }
    }
    
    /**
     * 显示Toast消息
     */
    private void showToast(String message) {

        ToastUtil.showToast(this, message);

    }
}
