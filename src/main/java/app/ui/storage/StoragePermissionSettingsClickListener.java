/*
 * On the go-to-settings button of the storage permission explanation dialog, closes the dialog,
 * opens this app's system details page, then reports denied with true to the listener. The denied
 * call comes right after starting the page and runs even if opening it failed. The listener is
 * therefore not told whether permission was later granted.
 */
package app.ui.storage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixvavik.rc.utils.StoragePermissionUtils;
import com.socks.library.KLog;

/** 存储权限申请说明弹窗去设置监听器 */
public final class StoragePermissionSettingsClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final StoragePermissionUtils.OnStoragePermissionListener listener;

    /**
     * 构造函数
     * @param context 上下文
     * @param listener 权限结果回调
     */
    public StoragePermissionSettingsClickListener(Activity context, StoragePermissionUtils.OnStoragePermissionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first means the dialog is gone before the settings page appears or the
        // callback runs.
        dialog.dismiss(); // 1. 关闭弹窗
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS); // 2. 构建应用设置页面intent
            // The package: scheme with this app's package name opens its own details screen.
            intent.setData(Uri.parse("package:" + context.getPackageName())); // 3. 设置应用包名
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 4. 添加新任务标志
            context.startActivity(intent); // 5. 跳转到应用设置页面
        } catch (Exception e) {
            KLog.d("StoragePermissionUtils", 5, "无法打开应用设置页面", e);
        }
        if (listener != null) {
            listener.onDenied(true); // 6. 回调权限结果
        }
    }
}
