package com.ixvavik.rc.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixvavik.rc.utils.ToastUtil;
import com.socks.library.KLog;

/**
 * Positive button on the install-permission dialog. It opens this app's "install unknown apps"
 * settings screen, selected by the package: URI. NEW_TASK lets mContext start it. Nothing here
 * resumes installation after returning from settings.
 */
class UpdateManager$8 implements DialogInterface.OnClickListener {
    public final UpdateManager updateManager;

    public UpdateManager$8(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + this.updateManager.mContext.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.updateManager.mContext.startActivity(intent);
            KLog.d("UpdateManager", 2, "跳转到安装权限设置页面");
        } catch (Exception e) {
            KLog.d("UpdateManager", 5, "跳转到设置页面失败", e);
            ToastUtil.showErrorToast(this.updateManager.mContext, "无法打开设置页面");
        }
    }
}
