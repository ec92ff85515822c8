/*
 * A lazily created singleton that runs the application's post-consent SDK setup once. init casts
 * the application context to AIRcApplication and calls initSDKAfterPrivacyConsent. isInitialized
 * is set only after that call returns, so a failure is logged and a later init tries again.
 */
package com.ixvavik.rc.utils;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.AIRcApplication;
import com.socks.library.KLog;

public class PrivacyComplianceManager {

    public static PrivacyComplianceManager instance;
    public boolean isInitialized = false;
    public static synchronized PrivacyComplianceManager getInstance() {
        if (instance == null) {
            instance = new PrivacyComplianceManager();
        }
        return instance;
    }

    public final void init(Context context) {
        if (isInitialized) {
            Log.d("PrivacyComplianceManager", "已初始化，跳过重复初始化");
            return;
        }
        // A ClassCastException from an application of another type is caught and logged like any
        // other failure.
        try {
            Log.d("PrivacyComplianceManager", "开始隐私合规初始化流程");
            ((AIRcApplication) context.getApplicationContext())
                .initSDKAfterPrivacyConsent(context);
            isInitialized = true;
            Log.d("PrivacyComplianceManager", "隐私合规初始化流程完成");
        } catch (Exception e) {
            KLog.d("PrivacyComplianceManager", Log.WARN, "隐私合规初始化失败", e);
        }
    }

}
