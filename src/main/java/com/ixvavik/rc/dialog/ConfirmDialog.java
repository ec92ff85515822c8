/*
 * Builds a confirmation dialog from public fields that the caller fills in after construction and
 * before the first show, because onCreate reads them only once. A null or empty title hides the
 * title row and gives the message extra vertical margin. A null or empty message hides the message
 * row. Each button runs its optional listener and then dismisses the dialog.
 */
package com.ixvavik.rc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.utils.Utils;

public class ConfirmDialog extends Dialog {

    public final Context context;
    public TextView positiveButton;
    public TextView negativeButton;
    public CharSequence title, message;
    public CharSequence positiveText, negativeText;
    public RelativeLayout titleLayout, messageLayout;
    public TextView titleView, messageView;
    public View divider;
    public View.OnClickListener positiveListener, negativeListener;
    public final int messageGravity = Gravity.CENTER;
    /**
     * Both flags default to false, so a button stays hidden unless its flag is set to true before
     * show.
     */
    public boolean showPositive, showNegative;

    /**
     * Drawable resource for the positive button background; 0 clears the background.
     */
    public int positiveBackgroundRes;

    /**
     * Color resource id, not an ARGB value, because it is resolved through ContextCompat.getColor;
     * 0 falls back to the primary color.
     */
    public int positiveTextColor;

    public ConfirmDialog(Context context) {
        super(context, AppResources.style.DialogStyle2);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.dialog_confirm);
        // The width is the screen width less 30, in the pixel units that setLayout takes, and the
        // height wraps the content.
        getWindow().setLayout(Utils.getScreenWidth(context) - 30, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleLayout = findViewById(AppResources.id.titleLayout);
        messageLayout = findViewById(AppResources.id.msgLayout);
        titleView = findViewById(AppResources.id.title);
        if (title == null || TextUtils.isEmpty(title.toString())) {
            titleLayout.setVisibility(View.GONE);
            // The cast requires the message row's parent to be a LinearLayout, otherwise it throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    messageLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Converts 30 dp to pixels: at density 2.75, 30 × 2.75 = 82.5, which rounds to 83 px.
            layoutParams.topMargin = Math.round((30 *
                    context.getResources().getDisplayMetrics().density));
            layoutParams.bottomMargin = Math.round((30 *
                    context.getResources().getDisplayMetrics().density));
            messageLayout.setLayoutParams(layoutParams);
        } else {
            titleView.setText(title);
        }

        messageView = findViewById(AppResources.id.message);
        if (message == null || TextUtils.isEmpty(message.toString())) {
            messageLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setGravity(messageGravity);
            messageView.setText(message);
        }
        divider = findViewById(AppResources.id.line);

        negativeButton = findViewById(AppResources.id.negative);
        // The negative button needs both non-empty text and showNegative. The positive button
        // needs only showPositive and shows empty text when positiveText is null.
        if (negativeText == null || TextUtils.isEmpty(negativeText.toString())) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }
        // The caller's listener runs first, and the dialog is dismissed afterwards whether or not
        // a listener was set.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dismiss();
            }
        });

        positiveButton = findViewById(AppResources.id.positive);
        // 应用自定义背景和文字色
        positiveButton.setBackgroundResource(
                positiveBackgroundRes != 0 ? positiveBackgroundRes : 0);
        positiveButton.setTextColor(ContextCompat.getColor(context,
                positiveTextColor != 0 ? positiveTextColor : AppResources.color.primary
        ));
        // 设置文本
        positiveButton.setText(positiveText == null ? "" : positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
        // These checks run last, so they override the visibility set above. The divider ends up
        // visible only when negative text is present and both flags are true.
        if(!showPositive){
            positiveButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if(!showNegative){
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
}
