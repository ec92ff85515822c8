/*
 * Handles the cancel and go-to-settings buttons of the permission settings dialog. Cancel reports
 * onCancel and closes the dialog. The other button opens this app's system details page and closes
 * the dialog, whether or not the page could be opened. The listener is never told about the
 * settings button.
 */
package app.ui.click;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.ixvavik.rc.ui.dialog.BasePermissionDialog;
import com.ixvavik.rc.ui.dialog.PermissionSettingDialog;
import com.ixvavik.rc.utils.ToastUtil;

/** 权限设置弹窗按钮点击监听器 */
public final class PermissionSettingClickListener implements View.OnClickListener {

    public final int kind;
    public final PermissionSettingDialog dialog;

    /**
     * 构造函数
     * @param dialog 当前弹窗实例
     * @param kind 0-取消按钮，1-设置按钮
     */
    public PermissionSettingClickListener(PermissionSettingDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // 取消按钮：回调取消事件，关闭弹窗
                BasePermissionDialog.OnPermissionDialogListener listener = dialog.listener; // 1. 回调取消事件
                if (listener!= null) {
                    listener.onCancel();
                }
                dialog.dismiss(); // 2. 关闭弹窗
                break;
            
            default:
                // 设置按钮：打开应用设置页面，关闭弹窗
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS); // 1. 构建系统设置页面意图
                    // The package: scheme with the app's own package name points the details
                    // screen at this app.
                    intent.setData(Uri.parse("package:" + dialog.getContext().getPackageName()));
                    // NEW_TASK allows the start when the dialog's context is not an activity,
                    // which Android requires for starts from non-activity contexts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialog.getContext().startActivity(intent); // 2. 跳转设置页面
                } catch (Exception e) {
                    ToastUtil.showErrorToast(dialog.getContext(), "无法打开设置页面"); // 3. 打开设置页面失败时提示用户
                }
                dialog.dismiss(); // 4. 关闭弹窗
                break;
        }
    }
}
