package com.ixvavik.rc.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ads.convert.BDConvert;
import com.ixvavik.rc.ui.dialog.PrivacyDialog;
import com.ixvavik.rc.utils.PrivacyComplianceManager;

/**
 * Privacy dialog actions for MainActivity, shown when consent is still missing.
 */
class MainActivity$1 implements PrivacyDialog.OnDialogActionListener {
    public final MainActivity activity;
    public final PrivacyDialog dialog;

    public MainActivity$1(MainActivity activity, PrivacyDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onAgree() {
        // 标记为已同意
        SharedPreferences prefs = activity.getSharedPreferences(
                "privacy_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("privacy_agreed", true);
        editor.putInt("agreement_version", 1);
        // apply() writes to disk in the background, but the new values are
        // visible at once to later reads of this same preferences file.
        editor.apply();

        dialog.dismiss();

        activity.showToast("感谢您的同意，欢迎使用！");
        // 确保隐私协议同意后立即初始化隐私合规管理器
        PrivacyComplianceManager.getInstance().init(activity);
        // Reached only after consent: here on agreement, or in the else branch
        // when consent already exists.
        BDConvert.a(activity);
    }

    @Override
    public void onDisagree() {
        // 不同意，退出应用
        dialog.dismiss();
        // 显示提示并延迟退出
        activity.showToast("您需要同意隐私协议才能使用本应用");
        // The 2000 ms delay keeps the toast visible before the posted action
        // runs. Here "this" refers to the listener, not the activity.
        activity.findViewById(android.R.id.content).postDelayed(new ActivityActionRunnable(this,3), 2000);
    }
}
