/*
 * Supplies the user's phone number, reading it from LocalCacheUtils under one fixed key and, when
 * no non-empty value is cached, fetching it with an access token and caching the result.
 * getPhoneNumber checks the cache first, while refreshPhoneNumber skips the cache but still
 * overwrites it on success. The remaining public methods read, write, test or delete the same
 * cache entry. Only a non-empty "telphone" value counts as success and is saved. Phone numbers
 * reach the log only through maskPhone.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.utils.LocalCacheUtils;

import org.json.JSONObject;

/**
 * 一键登录相关API
 * 用于获取用户手机号，包含本地缓存功能
 */
public class OneClickPhoneApi {
    private static final String TAG = "OneClickPhoneApi";
    /**
     * This single key is shared by every cache method here; changing it makes previously saved
     * numbers unreachable.
     */
    private static final String CACHE_KEY_PHONE_NUMBER = "one_click_phone_number";
    
    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * 成功回调
         * @param phoneNumber 用户手机号
         */
        void onSuccess(String phoneNumber);
        
        /**
         * 失败回调
         * @param code 错误码
         * @param message 错误信息
         */
        void onFailed(int code, String message);
    }
    
    /**
     * 获取用户手机号
     * 优先使用本地缓存，如果没有则从服务端获取并保存
     * @param context 上下文
     * @param accessToken 访问令牌（当需要从服务端获取时必须提供）
     * @param callback 回调接口
     */
    public static void getPhoneNumber(Context context, String accessToken, Callback callback) {
        // 首先检查本地缓存
        String cachedPhone = getCachedPhoneNumber();
        // An empty string is treated like a missing entry, so a stored "" still triggers a server
        // fetch.
        if (cachedPhone != null && !cachedPhone.isEmpty()) {
            Log.d(TAG, "使用缓存的手机号: " + maskPhone(cachedPhone));
            if (callback != null) {
                // On a cache hit, the callback fires synchronously, before getPhoneNumber returns.
                callback.onSuccess(cachedPhone);
            }
            // Returning here keeps a cache hit from also issuing a network request.
            return;
        }
        
        // 本地缓存没有，从服务端获取
        fetchPhoneNumberFromServer(context, accessToken, callback);
    }
    
    /**
     * 从服务端获取手机号
     * @param context 上下文
     * @param accessToken 访问令牌（必须提供）
     * @param callback 回调接口
     */
    private static void fetchPhoneNumberFromServer(Context context, String accessToken, Callback callback) {
        try {

                
            JSONObject data = new JSONObject();
            // A null accessToken leaves the key out, because JSONObject.put with a null value
            // removes the mapping.
            data.put("accesstoken", accessToken);
            
            NetRequestUtil.sendBizRequest(context,
                    "https://biz.example/biz/base/api/",
                    "AliGetPhoneNum",
                    "10007",
                    "9.0",
                    data,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // With a null callback the response is neither parsed nor cached, so a
                            // fetch without a callback leaves the cache empty.
                            if (callback != null) {
                                try {
                                    // 解析手机号
                                    String phoneNumber = response.optString("telphone", "");
                                    // optString defaults to "", so a missing "telphone" field
                                    // takes the failure branch and nothing is cached.
                                    if (!phoneNumber.isEmpty()) {
                                        Log.d(TAG, "一键获取手机号成功: " + maskPhone(phoneNumber));
                                        // 保存到本地缓存
                                        savePhoneNumber(phoneNumber);
                                        // The cache is written before the callback runs, so
                                        // callback code calling getCachedPhoneNumber already sees
                                        // the new number.
                                        callback.onSuccess(phoneNumber);
                                    } else {
                                        callback.onFailed(-1, "响应数据中手机号为空");
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "解析手机号数据失败", e);
                                    callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                                }
                            }
                        }
                        
                        @Override
                        public void onFailed(int code, String msg) {
                            Log.w(TAG, "一键获取手机号失败: " + code + " " + msg);
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    }
            );
            
        } catch (Exception e) {
            Log.e(TAG, "一键获取手机号请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 获取本地缓存的手机号
     * @return 缓存的手机号，如果没有则返回null
     */
    public static String getCachedPhoneNumber() {
        // Returns whatever LocalCacheUtils holds. getPhoneNumber and hasCachedPhoneNumber both
        // treat null and "" as no cache.
        return LocalCacheUtils.getString(CACHE_KEY_PHONE_NUMBER);
    }
    
    /**
     * 保存手机号到本地缓存
     * @param phoneNumber 手机号
     */
    public static void savePhoneNumber(String phoneNumber) {
        // The value is stored without validation; saving "" makes hasCachedPhoneNumber return
        // false and sends the next getPhoneNumber call to the server.
        LocalCacheUtils.putString(CACHE_KEY_PHONE_NUMBER, phoneNumber);
        Log.d(TAG, "手机号已保存到本地缓存: " + maskPhone(phoneNumber));
    }
    
    /**
     * 清除缓存的手机号
     */
    public static void clearCachedPhoneNumber() {
        // After removal, the next getPhoneNumber call goes to the server.
        LocalCacheUtils.remove(CACHE_KEY_PHONE_NUMBER);
        Log.d(TAG, "已清除缓存的手机号");
    }
    
    /**
     * 检查是否有缓存的手机号
     * @return true表示有缓存，false表示没有
     */
    public static boolean hasCachedPhoneNumber() {
        String cachedPhone = getCachedPhoneNumber();
        // Applies the same null-or-empty test as getPhoneNumber, so the two always agree on
        // whether a cached value counts.
        return cachedPhone != null && !cachedPhone.isEmpty();
    }
    
    /**
     * 强制更新手机号（忽略缓存，直接从服务端获取）
     * @param context 上下文
     * @param accessToken 访问令牌
     * @param callback 回调接口
     */
    public static void refreshPhoneNumber(Context context, String accessToken, Callback callback) {
        Log.d(TAG, "强制刷新手机号，忽略缓存");
        // On success, the freshly fetched number replaces the cached one via savePhoneNumber.
        fetchPhoneNumberFromServer(context, accessToken, callback);
    }
    
    /**
     * 手机号脱敏处理
     * @param phoneNumber 手机号
     * @return 脱敏后的手机号
     */
    private static String maskPhone(String phoneNumber) {
        // Values shorter than 11 characters are returned unmasked, and so is null.
        if (phoneNumber == null || phoneNumber.length() < 11) {
            return phoneNumber;
        }
        // Keeps the first three characters and everything from index 7 on. Example: 12345678901
        // becomes 123****8901.
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }
}
