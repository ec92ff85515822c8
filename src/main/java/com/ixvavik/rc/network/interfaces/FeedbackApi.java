/*
 * Sends a device-match feedback record (device id plus name, brand and model) as a business
 * request through NetRequestUtil and relays the outcome to a caller-supplied Callback. On success,
 * convertToStandardFormat reshapes the response so callers find the payload under a "data" key,
 * whichever of "list" or "data" the server used. Build errors, transport failures and conversion
 * errors all end in Callback.onFailed, with code -1 for the ones raised locally. A null callback
 * is tolerated on every path.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;

import org.json.JSONObject;

/**
 * Feedback相关API接口
 */
public class FeedbackApi {

    private static final String TAG = "FeedbackApi";

    /**
     * Receives the result of addFeedback: onSuccess gets the response already normalized by
     * convertToStandardFormat, never the raw server object when it carried "list".
     */
    public interface Callback {
        /**
         * 请求成功回调
         *
         * @param response 返回的原始响应数据，统一格式
         */
        void onSuccess(JSONObject response);

        /**
         * 请求失败回调
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onFailed(int code, String message);
    }

    /**
     * 提交设备匹配反馈
     * @param context 上下文
     * @param deviceId 设备ID
     * @param deviceName 设备名称
     * @param brand 设备品牌
     * @param model 设备型号
     * @param callback 回调函数
     */
    public static void addFeedback(Context context, int deviceId, String deviceName,
                                   String brand, String model, Callback callback) {
        // Covers both building the JSON and the sendBizRequest call itself, so any exception
        // thrown synchronously is turned into onFailed(-1, ...).
        try {
            JSONObject data = new JSONObject();
            data.put("deviceId", deviceId);
            // Null strings are replaced with "" so the key is always present in the payload;
            // JSONObject.put with a null value would remove the key instead.
            data.put("deviceName", deviceName != null ? deviceName : "");
            data.put("brand", brand != null ? brand : "");
            data.put("model", model != null ? model : "");

            // Logs the raw arguments, so a null shows as "null" here even though "" is sent.
            Log.d(TAG, "提交设备匹配反馈 - deviceId: " + deviceId + ", deviceName: " + deviceName +
                  ", brand: " + brand + ", model: " + model);

            NetRequestUtil.sendBizRequest(context,
                    "https://biz.example/golykq/api/",
                    "addFeedback",
                    "80156",
                    "9.0",
                    data,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.d(TAG, "设备匹配反馈提交成功");
                            // Conversion has its own try so that a failure is reported as
                            // onFailed(-1) instead of escaping from the network callback.
                            try {
                                // 将NetRequestUtil的list格式转换为标准的data格式
                                JSONObject convertedResponse = convertToStandardFormat(response);
                                if (callback != null) {
                                    callback.onSuccess(convertedResponse);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "转换反馈响应数据格式失败", e);
                                if (callback != null) {
                                    callback.onFailed(-1, "数据格式转换失败: " + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.e(TAG, "设备匹配反馈提交失败 - code: " + code + ", msg: " + msg);
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    }
            );

        } catch (Exception e) {
            Log.e(TAG, "设备匹配反馈请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }

    /**
     * 将NetRequestUtil返回的数据转换为标准的API响应格式
     * @param response NetRequestUtil返回的响应数据
     * @return 标准格式的响应数据
     */
    private static JSONObject convertToStandardFormat(JSONObject response) throws Exception {
        // Returns either a freshly built object or the same response instance. Example:
        // {"list":[1,2],"code":0} becomes {"data":[1,2]}. If both "list" and "data" exist, "list"
        // wins.
        JSONObject standardResponse;

        // 检查是否存在list字段，如果存在则转换为data字段
        if (response.has("list")) {
            // The new object holds only "data"; any other top-level fields of the response are not
            // carried over.
            standardResponse = new JSONObject();
            // 将list字段的值赋给data字段
            standardResponse.put("data", response.get("list"));
            Log.d(TAG, "已将NetRequestUtil的list格式转换为标准data格式");
        } else if (response.has("data")) {
            // 如果已经是标准格式，直接返回
            standardResponse = response;
            Log.d(TAG, "数据已经是标准data格式，无需转换");
        } else {
            // 如果既没有list也没有data字段，保持原样
            standardResponse = response;
            // Neither key is present, so callers receive the response unchanged and must cope
            // without a "data" field.
            Log.d(TAG, "保持原有数据格式: " + response.toString());
        }

        return standardResponse;
    }
}
