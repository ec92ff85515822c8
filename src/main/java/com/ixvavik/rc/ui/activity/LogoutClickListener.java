/*
 * Logs the user out when the dialog button is clicked: it clears the user record, removes the
 * cached guest and auth keys, starts a new visitor login and closes the settings screen.
 * Everything runs inside one try, so a failure at any step shows the catch toast and leaves the
 * screen open, and any keys removed before that step stay removed.
 */
package com.ixvavik.rc.ui.activity;

import android.content.DialogInterface;

import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.manager.GuestManager;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.utils.ToastUtil;
import com.socks.library.KLog;

public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public LogoutClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity settingsActivity = activity;

        try {
            UserManager userManager = UserManager.instance(settingsActivity);
            userManager.clearUserInfo();
            String message = "\u9000\u51fa\u767b\u5f55\u6210\u529f";
            ToastUtil.showToast(settingsActivity, message);
            // Nine keys are removed one at a time, the guest keys first and the auth keys after.
            String key = "cached_guest_id";
            LocalCacheUtils.remove(key);
            key = "cached_user_id";
            LocalCacheUtils.remove(key);
            key = "guest_user_name";
            LocalCacheUtils.remove(key);
            key = "guest_is_bind";
            LocalCacheUtils.remove(key);
            key = "guest_sid";
            LocalCacheUtils.remove(key);
            key = "authtype";
            LocalCacheUtils.remove(key);
            key = "authname";
            LocalCacheUtils.remove(key);
            key = "authpassword";
            LocalCacheUtils.remove(key);
            key = "authunionid";
            LocalCacheUtils.remove(key);
            KLog.d("SettingsActivity", 2, "\u9000\u51fa\u767b\u5f55\u540e\u91cd\u65b0\u6267\u884c\u6e38\u5ba2\u767b\u5f55");
            // finish is called as soon as loginVisitor returns, and the outcome of that login goes
            // to VisitorReloginCallback, which holds the settings activity.
            VisitorReloginCallback loginCallback = new VisitorReloginCallback(settingsActivity);
            GuestManager guestManager = GuestManager.getInstance(settingsActivity);
            guestManager.loginVisitor(loginCallback);
            settingsActivity.finish();
        } catch (Exception e) {
            ToastUtil.showToast(settingsActivity, "\u9000\u51fa\u767b\u5f55\u5931\u8d25");
        }

    }
}
