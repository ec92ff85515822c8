/*
 * Handles the server's answer to the complaint submission. Both outcomes dismiss the loading
 * dialog that SubmitClickListener showed. On success it shows a toast and closes the form; on
 * failure it shows the server message and leaves the form open for another try.
 */
package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.utils.LoadingUtil;
import com.ixvavik.rc.utils.ToastUtil;

import org.json.JSONObject;

class SubmitAdviceCallback implements ApiCallback {
    private final ComplaintActivity activity;

    SubmitAdviceCallback(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LoadingUtil.dismissLoading();
        ToastUtil.showSuccessToast(activity, "提交成功");
        activity.finish();
    }

    @Override
    public void onFailed(int code, String msg) {
        LoadingUtil.dismissLoading();
        ToastUtil.showErrorToast(activity, "提交失败: " + msg);
    }
}
