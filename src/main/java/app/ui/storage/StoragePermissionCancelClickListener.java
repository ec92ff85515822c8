/*
 * Dismisses the storage permission explanation dialog on its cancel button and reports the outcome
 * to the listener as denied with true. The which argument is ignored, so any button wired to this
 * listener behaves the same.
 */
package app.ui.storage;

import android.content.DialogInterface;

import com.ixvavik.rc.utils.StoragePermissionUtils;

/** 存储权限申请说明弹窗取消监听器 */
public final class StoragePermissionCancelClickListener implements DialogInterface.OnClickListener {

    public final StoragePermissionUtils.OnStoragePermissionListener listener;

    /**
     * 构造函数
     * @param listener 权限结果回调
     */
    public StoragePermissionCancelClickListener(StoragePermissionUtils.OnStoragePermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss(); // 1. 关闭弹窗
        if (listener != null) {
            listener.onDenied(true); // 2. 回调权限结果
        }
    }
}
