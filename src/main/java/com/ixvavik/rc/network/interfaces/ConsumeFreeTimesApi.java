/*
 * Reports one use of a free allowance to the server and returns the updated counters. The request
 * carries the usage type, the condition ID from AdStrategyManager, and whether the device has an
 * infrared emitter. The response is read for three counters, and the call counts as successful
 * only when remainingTimes is present and non-negative.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * 消费免费次数接口封装类
 * 提供用户接口调用次数的消费功能
 */
public class ConsumeFreeTimesApi {
    private static final String TAG = "ConsumeFreeTimesApi";

    /**
     * 消费免费次数回调接口
     */
    public interface Callback {
        /**
         * Arguments arrive in the order remaining matches, free control uses, free remote count;
         * freeYkqNum is -1 when the server omits it.
         */
        void onSuccess(int remainingTimes,int freeControlTimes,int freeYkqNum);
        void onFailed(int code, String msg);
    }

    /**
     * 消费用户接口调用次数
     * 
     * @param context Android上下文
     * @param type 接口类型
     * @param callback 消费结果回调
     */
    public static void consumeFreeTime(Context context, String type, final Callback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("type",type);
            // Any exception thrown while obtaining the condition ID is caught below and reported
            // as a request-building failure with code -1.
            data.put("condId", AdStrategyManager.get(context).getCondId());

            // 1. 检查设备是否有红外设备
            boolean hasInfrared = AndroidUtils.hasInfraredEmitter(context);
            data.put("hasInfrared", hasInfrared ? "1" : "0");


            NetRequestUtil.sendBizRequest(
                context,
                "https://biz.service.example/golshare/api/",
                "getUserUsetimes",
                "80224",
                "9.0",
                data,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (callback != null) {
                            try {
                                // 解析剩余次数字段
                                int remainingTimes = response.optInt("remainingTimes", -1);
                                int freeYkqNum = response.optInt("freeYkqNum",-1);
                                // 解析 freeControllTimes 字段
                                // 如果不存在，设置默认值为0
                                int freeControlTimes = response.optInt("freeControllTimes", 0);
                                
                                // Zero remaining is still a success: {"remainingTimes":0} calls
                                // onSuccess(0, 0, -1), while a response without remainingTimes
                                // calls onFailed(-1).
                                if (remainingTimes >= 0) {
                                    Log.d(TAG, "消费免费次数成功，剩余匹配次数: " + remainingTimes+",剩余免费使用次数:"+freeControlTimes);
                                    // 回调中包含 freeControlTimes 参数
                                    callback.onSuccess(remainingTimes,freeControlTimes,freeYkqNum);
                                } else {
                                    callback.onFailed(-1, "响应数据格式错误：remainingTimes字段无效");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "解析消费结果失败: " + e.getMessage());
                                callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                }
            );

        } catch (Exception e) {
            Log.e(TAG, "消费免费次数请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
}
