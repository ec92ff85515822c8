package com.ixvavik.rc.manager;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel on the update prompt only dismisses it; cancelUpdate is not touched.
 */
class UpdateManager$2 implements View.OnClickListener {
    public final AlertDialog dialog;

    public UpdateManager$2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
