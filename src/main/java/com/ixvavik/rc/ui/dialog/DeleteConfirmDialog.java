/*
 * Two-button delete confirmation built on BaseDialog. It inflates dialog_delete_confirm, finds the
 * title, message and buttons, and routes cancel and confirm clicks to DeleteConfirmClickListener
 * with 0 and 1. listener holds the OnDeleteListener set by the caller.
 */
package com.ixvavik.rc.ui.dialog;

import app.ui.click.DeleteConfirmClickListener;

import android.content.Context;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;

public class DeleteConfirmDialog extends BaseDialog{
    public interface OnDeleteListener {
        void onConfirm();
    }
    public OnDeleteListener listener;
    public TextView titleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;


    public DeleteConfirmDialog(Context context) {
        super(context);

    }
    @Override
    public final int getLayoutResId() {
        return AppResources.layout.dialog_delete_confirm;
    }

    @Override
    public final void initViews() {
        // These fields stay null until onCreate runs these lookups on show().
        titleView = (TextView) findViewById(AppResources.id.tv_title);
        messageView = (TextView) findViewById(AppResources.id.tv_message);
        cancelButton = (TextView) findViewById(AppResources.id.btn_cancel);
        confirmButton = (TextView) findViewById(AppResources.id.btn_confirm);
    }

    @Override
    public final void bindListeners() {
        // Both buttons must exist in the layout; a missing one leaves a null field, and
        // setOnClickListener then throws.
        cancelButton.setOnClickListener(new DeleteConfirmClickListener(this, 0));
        confirmButton.setOnClickListener(new DeleteConfirmClickListener(this, 1));
    }


}
