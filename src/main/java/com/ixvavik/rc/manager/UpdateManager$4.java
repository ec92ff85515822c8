package com.ixvavik.rc.manager;

import android.content.DialogInterface;

/**
 * Negative button on the progress dialog. It dismisses the dialog and sets cancelUpdate; the
 * thread stops after its current read.
 */
class UpdateManager$4 implements DialogInterface.OnClickListener {
    public final UpdateManager updateManager;

    public UpdateManager$4(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        this.updateManager.cancelUpdate = true;
    }
}
