package com.ixvavik.rc.manager;

import android.app.Dialog;

import com.ixvavik.rc.utils.StoragePermissionUtils;
import com.ixvavik.rc.utils.ToastUtil;
import com.socks.library.KLog;

/**
 * Storage permission result for the download started in UpdateManager$3. Both outcomes must close
 * the progress dialog unless the thread takes over.
 */
class UpdateManager$6 implements StoragePermissionUtils.OnStoragePermissionListener {
    public final UpdateManager updateManager;

    public UpdateManager$6(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    /**
     * Starts the download. If the thread fails to start, the progress dialog is closed here.
     */
    @Override
    public final void onGranted() {
        UpdateManager updateManager = this.updateManager;
        KLog.d("UpdateManager", 2, "存储权限已获得，开始下载");
        try {
            updateManager.new downloadApkThread().start();
        } catch (Exception e) {
            KLog.d("UpdateManager", 5, "启动下载线程失败", e);
            ToastUtil.showErrorToast(updateManager.mContext, "下载启动失败");
            Dialog dialog = UpdateManager.getProgressDialog(updateManager);
            if (dialog != null && UpdateManager.getProgressDialog(updateManager).isShowing()) {
                UpdateManager.getProgressDialog(updateManager).dismiss();
            }
        }
    }

    /**
     * Permanent and one-time denial are handled alike: close the progress dialog and show a toast.
     */
    @Override
    public final void onDenied(boolean isPermanentDenied) {
        KLog.d("UpdateManager", 4, "存储权限被拒绝，isPermanentDenied：" + isPermanentDenied);
        Dialog dialog = UpdateManager.getProgressDialog(this.updateManager);
        if (dialog != null && UpdateManager.getProgressDialog(this.updateManager).isShowing()) {
            UpdateManager.getProgressDialog(this.updateManager).dismiss();
        }
        ToastUtil.showErrorToast(this.updateManager.mContext, "需要存储权限才能下载更新");
    }
}
