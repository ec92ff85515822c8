/*
 * Requests an SMS verification code for a phone number and keeps a local copy so that input can
 * later be checked on the device. When a send returns an authcode, the code, the phone number and
 * the send time are cached. validateSMSCode compares against those three values, and
 * clearSMSCodeCache removes them. Validation can only pass after a send whose reply included the
 * code.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.utils.LocalCacheUtils;

import org.json.JSONObject;

/**
 * 验证码相关网络请求封装类
 */
public class SMSCodeApi {
    
    private static final String TAG = "SMSCodeApi";
    
    /**
     * 发送验证码
     * @param context 上下文
     * @param telephone 手机号
     * @param callback 回调
     */
    public static void sendSMSCode(Context context, String telephone, Callback callback) {
        try {
            // 构建请求参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("telephone", telephone);
            jsonObject.put("signname", "示例应用");
            
            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/", 
                    "SendAuthCode", "10001", "9.0", jsonObject, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        // 返回的成功数据中包含 authcode
                        String authcode = data.optString("authcode", "");
                        
                        // With no authcode in the reply nothing is cached, and onSuccess receives
                        // a fixed message instead of a code. The same callback may therefore
                        // receive either value. A later validateSMSCode call then compares against
                        // any code an earlier send cached, or fails when there is none.
                        if (!authcode.isEmpty()) {
                            // 缓存验证码到本地
                            LocalCacheUtils.putString("sms_auth_code", authcode);
                            // The send time is stored as a millisecond string, which
                            // validateSMSCode parses back for the five-minute check.
                            LocalCacheUtils.putString("sms_send_time", String.valueOf(System.currentTimeMillis()));
                            LocalCacheUtils.putString("sms_phone_number", telephone); // 缓存手机号
                            
                            // 返回缓存的authcode
                            callback.onSuccess(authcode);
                        } else {
                            callback.onSuccess("验证码已发送");
                        }
                    } catch (Exception e) {
                        callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                    }
                }
                @Override
                public void onFailed(int code, String error) {
                    callback.onFailed(code, error);
                }
            });
        } catch (Exception e) {
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }
    
    /**
     * 验证码回调接口
     */
    public interface Callback {
        void onSuccess(String authcode);
        void onFailed(int code, String error);
    }
    
    /**
     * 验证验证码是否有效
     * 简单验证：检查验证码是否与缓存的匹配，以及是否过期（5分钟）
     * 
     * @param context 上下文
     * @param telephone 手机号
     * @param inputCode 输入的验证码
     * @return 验证码是否有效
     */
    public static boolean validateSMSCode(Context context, String telephone, String inputCode) {
        try {
            String cachedCode = LocalCacheUtils.getString("sms_auth_code");
            String cachedPhone = LocalCacheUtils.getString("sms_phone_number");
            String sendTimeStr = LocalCacheUtils.getString("sms_send_time");
            
            // 空值安全处理
            if (cachedCode == null) cachedCode = "";
            // Missing values are normalised here. An empty code or phone fails the presence check
            // below. A missing send time becomes "0", which counts as expired for any current
            // clock.
            if (cachedPhone == null) cachedPhone = "";
            if (sendTimeStr == null) sendTimeStr = "0";
            
            // 检查是否有缓存的验证码
            if (cachedCode.isEmpty() || cachedPhone.isEmpty()) {
                return false;
            }
            
            // 检查手机号是否匹配
            if (!cachedPhone.equals(telephone)) {
                // A mismatched phone or code returns false but leaves the cache in place, so the
                // user can retry against the same code until it expires.
                return false;
            }
            
            // 检查验证码是否匹配
            if (!cachedCode.equals(inputCode)) {
                return false;
            }
            
            // 检查是否过期（5分钟）
            long sendTime = Long.parseLong(sendTimeStr);
            long currentTime = System.currentTimeMillis();
            // This is 300000 ms. A code sent at time t is still accepted at t + 300000 and
            // rejected at t + 300001, because the test below is strictly greater-than.
            long fiveMinutesInMillis = 5 * 60 * 1000; // 5分钟 = 5 * 60 * 1000 毫秒
            
            // Only an expired code clears the cache, so after expiry even the correct code fails
            // until a new one is sent.
            if (currentTime - sendTime > fiveMinutesInMillis) {
                // 验证码已过期，清理缓存
                clearSMSCodeCache(context);
                return false;
            }
            
            return true;
        } catch (Exception e) {
            // A non-numeric send time makes parseLong throw and ends here as invalid, as does any
            // other exception.
            return false;
        }
    }
    
    /**
     * 清理验证码缓存
     * 
     * @param context 上下文
     */
    public static void clearSMSCodeCache(Context context) {
        // Removes all three keys that validateSMSCode reads, so it returns false until the next
        // send with a returned code.
        LocalCacheUtils.remove("sms_auth_code");
        LocalCacheUtils.remove("sms_send_time");
        LocalCacheUtils.remove("sms_phone_number");
    }
}
