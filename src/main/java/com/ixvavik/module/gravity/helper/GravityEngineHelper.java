/*
 * Builds ad-event properties as a JSONObject and passes them to a lazily created local engine,
 * which writes every event and user-property change to KLog. The static init creates the engine
 * once under the class lock. Each track method copies the volatile field into a local, returns
 * silently while it is still null, and otherwise calls the engine. The engine keeps user
 * properties in memory and runs all of its methods under its own lock, so calls from different
 * threads do not interleave.
 */
package com.ixvavik.module.gravity.helper;

import android.content.Context;

import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 引力引擎埋点助手
 * Holds the analytics engine (gravityEngineSdk, null until init) and forwards the ad events to it.
 * The engine records each event and user property in the log; nothing is shown.
 */
public class GravityEngineHelper {
    private static final String TAG = "GravityEngineHelper";

    /**
     * trackAdPlayEndEvent is an instance method, so callers reach it through INSTANCE, while
     * trackAdEvent is static.
     */
    public static final GravityEngineHelper INSTANCE = new GravityEngineHelper();

    /**
     * Callers check it for null before use, because init runs on a background thread after start.
     */
    public static volatile GravityEngineSDK gravityEngineSdk;

    /**
     * Only the first call creates the engine.
     */
    public static synchronized void init(Context context) {
        // The lock and the null check together stop two concurrent first calls from creating two
        // engines; every later call does nothing.
        if (gravityEngineSdk == null) {
            gravityEngineSdk = new GravityEngineSDK();
            KLog.d(TAG, 2, "引力引擎初始化完成");
        }
    }

    /**
     * 上报广告事件（$AdLoad / $AdShow / $AdClick / $AdSkip / $AdPlayStart）
     */
    public static void trackAdEvent(String eventName, String placementId, String locationId, String adType, String adnType, float ecpm) {
        // Reading the volatile field once means the check and the call below use the same engine,
        // even if init runs in between.
        GravityEngineSDK sdk = gravityEngineSdk;
        if (sdk == null) {
            return;
        }
        try {
            // The ad union is fixed to "gromore" here, whereas trackAdPlayEndEvent takes it from
            // its caller.
            sdk.track(eventName, adProperties("gromore", placementId, locationId, adType, adnType, ecpm));
        } catch (JSONException e) {
            // org.json's put throws only for values such as a NaN or infinite ecpm; the exception
            // is logged at level 5 and the event is dropped.
            KLog.d(TAG, 5, "广告事件上报失败: " + eventName, e);
        }
    }

    /**
     * 上报广告播放结束事件
     */
    public void trackAdPlayEndEvent(String adUnion, String placementId, String locationId, String adType, String adnType, float ecpm, int duration, boolean isPlayOver) {
        GravityEngineSDK sdk = gravityEngineSdk;
        if (sdk == null) {
            return;
        }
        try {
            JSONObject properties = adProperties(adUnion, placementId, locationId, adType, adnType, ecpm);
            // These two keys are added on top of the six shared properties.
            properties.put("$duration", duration);
            properties.put("$is_play_over", isPlayOver);
            sdk.track("$AdPlayEnd", properties);
        } catch (JSONException e) {
            KLog.d(TAG, 5, "广告播放结束事件上报失败", e);
        }
    }

    /**
     * Builds the six properties that every ad event shares; in org.json, putting a null argument
     * removes its key rather than storing null.
     */
    private static JSONObject adProperties(String adUnion, String placementId, String locationId, String adType, String adnType, float ecpm) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("$ad_union", adUnion);
        properties.put("$ad_placement_id", placementId);
        properties.put("$ad_source_id", locationId);
        properties.put("$ad_type", adType);
        properties.put("$adn_type", adnType);
        properties.put("$ecpm", ecpm);
        return properties;
    }

    /**
     * 引力引擎实例：记录事件与用户属性
     */
    public static final class GravityEngineSDK {
        /**
         * Stays null until initialize runs, so track lines logged before that print client=null.
         */
        private String clientId;
        /**
         * Collects user properties across user_set, user_setOnce and user_increment; nothing here
         * reads it except those methods.
         */
        private final JSONObject userProperties = new JSONObject();

        GravityEngineSDK() {
        }

        /**
         * Events recorded before this carry no client id.
         */
        public synchronized void initialize(String clientId) {
            this.clientId = clientId;
            KLog.d(TAG, 2, "引力引擎用户: " + clientId);
        }

        public synchronized void track(String eventName, JSONObject properties) {
            KLog.d(TAG, 3, "track " + eventName + " client=" + clientId + " " + properties);
        }

        public synchronized void user_set(JSONObject properties) throws JSONException {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Later values overwrite earlier ones: user_set {"level":2} after {"level":1}
                // leaves 2.
                userProperties.put(key, properties.get(key));
            }
            KLog.d(TAG, 3, "user_set " + properties);
        }

        /**
         * A property that already has a value keeps it.
         */
        public synchronized void user_setOnce(JSONObject properties) throws JSONException {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!userProperties.has(key)) {
                    userProperties.put(key, properties.get(key));
                }
            }
            KLog.d(TAG, 3, "user_setOnce " + properties);
        }

        public synchronized void user_increment(String property, int value) {
            try {
                // optInt gives 0 for a missing or non-numeric property, so a first increment of 5
                // stores 5.
                userProperties.put(property, userProperties.optInt(property) + value);
            } catch (JSONException e) {
                KLog.d(TAG, 5, "user_increment失败: " + property, e);
            }
            KLog.d(TAG, 3, "user_increment " + property + " +" + value);
        }
    }
}
