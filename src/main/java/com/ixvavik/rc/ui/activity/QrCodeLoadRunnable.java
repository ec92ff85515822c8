package com.ixvavik.rc.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.ixvavik.rc.R;
import com.ixvavik.rc.utils.ToastUtil;

/**
 * QR code results for ContactServiceActivity:
 *
 * <ul>
 *   <li>{@link #QR_FAILURE}: hide the progress view, show the placeholder
 *       QR drawable and an error toast with the failure reason.</li>
 *   <li>otherwise: load the QR code from the given content.</li>
 * </ul>
 */
public final class QrCodeLoadRunnable implements Runnable {

    /** Show placeholder QR + error toast. */
    public static final int QR_FAILURE = 0;
    /** Load the QR code. */
    public static final int LOAD_QR = 1;

    public final int kind;
    public final QrCodeLoadCallback owner;
    /**
     * For QR_FAILURE this holds the failure reason; otherwise it holds the QR content.
     */
    public final String content;

    public QrCodeLoadRunnable(QrCodeLoadCallback owner, String content, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void run() {
        switch (kind) {
            case QR_FAILURE:
                {
                    String message = "\u83b7\u53d6\u4e8c\u7ef4\u7801\u5931\u8d25: " + content;
                    ContactServiceActivity a = owner.activity;
                    View progress = a.progressBar;
                    // Each view is null-checked on its own, so the toast still shows when the
                    // views are missing.
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    ImageView qrImage = a.qrCodeView;
                    if (qrImage != null) {
                        qrImage.setVisibility(View.VISIBLE);
                        // The bundled placeholder is shown in place of a QR code.
                        a.qrCodeView.setImageResource(R.mipmap.ic_qrcode);
                    }
                    ToastUtil.showErrorToast(a, message);
                    break;
                }
            // Every kind except QR_FAILURE loads, not only LOAD_QR.
            default:
                ContactServiceActivity.loadQrCode(owner.activity, content);
                break;
        }
    }
}
