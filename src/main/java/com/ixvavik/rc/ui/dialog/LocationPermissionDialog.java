/*
 * Location-permission prompt. It fills the shared permission layout with a fixed title, the label
 * "位置权限", and either the caller's reason or a default explanation.
 */
package com.ixvavik.rc.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvavik.rc.AppResources;

public class LocationPermissionDialog extends BasePermissionDialog {
    /**
     * Read in bindContent during onCreate, so it must be set before show(); null or empty falls
     * back to the built-in message.
     */
    public String locationReason;

    public LocationPermissionDialog(Context context) {
        super(context);

    }


    @Override
    public final void bindContent() {
        // 设置标题
        String reason = this.locationReason;

        String title = "需要位置权限";
        String content = reason;

        String finalTitle = title;
        String finalContent = content;

        // 设置默认值
        if (TextUtils.isEmpty(finalContent)) {
            finalContent = "为了获取您的位置信息，我们需要访问您的位置。请在接下来的弹窗中允许\"位置信息\"权限。";
        }

        // 设置UI
        if (titleView != null && !TextUtils.isEmpty(finalTitle)) {
            titleView.setText(finalTitle);
        }

        if (permissionNameView != null && !TextUtils.isEmpty("位置权限")) {
            permissionNameView.setText("位置权限");
        }

        if (messageView != null && !TextUtils.isEmpty(finalContent)) {
            messageView.setText(finalContent);
        }

        // 设置图标
        int iconResId = AppResources.mipmap.ic_about_us;

        if (iconView != null) {
            iconView.setImageResource(iconResId);
        }

        // 设置按钮文本
        setConfirmText("确定授权");
        // The icon and button texts repeat the values BasePermissionDialog.initViews has already
        // set.
        setCancelText("暂不授权");



    }
}
