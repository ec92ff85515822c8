/*
 * Submits a feedback, report or rating record to the business API as the "AddAdvice" operation
 * through NetRequestUtil.sendBizRequest. The advice JSON is sent as the request data, and the
 * result arrives at the given ApiCallback.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;

import com.ixvavik.rc.network.NetRequestUtil;

import org.json.JSONObject;

/**
 * 意见反馈/举报/满意度提交
 */
public class BizFeedBackApi {

    /**
     * @param advice {title, type, advice, contact, url}，url为图片地址数组或空字符串
     */
    public static void sendAdvice(Context context, JSONObject advice, ApiCallback callback) {
        NetRequestUtil.sendBizRequest(context,
                "https://biz.example/biz/base/api/",
                "AddAdvice",
                "10601",
                "9.0",
                advice,
                callback);
    }
}
