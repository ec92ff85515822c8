/*
 * Base class for weather API clients. Subclasses call makeRequest with a URL and a cache key and
 * get back the raw response text. All subclasses and instances share an in-memory cache held in
 * static maps, so a repeated key can be answered without a network call. The OkHttp client and the
 * main-thread Handler are shared in the same way. Results from the network are posted to the main
 * thread. A cache hit or a malformed URL calls the callback directly on the caller's thread.
 */
package com.ixvavik.rc.weather.api.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvavik.rc.weather.manager.WeatherCacheManager;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 天气API基类
 * makeRequest sends a GET and hands the response text to the callback on the main thread. Answers
 * whose "code" is "200" are kept for 30 minutes under the caller's cache key while caching is on.
 */
public abstract class BaseWeatherAPI {

    private static final String TAG = "BaseWeatherAPI";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. The freshness check is strictly less-than, so an entry saved
     * at time t is served until t + 1,799,999.
     */
    private static final long CACHE_EXPIRE_TIME = 30 * 60 * 1000; // 30分钟

    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 响应缓存：缓存键 -> 响应文本 / 保存时间
    private static final Map<String, String> responseCache = new ConcurrentHashMap<>();
    /**
     * Save times are paired with responseCache by key. A cached text counts only when its time is
     * also present and younger than CACHE_EXPIRE_TIME. Entries are never removed in this class,
     * only overwritten.
     */
    private static final Map<String, Long> responseTimes = new ConcurrentHashMap<>();

    protected final Context context;
    protected final Gson gson;
    protected final WeatherCacheManager cacheManager;
    /**
     * The flag is per instance, but the cache is shared. It gates both reading and writing, and
     * turning it off leaves stored entries in place, so they are used again once it is turned back
     * on.
     */
    protected boolean cacheEnabled = true;
    protected boolean autoEnhance = true;

    public BaseWeatherAPI(Context context) {
        this.context = context.getApplicationContext();
        this.gson = new Gson();
        this.cacheManager = WeatherCacheManager.getInstance(context);
    }

    /**
     * 天气API回调
     */
    public interface WeatherCallback<T> {
        void onSuccess(T data);
        void onError(int code, String message);
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setAutoEnhance(boolean enabled) {
        this.autoEnhance = enabled;
    }

    /**
     * 发起GET请求
     * Network failures report 1001, HTTP errors their status code.
     */
    protected void makeRequest(String url, String cacheKey, WeatherCallback<String> callback) {
        if (cacheEnabled) {
            String cached = responseCache.get(cacheKey);
            Long time = responseTimes.get(cacheKey);
            // Example: text saved at 1,000,000 ms and requested at 2,000,000 ms is 1,000,000 ms
            // old, under 1,800,000, so it is returned at once. A request at 2,800,000 finds it
            // expired and goes to the network.
            if (cached != null && time != null && System.currentTimeMillis() - time < CACHE_EXPIRE_TIME) {
                callback.onSuccess(cached);
                return;
            }
        }

        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a string that is not a valid
            // http or https URL. That case is reported as 1001 before any network call is made.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onError(1001, e.getMessage());
            return;
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.d(TAG, 4, "天气请求失败: " + url + " " + e.getMessage());
                // Connect failures and timeouts (10 s to connect, 15 s to read) all map to code
                // 1001.
                mainHandler.post(() -> callback.onError(1001, "网络请求失败: " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, including the early return for
                // HTTP errors.
                try (ResponseBody body = response.body()) {
                    String text = body != null ? body.string() : null;
                    // The HTTP status is passed on as the error code, for example 404 with
                    // "HTTP错误: 404". A successful status with no body is also reported as an
                    // error, carrying code 200.
                    if (!response.isSuccessful() || text == null) {
                        int status = response.code();
                        mainHandler.post(() -> callback.onError(status, "HTTP错误: " + status));
                        return;
                    }
                    // Only replies whose JSON "code" is "200" are stored. An HTTP-200 reply that
                    // carries an API error code is still delivered but not cached. cacheEnabled is
                    // read here on the OkHttp thread when the response arrives.
                    if (cacheEnabled && isSuccessCode(text)) {
                        responseCache.put(cacheKey, text);
                        responseTimes.put(cacheKey, System.currentTimeMillis());
                    }
                    mainHandler.post(() -> callback.onSuccess(text));
                } catch (IOException e) {
                    KLog.d(TAG, 4, "天气请求失败: " + url + " " + e.getMessage());
                    mainHandler.post(() -> callback.onError(1001, "网络请求失败: " + e.getMessage()));
                }
            }
        });
    }

    private boolean isSuccessCode(String text) {
        try {
            JsonObject json = gson.fromJson(text, JsonObject.class);
            // getAsString converts primitives, so a numeric 200 matches as well as the string
            // "200". A non-object body, a missing "code" or a non-primitive code throws or fails
            // the check, and the result is false.
            return json != null && json.has("code") && "200".equals(json.get("code").getAsString());
        } catch (Exception e) {
            return false;
        }
    }
}
