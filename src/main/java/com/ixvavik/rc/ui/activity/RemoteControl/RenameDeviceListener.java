/*
 * Checks a new device name from the rename dialog: an empty name only shows a toast, and any other
 * name, even one made only of spaces, goes to the keyword check with a KeywordsCheckCallback that
 * carries it. newName must not be null, because isEmpty is called on it.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import com.ixvavik.rc.network.interfaces.KeywordsCheckApi;
import com.ixvavik.rc.ui.dialog.RenameDeviceDialog;
import com.ixvavik.rc.utils.ToastUtil;

class RenameDeviceListener implements RenameDeviceDialog.OnRenameListener {

    public final BaseControlActivity activity;

    public RenameDeviceListener(BaseControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRename(String newName) {
        if (newName.isEmpty()) {
            ToastUtil.showToast(activity, "\u8bbe\u5907\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            KeywordsCheckApi.checkKeywords(activity, newName, new KeywordsCheckCallback(activity, newName));
        }
    }

}
