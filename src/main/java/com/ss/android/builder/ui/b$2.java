/*
 * Positive-button listener for the dialog built by b.iz: on click it passes the dialog to h.b of
 * the info object, and does nothing when h is null.
 */
package com.ss.android.builder.ui;

import android.content.DialogInterface;

import com.ss.android.b.b.model.qp;

final class b$2 implements DialogInterface.OnClickListener {
    public final qp a;

    public b$2(qp dialogInfo) {
        this.a = dialogInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.a.h != null) {
            this.a.h.b(dialogInterface);
        }
    }
}
