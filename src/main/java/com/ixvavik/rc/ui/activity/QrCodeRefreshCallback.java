/*
 * Handles the result of a user refresh in place of the first-load callback. The URL or error
 * message from QyQrCodeManager is wrapped in a QrRefreshRunnable tagged REFRESH_SUCCESS or
 * LOAD_QR_CODE_FAILURE and run on the UI thread.
 */
package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.QyQrCodeManager;

class QrCodeRefreshCallback implements QyQrCodeManager.QyQrCodeCallback {
    final ContactServiceActivity activity;

    QrCodeRefreshCallback(ContactServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String qrcodeUrl) {
        activity.runOnUiThread(new QrRefreshRunnable(this, qrcodeUrl, QrRefreshRunnable.REFRESH_SUCCESS));
    }

    @Override
    public void onFailed(String errorMsg) {
        activity.runOnUiThread(new QrRefreshRunnable(this, errorMsg, QrRefreshRunnable.LOAD_QR_CODE_FAILURE));
    }
}
