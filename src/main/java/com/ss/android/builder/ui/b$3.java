/*
 * Cancel listener for the dialog built by b.iz: on cancel it passes the dialog to h.qp of the info
 * object, and does nothing when h is null.
 */
package com.ss.android.builder.ui;

import android.content.DialogInterface;

import com.ss.android.b.b.model.qp;

final class b$3 implements DialogInterface.OnCancelListener {
    public final qp a;

    public b$3(qp dialogInfo) {
        this.a = dialogInfo;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.a.h != null) {
            this.a.h.qp(dialogInterface);
        }
    }
}
