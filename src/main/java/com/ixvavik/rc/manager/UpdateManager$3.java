package com.ixvavik.rc.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.utils.StoragePermissionUtils;
import com.ixvavik.rc.utils.ToastUtil;
import com.socks.library.KLog;

/**
 * Update button: swaps the prompt for a progress dialog, then starts downloadApkThread either now
 * or after the storage permission is granted.
 */
class UpdateManager$3 implements View.OnClickListener {
    public final AlertDialog dialog;
    public final UpdateManager updateManager;

    public UpdateManager$3(UpdateManager updateManager, AlertDialog dialog) {
        this.updateManager = updateManager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        UpdateManager updateManager = this.updateManager;
        Context context = updateManager.mContext;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在更新");
        // 加载进度条对话框
        View progressView = LayoutInflater.from(context).inflate(AppResources.layout.softupdate_progress, null);
        // Must be set before the thread starts, because handler message 1 writes into mProgress.
        updateManager.mProgress = (ProgressBar) progressView.findViewById(AppResources.id.update_progress);
        builder.setView(progressView);
        builder.setNegativeButton("取消", new UpdateManager$4(updateManager));
        // Stored on the manager so the thread's finally block and UpdateManager$6 can dismiss it.
        updateManager.mDownloadDialog = builder.create();
        // 对话框被取消时停止下载
        updateManager.mDownloadDialog.setOnCancelListener(new UpdateManager$5(updateManager));
        updateManager.mDownloadDialog.show();

        try {
            KLog.d("UpdateManager", 2, "开始下载APK，Context类型：" + context.getClass().getSimpleName());

            // 检查存储权限
            if (!(context instanceof Activity)) {
                KLog.d("UpdateManager", 5, "Context不是Activity类型，无法请求权限");
                ToastUtil.showErrorToast(context, "下载失败：Context类型错误");
                if (updateManager.mDownloadDialog != null && updateManager.mDownloadDialog.isShowing()) {
                    updateManager.mDownloadDialog.dismiss();
                }
                return;
            }

            Activity activity = (Activity) context;
            boolean hasPermission = StoragePermissionUtils.hasStoragePermission(context);
            KLog.d("UpdateManager", 2, "当前存储权限状态：" + hasPermission);

            if (!hasPermission) {
                KLog.d("UpdateManager", 2, "权限不足，开始请求存储权限");
                // The download starts only from onGranted in UpdateManager$6; a denial closes the
                // progress dialog there.
                StoragePermissionUtils.requestStoragePermission(activity, new UpdateManager$6(updateManager));
            } else {
                KLog.d("UpdateManager", 2, "已有存储权限，直接开始下载");
                try {
                    updateManager.new downloadApkThread().start();
                } catch (Exception e) {
                    KLog.d("UpdateManager", 5, "启动下载线程失败", e);
                    ToastUtil.showErrorToast(context, "下载启动失败");
                    if (updateManager.mDownloadDialog != null && updateManager.mDownloadDialog.isShowing()) {
                        updateManager.mDownloadDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            KLog.d("UpdateManager", 5, "downloadApk方法发生异常", e);
            ToastUtil.showErrorToast(context, "下载失败：" + e.getMessage());
            if (updateManager.mDownloadDialog != null && updateManager.mDownloadDialog.isShowing()) {
                updateManager.mDownloadDialog.dismiss();
            }
        }
    }
}
