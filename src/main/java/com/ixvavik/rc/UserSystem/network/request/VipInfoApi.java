/*
 * Fetches the logged-in user's VIP rights from the server and copies the VIP end time, super-VIP
 * end time and coin count into the UserManager singleton. getVipInfo sends nothing when the user
 * is not logged in or has no id. It also maps common HTTP-style failure codes to fixed messages.
 * getVipInfoSilently wraps it for use after login and queries the ad config in both its success
 * and failure callbacks.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.UserInfo;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.AdConfigApi;
import com.ixvavik.rc.network.interfaces.ApiCallback;

import org.json.JSONObject;

/**
 * VIP信息网络请求封装类
 * 包含：获取用户信息
 */
public class VipInfoApi {
    private static final String TAG = "VipInfoApi";
    
    public interface Callback {
        void onSuccess(UserInfo userInfo);
        void onFailed(int code, String error);
    }
    
    /**
     * 获取用户信息
     */
    public static void getVipInfo(Context context, Callback callback) {
        try {
            // 检查登录状态
            UserManager userManager = UserManager.instance(context);
            // These guards answer synchronously through onFailed with -1 before any request is
            // built.
            if (!userManager.isLoggedIn()) {
                callback.onFailed(-1, "用户未登录");
                return;
            }
            
            // 获取用户ID
            String userId = userManager.getUserId();
            if (userId == null || userId.isEmpty()) {
                callback.onFailed(-1, "用户ID为空");
                return;
            }

            // The body is empty, and the user id checked above is not added to it.
            JSONObject jsonObject = new JSONObject();

            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/", 
                    "GetUserRight", "10006", "9.0", jsonObject, 
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // 解析响应数据
                            String jsonString = data.toString();
                            Gson gson = new Gson();
                            UserInfo userInfo = gson.fromJson(jsonString, UserInfo.class);
                            
                            if (userInfo != null) {
                                // 同步更新到 UserManager 单例
                                long vipendtime = userInfo.getVipendtime();
                                long svipendtime = userInfo.getSvipendtime();
                                int coins = userInfo.getCoins();
                                
                                UserManager userManager = UserManager.instance(context);
                                // Values are copied only when they look set: end times must be
                                // positive and coins non-negative. A reply whose vipendtime is 0
                                // therefore leaves the stored end time as it was rather than
                                // clearing it.
                                if (vipendtime > 0) {
                                    userManager.setVipEndTime(vipendtime);
                                }
                                if (svipendtime > 0) {
                                    userManager.setSuperVipEndTime(svipendtime);
                                }
                                if (coins >= 0) {
                                    userManager.setCoins(coins);
                                }
                                
                                callback.onSuccess(userInfo);
                            } else {
                                callback.onFailed(-1, "VIP信息解析失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailed(-1, "解析VIP信息失败: " + e.getMessage());
                        }
                    }
                    
                    @Override
                    public void onFailed(int code, String error) {
                        // 401 and 403 are treated as an expired login, and any code from 500 up as
                        // a busy server. Other codes, including local -1, keep the original
                        // message.
                        if (code == 401 || code == 403) {
                            callback.onFailed(code, "登录状态已失效，请重新登录");
                        } else if (code >= 500) {
                            callback.onFailed(code, "服务器繁忙，请稍后重试");
                        } else {
                            callback.onFailed(code, error);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }
    
    /**
     * 静默获取VIP信息并更新本地状态
     * 用于登录成功后等场景
     */
    public static void getVipInfoSilently(Context context) {
        getVipInfo(context, new Callback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // 更新到 UserManager 单例
                UserManager userManager = UserManager.instance(context);
                // Repeats the same guarded copies that getVipInfo has already made from this
                // UserInfo before calling back.
                if (userInfo.getVipendtime() > 0) {
                    userManager.setVipEndTime(userInfo.getVipendtime());
                }
                if (userInfo.getSvipendtime() > 0) {
                    userManager.setSuperVipEndTime(userInfo.getSvipendtime());
                }
                if (userInfo.getCoins() >= 0) {
                    userManager.setCoins(userInfo.getCoins());
                }

                // 获取配置信息
                AdConfigApi.queryAdConfig(context, null);
            }
            
            // The failure is not passed on. The ad config is still queried, so every silent
            // refresh attempt ends with that query, including the not-logged-in case.
            @Override
            public void onFailed(int code, String error) {
                // 静默失败，仍获取配置信息
                AdConfigApi.queryAdConfig(context, null);
            }
        });
    }
}
