/*
 * Implements u with stock Android widgets. b shows a toast, and iz builds an AlertDialog from one
 * info object, routing positive, negative and cancel events through b$2, b$1 and b$3 to that
 * object's h.
 */
package com.ss.android.builder.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.ss.android.b.b.listener.u;
import com.ss.android.b.b.info.qp;

public class b implements u {
    @Override
    public final void b(int type, Context context, qp item, String message, Drawable drawable, int extra) {
        // 0 is Toast.LENGTH_SHORT; type, item, drawable and extra are not used.
        Toast.makeText(context, message, 0).show();
    }

    @Override
    public final Dialog iz(final com.ss.android.b.b.nr.qp info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(info.a);
        builder.setTitle(info.b).setMessage(info.c).setPositiveButton(
                info.d, new b$2(info)).setNegativeButton(info.e, new b$1(info));
        // show() creates and displays the dialog right away, so the outside-touch flag, the cancel
        // listener and the icon are applied to a dialog already on screen.
        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(info.f);
        alertDialog.setOnCancelListener(new b$3(info));
        if (info.g != null) {
            alertDialog.setIcon(info.g);
        }
        return alertDialog;
    }
}
