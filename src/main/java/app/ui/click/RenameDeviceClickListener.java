/*
 * Handles the cancel and confirm buttons of the rename-device dialog. Confirm reads the typed name
 * and trims it. If anything is left, it passes the name to the rename listener and closes the
 * dialog. Cancel just closes the dialog.
 */
package app.ui.click;

import android.text.TextUtils;
import android.view.View;

import com.ixvavik.rc.ui.dialog.RenameDeviceDialog;

/** 重命名设备弹窗按钮点击监听器 */
public final class RenameDeviceClickListener implements View.OnClickListener {

    public final int kind;
    public final RenameDeviceDialog dialog;

    /**
     * 构造函数
     * @param dialog 当前弹窗实例
     * @param kind 0-取消按钮，1-确定按钮
     */
    public RenameDeviceClickListener(RenameDeviceDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // 取消按钮：直接关闭弹窗
                dialog.dismiss(); // 1. 关闭弹窗
                break;
            default:
                // 确定按钮：校验名称有效性，回调重命名结果
                String newName = dialog.nameEditText.getText().toString().trim(); // 1. 获取并去空新名称
                // An empty name leaves the dialog open with no callback, so the user can keep
                // typing.
                if (TextUtils.isEmpty(newName)) {
                    // 名称为空时无效，不执行任何操作
                    break;
                }
                RenameDeviceDialog.OnRenameListener confirmListener = dialog.listener; // 1. 获取弹窗监听器
                if (confirmListener != null) {
                    confirmListener.onRename(newName); // 2. 回调重命名新名称
                }
                dialog.dismiss(); // 3. 关闭弹窗
                break;
        }
    }
}
