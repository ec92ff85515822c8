/*
 * Provides one process-wide QR code URL source. It serves a saved code until its stored expiry and
 * otherwise asks QyQrCodeApi for a new one. The URL and expiry live in SharedPreferences:
 * QrCodeCallbackAdapter writes them on success and clearCache removes them. A cached answer
 * reaches the callback synchronously, while a fresh one arrives whenever the API calls back.
 */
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
     * Keeps only the application context; the saved code lives in preferences "qy_qrcode_prefs".
     */
    public static synchronized QyQrCodeManager getInstance(Context context) {
        if (instance == null) {
            QyQrCodeManager manager = new QyQrCodeManager();
            manager.context = context.getApplicationContext();
            manager.preferences = manager.context.getSharedPreferences("qy_qrcode_prefs", Context.MODE_PRIVATE);
            instance = manager;
        }
        return instance;
    }

    /**
     * The saved code while it has not expired, otherwise a new one from the server.
     */
    public final void getQrCodeUrl(QyQrCodeCallback callback) {
        String qrcodeUrl = preferences.getString("qrcode_url", "");
        // A missing expire_time defaults to 0, so a URL stored without an expiry counts as
        // expired.
        if (!qrcodeUrl.isEmpty() && System.currentTimeMillis() < preferences.getLong("expire_time", 0L)) {
            callback.onSuccess(qrcodeUrl);
            return;
        }
        requestQrCode(callback);
    }

    public final void clearCache() {
        preferences.edit().remove("qrcode_url").remove("expire_time").apply();
    }
    
    public final void requestQrCode(QyQrCodeCallback callback) {
        // Always goes to the server, ignoring any saved code; a success overwrites both preference
        // keys.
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
