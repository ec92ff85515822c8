package com.ixvavik.rc.manager;

import android.content.DialogInterface;

/**
 * Back press or outside touch on the progress dialog stops the download, the same as the cancel
 * button.
 */
class UpdateManager$5 implements DialogInterface.OnCancelListener {
    public final UpdateManager updateManager;

    public UpdateManager$5(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override  // android.content.DialogInterface$OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.updateManager.cancelUpdate = true;
    }
}
