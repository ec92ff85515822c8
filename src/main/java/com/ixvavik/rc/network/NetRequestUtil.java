/*
 * Builds and sends the business API envelope with the caller's identity and redirects URLs when
 * the airc.server property is set. It unwraps the answer into one JSONObject. Every outcome,
 * including request-building errors, is posted to the main thread and skipped when the callback is
 * null. BizResponseCallback handles each call's answer or failure, and the shared client and main
 * handler are common to all calls.
 */
package com.ixvavik.rc.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.socks.library.KLog;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Common transport of the business APIs. sendBizRequest POSTs one JSON envelope
 * {apiName, actionCode, version, data, userid, guestid, sid} to baseUrl + apiName; the server answers
 * {code, msg, data}. Code 200 hands the data object (an array as {"list": [...]}) to onSuccess,
 * any other code goes to onFailed(code, msg). Both run on the main thread.
 */
public class NetRequestUtil {
    static final String TAG = "NetRequestUtil";

    /** Answer code of a successful call. */
    static final int CODE_SUCCESS = 200;

    static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * One shared client for all business calls, so connections and threads are reused.
     */
    static final OkHttpClient client = new OkHttpClient();

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Java system property airc.server (e.g. http://127.0.0.1:8123) replaces scheme, host and
     * port of url; unset, url is returned as written.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("airc.server");
        // Null or empty property, or a null url, means no redirect.
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        // A url without "://" has no host part to replace, so it is returned unchanged.
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        // Scans past the authority until the first '/', '?' or '#'; that character and the rest
        // are kept.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(end);
    }

    public static void sendBizRequest(Context ctx, String baseUrl, String apiName, String actionCode,
                                      String version, JSONObject data, ApiCallback cb) {
        // apiName is appended directly, so baseUrl must end with "/".
        String url = resolveUrl(baseUrl + apiName);
        try {
            JSONObject body = new JSONObject();
            body.put("apiName", apiName);
            body.put("actionCode", actionCode);
            body.put("version", version);
            // A null data is sent as an empty object, so the envelope always has a data field.
            body.put("data", data != null ? data : new JSONObject());
            // 用户/游客身份：登录用户的sid优先，否则用游客sid
            body.put("userid", LocalCacheUtils.getInt("cached_user_id"));
            body.put("guestid", LocalCacheUtils.getInt("cached_guest_id"));
            String sid = UserManager.instance(ctx).getSessionId();
            // The logged-in user's sid wins, and the guest sid is used only when it is null or
            // empty; if both are missing, "" is sent.
            if (TextUtils.isEmpty(sid)) {
                sid = LocalCacheUtils.getString("guest_sid");
            }
            body.put("sid", sid != null ? sid : "");
            KLog.d(TAG, 2, "请求 " + apiName + "(" + actionCode + ") -> " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(body.toString(), JSON_TYPE))
                    .build();
            // enqueue returns at once; the result arrives on OkHttp's thread in
            // BizResponseCallback.
            client.newCall(request).enqueue(new BizResponseCallback(apiName, url, cb));
        } catch (Exception e) {
            KLog.d(TAG, 5, "请求构建失败: " + apiName, e);
            // Posted, not called directly, so callbacks arrive on the main thread on every path.
            mainHandler.post(() -> {
                if (cb != null) {
                    cb.onFailed(-1, "请求构建失败: " + e.getMessage());
                }
            });
        }
    }

    /**
     * OkHttp callback of one sendBizRequest call. Runs on OkHttp's thread and posts every outcome to
     * the main thread: IO failures through ApiTask (kind 0) to handleFailure, answers unwrapped here.
     */
    static final class BizResponseCallback implements Callback {
        /**
         * apiName and url are kept only for the log lines of this call.
         */
        final String apiName;
        final String url;
        final ApiCallback callback;

        BizResponseCallback(String apiName, String url, ApiCallback callback) {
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
            // try-with-resources closes the body on every path, early returns included.
            try (ResponseBody body = response.body()) {
                // Non-2xx statuses fail with the HTTP status as the code before the body is read.
                if (!response.isSuccessful()) {
                    deliverFailure(response.code(), "服务器错误: HTTP " + response.code());
                    return;
                }
                String text = body != null ? body.string() : "";
                // An empty or non-JSON body throws here and ends up in the catch as code -1.
                JSONObject json = new JSONObject(text);
                int code = json.optInt("code", -1);
                // A missing code reads as -1, so an answer without one is treated as a failure.
                if (code != NetRequestUtil.CODE_SUCCESS) {
                    KLog.d(NetRequestUtil.TAG, 4, apiName + " 返回失败: " + code + " " + json.optString("msg"));
                    deliverFailure(code, json.optString("msg", "请求失败"));
                    return;
                }
                // Example unwrapping: {"a":1} is passed as is, [1,2] becomes {"list":[1,2]}, 5
                // becomes {"value":5}, and a missing or JSON null data becomes {}.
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
                // data is final per branch, so the lambda can capture it for the main thread.
                NetRequestUtil.mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                });
            } catch (Exception e) {
                KLog.d(NetRequestUtil.TAG, 5, apiName + " 响应解析失败", e);
                // Parse errors use code -1, the same code as network and build failures.
                deliverFailure(-1, "数据解析失败: " + e.getMessage());
            }
        }

        /**
         * Every failure goes through the main handler and is skipped when no callback was given.
         */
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
            // IO failures always report code -1 with the exception text; the url appears only in
            // the log.
            KLog.d(NetRequestUtil.TAG, 5, apiName + " 网络请求失败: " + url, e);
            if (callback != null) {
                callback.onFailed(-1, "网络请求失败: " + e.getMessage());
            }
        }
    }
}
