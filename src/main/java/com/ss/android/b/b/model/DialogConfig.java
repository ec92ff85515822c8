/*
 * Carries the settings for a dialog. The Builder requires a Context, lets callers set the other
 * public fields directly, and create copies every one of them into a new DialogConfig.
 * DialogListener is the callback type for positive, negative and cancel events.
 */
package com.ss.android.b.b.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogConfig {
    public Context context;

    public String title;

    public String message;

    public String positiveText;

    public String negativeText;

    public boolean cancelable;

    public Drawable icon;

    public DialogListener listener;

    public int theme;

    /**
     * Each create call returns a separate DialogConfig, so later changes to the builder leave
     * configs already made untouched; fields never set stay null, false or 0.
     */
    public static final class Builder {
        public final Context context;

        public String title;
        public String message;

        public String positiveText;
        public String negativeText;
        public boolean cancelable;
        public Drawable icon;

        public DialogListener listener;
        public int theme;

        /**
         * The context is fixed at construction and is the only builder value that cannot be
         * changed afterwards.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public final DialogConfig create() {
            DialogConfig config = new DialogConfig();
            config.context = context;
            config.title = title;
            config.message = message;

            config.positiveText = positiveText;
            config.negativeText = negativeText;
            config.cancelable = cancelable;
            config.icon = icon;

            config.listener = listener;
            config.theme = theme;
            return config;
        }

    }

    public interface DialogListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
