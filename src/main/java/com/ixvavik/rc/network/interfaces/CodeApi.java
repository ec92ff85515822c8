/*
 * Requests infrared control codes for a matched remote. It validates type and matchId, posts them
 * through NetRequestUtil.sendBizRequest, and normalises the response into a "data"-keyed object
 * before passing it on. Invalid arguments fail at once with code -1, and no request is sent. The
 * two-argument getCode fills in type "1". Unlike BrandListApi there is no cache, so each result
 * comes straight from the network.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;

import org.json.JSONObject;

/**
 * 红外码获取接口封装类
 * 提供根据类型和匹配ID获取红外控制码的功能
 */
public class CodeApi {
    private static final String TAG = "CodeApi";

    /**
     * 红外码获取回调接口
     */
    public interface Callback {
        /**
         * Receives the normalised object from convertToStandardFormat.
         */
        void onSuccess(org.json.JSONObject responseData);

        void onFailed(int code, String msg);
    }

    /**
     * 根据类型和匹配ID获取红外控制码
     * 
     * @param context Android上下文
     * @param type 类型 ("0" 或 "1")
     * @param matchId 匹配ID
     * @param callback 红外码结果回调
     */
    public static void getCode(Context context, String type, String matchId, final Callback callback) {
        // 参数校验
        if (matchId == null || matchId.trim().isEmpty()) {
            Log.e(TAG, "matchId不能为空");
            if (callback != null) {
                callback.onFailed(-1, "matchId不能为空");
            }
            return;
        }

        // Checked after matchId, so when both are invalid the matchId message is the one reported.
        // The type must be exactly "0" or "1": " 1" and "2" are both rejected.
        if (type == null || (!"0".equals(type) && !"1".equals(type))) {
            Log.e(TAG, "apiType参数只能是\"0\"或\"1\"，当前值: " + type);
            if (callback != null) {
                callback.onFailed(-1, "apiType参数只能是\"0\"或\"1\"");
            }
            return;
        }

        try {
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("type", type);
            // Trimmed here, while the log lines use the untrimmed value.
            data.put("matchid", matchId.trim());

            Log.d(TAG, "请求红外码 - apiType: " + type + ", matchId: " + matchId);

            NetRequestUtil.sendBizRequest(
                context,
                "https://biz.service.example/golykq/api/",
                "getCode",
                "80153",
                "9.0",
                data,
                new ApiCallback() {
                    @Override
                    public void onSuccess(org.json.JSONObject response) {
                        Log.d(TAG, "红外码获取成功 - matchId: " + matchId);
                        try {
                            // 统一数据格式处理
                            org.json.JSONObject standardizedData = convertToStandardFormat(response);
                            
                            if (callback != null) {
                                callback.onSuccess(standardizedData);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "转换红外码数据格式失败 - matchId: " + matchId, e);
                            if (callback != null) {
                                callback.onFailed(-1, "数据格式转换失败: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.e(TAG, "红外码获取失败 - matchId: " + matchId + ", code: " + code + ", msg: " + msg);
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                });

        } catch (Exception e) {
            Log.e(TAG, "红外码请求构建失败 - matchId: " + matchId, e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }

    /**
     * 根据匹配ID获取红外控制码（使用默认apiType="1"）
     * 
     * @param context Android上下文
     * @param matchId 匹配ID
     * @param callback 红外码结果回调
     */
    public static void getCode(Context context, String matchId, final Callback callback) {
        // Delegates with type "1", so this overload goes through the same validation.
        getCode(context, "1", matchId, callback);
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
        Object listData = response.opt("list");
        
        // Presence of "list" wins over "data": {"list":[...],"data":{...}} yields only the list,
        // placed under "data".
        if (listData != null) {
            // list格式，转换为标准data格式
            result.put("data", listData);
            Log.d(TAG, "已将NetRequestUtil的list格式转换为标准data格式");
        } else if (response.has("data")) {
            // 保持原有data格式
            Log.d(TAG, "数据已经是标准data格式，无需转换");
            // Returned as-is, so the caller receives the very object the network layer produced.
            result = response;
        } else {
            // 其他格式，保持原样
            Log.d(TAG, "保持原有数据格式: " + response.toString());
            result = response;
        }

        return result;
    }
}
