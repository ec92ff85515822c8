/*
 * Handles the two buttons of the missing-infrared tips dialog, one instance per button chosen by
 * kind.
 */
package app.ui.click;

import android.view.View;

import com.ixvavik.rc.ui.dialog.NoIRTipsDialog;

/** 红外模块缺失提示弹窗按钮点击监听器 */
public final class NoIRTipsClickListener implements View.OnClickListener {

    public final int kind;
    public final NoIRTipsDialog dialog;

    /**
     * 构造函数
     * @param dialog 当前弹窗实例
     * @param kind 0-操作按钮，1-忽略按钮
     */
    public NoIRTipsClickListener(NoIRTipsDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // 操作按钮：回调操作事件，不关闭弹窗
                NoIRTipsDialog.OnDialogActionListener listener = dialog.listener; // 1. 回调操作事件
                if (listener!= null) {
                    listener.onAction();
                }
                break;
            
            // Any kind other than 0 dismisses without calling the listener.
            default:
                // 忽略按钮：直接关闭弹窗
                dialog.dismiss(); // 1. 关闭弹窗
                break;
        }
    }
}
