package com.ixvavik.rc.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavik.rc.network.interfaces.QyQrCodeApi;

/**
 * 二维码管理器
 */
public class QyQrCodeManager {
    
    public Context context;
    public SharedPreferences preferences;
    public static QyQrCodeManager instance;
    
    /**
     * The adapter saves the returned code and its expiry in preferences, then passes the URL to
     * the callback.
     */
    public final void requestQrCode(QyQrCodeCallback callback) {
        QyQrCodeApi.createQyQrCode(context, new QrCodeCallbackAdapter(this, callback));
    }
    /**
     * 二维码获取回调接口
     */
    public interface QyQrCodeCallback {
        void onSuccess(String qrcodeUrl);
        void onFailed(String errorMessage);
    }
}
