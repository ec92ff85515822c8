/*
 * Handles the delete confirmation for a control screen: a device with a positive id is deleted on
 * a new thread through ControlDeviceTask mode 1, and a missing device or an id of 0 or less only
 * shows a toast.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import com.ixvavik.rc.ui.dialog.DeleteConfirmDialog;
import com.ixvavik.rc.utils.ToastUtil;

import app.remote.listeners.ControlDeviceTask;

class DeleteDeviceListener implements DeleteConfirmDialog.OnDeleteListener {
    public final BaseControlActivity activity;

    public DeleteDeviceListener(BaseControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        if (activity.device != null && activity.device.getId() > 0L) {
            new Thread(new ControlDeviceTask(activity, 1)).start();
        } else {
            ToastUtil.showToast(activity, "\u8bbe\u5907\u4fe1\u606f\u65e0\u6548\uff0c\u65e0\u6cd5\u5220\u9664");
        }

    }
}
