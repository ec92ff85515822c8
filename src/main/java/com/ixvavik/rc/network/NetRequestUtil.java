package com.ixvavik.rc.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.socks.library.KLog;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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

    static final OkHttpClient client = new OkHttpClient();

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Java system property airc.server (e.g. http://127.0.0.1:8123) replaces scheme, host and
     * port of url; unset, url is returned as written.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("airc.server");
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(end);
    }

    public static void sendBizRequest(Context ctx, String baseUrl, String apiName, String actionCode,
                                      String version, JSONObject data, ApiCallback cb) {
        String url = resolveUrl(baseUrl + apiName);
        try {
            JSONObject body = new JSONObject();
            body.put("apiName", apiName);
            body.put("actionCode", actionCode);
            body.put("version", version);
            body.put("data", data != null ? data : new JSONObject());
            // 用户/游客身份：登录用户的sid优先，否则用游客sid
            body.put("userid", LocalCacheUtils.getInt("cached_user_id"));
            body.put("guestid", LocalCacheUtils.getInt("cached_guest_id"));
            String sid = UserManager.instance(ctx).getSessionId();
            if (TextUtils.isEmpty(sid)) {
                sid = LocalCacheUtils.getString("guest_sid");
            }
            body.put("sid", sid != null ? sid : "");
            KLog.d(TAG, 2, "请求 " + apiName + "(" + actionCode + ") -> " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(body.toString(), JSON_TYPE))
                    .build();
            client.newCall(request).enqueue(new NetRequestUtil$1(apiName, url, cb));
        } catch (Exception e) {
            KLog.d(TAG, 5, "请求构建失败: " + apiName, e);
            mainHandler.post(() -> {
                if (cb != null) {
                    cb.onFailed(-1, "请求构建失败: " + e.getMessage());
                }
            });
        }
    }
}
