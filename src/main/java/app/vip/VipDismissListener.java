/*
 * Dismiss listener that, when the coupon dialog closes, removes the dialog's pending countdown
 * task from its handler so the task doesn't run after the dialog is gone.
 */
package app.vip;

import android.content.DialogInterface;
import android.os.Handler;

import com.ixvavik.rc.dialog.VipCouponDialog;

/** 弹窗关闭时移除挂起的回调。 */
public final class VipDismissListener implements DialogInterface.OnDismissListener {

    public final VipCouponDialog dialog;

    public VipDismissListener(VipCouponDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Both handler and task must be non-null; removeCallbacks drops only queued runs of this
        // exact Runnable, not one already running.
        Handler handler = dialog.handler;
        // 移除挂起的回调
        if (handler != null && dialog.countdownTask != null) {
            handler.removeCallbacks(dialog.countdownTask);
        }
    }
}
