/*
 * Sends text to a keyword-check business request and turns the reply into a KeywordsCheckModel of
 * (hasSensitiveWords, filteredContent, message). Null or blank content short-circuits with no
 * network call and reports no sensitive words. The server's hasSensitiveWords flag is used when
 * present; otherwise the flag is inferred by comparing filteredContent with the original text. The
 * callback must not be null, because every path calls it directly.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.model.KeywordsCheckModel;

import org.json.JSONObject;

/**
 * 关键词检测API工具类
 * 专门用于检测AI返回的内容
 */
public class KeywordsCheckApi {
    
    /**
     * Receives the check result or an error; onSuccess is also used for the empty-content
     * short-circuit.
     */
    public interface Callback {
        /**
         * 检测成功回调
         * @param result 检测结果对象
         */
        void onSuccess(KeywordsCheckModel result);
        
        /**
         * 检测失败回调
         * @param code 错误码
         * @param message 错误信息
         */
        void onFailed(int code, String message);
    }

    /**
     * 检测内容中的敏感词
     *
     * @param context  上下文
     * @param content  要检测的内容（通常是AI返回的内容）
     * @param callback 结果回调
     */
    public static void checkKeywords(Context context, String content, Callback callback) {
        // Catches exceptions from building the payload and from the sendBizRequest call, reporting
        // them as onFailed(-1).
        try {
            // 如果内容为空，直接返回成功
            if (content == null || content.trim().isEmpty()) {
                // The original content is passed through as it is, whether null or
                // whitespace-only, together with a fixed empty-content message.
                KeywordsCheckModel result = new KeywordsCheckModel(false, content, "内容为空");
                callback.onSuccess(result);
                return;
            }

            JSONObject data = new JSONObject();
            // The trimmed text is what gets sent, but later comparisons use the untrimmed original
            // held by the closure.
            data.put("content", content.trim());

            NetRequestUtil.sendBizRequest(context,
                    "https://biz.example/chat/api/",
                    "keywordsCheck",
                    "14011",
                    "9",
                    data,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {

                            try {
                                data.toString();
                                
                                // 解析响应
                                boolean hasSensitiveWords = data.optBoolean("hasSensitiveWords", false);
                                // Defaults to the original untrimmed content, so a reply without
                                // filteredContent never infers a change.
                                String filteredContent = data.optString("filteredContent", content);
                                String message = data.optString("message", "检测完成");
                                
                                // 如果响应中没有hasSensitiveWords字段，根据filteredContent判断
                                if (!data.has("hasSensitiveWords")) {
                                    // 如果过滤后内容与原内容不同，说明有敏感词
                                    hasSensitiveWords = !content.equals(filteredContent)
                                            && !content.trim().equals(filteredContent);
                                }
                                
                                // When the flag is absent, it is inferred. Example: for content "
                                // abc ", a filteredContent of "abc" gives false because it matches
                                // the trimmed text, while "a*c" gives true.
                                KeywordsCheckModel result = new KeywordsCheckModel(hasSensitiveWords, filteredContent, message);
                                callback.onSuccess(result);
                                
                            } catch (Exception e) {
                                e.getMessage();
                                callback.onFailed(-1, "解析响应失败: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // Transport or server failures pass straight through with their own
                            // code.
                            callback.onFailed(code, msg);
                        }
                    }
            );
        } catch (Exception e) {
            e.getMessage();
            // For example, a JSONException from put or a runtime exception from sendBizRequest
            // ends here with code -1.
            callback.onFailed(-1, "创建请求失败: " + e.getMessage());
        }
    }
}
