package com.ixvavik.rc.network;

import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.socks.library.KLog;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback of one sendBizRequest call. Runs on OkHttp's thread and posts every outcome to
 * the main thread: IO failures through ApiTask (kind 0) to handleFailure, answers unwrapped here.
 */
final class NetRequestUtil$1 implements Callback {
    final String apiName;
    final String url;
    final ApiCallback callback;

    NetRequestUtil$1(String apiName, String url, ApiCallback callback) {
        this.apiName = apiName;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        NetRequestUtil.mainHandler.post(new ApiTask(e, apiName, url, callback, 0));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                deliverFailure(response.code(), "服务器错误: HTTP " + response.code());
                return;
            }
            String text = body != null ? body.string() : "";
            JSONObject json = new JSONObject(text);
            int code = json.optInt("code", -1);
            if (code != NetRequestUtil.CODE_SUCCESS) {
                KLog.d(NetRequestUtil.TAG, 4, apiName + " 返回失败: " + code + " " + json.optString("msg"));
                deliverFailure(code, json.optString("msg", "请求失败"));
                return;
            }
            Object payload = json.opt("data");
            JSONObject data;
            if (payload instanceof JSONObject) {
                data = (JSONObject) payload;
            } else if (payload instanceof JSONArray) {
                data = new JSONObject().put("list", payload);
            } else {
                data = new JSONObject();
                if (payload != null && payload != JSONObject.NULL) {
                    data.put("value", payload);
                }
            }
            NetRequestUtil.mainHandler.post(() -> {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            });
        } catch (Exception e) {
            KLog.d(NetRequestUtil.TAG, 5, apiName + " 响应解析失败", e);
            deliverFailure(-1, "数据解析失败: " + e.getMessage());
        }
    }

    void deliverFailure(int code, String msg) {
        NetRequestUtil.mainHandler.post(() -> {
            if (callback != null) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * Runs on the main thread (posted by onFailure through ApiTask).
     */
    static void handleFailure(IOException e, String apiName, String url, ApiCallback callback) {
        KLog.d(NetRequestUtil.TAG, 5, apiName + " 网络请求失败: " + url, e);
        if (callback != null) {
            callback.onFailed(-1, "网络请求失败: " + e.getMessage());
        }
    }
}
