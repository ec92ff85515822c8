/*
 * Sends an access token to the server and reads the telephone field of the reply as the user's
 * phone number. The number is trimmed before it is delivered. A missing or blank value is reported
 * through onFailed with -1, as are local JSON and parse errors. Transport failures pass through
 * with the server's code and message.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.ApiCallback;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 获取用户手机号网络请求封装类
 * 包含：阿里云Token获取手机号
 */
public class GetPhoneNumApi {
    private static final String TAG = "GetPhoneNumApi";
    
    public interface Callback {
        void onSuccess(String phoneNumber);
        void onFailed(int code, String error);
    }
    
    /**
     * 根据Accesstoken获取用户手机号（主要方式）
     */
    public static void getPhoneByToken(Context context, String accesstoken, Callback callback) {
        try {
            // 构建请求参数（只需要accesstoken字段）
            JSONObject jsonObject = new JSONObject();
            // A null token makes the substring call below throw, so no request is sent and the
            // outer catch reports a build failure.
            jsonObject.put("accesstoken", accesstoken);
            // 取Token前10位
            accesstoken.substring(0, Math.min(10, accesstoken.length()));

            // Action 10007 on the /api/ path.
            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/", "AliGetPhoneNum", "10007", "9.0", jsonObject, 
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        data.toString();
                        // 返回值只需要取 telephone
                        try {
                            String telephone = data.optString("telephone", "");

                            // A whitespace-only value such as "  " counts as blank, and the number
                            // passed on success is the trimmed form.
                            if (!telephone.trim().isEmpty()) {
                                callback.onSuccess(telephone.trim());
                            } else {
                                // 遍历返回的所有字段
                                try {
                                    Iterator<String> keys = data.keys();
                                    while (keys.hasNext()) {
                                        Objects.toString(data.opt(keys.next()));
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                                // The key walk above only reads values and does not change the
                                // outcome, which is always this fixed failure when the telephone
                                // is blank.
                                callback.onFailed(-1, "服务器返回的手机号为空");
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

}
