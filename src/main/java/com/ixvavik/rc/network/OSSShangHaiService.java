/*
 * Uploads a local file to object storage with an HTTP PUT and reports the outcome through
 * OSSServiceListener. upload builds the object name from type and either fileName or
 * prefix.fileExtension, passes the full address through NetRequestUtil.resolveUrl and enqueues the
 * request on NetRequestUtil.client. The listener is called from OkHttp's callback thread, not the
 * main thread. instance(Context) lazily creates one shared service that holds the application
 * context.
 */
package com.ixvavik.rc.network;

import android.content.Context;

import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对象存储上传：把本地文件以HTTP PUT存到 OSS_URL + type/文件名，成功后回调该地址
 */
public class OSSShangHaiService {
    private static final String TAG = "OSSShangHaiService";
    private static final String OSS_URL = "https://oss-cn-shanghai.example/";

    public static volatile OSSShangHaiService instance;

    public final Context appContext;

    public OSSShangHaiService(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation: the outer null check skips the lock once instance exists, and
     * the inner one stops two threads that both saw null from each building a service. The
     * volatile field makes the finished object visible to other threads. Later calls ignore their
     * context argument.
     */
    public static OSSShangHaiService instance(Context context) {
        if (instance == null) {
            synchronized (OSSShangHaiService.class) {
                if (instance == null) {
                    instance = new OSSShangHaiService(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param localPath     本地文件路径
     * @param type          存储目录，如"feedback"
     * @param prefix        文件名前缀
     * @param fileExtension 扩展名（不含点）
     * @param fileName      指定文件名，为null时用 prefix.fileExtension
     */
    public final void upload(String localPath, String type, String prefix, String fileExtension,
                             String fileName, OSSServiceListener listener) {
        // Example: type "feedback", fileName null, prefix "a1" and fileExtension "png" give
        // "feedback/a1.png". A non-null fileName replaces both prefix and extension.
        String objectName = type + "/" + (fileName != null ? fileName : prefix + "." + fileExtension);
        // The resolved address is both the PUT target and the url reported on success.
        String url = NetRequestUtil.resolveUrl(OSS_URL + objectName);
        File file = new File(localPath);
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(file, MediaType.get("application/octet-stream")))
                .build();
        KLog.d(TAG, 2, "开始上传: " + localPath + " -> " + url);
        NetRequestUtil.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any network or I/O failure ends here: msg carries the exception message and url
                // is null.
                KLog.d(TAG, 5, "上传失败: " + url, e);
                listener.onUploadFinish(false, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so closing it first only releases the connection; the
                // status code stays available afterwards.
                response.close();
                if (response.isSuccessful()) {
                    // Progress is reported once, as 1.0, and only after a successful upload; no
                    // intermediate values are sent.
                    listener.onProgress(1.0f);
                    listener.onUploadFinish(true, "上传成功", url);
                } else {
                    // A non-2xx status gives a msg such as "HTTP 403" and a null url.
                    listener.onUploadFinish(false, "HTTP " + response.code(), null);
                }
            }
        });
    }
}
