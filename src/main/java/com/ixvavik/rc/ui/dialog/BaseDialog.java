/*
 * Base for the app's centered dialogs. onCreate inflates the subclass layout, sizes the window
 * from widthDp and heightDp, and dims what is behind it. It then calls initViews and
 * bindListeners, in that order. Because all of this happens in onCreate, which runs when the
 * dialog is first shown, size fields and any data a subclass reads must be set before show().
 */
package com.ixvavik.rc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvavik.rc.AppResources;

public abstract class BaseDialog extends Dialog {
    /**
     * Width in dp; onCreate converts it to pixels with the screen density.
     */
    public int widthDp = 300;
    // -1 表示高度自适应内容
    public int heightDp = -1;

    public BaseDialog(Context context) {
        super(context, AppResources.style.BaseDialogStyle);
        // Set here, not in onCreate, so that a subclass or caller that sets false before show() is
        // not overridden (PrivacyDialog must not close by back or an outside tap).
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass that returns 0 gets no content view at all.
        int layoutResId = getLayoutResId();
        View contentView = null;
        if (layoutResId != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
             contentView.setBackgroundResource(AppResources.drawable.bg_base_dialog);
        }
        if (contentView != null) {
            setContentView(contentView);
        }

        Window window = getWindow();
        if (window != null) {
            // A fully transparent window background leaves only the content view's bg_base_dialog
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.CENTER);

            float density = getContext().getResources().getDisplayMetrics().density;
            // Example: 300 dp at density 3.0 gives 900 px. The int cast truncates, so 246 dp at
            // density 2.75 gives 676 px. A heightDp of -1 maps to WRAP_CONTENT.
            int w = (int) (widthDp * density);
            int h = (heightDp == -1)
                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : (int) (heightDp * density);

            ViewGroup.LayoutParams lp = window.getAttributes();

            lp.width = w;
            lp.height = h;
            // getAttributes returns a WindowManager.LayoutParams, so this cast back is valid.
            window.setAttributes((android.view.WindowManager.LayoutParams) lp);

            window.setDimAmount(0.5f);
            // 背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // initViews must run first, because the subclasses' bindListeners call setOnClickListener
        // on views that initViews looked up.
        initViews();
        bindListeners();
    }

    // ========== 抽象方法（子类必须实现）==========
    public abstract int getLayoutResId();
    public abstract void initViews();

    public abstract void bindListeners();
}
