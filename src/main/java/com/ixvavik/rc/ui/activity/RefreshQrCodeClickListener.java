/*
 * Refreshes the QR code on a tap. It shows a toast, clears QyQrCodeManager's cache and asks for
 * the URL again, routing the answer to QrCodeRefreshCallback.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;

import com.ixvavik.rc.utils.ToastUtil;

class RefreshQrCodeClickListener implements View.OnClickListener {
    private final ContactServiceActivity activity;

    RefreshQrCodeClickListener(ContactServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 提示用户正在刷新
        ToastUtil.showToast(activity, "正在刷新二维码...");

        // 强制清除缓存并重新获取
        activity.qrCodeManager.clearCache();
        // clearCache has to come before this call for the request to skip the cached URL.
        activity.qrCodeManager.getQrCodeUrl(new QrCodeRefreshCallback(activity));
    }
}
