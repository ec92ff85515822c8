/*
 * Routes the app's analytics events, user properties and purchases to the Gravity Engine SDK
 * instance held statically by GravityEngineHelper. Every method reads that static field again on
 * each call. When the field is null the call is logged and dropped, with no queue or retry.
 * Initialization and plain event tracking are static; the home-page, login-type and purchase
 * helpers go through the lazily created singleton.
 */
package com.ixvavik.rc.manager;

import com.ixvavik.module.gravity.helper.GravityEngineHelper;
import com.socks.library.KLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * 引力引擎埋点管理
 * The app's analytics calls, forwarded to GravityEngineHelper's engine. Calls made before the engine
 * exists are only logged.
 */
public class GEManager {
    private static final String TAG = "GEManager";

    /**
     * volatile with the double check in getInstance, so other threads never see a partly built
     * instance.
     */
    private static volatile GEManager instance;

    private GEManager() {
    }

    public static GEManager getInstance() {
        if (instance == null) {
            synchronized (GEManager.class) {
                if (instance == null) {
                    instance = new GEManager();
                }
            }
        }
        return instance;
    }

    /**
     * 以设备ID初始化用户
     */
    public static void initialize(String clientId) {
        // Read into a local so the null check and the call use the same reference even if the
        // static field changes in between.
        GravityEngineHelper.GravityEngineSDK sdk = GravityEngineHelper.gravityEngineSdk;
        if (sdk == null) {
            KLog.d(TAG, 4, "引力引擎实例为空，无法初始化用户");
            return;
        }
        sdk.initialize(clientId);
    }

    /**
     * 上报事件，properties 可为 null
     */
    public static void trackEvent(String eventName, Map<String, ?> properties) {
        GravityEngineHelper.GravityEngineSDK sdk = GravityEngineHelper.gravityEngineSdk;
        if (sdk == null) {
            KLog.d(TAG, 4, "引力引擎实例为空，事件未上报: " + eventName);
            return;
        }
        // A null map becomes an empty JSON object, so the SDK always receives a properties object.
        sdk.track(eventName, properties == null ? new JSONObject() : new JSONObject(properties));
    }

    /**
     * 首页操作事件
     */
    public void onHomeActionEvent(String eventName, Map<String, ?> properties) {
        // Only delegates to trackEvent; the home page uses the same event path as everything else.
        trackEvent(eventName, properties);
    }

    /**
     * 记录登录类型（用户属性）
     */
    public void recordLoginType(String loginType) {
        GravityEngineHelper.GravityEngineSDK sdk = GravityEngineHelper.gravityEngineSdk;
        if (sdk == null) {
            KLog.d(TAG, 4, "引力引擎实例为空，登录类型未记录: " + loginType);
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("login_type", loginType);
            // user_set stores login_type as a user property rather than as an event, so each later
            // call replaces the value.
            sdk.user_set(properties);
        } catch (Exception e) {
            KLog.d(TAG, 5, "记录登录类型失败", e);
        }
    }

    /**
     * 上报支付成功事件，金额单位为分
     */
    public void trackPurchase(int amountCents, String orderId, String productDesc, String payMethod) {
        GravityEngineHelper.GravityEngineSDK sdk = GravityEngineHelper.gravityEngineSdk;
        if (sdk == null) {
            KLog.d(TAG, 4, "引力引擎实例为空，支付事件未上报: " + orderId);
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            // Whole cents: a payment of 9.90 yuan is sent as 990.
            properties.put("$pay_amount", amountCents);
            // The currency is fixed to CNY whatever payment method is passed in.
            properties.put("$pay_type", "CNY");
            properties.put("$order_id", orderId);
            properties.put("$pay_reason", productDesc);
            properties.put("$pay_method", payMethod);
            sdk.track("$PayEvent", properties);
        } catch (Exception e) {
            KLog.d(TAG, 5, "支付事件上报失败", e);
        }
    }
}
