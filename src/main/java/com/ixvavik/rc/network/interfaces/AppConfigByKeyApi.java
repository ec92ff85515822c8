/*
 * Wraps a key-value configuration lookup and uses it to keep three boolean switches in
 * LocalCacheUtils: whether user login is required, whether login is checked, and whether the VIP
 * banner is shown. getAppConfigByKey and querryShowVipBanner each send one request and hand back
 * the response's "value" field as text. checkUserLoginRequired fires three independent requests
 * and turns a value of exactly "1" into true. Only the login-required result reaches the caller,
 * falling back to the cached value when its request fails. The other two results only refresh
 * their cache entries on success.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.socks.library.KLog;

import org.json.JSONObject;

/**
 * 应用配置查询接口封装类
 * 提供根据配置项名称查询应用配置值的功能，支持本地缓存
 */
public class AppConfigByKeyApi {
    private static final String TAG = "AppConfigByKeyApi";

    /**
     * 应用配置查询回调接口
     */
    public interface Callback {
        /**
         * value is the response's "value" field, or an empty string when that field is missing.
         */
        void onSuccess(String value);

        void onFailed(int code, String msg);
    }

    /**
     * 应用配置查询回调接口（用于登录配置）
     */
    public interface UserLoginCallback {
        /**
         * Called once per checkUserLoginRequired call, with either the fresh or the cached
         * login-required flag.
         */
        void onResult(boolean isRequired);
    }

    /**
     * 根据配置项名称查询应用配置值
     * 
     * @param context   Android上下文
     * @param configKey 配置项名称
     * @param callback  查询结果回调
     */
    public static void getAppConfigByKey(Context context, String configKey, final Callback callback) {
        try {
            JSONObject data = new JSONObject();
            // The key is passed through as given, without any validation here.
            data.put("configKey", configKey);

            NetRequestUtil.sendBizRequest(
                    context,
                    "https://biz.service.example/golshare/api/",
                    "getAppConfigByKey",
                    "80220",
                    "9.0",
                    data,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // With no callback the response is discarded, since this method itself
                            // caches nothing.
                            if (callback != null) {
                                try {
                                    // 响应字段为value
                                    String value = response.optString("value", "");
                                    callback.onSuccess(value);
                                } catch (Exception e) {
                                    Log.e(TAG, "数据解析失败", e);
                                    callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.e(TAG, "接口调用失败: " + code + " " + msg);
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }

    /**
     * 检查用户登录配置（带缓存逻辑）
     * 同时查询登录校验配置和显示VIP横幅配置，接口失败时使用缓存数据
     * 
     * @param context  Android上下文
     * @param callback 登录配置结果回调
     */
    public static void checkUserLoginRequired(Context context, final UserLoginCallback callback) {
        // 检查用户登录配置
        getAppConfigByKey(context, "openUserLogin", new Callback() {
            @Override
            public void onSuccess(String value) {
                // Caching, the UserManager update and the result all sit inside this null check. A
                // null callback still sends the request but leaves the cached flag and UserManager
                // untouched.
                if (callback != null) {
                    // Only the exact string "1" means required; "0", "", "true" or any other value
                    // means not required.
                    boolean isRequired = "1".equals(value);

                    // 缓存结果
                    LocalCacheUtils.putBoolean("app_config_user_login_required", isRequired);
                    Log.d(TAG, "用户登录配置已缓存: " + isRequired);

                    // 更新UserManager中的登录配置
                    try {
                        UserManager userManager = UserManager.instance(context);
                        // A failure here is logged and swallowed, so the caller still receives the
                        // result on the following line.
                        userManager.updateLoginRequired(isRequired);
                    } catch (Exception e) {
                        KLog.d(TAG, 4, "更新UserManager登录配置失败: " + e.getMessage());
                        // 不影响主要功能，只记录错误日志
                    }

                    callback.onResult(isRequired);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null) {
                    // 接口失败时，使用缓存数据
                    boolean isRequired = getCachedUserLoginRequired();
                    Log.d(TAG, "接口调用失败，使用缓存的登录配置: " + isRequired);
                    callback.onResult(isRequired);
                }
            }
        });

        // 检查登录校验配置
        getAppConfigByKey(context, "checkUserLogin", new Callback() {
            @Override
            public void onSuccess(String value) {
                // Like the first request, this stores its flag only when the outer callback is
                // non-null; the callback itself is never called from here.
                if (callback != null) {
                    boolean isCheckUserLogin = "1".equals(value);
                    LocalCacheUtils.putBoolean("checkUserLogin", isCheckUserLogin);
                }
            }

            // A failure leaves the previously cached checkUserLogin flag as it was, and nothing is
            // reported to the caller.
            @Override
            public void onFailed(int code, String msg) {
            }
        });

        // 检查vip显示开关
        querryShowVipBanner(context, new Callback() {
            @Override
            public void onSuccess(String value) {
                if (callback != null) {
                    boolean isShowVipBanner = "1".equals(value);
                    // Stored under its own key; clearUserLoginCache does not remove this entry or
                    // the checkUserLogin entry.
                    LocalCacheUtils.putBoolean("app_config_show_vip_banner", isShowVipBanner);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * 获取缓存的用户登录配置
     * 
     * @return 是否必须登录
     */
    public static boolean getCachedUserLoginRequired() {
        // Reads the same key that the login-required success path writes.
        return LocalCacheUtils.getBoolean("app_config_user_login_required");
    }

    /**
     * 清除用户登录配置缓存
     */
    public static void clearUserLoginCache() {
        // Removes only the login-required flag. Until the next successful check, the fallback
        // reads whatever LocalCacheUtils returns for a missing key.
        LocalCacheUtils.remove("app_config_user_login_required");
        Log.d(TAG, "用户登录配置缓存已清除");
    }

    /**
     * 查询vip显示开关
     * 
     * @param context  Android上下文
     * @param callback 查询结果回调
     */
    public static void querryShowVipBanner(Context context, final Callback callback) {
        try {
            // Sent empty: the banner switch request carries no parameters, unlike
            // getAppConfigByKey, which posts configKey.
            JSONObject data = new JSONObject();

            NetRequestUtil.sendBizRequest(
                    context,
                    "https://biz.service.example/golshare/api/",
                    "getShowVipBanner",
                    "80225",
                    "9.0",
                    data,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (callback != null) {
                                try {
                                    // 响应字段为value
                                    String value = response.optString("value", "");
                                    callback.onSuccess(value);
                                } catch (Exception e) {
                                    Log.e(TAG, "数据解析失败", e);
                                    callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.e(TAG, "接口调用失败: " + code + " " + msg);
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }

}
