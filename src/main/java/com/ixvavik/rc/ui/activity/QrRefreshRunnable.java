package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.utils.ToastUtil;

/**
 * Same idea as {@link QrCodeLoadRunnable} but for refreshing the QR code:
 *
 * <ul>
 *   <li>{@link #REFRESH_SUCCESS}: re-render the QR with fresh content and
 *       emit a {@link ToastUtil#showSuccessToast}.</li>
 *   <li>otherwise: emit a single {@link ToastUtil#showErrorToast}
 *       describing the refresh failure.</li>
 * </ul>
 */
public final class QrRefreshRunnable implements Runnable {

    public static final int REFRESH_SUCCESS = 0;
    public static final int LOAD_QR_CODE_FAILURE = 1;

    public final int kind;
    public final QrCodeRefreshCallback owner;
    /**
     * Holds the new QR content for REFRESH_SUCCESS, and the failure reason otherwise.
     */
    public final String content;

    public QrRefreshRunnable(QrCodeRefreshCallback owner, String content, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void run() {
        switch (kind) {
            case REFRESH_SUCCESS:
                ContactServiceActivity.loadQrCode(owner.activity, content);
                ToastUtil.showSuccessToast(owner.activity, "\u4e8c\u7ef4\u7801\u5df2\u5237\u65b0");
                break;
            // Every kind except REFRESH_SUCCESS, including LOAD_QR_CODE_FAILURE, shows the error.
            default:
                ToastUtil.showErrorToast(owner.activity, "\u5237\u65b0\u5931\u8d25: " + content);
                break;
        }
    }
}
