/*
 * Logs a user in through the ThirdPartyLogin interface (10002), either with a phone and SMS code
 * or with a WeChat identity. oneClickLogin and smsLogin build the same SMS parameters, and
 * wechatLogin builds WeChat ones. All three hand their parameters to sendLoginRequest, which turns
 * a successful response into a UserModel through parseUserModel and forwards failures unchanged.
 * parseUserModel fills empty contact fields from the credentials used for the request and records
 * the login type and time.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.model.UserModel;

import org.json.JSONObject;

/**
 * 统一登录接口API
 * 支持微信登录和手机验证码登录
 */
public class UnifiedLoginApi {
    private static final String TAG = "UnifiedLoginApi";
    
    /**
     * 登录类型常量
     */
    public static final String AUTH_TYPE_WECHAT = "weixin";    // 微信登录
    /**
     * These values are sent as "authtype" and also select the branch in parseUserModel.
     */
    public static final String AUTH_TYPE_SMS = "sms";          // 手机验证码登录
    
    /**
     * 登录结果回调接口
     */
    public interface Callback {
        /**
         * 登录成功回调
         * @param userModel 用户信息
         */
        void onSuccess(UserModel userModel);
        
        /**
         * 登录失败回调
         * @param code 错误码
         * @param msg 错误信息
         */
        void onFailed(int code, String msg);
    }
    
    /**
     * 一键登录
     * @param context 上下文
     * @param phone 手机号
     * @param verificationCode 验证码
     * @param callback 结果回调
     */
    public static void oneClickLogin(Context context, String phone,
                                        String verificationCode, Callback callback) {
        // Only the masked phone goes to the log.
        Log.d(TAG, "开始一键登录: " + maskPhone(phone));
        
        try {
            JSONObject params = new JSONObject();
            // authunionid is the phone with a fixed suffix, and authpassword joins phone and code.
            // For example, phone 13812345678 with code 1234 gives 138123456781234.
            params.put("authtype", AUTH_TYPE_SMS);
            params.put("authname", phone);
            params.put("authunionid", phone + "velvabex");
            params.put("authpassword", phone + verificationCode);
            params.put("photo", "");
            
            // The same unionid string is passed separately so parseUserModel can store it on the
            // user.
            sendLoginRequest(context, params, AUTH_TYPE_SMS, phone, phone + "velvabex", callback);
            
        } catch (Exception e) {
            Log.e(TAG, "一键登录请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 手机验证码登录
     * @param context 上下文
     * @param phone 手机号
     * @param deviceId 设备ID
     * @param verifyCode 验证码
     * @param callback 结果回调
     */
    public static void smsLogin(Context context, String phone, String deviceId,
                                       String verifyCode, Callback callback) {
        // Builds the same request parameters as oneClickLogin.
        Log.d(TAG, "开始手机验证码登录: " + maskPhone(phone));
        
        try {
            JSONObject params = new JSONObject();
            params.put("authtype", AUTH_TYPE_SMS);
            params.put("authname", phone);
            params.put("authunionid", phone + "velvabex");
            params.put("authpassword", phone + verifyCode);
            params.put("photo", "");
            
            sendLoginRequest(context, params, AUTH_TYPE_SMS, phone, phone + "velvabex", callback);
            
        } catch (Exception e) {
            Log.e(TAG, "手机验证码登录请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 微信登录
     * @param context 上下文
     * @param nickname 微信昵称
     * @param unionId 微信unionId
     * @param photo 头像
     * @param callback 结果回调
     */
    public static void wechatLogin(Context context, String nickname, 
                                          String unionId, String photo, Callback callback) {
        Log.d(TAG, "开始微信登录: " + nickname);
        
        try {
            JSONObject params = new JSONObject();
            params.put("authtype", AUTH_TYPE_WECHAT);
            params.put("authname", nickname);
            params.put("authunionid", unionId);
            // For WeChat the unionId serves as both the identity and the password. A null photo is
            // sent as an empty string.
            params.put("authpassword", unionId);
            params.put("photo", photo != null ? photo : "");
            
            // The nickname becomes authName, which parseUserModel uses as the WeChat field when
            // the response has none.
            sendLoginRequest(context, params, AUTH_TYPE_WECHAT, nickname, unionId, callback);
            
        } catch (Exception e) {
            Log.e(TAG, "微信登录请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 发送登录请求的通用方法
     * @param context 上下文
     * @param params 请求参数
     * @param authType 认证类型
     * @param authName 认证名称
     * @param authUnionId 认证ID
     * @param callback 回调接口
     */
    private static void sendLoginRequest(Context context, JSONObject params,
                                       String authType, String authName, String authUnionId,
                                       Callback callback) {
        // All login types go through this single request, so only the params differ between them.
        NetRequestUtil.sendBizRequest(
            context,
            "https://biz.backend.example/biz/base/api/",
            "ThirdPartyLogin",
            "10002",
            "9.0",
            params,
            new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // With a null callback the response is not parsed at all.
                    if (callback != null) {
                        try {
                            // Parse errors are turned into onFailed(-1, ...) instead of reaching
                            // the network layer.
                            UserModel userModel = parseUserModel(data, authType, authName, authUnionId);
                            Log.d(TAG, "登录成功: " + userModel.getUserid());
                            callback.onSuccess(userModel);
                        } catch (Exception e) {
                            Log.e(TAG, "登录响应解析失败", e);
                            callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                        }
                    }
                }
                
                @Override
                public void onFailed(int retCode, String retMsg) {
                    // Failures are logged at warning level and passed through with the server's
                    // code and message.
                    Log.w(TAG, "登录失败: " + retCode + " " + retMsg);
                    if (callback != null) {
                        callback.onFailed(retCode, retMsg);
                    }
                }
            }
        );
    }
    
    /**
     * 解析登录响应数据
     * @param data 响应数据
     * @param authType 认证类型
     * @param authName 认证名称
     * @param authUnionId 认证ID
     * @return 用户信息
     */
    private static UserModel parseUserModel(JSONObject data, String authType, String authName, String authUnionId) throws Exception {
        UserModel user = new UserModel();
        
        // 基础字段
        user.setUserid(data.optString("userid", ""));
        // Missing keys become empty strings, and isfirstlogin becomes false, so absent fields
        // never make parsing throw.
        user.setName(data.optString("name", ""));
        user.setSex(data.optString("sex", ""));
        user.setQq(data.optString("qq", ""));
        user.setEmail(data.optString("email", ""));
        user.setPhoto(data.optString("photo", ""));
        user.setIsfirstlogin(data.optBoolean("isfirstlogin", false));
        
        // 根据登录类型设置特定字段
        String telephone = data.optString("telephone", "");
        String wexin = data.optString("wexin", "");
        
        // For SMS the response's telephone wins. If it is empty, the phone used to log in is
        // stored, so a response without "telephone" still yields the typed number.
        if (AUTH_TYPE_SMS.equals(authType)) {
            // 手机号登录：返回的手机号为空时使用认证名称
            if (telephone.isEmpty() && authName != null) {
                user.setTelephone(authName);
            } else {
                user.setTelephone(telephone);
            }
        } else if (AUTH_TYPE_WECHAT.equals(authType)) {
            // 微信登录：返回的微信号为空时使用认证名称
            if (wexin.isEmpty() && authName != null) {
                // For WeChat an empty "wexin" in the response is replaced by the nickname that was
                // sent as authName.
                user.setWexin(authName);
            } else {
                user.setWexin(wexin);
            }
            // 保留手机号字段（如果有的话）
            user.setTelephone(telephone);
        } else {
            // 其他情况：设置可用的字段
            user.setTelephone(telephone);
            user.setWexin(wexin);
        }
        
        // 保存登录信息
        user.setAuthType(authType);
        user.setAuthName(authName);
        user.setAuthUnionId(authUnionId);
        // The login time is the device clock in epoch milliseconds at the moment the response is
        // parsed.
        user.setLoginTime(System.currentTimeMillis());
        
        return user;
    }
    
    /**
     * 隐藏手机号中间4位（用于日志显示）
     * @param phone 手机号
     * @return 处理后的手机号
     */
    private static String maskPhone(String phone) {
        // Keeps the first 3 characters and everything from index 7 on. For example, 13812345678
        // becomes 138****5678. Null and shorter values are returned as they are.
        if (phone != null && phone.length() >= 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }
}
