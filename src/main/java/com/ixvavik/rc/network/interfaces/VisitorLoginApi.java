/*
 * Logs in an anonymous visitor by sending an empty JSON body through NetRequestUtil.sendBizRequest
 * with a fixed endpoint, action name, code and version. The response JSON is converted to a
 * VisitorLoginModel with Gson. onSuccess is called only when that model has a positive userid or
 * guestid. Problems found locally use code -1, and failures from the ApiCallback are forwarded
 * unchanged.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.model.VisitorLoginModel;

import org.json.JSONObject;

/**
 * 游客登录API接口
 * 基于NetRequestUtil的游客登录功能
 */
public class VisitorLoginApi {

    /**
     * 游客登录回调接口
     */
    public interface Callback {
        /**
         * Called only with a model whose hasValidUserId() returned true.
         */
        void onSuccess(VisitorLoginModel visitorData);
        void onFailed(int code, String msg);
    }

    /**
     * 游客登录
     * 
     * @param context 上下文
     * @param callback 回调接口
     */
    public static void visitorLogin(Context context, Callback callback) {
        NetRequestUtil.sendBizRequest(context,
                "https://biz.service.example/biz/base/api/",
                "VisitorLogin",
                "10008",
                "9.0",
                new JSONObject(),
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Gson conversion errors, such as a non-numeric userid, are caught here
                        // and reported as -1 with the exception message.
                        try {
                            if (data != null) {
                                Gson gson = new Gson();
                                // Gson fills fields that share a name with a JSON key, and int
                                // fields it does not find stay 0. A response with neither userid
                                // nor guestid therefore fails the check below.
                                VisitorLoginModel visitorData = gson.fromJson(data.toString(), VisitorLoginModel.class);
                                
                                if (visitorData != null && visitorData.hasValidUserId()) {
                                    callback.onSuccess(visitorData);
                                } else {
                                    callback.onFailed(-1, "游客登录响应数据无效");
                                }
                            } else {
                                callback.onFailed(-1, "游客登录响应数据为空");
                            }
                        } catch (Exception e) {
                            callback.onFailed(-1, "游客登录数据解析失败: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Passes the code and message on untouched.
                        callback.onFailed(code, msg);
                    }
                });
    }
}
