package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.network.interfaces.FeedbackApi;

import org.json.JSONObject;

/**
 * 反馈提交结果回调，切回主线程处理
 */
class DeviceMatchFeedbackActivity$2 implements FeedbackApi.Callback {
    public final DeviceMatchFeedbackActivity activity;

    public DeviceMatchFeedbackActivity$2(DeviceMatchFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(JSONObject userInfo) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so both
        // outcomes reach the UI thread whichever thread calls back.
        this.activity. runOnUiThread(new ActivityActionRunnable(this,1));
    }

    @Override
    public final void onFailed(int errorCode, String errorMsg) {
        this.activity. runOnUiThread(new BrandScrollRunnable(this,errorCode,errorMsg));
    }
}
