package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;

import org.json.JSONObject;

/**
 * 获取匹配码API接口
 */
public class MatchKeysApi {


    private static final String TAG = "MatchKeysApi";

    public interface Callback {
        /**
         * 请求成功回调
         * @param response 返回的原始响应数据，统一格式
         */
        void onSuccess(JSONObject response);

        /**
         * 请求失败回调
         * @param code 错误码
         * @param message 错误信息
         */
        void onFailed(int code, String message);
    }

    /**
     * 获取匹配码（基础方法，接口类型固定为"1"）
     * @param context 上下文
     * @param brandName 品牌名字
     * @param deviceTypeId 设备类型id
     * @param callback 回调函数
     */
    public static void getMatchKeys(Context context, String brandName, String deviceTypeId,
                                   Callback callback) {
        // Shortcut with the type fixed to "1" and without sp or brandId.
        getMatchKeys(context, "1", brandName, null, null, deviceTypeId, callback);
    }

    /**
     * 获取匹配码（完整方法）
     * @param context 上下文
     * @param apiType 接口类型，只能是"0"或"1"
     * @param brandName 品牌名
     * @param sp 品牌码SP
     * @param brandId 品牌ID
     * @param deviceTypeId 设备类型ID
     * @param callback 回调函数
     */
    public static void getMatchKeys(Context context, String apiType, String brandName, String sp, String brandId,
                                   String deviceTypeId, Callback callback) {
        // 参数验证
        if (brandName == null || brandName.trim().isEmpty()) {
            // Checks run in order: brandName, then deviceTypeId, then apiType. Only the first
            // failure is reported, always with code -1, and no request is sent.
            Log.e(TAG, "品牌名称不能为空");
            if (callback != null) {
                callback.onFailed(-1, "品牌名称不能为空");
            }
            return;
        }
        
        
        if (deviceTypeId == null || deviceTypeId.trim().isEmpty()) {
            Log.e(TAG, "设备类型ID不能为空");
            if (callback != null) {
                callback.onFailed(-1, "设备类型ID不能为空");
            }
            return;
        }

        // apiType is compared exactly and is not trimmed, so " 1" is rejected, unlike the name and
        // device type ID.
        if (apiType == null || (!apiType.equals("0") && !apiType.equals("1"))) {
            Log.e(TAG, "apiType参数只能是\"0\"或\"1\"，当前值: " + apiType);
            if (callback != null) {
                callback.onFailed(-1, "apiType参数只能是\"0\"或\"1\"");
            }
            return;
        }

        try {
            JSONObject data = new JSONObject();
            data.put("type", apiType);
            // Name and device type ID are trimmed before sending. The device type goes out under
            // the key "deviceid".
            data.put("name", brandName.trim());
            data.put("deviceid", deviceTypeId.trim());
            
            // 可选的sp参数（品牌码）
            if (sp != null && !sp.trim().isEmpty()) {
                data.put("sp", sp.trim());
            }
            
            // 可选的brandid参数
            if (brandId != null && !brandId.trim().isEmpty()) {
                data.put("brandid", brandId.trim());
            }



            // The log shows the untrimmed values. sp and brandId appear whenever they are
            // non-null, even when they are blank and were not sent.
            Log.d(TAG, "请求匹配码 - apiType: " + apiType + ", brandName: " + brandName + 
                  ", deviceTypeId: " + deviceTypeId + 
                  (sp != null ? ", sp: " + sp : "") +
                  (brandId != null ? ", brandId: " + brandId : ""));

            NetRequestUtil.sendBizRequest(context,
                    "https://biz.example/golykq/api/",
                    "getMatchKeys",
                    "80152",
                    "9.0",
                    data,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // apiType and brandName are used inside this anonymous class, so they
                            // must stay effectively final in the enclosing method.
                            Log.d(TAG, "匹配码获取成功 - apiType: " + apiType + ", brandName: " + brandName  );
                            if (callback != null) {
                                // The response is passed on unchanged. There is no list-to-data
                                // conversion here, unlike FeedbackApi.
                                callback.onSuccess(response);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.e(TAG, "匹配码获取失败 - apiType: " + apiType + ", brandName: " + brandName + 
                                    ", code: " + code + ", msg: " + msg);
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    }
            );

        } catch (Exception e) {
            Log.e(TAG, "匹配码请求构建失败 - apiType: " + apiType + ", brandName: " + brandName, e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }

    /**
     * 获取匹配码（携带品牌ID）
     * @param context 上下文
     * @param brandName 品牌名字
     * @param brandId 品牌ID（可选）
     * @param deviceTypeId 设备类型id
     * @param callback 回调函数
     */
    public static void getMatchKeysWithBrandId(Context context, String brandName, String brandId,
                                              String deviceTypeId, Callback callback) {
        // Same as the basic method with brandId added. A null or blank brandId is simply left out
        // of the request.
        getMatchKeys(context, "1", brandName, null, brandId, deviceTypeId, callback);
    }

    /**
     * 获取匹配码（携带品牌码SP）
     * @param context 上下文
     * @param brandName 品牌名字
     * @param sp 品牌码SP
     * @param deviceTypeId 设备类型id
     * @param callback 回调函数
     */
    public static void getMatchKeysWithSp(Context context, String brandName, String sp,
                                         String deviceTypeId, Callback callback) {
        // Same as the basic method with sp added. A null or blank sp is simply left out of the
        // request.
        getMatchKeys(context, "1", brandName, sp, null, deviceTypeId, callback);
    }

    /**
     * 获取匹配码（使用指定的接口类型）
     * @param context 上下文
     * @param apiType 接口类型，只能是"0"或"1"
     * @param brandName 品牌名字
     * @param deviceTypeId 设备类型id
     * @param callback 回调函数
     */
    public static void getMatchKeysWithType(Context context, String apiType, String brandName,
                                          String deviceTypeId, Callback callback) {
        // apiType is still checked by the full method and must be exactly "0" or "1".
        getMatchKeys(context, apiType, brandName, null, null, deviceTypeId, callback);
    }

    /**
     * 获取匹配码（使用指定的接口类型和品牌ID）
     * @param context 上下文
     * @param apiType 接口类型，只能是"0"或"1"
     * @param brandName 品牌名字
     * @param brandId 品牌ID（可选）
     * @param deviceTypeId 设备类型id
     * @param callback 回调函数
     */
    public static void getMatchKeysWithTypeAndBrandId(Context context, String apiType, String brandName,
                                                     String brandId, String deviceTypeId, Callback callback) {
        // apiType must be "0" or "1". brandId is sent only when non-blank.
        getMatchKeys(context, apiType, brandName, null, brandId, deviceTypeId, callback);
    }
}
