/*
 * Implements vt with Android runtime permissions. A request stores its ma callback in field a. The
 * result handler later reports only the first permission's outcome to that stored callback.
 */
package com.ss.android.builder.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.ss.android.b.b.listener.ma;
import com.ss.android.b.b.listener.vt;

public class iz implements vt {
    public ma a;

    @Override
    public final void b(Activity activity, String[] permissions, ma permissionCallback) {
        this.a = permissionCallback;
        // Request code 1 is fixed, and the result handler does not check it.
        activity.requestPermissions(permissions, 1);
    }

    @Override
    public final boolean b(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED; a null context reports not granted.
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid()) == 0;
    }

    @Override
    public final void b(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && this.a != null) {
            // Only the first result is read, so {0, -1} counts as granted. -1 is PERMISSION_DENIED
            // and is reported with that permission's name. Field a is never cleared, so later
            // results still reach the same callback.
            if (grantResults[0] == -1) {
                this.a.b(permissions[0]);
            } else if (grantResults[0] == 0) {
                this.a.b();
            }
        }
    }
}
