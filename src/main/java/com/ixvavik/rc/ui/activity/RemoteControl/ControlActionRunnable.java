/*
 * Runs one of three remote-control actions chosen by kind, casting target to the type that action
 * needs, so a mismatched target throws ClassCastException when run. The AC and TV branches both
 * send the POWER key first. Only when the activity holds a device record do they update it and
 * pass it to updateDeviceAsync.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import com.ixvavik.rc.utils.ToastUtil;

/**
 * kind picks the job: 0 shows the sensitive-word toast for a KeywordsCheckCallback, 1 toggles AC power,
 * and any other value toggles TV power.
 */
public final class ControlActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ControlActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BaseControlActivity activity = ((KeywordsCheckCallback) target).activity;
                ToastUtil.showToast(activity, "内容包含敏感词，请修改后重试");
                break;
            case 1:
                ACActivity ac = (ACActivity) target;
                // POWER is sent even when device is null; in that case the local power flag, the
                // device record and the power UI stay unchanged.
                ac.sendKey("POWER");

                if (ac.device != null) {
                        // The flag is flipped first so setOn, updatePowerUi and updatePowerState
                        // all read the new value; e.g. power false becomes true, and the device is
                        // marked on with the current time.
                        ac.power = !ac.power;
                    ac.device.setOn(ac.power);
                    ac.device.setUpdateTime(System.currentTimeMillis());
                    ac.updateDeviceAsync();
                    ac.updatePowerUi();
                    ac.updatePowerState();
                }

                break;
            default:
                // Here the button's checked state is the source of truth: it is toggled before
                // sending, and the device's on flag copies it. refreshPowerState runs whether or
                // not a device exists.
                TVActivity tv = (TVActivity) target;

                // 切换电源按钮状态
                tv.powerButton.toggle();

                // 发送电源指令到设备
                tv.sendKey("POWER");

                // 更新设备状态
                if (tv.device != null) {
                    tv.device.setOn(tv.powerButton.checked);
                    tv.updateDeviceAsync();
                }

                // 根据电源状态刷新UI
                tv.refreshPowerState();
                break;
        }
    }
}
