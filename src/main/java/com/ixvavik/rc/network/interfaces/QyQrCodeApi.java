/*
 * Requests an enterprise QR code (interface 10502) for the current user or guest and returns it as
 * a QyQrCodeModel. createQyQrCode first requires privacy consent. It then builds a remark from the
 * cached user ID, falling back to the cached guest ID, and sends the request. The response is
 * parsed with Gson and passed on only when the model reports itself valid.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvavik.rc.manager.GuestManager;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.model.QyQrCodeModel;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.utils.PrivacyPolicyHelper;

import org.json.JSONObject;

/**
 * 创建企业码二维码接口类
 */
public class QyQrCodeApi {
    
    /**
     * 创建二维码回调接口
     */
    public interface Callback {
        /**
         * Called on the request's callback path, with a model whose isValid() returned true.
         */
        void onSuccess(QyQrCodeModel qyQrCodeModel);
        void onFailed(int retCode, String retMsg);
    }
    
    /**
     * 创建企业码二维码
     * @param context 上下文
     * @param callback 回调接口
     */
    public static void createQyQrCode(Context context, final Callback callback) {
        // Nothing is sent until privacy consent is recorded. Without it the caller gets code -1 at
        // once.
        try {
            // 检查隐私政策是否已同意
            if (!PrivacyPolicyHelper.isPrivacyAgreed(context)) {
                if (callback != null) {
                    callback.onFailed(-1, "请先同意隐私政策");
                }
                return;
            }
            
            GuestManager guestManager = GuestManager.getInstance(context);
            
            // 获取用户ID，无用户ID时使用游客ID
            int userId = LocalCacheUtils.getInt("cached_user_id");
            
            // 构建remark参数
            String remark = "andddykq_" + (userId > 0 ? userId : LocalCacheUtils.getInt("cached_guest_id"));
            
            // 构建请求参数
            JSONObject params = new JSONObject();
            // The remark is the fixed prefix plus the user ID when that ID is positive, and the
            // guest ID otherwise. For example, a cached user ID of 0 sends the prefix followed by
            // the cached guest ID.
            params.put("remark", remark);
            
            // 发送请求
            NetRequestUtil.sendBizRequest(
                context,
                "https://biz.backend.example/biz/base/api/",
                "CreateQyQrCode",
                "10502",
                "9.0",
                params,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            data.toString();
                            
                            // 使用Gson解析返回数据
                            Gson gson = new Gson();
                            // Gson maps the response's JSON fields onto QyQrCodeModel by name,
                            // through the string form of the response.
                            QyQrCodeModel qyQrCodeModel = gson.fromJson(data.toString(), QyQrCodeModel.class);
                            
                            // The model's own isValid check decides between success and a -1
                            // failure, so a well-formed response without usable QR data is still
                            // reported as a failure.
                            if (qyQrCodeModel.isValid()) {
                                callback.onSuccess(qyQrCodeModel);
                            } else {
                                callback.onFailed(-1, "返回的二维码数据无效");
                            }
                        } catch (Exception e) {
                            e.getMessage();
                            callback.onFailed(-1, "解析响应失败: " + e.getMessage());
                        }
                    }
                    
                    @Override
                    public void onFailed(int retCode, String retMsg) {
                        // Server and transport failures reach the caller with their original code
                        // and message.
                        callback.onFailed(retCode, retMsg);
                    }
                }
            );
            
        } catch (Exception e) {
            e.getMessage();
            // Exceptions from building params or starting the request are reported with code -1.
            callback.onFailed(-1, "创建请求失败: " + e.getMessage());
        }
    }

}
