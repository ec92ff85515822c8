/*
 * Handles both buttons of the delete-confirmation dialog, with one instance per button told apart
 * by kind. Cancel only closes the dialog. Confirm notifies the dialog's delete listener and then
 * closes it.
 */
package app.ui.click;

import android.view.View;

import com.ixvavik.rc.ui.dialog.DeleteConfirmDialog;

/** 删除确认弹窗按钮点击监听器 */
public final class DeleteConfirmClickListener implements View.OnClickListener {

    /**
     * Only 0 is treated as cancel; every other value, not just 1, acts as confirm.
     */
    public final int kind;
    public final DeleteConfirmDialog dialog;

    /**
     * 构造函数
     * @param dialog 当前弹窗实例
     * @param kind 0-取消按钮，1-确定按钮
     */
    public DeleteConfirmClickListener(DeleteConfirmDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // case 0 = 取消，default = 确定
        switch (kind) {
            case 0:
                // 取消按钮：直接关闭弹窗
                dialog.dismiss(); // 1. 关闭弹窗
                break;
            default:
                // 确定按钮：回调确认
                DeleteConfirmDialog.OnDeleteListener confirmListener = dialog.listener; // 1. 获取弹窗监听器
                if (confirmListener != null) {
                    confirmListener.onConfirm(); // 2. 回调确认接口
                }
                // Dismiss runs after the callback, so onConfirm runs while the dialog is still
                // showing; it also runs when no listener is set.
                dialog.dismiss(); // 3. 关闭弹窗
                break;
        }
    }
}
