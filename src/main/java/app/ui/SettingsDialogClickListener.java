/*
 * Dialog button handler that dismisses the dialog whichever button was pressed, ignoring the which
 * argument.
 */
package app.ui;

import android.content.DialogInterface;

/** 设置页弹窗按钮：关闭弹窗。 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 仅关闭弹窗
        dialog.dismiss();
    }
}
