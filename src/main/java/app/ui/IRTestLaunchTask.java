/*
 * Runnable run after a device row is inserted. A positive row ID is stored on the device, one
 * infrared test use is consumed, and the screen for the chosen device type opens with the current
 * group index before this screen finishes; a zero or negative ID does nothing.
 */
package app.ui;

import android.content.Intent;

import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.manager.FreeTimesManager;
import com.ixvavik.rc.ui.activity.IRTestActivity;
import com.ixvavik.rc.utils.ToastUtil;

/** 设备保存成功后消耗测试次数并打开对应的遥控页面。 */
public final class IRTestLaunchTask implements Runnable {

    public final IRTestActivity activity;
    public final long rowId;
    public final DeviceEntity device;

    public IRTestLaunchTask(IRTestActivity activity,
                            long rowId, DeviceEntity device, String tag) {
        this.activity = activity;
        this.rowId = rowId;
        this.device = device;
    }

    @Override
    public final void run() {
        // For a positive ID the long is narrowed to int, so a value above Integer.MAX_VALUE would
        // wrap.
        if (rowId > 0) {
            // 记录数据库行 ID
            device.setId((int) rowId);
            // 消耗设备测试次数
            FreeTimesManager.getInstance().consumeIrTestTime(activity);

            // 跳转到对应设备的遥控页面
            Intent intent = DeviceType.createIntent(activity, activity.deviceTypeId, device);
            // A null intent means the type ID has no screen; the test use is already consumed by
            // then, and the toast is the only feedback.
            if (intent != null) {
                // CLEAR_TOP reuses an existing instance of the target screen in the back stack and
                // removes the screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("groupIndex", activity.currentGroup);
                activity.startActivity(intent);
                activity.finish();
            } else {
                ToastUtil.showErrorToast(activity, "不支持的设备类型");
            }
        }
    }
}
