/*
 * Sends satisfaction surveys as ordinary feedback through BizFeedBackApi.sendAdvice, using a
 * lazily created singleton. submitUserFeedback packs the score and the text into the single advice
 * field and leaves contact and url empty.
 */
package com.ixvavik.rc.network;

import android.content.Context;

import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.network.interfaces.BizFeedBackApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 满意度测评提交：按意见反馈的满意度格式（"评分|内容"）经BizFeedBackApi发送
 */
public class ApiService {
    /**
     * volatile together with the double check in getInstance gives a single instance across
     * threads.
     */
    public static volatile ApiService instance;

    public static ApiService getInstance() {
        if (instance == null) {
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }
        return instance;
    }

    /**
     * @param params score（评分）和content（反馈内容）
     */
    public final void submitUserFeedback(Context context, Map<String, Object> params, ApiCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("title", "满意度测评");
            object.put("type", "满意度");
            // Example: score 4 and content "很好用" give advice "4|很好用"; a missing key is
            // concatenated as the text null.
            object.put("advice", params.get("score") + "|" + params.get("content"));
            object.put("contact", "");
            object.put("url", "");
            BizFeedBackApi.sendAdvice(context, object, callback);
        } catch (Exception e) {
            // Building errors reach the callback synchronously on the caller's thread with code
            // -1, not through the main-thread handler.
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }
}
