/*
 * Validates and sends the complaint form on a tap. Content, contact and at least one finished
 * image upload are required, checked in that order; the first missing one shows a toast and stops
 * the send. The uploaded URLs are then sent with the text as a JSON body through BizFeedBackApi,
 * and SubmitAdviceCallback dismisses the loading dialog.
 */
package com.ixvavik.rc.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.ixvavik.rc.network.interfaces.BizFeedBackApi;
import com.ixvavik.rc.utils.LoadingUtil;
import com.ixvavik.rc.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitClickListener implements View.OnClickListener {
    private final ComplaintActivity activity;

    SubmitClickListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so input made only of whitespace counts as empty.
        String complaint = activity.complaintInput.getText().toString().trim();
        String contact = activity.contactInput.getText().toString().trim();

        if (TextUtils.isEmpty(complaint)) {
            ToastUtil.showErrorToast(activity, "请填写举报内容");
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            ToastUtil.showErrorToast(activity, "请留下您的联系方式");
            return;
        }

        if (activity.uploadedUrls.isEmpty()) {
            ToastUtil.showErrorToast(activity, "请上传至少一张照片");
            return;
        }
        // 空字符串是尚未完成上传的占位
        if (activity.uploadedUrls.size() < activity.imagePaths.size()
                || activity.uploadedUrls.contains("")) {
            // With two images picked, uploadedUrls of [url, ""] or of just [url] both stop here.
            ToastUtil.showErrorToast(activity, "请等待所有图片上传完成后再提交");
            return;
        }

        // 提交已上传的 URL 列表
        ArrayList<String> finalIds = new ArrayList<>(activity.uploadedUrls);

        // This loading dialog is dismissed by SubmitAdviceCallback, or below if building the JSON
        // fails.
        LoadingUtil.showLoading(activity);
        try {
            JSONObject objAdviceJson = new JSONObject();
            objAdviceJson.put("title", "意见反馈");
            objAdviceJson.put("type", "举报");
            objAdviceJson.put("advice", complaint);
            objAdviceJson.put("contact", contact);
            JSONArray imgArray = new JSONArray();
            for (String s : finalIds) imgArray.put(s);
            // The body carries title, type, advice, contact and url, with url holding the uploaded
            // image URLs in the order the images were picked.
            objAdviceJson.put("url", imgArray);

            BizFeedBackApi.sendAdvice(activity, objAdviceJson, new SubmitAdviceCallback(activity));

        } catch (JSONException e) {
            LoadingUtil.dismissLoading();
            e.printStackTrace();
        }
    }
}
