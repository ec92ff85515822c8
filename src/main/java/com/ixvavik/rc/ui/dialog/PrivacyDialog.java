/*
 * Shows a privacy consent dialog sized to the screen width minus fixed side margins, with two link
 * views, a consent checkbox and agree and disagree buttons. The dialog cannot be cancelled.
 * initViews looks up the views and sets the agree button's starting state from the checkbox.
 * bindListeners then gives each clickable view a PrivacyClickListener with its own index and keeps
 * the agree button in step with the checkbox. It reads the fields that initViews fills, so
 * initViews must run first.
 */
package com.ixvavik.rc.ui.dialog;

import app.ui.click.PrivacyClickListener;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;

/**
 * 隐私政策弹框
 */
public class PrivacyDialog extends BaseDialog {
    public static final int DEFAULT_INDEX = 0;

    public interface OnDialogActionListener {
        void onAgree();
        void onDisagree();
    }

    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public CheckBox agreeCheckBox;
    public LinearLayout disagreeButton;
    public LinearLayout agreeButton;
    public OnDialogActionListener listener;

    public PrivacyDialog(Context context) {
        super(context);
        // 计算对话框宽度（dp）：屏幕宽度（px）减去左右各30dp的水平边距，再换算为dp
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Example at density 3.0 on a 1080px-wide screen: the margin is 90px, both sides make
        // 180px, the width is 900px, so widthDp becomes 300.
        int marginPx = Math.round(30.0f * displayMetrics.density);
        int horizontalMarginTotalPx = marginPx * 2;
        int dialogWidthPx = displayMetrics.widthPixels - horizontalMarginTotalPx;
        int dialogWidthDp = (int) (dialogWidthPx / displayMetrics.density);
        widthDp = dialogWidthDp;
        heightDp = ViewGroup.LayoutParams.MATCH_PARENT;
        // Back presses and outside taps cannot close the dialog, so closing is left to code such
        // as the click listeners.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final int getLayoutResId() {
        return AppResources.layout.dialog_privacy;
    }

    @Override
    public final void initViews() {
        userAgreementView = findViewById(AppResources.id.tv_user_agreement);
        privacyPolicyView = findViewById(AppResources.id.tv_privacy_policy);
        agreeCheckBox = findViewById(AppResources.id.cb_agree);
        disagreeButton = findViewById(AppResources.id.btn_disagree);
        agreeButton = findViewById(AppResources.id.btn_agree);
        TextView greetingView = findViewById(AppResources.id.tv_greeting);
        // The greeting view is optional in the layout. The other views are used without a null
        // check, so the layout must contain them.
        if (greetingView != null) {
            greetingView.setText(getContext().getString(AppResources.string.privacy_greeting, getContext().getString(AppResources.string.app_name)));
        }

        // Mirrors the checkbox's initial state, because the change listener only reacts to later
        // changes. An unchecked box gives a disabled button at half opacity.
        boolean isAgreed = agreeCheckBox.isChecked();
        agreeButton.setEnabled(isAgreed);
        agreeButton.setAlpha(isAgreed ? 1.0f : 0.5f);
    }

    @Override
    public final void bindListeners() {
        userAgreementView.setOnClickListener(new PrivacyClickListener(this, 0));
        privacyPolicyView.setOnClickListener(new PrivacyClickListener(this, 1));
        // 勾选后才可点击同意
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Keeps the agree button's enabled state and opacity matched to the checkbox on every
            // later toggle.
            agreeButton.setEnabled(isChecked);
            agreeButton.setAlpha(isChecked ? 1.0f : 0.5f);
        });
        disagreeButton.setOnClickListener(new PrivacyClickListener(this, 2));
        agreeButton.setOnClickListener(new PrivacyClickListener(this, 3));
    }
}
