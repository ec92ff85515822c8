/*
 * Acts on the answer to the storage permission request made by AddImageClickListener. When
 * permission is granted it opens the system gallery picker, and ComplaintActivity receives the
 * picked image under REQUEST_CODE_PICK_IMAGE. When permission is denied it shows an error toast.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.provider.MediaStore;

import com.ixvavik.rc.utils.PermissionManager;
import com.ixvavik.rc.utils.ToastUtil;

class PickImagePermissionCallback implements PermissionManager.PermissionCallback {
    private final ComplaintActivity activity;

    PickImagePermissionCallback(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, ComplaintActivity.REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onDenied() {
        ToastUtil.showErrorToast(activity, "需要存储权限才能上传照片");
    }
}
