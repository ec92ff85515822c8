/*
 * Saves the displayed QR code on a long press.
 */
package com.ixvavik.rc.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class SaveQrCodeLongClickListener implements View.OnLongClickListener {
    private final ContactServiceActivity activity;

    SaveQrCodeLongClickListener(ContactServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // From Android 10 the save goes through MediaStore and needs no permission. Earlier
        // versions save at once if WRITE_EXTERNAL_STORAGE is held; otherwise they request it, and
        // onRequestPermissionsResult saves after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.saveQrCode();
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        ContactServiceActivity.REQUEST_PERMISSION_SAVE);
            } else {
                activity.saveQrCode();
            }
        }
        // Returning true consumes the long press, so the refresh click listener does not also
        // fire.
        return true;
    }
}
