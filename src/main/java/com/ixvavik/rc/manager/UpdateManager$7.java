package com.ixvavik.rc.manager;

import android.content.DialogInterface;

import com.socks.library.KLog;

/**
 * Negative button on the install-permission dialog: only dismisses it. The downloaded tmp.apk
 * stays on disk.
 */
class UpdateManager$7 implements DialogInterface.OnClickListener {
    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        KLog.d("UpdateManager", 2, "用户取消安装权限设置");
        dialog.dismiss();
    }

    public UpdateManager$7() {}
}
