/*
 * Adapts the QyQrCodeApi response for QyQrCodeManager. A valid model's URL and expiry are saved in
 * the owner's preferences before the URL is passed to the caller's callback; anything else becomes
 * onFailed with a message.
 */
package com.ixvavik.rc.manager;

import android.content.SharedPreferences;

import com.ixvavik.rc.network.interfaces.QyQrCodeApi;
import com.ixvavik.rc.network.model.QyQrCodeModel;

class QrCodeCallbackAdapter implements QyQrCodeApi.Callback {
    
    public final QyQrCodeManager owner;
    public final QyQrCodeManager.QyQrCodeCallback callback;
    
    public QrCodeCallbackAdapter(QyQrCodeManager owner, QyQrCodeManager.QyQrCodeCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public final void onSuccess(QyQrCodeModel qyQrCodeModel) {
        if (qyQrCodeModel != null && qyQrCodeModel.isValid()) {
            String qrcodeUrl = qyQrCodeModel.getQrcode();
            int expirein = qyQrCodeModel.getExpirein();
            
            // 保存二维码和过期时间
            long expireTime = System.currentTimeMillis() + (expirein * 1000L);
            // expirein is in seconds and becomes an absolute time in milliseconds. For example,
            // expirein 7200 gives now plus 7 200 000 ms, the value that getQrCodeUrl compares
            // against.
            SharedPreferences.Editor editor = owner.preferences.edit();
            editor.putString("qrcode_url", qrcodeUrl);
            editor.putLong("expire_time", expireTime);
            editor.apply();
            
            qyQrCodeModel.getQrcode();
            qyQrCodeModel.getExpirein();
            
            callback.onSuccess(qyQrCodeModel.getQrcode());
        } else {
            callback.onFailed("服务器返回的二维码数据无效");
        }
    }
    
    @Override
    public final void onFailed(int code, String message) {
        // The numeric code is dropped; only the message reaches the caller.
        callback.onFailed(message);
    }
}
