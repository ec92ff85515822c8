/*
 * Runnable holding a mode code, a target, a payload and an on flag; the mode decides how target
 * and payload are cast when it runs. Mode 0 treats the payload as an infrared command and reads
 * its name. Any other mode treats the target as the home screen and the payload as a device, finds
 * the card with the same device ID in the adapter's list and sets its on state.
 */
package app.ir;

import com.ixvavik.rc.adapter.DeviceCardAdapter;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.ir.IRCommand;
import com.ixvavik.rc.ui.fragment.HomeFragment;

import java.util.ArrayList;

/** 0 读取红外命令；其他更新首页设备卡片的开关状态。 */
public final class DeviceStateTask implements Runnable {

    public final int mode;        // 0=红外命令, 其他=设备开关状态
    public final Object target;
    public final Object payload;  // IRCommand for mode 0, DeviceEntity otherwise
    public final boolean on;

    public DeviceStateTask(Object target, Object payload, boolean on, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.on = on;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                    String commandName = ((IRCommand) payload).commandName;
                    break;
                }
            default: {
                    // The cast throws ClassCastException if a non-zero mode is paired with a
                    // payload of another type.
                    DeviceEntity device = (DeviceEntity) payload;
                    // 更新设备状态并刷新UI
                    DeviceCardAdapter adapter = ((HomeFragment) target).deviceAdapter;
                    String deviceId = device.getDeviceId();
                    ArrayList deviceList = adapter.devices;
                    // Linear search by device ID; only the first match is updated, and if no card
                    // has the ID nothing changes. For example, a match at index 2 sets item 2 and
                    // redraws only position 2.
                    for (int i = 0; i < deviceList.size(); i++) {
                        DeviceEntity item = (DeviceEntity) deviceList.get(i);
                        if (item.getDeviceId().equals(deviceId)) {
                            item.setOn(on);
                            // Notifying one position redraws just that card instead of rebinding
                            // the whole list.
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
                }
        }
    }
}
