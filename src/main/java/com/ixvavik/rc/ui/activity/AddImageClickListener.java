/*
 * Opens the image picker for the complaint form. A tap asks PermissionManager for storage
 * permission and passes it a PickImagePermissionCallback, which starts the picker once permission
 * is granted.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;

import com.ixvavik.rc.utils.PermissionManager;

class AddImageClickListener implements View.OnClickListener {
    private final ComplaintActivity activity;

    AddImageClickListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionManager.requestStoragePermission(activity, new PickImagePermissionCallback(activity));
    }
}
