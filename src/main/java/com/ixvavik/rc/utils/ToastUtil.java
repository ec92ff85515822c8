/*
 * Shows short, centered toasts built from one shared custom layout. Each public entry point
 * returns silently on a null context or message. It then builds the toast at once when already on
 * the main thread, or posts the work through mainHandler otherwise. The plain variant hides the
 * icon and centers the text, while the icon variant sets the given image. Both fall back to a
 * system-styled toast if building the custom view throws.
 */
package com.ixvavik.rc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavik.rc.AppResources;

/**
 * 自定义 Toast 工具类
 * 居中短显示，非主线程调用时切换到主线程。
 */
public abstract class ToastUtil {
    /**
     * Bound to the main looper when the class loads, so every posted lambda runs on the UI thread,
     * whichever thread made the call.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 弹出普通的提示 Toast（无图标，居中短显示）
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) return;

        // 统一切到主线程执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Comparing loopers skips the post when already on the UI thread, so in that case the
            // toast is shown before this method returns.
            showPlainToast(context, msg);
        } else {
            mainHandler.post(() -> showPlainToast(context, msg));
        }
    }

    /**
     * 成功 Toast（带成功图标）
     */
    public static void showSuccessToast(Context context, String msg) {
        if (context == null || msg == null) return;
        int iconRes = AppResources.mipmap.ic_success;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastWithIcon(context, iconRes, msg);
        } else {
            mainHandler.post(() -> showToastWithIcon(context, iconRes, msg));
        }
    }

    /**
     * 错误 Toast（带错误图标）
     */
    public static void showErrorToast(Context context, String msg) {
        if (context == null || msg == null) return;
        int iconRes = AppResources.mipmap.ic_error;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastWithIcon(context, iconRes, msg);
        } else {
            mainHandler.post(() -> showToastWithIcon(context, iconRes, msg));
        }
    }

    /**
     * 底层实现：显示普通 Toast（隐藏图标并居中）
     */
    public static void showPlainToast(Context context, String msg) {
        try {
            // The Toast takes the application context, while the layout is inflated with the
            // caller's context so that its theme applies to the view.
            Context appCtx = context.getApplicationContext();
            Toast toast = new Toast(appCtx);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(AppResources.layout.layout_custom_toast, null);

            TextView tvMsg = view.findViewById(AppResources.id.tv_toast_msg);
            ImageView ivIcon = view.findViewById(AppResources.id.iv_toast_icon);
            // Only this lookup is null-checked. A missing message or icon view makes the next
            // calls throw, which lands in the catch and shows the system toast instead.
            LinearLayout containerLayout = view.findViewById(AppResources.id.ll_toast_container);

            tvMsg.setText(msg);

            // 动态隐藏图标
            ivIcon.setVisibility(View.GONE);

            // 文字居中
            if (containerLayout != null) {
                containerLayout.setGravity(Gravity.CENTER);
            }

            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT); // 0
            // Zero offsets place the toast in the exact center of the screen instead of its
            // default position near the bottom.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            // 兜底：用系统默认样式
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 底层实现：显示带有图标的 Toast
     */
    public static void showToastWithIcon(Context context, int iconRes, String msg) {
        // Unlike showPlainToast, this leaves the icon's visibility and the container's gravity as
        // the layout defines them.
        try {
            Context appCtx = context.getApplicationContext();
            Toast toast = new Toast(appCtx);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(AppResources.layout.layout_custom_toast, null);

            TextView tvMsg = view.findViewById(AppResources.id.tv_toast_msg);
            ImageView ivIcon = view.findViewById(AppResources.id.iv_toast_icon);

            tvMsg.setText(msg);
            ivIcon.setImageResource(iconRes);

            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT); // 0
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            // The fallback shows only the text; the icon is dropped.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
