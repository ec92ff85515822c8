/*
 * Small UI helpers for converting dp to pixels, reading the screen width, and showing the
 * account-cancellation confirm dialog. currentDialog is shared static state so that only one such
 * dialog is open at a time. Each new call dismisses the previous one before showing its own.
 */
package com.ixvavik.rc.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.dialog.ConfirmDialog;
import com.ixvavik.rc.dialog.OnItemsClickListener;

public abstract class Utils {

    /**
     * Holds the dialog currently shown by showLogoutDialog, or null. Each dialog clears it on
     * dismiss, but only while it is still the stored one.
     */
    public static ConfirmDialog currentDialog;

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For DIP units, applyDimension multiplies by density, and the cast truncates: 16 dp at
        // density 2.0 gives 32, and 10.3 dp at 1.5 gives 15.45, which becomes 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Uses the default display's metrics, which can exclude system bars depending on the
        // device.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    
    //注销账号弹窗
    public static void showLogoutDialog(Context context, OnItemsClickListener listener) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) return;

        // 先关闭可能存在的旧弹窗
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        ConfirmDialog dialog = new ConfirmDialog(context);
        currentDialog = dialog;
        dialog.setOnDismissListener(d -> {
            // The identity check keeps a dismiss callback from an earlier dialog from clearing a
            // newer one already stored here.
            if (currentDialog == dialog) currentDialog = null;
        });

        currentDialog.title = "温馨提示";
        currentDialog.message = "是否要注销您的账号";

        currentDialog.showNegative = true;
        currentDialog.negativeText = "取消";
        // The listener runs before the dismiss. The handler dismisses the dialog it belongs to.
        currentDialog.negativeListener = view -> {
                    if(listener != null)listener.onItemsClick(0); //0-取消
                    dialog.dismiss();
                };

        int bgLeft = AppResources.drawable.bg_tip_left;
        int colorWhite = AppResources.color.white;

        // 按钮监听器
        currentDialog.showPositive = true;
        currentDialog.positiveText = "注销";
        currentDialog.positiveBackgroundRes = bgLeft;
        currentDialog.positiveTextColor = colorWhite;
        currentDialog.positiveListener = view->{
            // Code 1 means cancel the account and 0 means cancel the dialog. A null listener still
            // lets either button close the dialog.
            if(listener != null)listener.onItemsClick(1); //1-注销
            dialog.dismiss();
        };

        currentDialog.show();

    }
}
