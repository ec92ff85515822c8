/*
 * Queries how many free uses the user has left, sending a fixed type "1", the caller's condId and
 * whether the device has an infrared emitter, then reports three integer counters to the Callback.
 * Missing fields default to 0, and a reply is rejected only when remainingTimes or
 * freeControllTimes is negative. freeYkqNum is passed on without any range check. Errors thrown
 * while building or sending the request are logged and mapped to onFailed(-1).
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * 免费次数相关API接口
 */
public class FreeTimesApi {

    private static final String TAG = "FreeTimesApi";

    public interface Callback {
        /**
         * 请求成功回调
         *
         * @param remainingTimes 剩余次数
         * @param freeControllTimes 免费控制次数
         * @param freeYkqNum 免费YKQ次数
         */
        void onSuccess(int remainingTimes, int freeControllTimes, int freeYkqNum);

        /**
         * 请求失败回调
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onFailed(int code, String message);
    }

    /**
     * 查询用户免费使用次数
     * @param context 上下文
     * @param condId 条件ID
     * @param callback 回调函数
     */
    public static void queryFreeTimes(Context context, int condId, Callback callback) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", "1");
            data.put("condId", condId);
            // The infrared flag is sent as the string "1" or "0". It is evaluated before the
            // request is sent, so AndroidUtils.hasInfraredEmitter needs a usable context.
            data.put("hasInfrared", AndroidUtils.hasInfraredEmitter(context) ? "1" : "0");

            NetRequestUtil.sendBizRequest(context,
                    "https://biz.example/golshare/api/",
                    "getUserUsetimes",
                    "80224",
                    "9.0",
                    data,
                    new ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject response) {

                            // With a null callback the response is ignored entirely, and no
                            // parsing takes place.
                            if (callback != null) {
                                try {
                                    // 直接解析各个字段
                                    int remainingTimes = response.optInt("remainingTimes", 0);
                                    // optInt yields 0 both for a missing key and for a value that
                                    // cannot be read as a number; numeric strings such as "3" are
                                    // coerced to 3.
                                    int freeControllTimes = response.optInt("freeControllTimes", 0);
                                    int freeYkqNum = response.optInt("freeYkqNum", 0);

                                    // 验证数据有效性（允许remainingTimes为0）
                                    if (remainingTimes >= 0 && freeControllTimes >= 0) {

                                        // Zero is a valid count. For example,
                                        // {"remainingTimes":0,"freeControllTimes":2} arrives here
                                        // as onSuccess(0, 2, 0), with the missing freeYkqNum
                                        // defaulting to 0.
                                        callback.onSuccess(remainingTimes, freeControllTimes, freeYkqNum);
                                    } else {

                                        callback.onFailed(-1, "响应数据格式错误：remainingTimes字段无效");
                                    }

                                } catch (Exception e) {
                                    callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {

                            if (callback != null) {
                                // Server and transport failures are forwarded with their own code
                                // and message. Unlike build failures, this path writes nothing to
                                // the log.
                                callback.onFailed(code, msg);
                            }
                        }
                    }
            );

        } catch (Exception e) {
            Log.e(TAG, "免费次数请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
}
