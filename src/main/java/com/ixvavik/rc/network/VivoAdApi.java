/*
 * Reports one user conversion event to an advertising platform's behavior-upload endpoint over
 * HTTP. uploadBehaviorData is the entry point: it ignores calls with an empty OAID and otherwise
 * starts a thread that runs ApiTask kind 1, which calls sendBehaviorData. sendBehaviorData builds
 * a JSON body, adds timestamp, nonce and account values as query parameters, and sends a
 * synchronous POST with OkHttp. Any exception ends the call without reporting an outcome.
 */
package com.ixvavik.rc.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIVO广告API上报工具类
 * 用于上报用户行为数据到VIVO广告平台
 */
public class VivoAdApi {

    // API配置
    private static final String URL_BASE = "https://marketing-api.vivo.com.cn/openapi/v2/advertiser/behavior/upload";
    private static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    private static final String ADVERTISER_ID = "YOUR_ADVERTISER_ID";
    private static final String SRC_TYPE = "APP";
    private static final String SRC_ID = "YOUR_SRC_ID";

    /**
     * CV类型枚举
     */
    public enum CvTYPE {
        /** 应用激活 */
        ACTIVATION,

        /** 应用注册 */
        REGISTER,

        /** 支付 */
        PAY
    }

    /**
     * Blocks on the network call, so it has to run off the main thread, which ApiTask provides.
     * Its parameters put cvType before clickId, the reverse of uploadBehaviorData.
     */
    public static void sendBehaviorData(Context context, String OAID, String cvType, String clickId) {
        try {
            // 获取包名
            String pkgName = context.getPackageName();
            // 获取cvTime
            long cvTime = System.currentTimeMillis();

            // The top-level fields describe the sending app, while dataFrom and dataFor are fixed
            // strings.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("srcType", SRC_TYPE);
            jsonObject.put("pkgName", pkgName);
            jsonObject.put("srcId", SRC_ID);
            jsonObject.put("dataFrom", "1");
            jsonObject.put("dataFor", "0");

            // Each call sends exactly one event in this array.
            JSONArray dataList = new JSONArray();
            JSONObject dataListObj = new JSONObject();
            dataListObj.put("userIdType", "OAID");
            dataListObj.put("userId", OAID);
            dataListObj.put("cvType", cvType);
            // Epoch milliseconds, and the same value is reused below as the timestamp query
            // parameter.
            dataListObj.put("cvTime", cvTime);
            dataListObj.put("clickId", clickId);
            dataList.put(dataListObj);
            jsonObject.put("dataList", dataList);

            String requestBody = jsonObject.toString();

            OkHttpClient.Builder clientBuilder = new OkHttpClient(new OkHttpClient.Builder()).newBuilder();

            // 发送HTTP请求
            OkHttpClient client = new OkHttpClient(clientBuilder);
            RequestBody body = RequestBody.create(MediaType.get("application/json"), requestBody);

            // 构建URL参数
            String timestamp = String.valueOf(cvTime);
            // A random UUID with its hyphens removed gives a 32-character hex nonce for each
            // request.
            String nonce = UUID.randomUUID().toString().replace("-", "");

            Request.Builder requestBuilder = new Request.Builder();
            // The query string is built by plain concatenation, so none of its values are
            // URL-encoded here.
            requestBuilder.url(NetRequestUtil.resolveUrl(URL_BASE + "?access_token=" + ACCESS_TOKEN
                    + "&timestamp=" + timestamp
                    + "&nonce=" + nonce
                    + "&advertiser_id=" + ADVERTISER_ID));

            // 设置请求方法和请求头
            requestBuilder.method("POST", body);
            requestBuilder.addHeader("Content-Type", "application/json");

            Request request = requestBuilder.build();
            Response response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Reads the whole body and discards it; the status and content are never checked.
                responseBody.string();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 上传用户行为数据到VIVO广告平台
     * 
     * @param OAID   设备OAID
     * @param clickId       点击ID
     * @param cvType        行为类型
     */
    public static void uploadBehaviorData(Context context, String OAID, String clickId, String cvType) {
        // TextUtils.isEmpty treats both null and "" as empty, so no thread starts without a device
        // ID.
        if (TextUtils.isEmpty(OAID)) {
            return;
        }
        // Starts a new thread on every call. ApiTask receives cvType before clickId so that its
        // default branch matches sendBehaviorData's parameter order.
        new Thread(new ApiTask(context, OAID, cvType, clickId, 1)).start();
    }
}
