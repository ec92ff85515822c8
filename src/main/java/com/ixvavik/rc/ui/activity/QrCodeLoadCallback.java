/*
 * Receives the QR code URL or the error message from QyQrCodeManager for the first load. Either
 * one is tagged LOAD_QR or QR_FAILURE and handed to a QrCodeLoadRunnable that runs on the
 * activity's UI thread.
 */
package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.QyQrCodeManager;

class QrCodeLoadCallback implements QyQrCodeManager.QyQrCodeCallback {
    final ContactServiceActivity activity;

    QrCodeLoadCallback(ContactServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String qrcodeUrl) {
        activity.runOnUiThread(new QrCodeLoadRunnable(this, qrcodeUrl, QrCodeLoadRunnable.LOAD_QR));
    }

    @Override
    public void onFailed(String errorMsg) {
        activity.runOnUiThread(new QrCodeLoadRunnable(this, errorMsg, QrCodeLoadRunnable.QR_FAILURE));
    }
}
