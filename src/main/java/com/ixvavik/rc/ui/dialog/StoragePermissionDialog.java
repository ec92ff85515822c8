/*
 * Fills the base permission dialog with fixed content for a storage request: a title, a permission
 * name, an explanatory message, an icon and the two button labels. The base class supplies the
 * views and buttons, and bindContent only writes into them.
 */
package com.ixvavik.rc.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixvavik.rc.AppResources;

public class StoragePermissionDialog extends BasePermissionDialog {
    
    public StoragePermissionDialog(Context context) {
        super(context);
    }
    
    @Override
    public final void bindContent() {
        // Each text is set only when its view exists, so a layout that lacks one of these views
        // skips that text instead of throwing a null pointer exception.
        String title = "\u9700\u8981\u5b58\u50a8\u6743\u9650";
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        
        String permissionName = "\u5b58\u50a8\u6743\u9650";
        if (permissionNameView != null && !TextUtils.isEmpty(permissionName)) {
            permissionNameView.setText(permissionName);
        }
        
        String message = "\u4e3a\u4e86\u4e0a\u4f20\u7167\u7247\u8bc1\u636e\uff0c\u6211\u4eec\u9700\u8981\u8bbf\u95ee\u60a8\u7684\u76f8\u518c\u6765\u9009\u62e9\u56fe\u7247\u3002\u8bf7\u5728\u63a5\u4e0b\u6765\u7684\u5f39\u7a97\u4e2d\u5141\u8bb8\"\u8bfb\u53d6\u5b58\u50a8\u7a7a\u95f4\"\u6743\u9650\u3002";
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        
        // The icon reuses the app's about-us mipmap, and it is likewise applied only when the icon
        // view exists.
        int appIconRes = AppResources.mipmap.ic_about_us;
        if (iconView != null) {
            iconView.setImageResource(appIconRes);
        }
        
        // Button labels go through the base class setters, not through views held here.
        setConfirmText("\u786e\u5b9a\u6388\u6743");
        setCancelText("\u6682\u4e0d\u6388\u6743");
    }
}
