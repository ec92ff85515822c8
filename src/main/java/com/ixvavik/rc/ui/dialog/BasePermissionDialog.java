/*
 * Shared permission prompt. It inflates one common layout and finds the title, message, permission
 * name, icon and two buttons. It then applies a default icon and default button texts, and lets
 * the subclass fill in its content through bindContent. Button clicks go to
 * PermissionDialogClickListener, with 0 for cancel and 1 for confirm.
 */
package com.ixvavik.rc.ui.dialog;

import app.ui.click.PermissionDialogClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;

/**
 * 权限弹窗基类
 * 统一UI风格和布局，子类通过接口通信
 */
public abstract class BasePermissionDialog extends BaseDialog {

    public TextView titleView; // 标题
    public TextView messageView; // 消息内容
    public TextView permissionNameView; // 权限名称
    public ImageView iconView; // 图标
    public TextView cancelButton;
    public TextView confirmButton;
    /**
     * Resets the size to 300 dp wide with wrap-content height, the same values as BaseDialog's
     * defaults.
     */
    public BasePermissionDialog(Context context) {
        super(context);
        widthDp = 300;
        heightDp = -1;
    }



    @Override
    public final int getLayoutResId() {
        // 返回公共布局
        return AppResources.layout.dialog_permission_base;
    }

    /**
     * Runs inside onCreate. bindContent is called last, so a subclass sees the bound views and can
     * replace the default icon and texts.
     */
    @Override
    public final void initViews() {
        // 初始化成员变量
        titleView = (TextView) findViewById(AppResources.id.tv_title);
        messageView = (TextView) findViewById(AppResources.id.tv_message);
        permissionNameView = (TextView) findViewById(AppResources.id.tv_permission_name);
        iconView = (ImageView) findViewById(AppResources.id.iv_icon);
        cancelButton = (TextView) findViewById(AppResources.id.btn_cancel);
        confirmButton = (TextView) findViewById(AppResources.id.btn_confirm);

        // 设置默认图标（允许子类覆盖）
        int defaultIconRes = AppResources.mipmap.ic_about_us;
        if (iconView != null) {
            iconView.setImageResource(defaultIconRes);
        }

        // 设置公共按钮文本默认值（允许子类覆盖）
        setConfirmText("确定授权");
        setCancelText("暂不授权");

        // 加载特定权限类型的内容（由子类实现）
      bindContent();
    }

    /**
     * Left overridable; PermissionSettingDialog replaces these click handlers.
     */
    @Override
    public void bindListeners() {
        cancelButton.setOnClickListener(new PermissionDialogClickListener(this, 0));
        confirmButton.setOnClickListener(new PermissionDialogClickListener(this, 1));
    }

    /**
     * Called from initViews during onCreate, so any field it reads must be set before show().
     */
    public abstract void bindContent();
    /**
     * 权限弹窗事件回调接口
     * 子类通过此接口接收用户操作
     */
    public interface OnPermissionDialogListener {
        /**
         * 用户点击确认按钮
         */
        void onConfirm();

        void onCancel();
    }

    // 外部监听器引用
    public OnPermissionDialogListener listener;

    /**
     * 设置取消按钮文本
     */
    public final void setCancelText(String text) {
        // The buttons are null until initViews runs, so a call made before show() has no effect;
        // null or empty text is also ignored.
        if (cancelButton != null && !TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }

    /**
     * 设置确认按钮文本
     */
    public final void setConfirmText(String text) {
        if (confirmButton != null && !TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
    }
}
