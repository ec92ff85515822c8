package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.utils.LoadingUtil;
import com.ixvavik.rc.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Survey submit result. Both outcomes dismiss the loading indicator. The page closes only on
 * success, so the user can retry after a failure.
 */
class SurveyActivity$2 implements ApiCallback {
    public final SurveyActivity activity;

    public SurveyActivity$2(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        LoadingUtil.dismissLoading();
        ToastUtil.showSuccessToast(activity, "提交成功，感谢您的反馈！");
        activity.finish();
    }

    @Override
    public void onFailed(int code, String message) {
        LoadingUtil.dismissLoading();
        ToastUtil.showErrorToast(activity, "提交失败: " + message);
    }
}
