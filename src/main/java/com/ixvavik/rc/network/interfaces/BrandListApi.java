/*
 * Fetches the brand list for a device ID with a cache-then-network pattern. A cached copy in
 * LocalCacheUtils is delivered to the caller at once, and a network request follows regardless.
 * The network response is normalised into a JSON object keyed "data", serialised, and compared as
 * text with the cached string. Only when they differ is the cache rewritten and the caller called
 * a second time. A caller can therefore receive zero, one or two onSuccess calls per request, and
 * can get onFailed after an onSuccess from the cache.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.socks.library.KLog;

import org.json.JSONObject;

/**
 * 品牌列表接口封装类
 * 提供根据设备ID获取品牌列表的功能，支持本地缓存
 */
public class BrandListApi {
    private static final String TAG = "BrandListApi";
    /**
     * Cache keys are this prefix plus the deviceId: deviceId "6" gives "brand_list_6", and a null
     * deviceId gives "brand_list_null".
     */
    private static final String CACHE_KEY_PREFIX = "brand_list_";

    /**
     * 品牌列表回调接口
     */
    public interface Callback {
        /**
         * Receives either the cached object or a normalised network object, both in the shape
         * produced by convertToStandardFormat.
         */
        void onSuccess(org.json.JSONObject responseData);

        void onFailed(int code, String msg);
    }

    /**
     * 根据设备ID获取品牌列表
     * 
     * @param context  Android上下文
     * @param deviceId 设备ID
     * @param callback 品牌列表结果回调
     */
    public static void getBrandList(Context context, String deviceId, final Callback callback) {
        // 1. 优先从本地缓存获取数据
        String cacheKey = CACHE_KEY_PREFIX + deviceId;
        String cachedBrands = LocalCacheUtils.getString(cacheKey);
        String cachedDataString = null;

        // The cached string is parsed before use, so a corrupt entry is dropped instead of
        // delivered.
        if (cachedBrands != null && !cachedBrands.isEmpty()) {
            try {
                org.json.JSONObject cachedData = new org.json.JSONObject(cachedBrands);
                cachedDataString = cachedBrands;

                Log.d(TAG, "从本地缓存获取品牌列表 - deviceId: " + deviceId);

                if (callback != null) {
                    // Delivered synchronously, before the network request is even built.
                    callback.onSuccess(cachedData);
                }
            } catch (Exception e) {
                KLog.d(TAG, 4, "解析缓存数据失败，将从网络获取 - deviceId: " + deviceId + ", error: " + e.getMessage());
                // 清除损坏的缓存数据
                LocalCacheUtils.remove(cacheKey);
                // Cleared so the network result is never compared against a corrupt string and is
                // always cached and delivered.
                cachedDataString = null;
            }
        }

        // 2. 无论是否有缓存数据，都从网络获取最新数据
        try {
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("deviceid", deviceId);

            Log.d(TAG, "从网络请求品牌列表 - deviceId: " + deviceId);

            // Holds the cached text only when it parsed successfully; null means the network
            // result will always be cached and delivered.
            final String finalCachedDataString = cachedDataString;
            NetRequestUtil.sendBizRequest(
                    context,
                    "https://biz.service.example/golykq/api/",
                    "getBrand",
                    "80155",
                    "9.0",
                    data,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(org.json.JSONObject response) {
                            Log.d(TAG, "网络请求品牌列表成功 - deviceId: " + deviceId);
                            try {
                                // 统一数据格式处理
                                org.json.JSONObject standardizedData = convertToStandardFormat(response);
                                String standardizedDataString = standardizedData.toString();

                                // 比较网络数据与缓存数据是否一致
                                if (finalCachedDataString != null && standardizedDataString.equals(finalCachedDataString)) {
                                    Log.d(TAG, "品牌列表数据无变化，跳过回调 - deviceId: " + deviceId);
                                    // 数据无变化，缓存数据已回调过
                                    return;
                                }

                                // 3. 更新本地缓存
                                LocalCacheUtils.putString(cacheKey, standardizedDataString);
                                Log.d(TAG, "品牌列表数据有更新，已缓存并回调 - deviceId: " + deviceId);

                                // 4. 回调网络数据给用户（只有在数据有更新时才回调）
                                if (callback != null) {
                                    callback.onSuccess(standardizedData);
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "转换品牌列表数据格式失败 - deviceId: " + deviceId, e);
                                if (callback != null) {
                                    callback.onFailed(-1, "数据格式转换失败: " + e.getMessage());
                                }
                            }

                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.e(TAG, "品牌列表获取失败 - deviceId: " + deviceId + ", code: " + code + ", msg: " + msg);
                            if (callback != null) {
                                // Reported even when a cached list was already delivered above.
                                callback.onFailed(code, msg);
                            }
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "品牌列表请求构建失败 - deviceId: " + deviceId, e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }

    /**
     * 清除指定设备的品牌列表缓存
     * 
     * @param deviceId 设备ID
     */
    public static void clearCache(String deviceId) {
        String cacheKey = CACHE_KEY_PREFIX + deviceId;
        LocalCacheUtils.remove(cacheKey);
        Log.d(TAG, "品牌列表缓存已清除 - deviceId: " + deviceId);
    }

    /**
     * 清除所有品牌列表缓存
     */
    public static void clearAllCache() {
        // Only these seven device IDs are cleared; an entry for any other deviceId stays until
        // clearCache is called with that ID.
        String[] deviceIds = { "1", "3", "6", "10", "12", "14", "15" };
        for (String deviceId : deviceIds) {
            clearCache(deviceId);
        }
        Log.d(TAG, "所有品牌列表缓存已清除");
    }

    /**
     * 将网络返回的list格式数据转换为标准data格式
     * 
     * @param response 网络返回的数据
     * @return 统一接口格式的数据
     */
    private static org.json.JSONObject convertToStandardFormat(org.json.JSONObject response) throws Exception {
        org.json.JSONObject result = new org.json.JSONObject();

        // 检查是否为list格式
        java.lang.Object listData = response.opt("list");

        // opt returns Java null only when "list" is absent; a JSON null value comes back as
        // JSONObject.NULL and would still be wrapped.
        if (listData != null) {
            // list格式，转换为标准data格式
            result.put("data", listData);
            Log.d(TAG, "已将NetRequestUtil的list格式转换为标准data格式");
        } else if (response.has("data")) {
            // 保持原有data格式
            Log.d(TAG, "数据已经是标准data格式，无需转换");
            // The response object itself is returned, not a copy.
            result = response;
        } else {
            // 其他格式，保持原样
            Log.w(TAG, "未知的数据格式，保持原样: " + response.toString());
            result = response;
        }
        return result;
    }
}
