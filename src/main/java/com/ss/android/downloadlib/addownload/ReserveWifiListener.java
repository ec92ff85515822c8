/*
 * Sends a pause_reserve_wifi event whenever the downloader pauses a task to wait for Wi-Fi. The
 * event carries the pause status and source, along with the download callback registered for that
 * task.
 */
package com.ss.android.downloadlib.addownload;

import com.bytedance.sdk.component.utils.LogUtils;
import com.ss.android.adsdk.download.callback.DownloadCallback;
import com.ss.android.downloadlib.addownload.DownloadCallbackCache;
import com.ss.android.downloadlib.event.EventReporter;
import com.ss.android.socialbase.downloader.downloader.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.model.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载控制监听器
 * 处理暂停预约Wi-Fi下载的回调
 */
public class ReserveWifiListener implements ReserveWifiStatusListener {

    @Override
    public final void onReserveWifiPaused(DownloadTask task, int status, int source) {
        // 获取任务对应的下载回调
        DownloadCallback downloadCallback = DownloadCallbackCache.getInstance().getCallback(task);

        // 构造JSON对象用于存储事件参数
        JSONObject paramsObject = new JSONObject();
        // If adding a parameter fails, the error is logged and the event is still sent with
        // whatever parameters were added.
        try {
            paramsObject.putOpt("reserve_wifi_source", source);  // 添加来源参数
            paramsObject.putOpt("reserve_wifi_status", status);  // 添加状态参数
        } catch (JSONException e) {
            // 记录异常
            LogUtils.logException(e);
        }

        // 上报事件
        EventReporter.sendEvent("pause_reserve_wifi", paramsObject, downloadCallback);
    }
}
