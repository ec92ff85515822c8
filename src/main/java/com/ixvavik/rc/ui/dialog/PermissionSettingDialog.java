/*
 * Prompt shown after a permission was denied with "不再询问". It reuses the shared permission layout,
 * titles it "权限被拒绝", shows permissionName, and builds a message that tells the user to enable the
 * permission in app settings. Its buttons use PermissionSettingClickListener in place of the base
 * handler.
 */
package com.ixvavik.rc.ui.dialog;

import app.ui.click.PermissionSettingClickListener;

import app.text.StringConcat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvavik.rc.AppResources;

public class PermissionSettingDialog extends BasePermissionDialog {
    public static final int DEFAULT_STYLE = 0;


    /**
     * Used in the label and twice in the message. It and settingReason must be set before show(),
     * because bindContent runs in onCreate.
     */
    public String permissionName; // 权限名称
    public String settingReason;

    public PermissionSettingDialog(Context context) {
        super(context);

    }

    /**
     * Cancel is 0 and confirm is 1, as in the base class, but both go to
     * PermissionSettingClickListener.
     */
    @Override
    public final void bindListeners() {
            cancelButton.setOnClickListener(new PermissionSettingClickListener(this, 0));
            confirmButton.setOnClickListener(new PermissionSettingClickListener(this, 1));
    }

    @Override
    public final void bindContent() {
        // 设置标题和内容
        String reason = this.settingReason;
        String title = "权限被拒绝";

        String content = reason;

        String finalPermissionName = this.permissionName;
        String finalTitle = title;
        String finalContent = content;

        // 设置默认值
        if (TextUtils.isEmpty(finalContent)) {
            // Without a reason the whole message is built from the name, e.g. "相机" gives
            // "应用需要相机来正常使用功能。…开启相机权限。". With a reason, the settings hint is appended after a blank
            // line.
            finalContent = StringConcat.concat("应用需要", finalPermissionName,
                    "来正常使用功能。\n\n由于您选择了\"不再询问\"，请手动前往应用设置页面开启",
                    finalPermissionName, "权限。");
        } else {
            // 如果有具体说明，添加前往设置的提示
            finalContent += "\n\n由于您选择了\"不再询问\"，请手动前往应用设置页面开启" +
                    finalPermissionName + "权限。";
        }

        // 设置UI
        if (titleView != null && !TextUtils.isEmpty(finalTitle)) {
            titleView.setText(finalTitle);
        }

        if (permissionNameView != null && !TextUtils.isEmpty(finalPermissionName)) {
            permissionNameView.setText(finalPermissionName);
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
        setConfirmText("去设置");
        // These replace the base defaults "确定授权" and "暂不授权", since bindContent runs after
        // initViews has set them.
        setCancelText("取消");


    }
}
