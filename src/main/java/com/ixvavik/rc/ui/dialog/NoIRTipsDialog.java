/*
 * Tip dialog with a help link and a close button, both handled by NoIRTipsClickListener with 0 for
 * the link and 1 for close. listener holds the caller's OnDialogActionListener.
 */
package com.ixvavik.rc.ui.dialog;

import app.ui.click.NoIRTipsClickListener;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixvavik.rc.AppResources;

public class NoIRTipsDialog extends BaseDialog {
    public interface OnDialogActionListener {
        void onAction();
    }

    public LinearLayout helpLinkView;
    public LinearLayout closeButton;
    public OnDialogActionListener listener;

    public NoIRTipsDialog(Context context) {

        super(context);

    }
    @Override
    public final int getLayoutResId() {
        return AppResources.layout.dialog_no_ir_tips;
    }

    @Override
    public final void initViews() {
        // 初始化控件
        helpLinkView = (LinearLayout) findViewById(AppResources.id.ll_help_link);
        closeButton = (LinearLayout) findViewById(AppResources.id.ll_close_button);
    }

    @Override
    public final void bindListeners() {
        // 绑定事件
        helpLinkView.setOnClickListener(new NoIRTipsClickListener(this, 0));
        // Both views come from the initViews lookups. A missing id in dialog_no_ir_tips leaves a
        // null field, and this call then throws.
        closeButton.setOnClickListener(new NoIRTipsClickListener(this, 1));
    }
}
