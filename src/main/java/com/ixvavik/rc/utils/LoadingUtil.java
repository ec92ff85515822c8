/*
 * Shows and hides one shared loading dialog kept in a static field; the dialog can't be cancelled
 * by the user. showLoading reuses a dialog that is already visible for the same activity and only
 * resets its text. A dialog owned by another activity is dismissed first, so a new one is built
 * for the caller. dismissLoading clears the field, so the next showLoading builds a fresh dialog.
 */
package com.ixvavik.rc.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.base.BaseActivity;

public abstract class LoadingUtil {

    /**
     * Holds the dialog between calls: showLoading assigns it just before show(), and
     * dismissLoading sets it back to null.
     */
    public static Dialog loadingDialog;

    public static void showLoading(final BaseActivity activity) {
        // Comparing owners keeps a dialog that belongs to a different activity from being reused
        // for this one.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() != activity) {
            dismissLoading();
        }
        // A dialog that exists but is no longer showing counts as none, so a new one replaces it
        // instead of being reshown.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            Dialog dialog = new Dialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(activity).inflate(AppResources.layout.layout_custom_loading, null);
            TextView tvLoadingMessage = view.findViewById(AppResources.id.tv_loading_message);
            tvLoadingMessage.setText("正在提交...");
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent background leaves only the inflated layout visible, and the 0.3
                // dim amount only partly darkens the screen behind it.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                window.setDimAmount(0.3f);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Neither the back key nor an outside tap closes the dialog, so only dismissLoading
            // removes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            loadingDialog = dialog;
            dialog.show();
        } else {
            TextView loadingMsg = loadingDialog
                    .findViewById(AppResources.id.tv_loading_message);
            if (loadingMsg != null) {
                loadingMsg.setText("正在提交...");
            }
        }
    }

    public static void dismissLoading() {
        // Only a visible dialog is dismissed, and the field is cleared even when dismiss throws,
        // so a later showLoading never reuses a broken dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
                loadingDialog = null;
            }
        }
    }

}
