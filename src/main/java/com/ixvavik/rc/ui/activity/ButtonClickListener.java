/*
 * Handles a click for one of three screens, picked by actionType, by casting the stored activity
 * to that screen's class. The back branch posts a refresh event and finishes. The feedback branch
 * disables the submit button and hands the typed text to the feedback API. Every other value
 * builds a survey JSON object and sends it while a loading indicator shows. Results of the two
 * network branches come back through the callbacks constructed here.
 */
package com.ixvavik.rc.ui.activity;

import android.app.Activity;
import android.view.View;

import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.network.interfaces.BizFeedBackApi;
import com.ixvavik.rc.network.interfaces.FeedbackApi;
import com.ixvavik.rc.utils.LoadingUtil;
import com.ixvavik.rc.utils.NetworkUtils;
import com.ixvavik.rc.utils.ToastUtil;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click listener shared by several activities.
 *
 * <ul>
 *   <li>0 (BrandSelectionActivity) — back button; emits a
 *       {@code RefreshEvent} on the RxBus, then finishes</li>
 *   <li>1 (DeviceMatchFeedbackActivity) — submit button; sends the input
 *       text through {@link FeedbackApi#addFeedback}</li>
 *   <li>anything else (SurveyActivity) — builds a small JSON payload
 *       (advice = {@code <rating>|<text>}) and sends it via
 *       {@link BizFeedBackApi#sendAdvice}</li>
 * </ul>
 */
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Must match the activity's class, since each branch casts without checking.
     */
    public final int actionType;
    public final BaseActivity activity;

    public ButtonClickListener(BaseActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (actionType) {
            case 0:
                {
                    Activity host = (BrandSelectionActivity) activity;
                    KLog.d("BaseActivity", 2, "Back button clicked - THIS SHOULD SHOW IF CLICK WORKS");
                    RxBus.get().post("app_to_main", new RefreshEvent());
                    host.finish();
                    return;
                }
            case 1:
                {
                    DeviceMatchFeedbackActivity host = (DeviceMatchFeedbackActivity) activity;
                    // Without a network connection the click does nothing: there is no toast and
                    // the button stays enabled.
                    if (NetworkUtils.isNetworkConnected(host)) {
                        String content = host.deviceModelInput.getText().toString().trim();
                        // The button is disabled and dimmed before the request, so further taps
                        // are not taken while it is pending.
                        host.submitButton.setEnabled(false);
                        host.submitButton.setAlpha(0.5F);
                        int typeValue = 0;
                        try {
                            try {
                                String typeId = host.deviceTypeId;
                                // A null type id parses as "0"; a non-numeric one such as "abc"
                                // throws and keeps typeValue at 0.
                                typeValue = Integer.parseInt(typeId != null ? typeId : "0");
                            } catch (NumberFormatException e) {
                                // not a number: keep 0
                            }
                            FeedbackApi.addFeedback(host, typeValue, host.deviceType, host.brandName, content,
                                    new DeviceMatchFeedbackActivity.FeedbackSubmitCallback(host));
                        } catch (Exception e) {
                            ToastUtil.showErrorToast(host, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            host.updateSubmitState();
                        }
                    }
                    return;
                }
            default:
                {
                    SurveyActivity host = (SurveyActivity) activity;
                    String text = host.etContent.getText().toString().trim();
                    String rating = String.valueOf(host.rating);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("title", "\u6ee1\u610f\u5ea6\u6d4b\u8bc4");
                        object.put("type", "\u6ee1\u610f\u5ea6");
                        // For example, a rating whose String.valueOf is "4" and the text "ok" give
                        // the advice "4|ok".
                        object.put("advice", rating + "|" + text);
                        object.put("contact", "");
                        object.put("url", "");
                    } catch (JSONException e) {
                        // Returning here skips showLoading, so no loading indicator is shown
                        // without a request behind it.
                        return;
                    }
                    LoadingUtil.showLoading(host);
                    BizFeedBackApi.sendAdvice(host, object, new SurveyActivity.SurveySubmitCallback(host));
                    return;
                }
        }
    }
}
