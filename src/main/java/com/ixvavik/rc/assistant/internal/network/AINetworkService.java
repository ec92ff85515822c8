package com.ixvavik.rc.assistant.internal.network;

import android.content.Context;

import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * AI百事通对话服务：POST 提问，服务端以 server-sent events 流式返回回答。
 * 每个事件的 data 为 {"content": "<新增文本>"}，服务端关闭连接即回答结束。
 * 回调在 OkHttp 的线程上执行。
 */
public class AINetworkService {

    private static final String TAG = "AINetworkService";

    private static final String CHAT_URL = "https://biz.example/chat/api/chatStream";

    public interface AIChatCallback {
        void onConnected();
        void onPartialResult(String partialText);
        void onSuccess(String response);
        void onError(String error);
    }

    private static AINetworkService instance;

    public OkHttpClient httpClient;

    /**
     * The stream of the latest question; ChatActivity cancels it and clears it when it closes.
     */
    public EventSource eventSource;

    private AINetworkService() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized AINetworkService getInstance(Context context) {
        if (instance == null) {
            instance = new AINetworkService();
        }
        return instance;
    }

    /**
     * 发送问题。onPartialResult 每次给出到目前为止的完整回答，onSuccess 给出最终回答。
     */
    public void sendMessage(String content, AIChatCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
        } catch (Exception e) {
            callback.onError("请求构建失败: " + e.getMessage());
            return;
        }
        Request request = new Request.Builder()
                .url(resolveUrl(CHAT_URL))
                .header("Accept", "text/event-stream")
                .post(RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();

        StringBuilder answer = new StringBuilder();
        eventSource = EventSources.createFactory(httpClient).newEventSource(request, new EventSourceListener() {
            @Override
            public void onOpen(EventSource source, Response response) {
                callback.onConnected();
            }

            @Override
            public void onEvent(EventSource source, String id, String type, String data) {
                try {
                    answer.append(new JSONObject(data).optString("content", ""));
                } catch (JSONException e) {
                    KLog.d(TAG, 5, "无法解析的回答片段: " + data);
                    return;
                }
                callback.onPartialResult(answer.toString());
            }

            /**
             * An empty answer is reported as null, so the screen shows its own "no answer" text.
             */
            @Override
            public void onClosed(EventSource source) {
                callback.onSuccess(answer.length() > 0 ? answer.toString() : null);
            }

            /**
             * The cause is only logged; null lets the screen show its own network error text.
             */
            @Override
            public void onFailure(EventSource source, Throwable t, Response response) {
                KLog.d(TAG, 5, "AI对话请求失败: " + (t != null ? t.getMessage() : "HTTP " + (response != null ? response.code() : -1)));
                callback.onError(null);
            }
        });
    }

    /**
     * The system property airc.server (e.g. http://127.0.0.1:8123), when set, replaces the scheme,
     * host and port of the URL, as NetRequestUtil.resolveUrl does; unset, the URL stays as written.
     */
    private static String resolveUrl(String url) {
        String server = System.getProperty("airc.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(url);
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + target.encodedPath();
    }
}
