/*
 * Routes the cancel and confirm buttons of the permission dialog to the matching listener
 * callback, one instance per button chosen by kind, and closes the dialog either way.
 */
package app.ui.click;

import android.view.View;

import com.ixvavik.rc.ui.dialog.BasePermissionDialog;

/** 权限授权弹窗按钮点击监听器 */
public final class PermissionDialogClickListener implements View.OnClickListener {

    public final int kind;
    public final BasePermissionDialog dialog;

    /**
     * 构造函数
     * @param dialog 当前弹窗实例
     * @param kind 0-取消按钮，1-确定按钮
     */
    public PermissionDialogClickListener(BasePermissionDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 maps to onCancel; every other value maps to onConfirm.
        switch (kind) {
            case 0:
                BasePermissionDialog.OnPermissionDialogListener listener = dialog.listener; // 1. 回调取消事件
                if (listener!= null) {
                    listener.onCancel();
                }
                // Dismiss follows the callback and runs even with no listener set, so either
                // button always closes the dialog.
                dialog.dismiss(); // 2. 关闭弹窗
                break;
            
            default:
                // 确定按钮：处理授权逻辑
                BasePermissionDialog.OnPermissionDialogListener confirmListener = dialog.listener; // 1. 回调确定事件
                if (confirmListener!= null) {
                    confirmListener.onConfirm();
                }
                dialog.dismiss(); // 2. 关闭弹窗
                break;
        }
    }
}
