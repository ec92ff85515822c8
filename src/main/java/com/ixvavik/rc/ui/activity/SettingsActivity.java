/*
 * Shows rows for the user agreement and privacy policy. Rows for logging out and unregistering
 * appear only when a user was logged in when initData ran. initView looks up the four rows and
 * initListener routes their clicks to onClick. initData then sets logout and unregister visibility
 * from UserManager's login state, so the rows must already have been found. onClick dispatches on
 * the clicked view id: the two document rows open WebViewActivity, logout first asks for
 * confirmation, and unregister opens UnregisterActivity.
 */
package com.ixvavik.rc.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.ui.activity.UnregisterActivity;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.utils.ToastUtil;

/**
 * 设置页面Activity
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows found by id in initView; a click on any of them that has a listener lands in onClick.
     */
    public LinearLayout userAgreementLayout;
    public LinearLayout privacyPolicyLayout;
    public LinearLayout logoutLayout;
    public LinearLayout unregisterLayout;

    @Override
    public final boolean enableToolbar() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_settings;
    }

    @Override
    public final void initData() {
        // 设置标题栏
        setupTitleBar("设置", true);
        
        // 根据当前账号状态显示或隐藏退出登录布局和注销布局
        UserManager userManager = UserManager.instance(this);
        // Visibility is set only when initData runs, so a login change while this screen stays
        // open is not shown until it runs again.
        if (userManager.isLoggedIn()) {
            // 如果已登录，显示退出登录布局和注销布局
            logoutLayout.setVisibility(View.VISIBLE);
            unregisterLayout.setVisibility(View.VISIBLE);
        } else {
            // 如果未登录，隐藏退出登录布局和注销布局
            logoutLayout.setVisibility(View.GONE);
            unregisterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void initListener() {
        // Only rows that were found get the listener.
        if (userAgreementLayout != null) {
            userAgreementLayout.setOnClickListener(this);
        }
        if (privacyPolicyLayout != null) {
            privacyPolicyLayout.setOnClickListener(this);
        }
        if (logoutLayout != null) {
            logoutLayout.setOnClickListener(this);
        }
        unregisterLayout.setOnClickListener(this);
    }

    @Override
    public final void initView() {
        // 初始化视图组件
        userAgreementLayout = findViewById(AppResources.id.ll_user_agreement);
        privacyPolicyLayout = findViewById(AppResources.id.ll_privacy_policy);
        logoutLayout = findViewById(AppResources.id.ll_logout);
        unregisterLayout = findViewById(AppResources.id.m_unregister_ll);
    }

    @Override
    public void onClick(View v) {
        // A view id matching none of the branches below does nothing.
        int id = v.getId();
        if (id == AppResources.id.ll_user_agreement) {
            // 打开用户协议页面
            try {
                // If the web page fails to start, the exception is caught and a toast is shown, so
                // the activity does not crash.
                String url = "https://www.app-docs.example/newapp/default/#/?app=点点遥控器&abb=示例&c=示例信息科技有限公司&type=camera&appid=YOUR_APP_ID";
                WebViewActivity.start(this, url, "用户协议");
            } catch (Exception ex) {
                ToastUtil.showToast(this, "打开用户协议失败");
            }
        } else if (id == AppResources.id.ll_privacy_policy) {
            // 打开隐私政策页面
            try {
                String url = "https://www.app-docs.example/newapp/default/#/pages/privacy/camera/privacy?app=点点遥控器&abb=示例&c=示例信息科技有限公司&type=camera&appid=YOUR_APP_ID";
                // Same handling as the agreement row, with its own failure toast.
                WebViewActivity.start(this, url, "隐私政策");
            } catch (Exception ex) {
                ToastUtil.showToast(this, "打开隐私政策失败");
            }
        } else if (id == AppResources.id.ll_logout) {
            // 显示退出登录确认对话框
            new AlertDialog.Builder(this)
                    .setTitle("退出登录")
                    .setMessage("确定要退出登录吗？")
                    .setPositiveButton("确定", new LogoutClickListener(this))
                    .setNegativeButton("取消", new SettingsDialogClickListener())
                    .show();
        } else if (id == AppResources.id.m_unregister_ll) {
            // 跳转到注销页面
            UnregisterActivity.startThis(this);
        }
    }
    
    /**
     * 设置页面对话框默认点击监听器
     */
    private static class SettingsDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 什么都不做，关闭对话框
        }
    }
}
