package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.network.interfaces.OperatorApi;
import com.socks.library.KLog;

import org.json.JSONObject;

/**
 * Operator list for OperatorSelectionActivity. A failure is posted to the activity's main-looper
 * handler, and a success is parsed on a new background thread.
 */
class OperatorLoadCallback implements OperatorApi.Callback {
    public final OperatorSelectionActivity activity;

    public OperatorLoadCallback(OperatorSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        KLog.d("OperatorSelection", 5, "运营商API获取失败 - code: " + errCode + ", msg: " + errMsg);
        activity.handler.post(new OperatorLoadErrorTask(this, 0));
    }

    @Override
    public void onSuccess(JSONObject data) {
        // 在后台线程解析运营商数据
        new Thread(new UiUpdateRunnable(5, this, data)).start();
    }
}
