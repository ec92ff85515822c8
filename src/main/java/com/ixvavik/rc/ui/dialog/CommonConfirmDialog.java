/*
 * Shows a confirm dialog with a title, a message and cancel and confirm buttons, where callers set
 * the public text fields and listener before the views are set up. initViews reads the texts once,
 * so later changes to them are not shown.
 */
package com.ixvavik.rc.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvavik.rc.R;

public class CommonConfirmDialog extends BaseDialog {

    public TextView titleView, messageView, cancelButton, confirmButton;
    public String titleText, messageText, cancelText, confirmText;
    public OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public CommonConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);

        // An empty or null text keeps the text the layout already has.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }

    @Override
    public final void bindListeners() {
        cancelButton.setOnClickListener(v -> dismiss());
        // The listener runs before dismiss. With no listener set, confirm just closes the dialog,
        // like cancel.
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
    }
}
