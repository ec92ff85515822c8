/*
 * Decides whether the app may write shared storage and, when it may not, asks the user, reporting
 * the outcome through OnStoragePermissionListener. requestStoragePermission is the entry point: it
 * rejects a missing or closing Activity, consults hasStoragePermission, and on API 29+ grants at
 * once without prompting. On Android 6 to 9 it hands off to requestPermissionWithFallback, which
 * asks through XXPermissions for read and write access. If that library call throws, the method
 * falls back to ActivityCompat. A permanent refusal raises a dialog whose buttons are handled by
 * separate click listener classes that receive the same listener.
 */
package com.ixvavik.rc.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.storage.StoragePermissionCancelClickListener;
import app.ui.storage.StoragePermissionSettingsClickListener;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.socks.library.KLog;

import java.util.List;

// Android 6.0 动态权限适配，需用到存储权限
// Android 10用不到
public abstract class StoragePermissionUtils {

    private static final String TAG = "StoragePermissionUtils";

    /**
     * Callback for the result. Every call made in this class passes false to onDenied; a true
     * value can only come from elsewhere.
     */
    public interface OnStoragePermissionListener {
        void onGranted();
        void onDenied(boolean doNotAskAgain);
    }

    /**
     * Runs its checks in order: Activity present, not destroyed, not finishing, permission already
     * held, API level. It stops at the first that decides the result. Any exception thrown along
     * the way is turned into onDenied(false), so the caller still gets an answer.
     */
    public static void requestStoragePermission(Activity activity, StoragePermissionUtils.OnStoragePermissionListener listener) {
        try {
            KLog.d(TAG, Log.VERBOSE, "开始请求存储权限，Activity：" +
                    (activity != null ? activity.getClass().getSimpleName() : "null"));

            // A destroyed or finishing Activity cannot host a permission prompt, so these cases
            // are refused before any request is made.
            if (activity == null) {
                KLog.d(TAG, Log.INFO, "Activity为null，无法请求权限");
                listener.onDenied(false);
                return;
            }

            if (activity.isDestroyed()) {
                KLog.d(TAG, Log.INFO, "Activity已销毁，无法请求权限");
                listener.onDenied(false);
                return;
            }

            if (activity.isFinishing()) {
                KLog.d(TAG, Log.INFO, "Activity正在结束，无法请求权限");
                listener.onDenied(false);
                return;
            }

            boolean hasPermission = hasStoragePermission(activity);
            KLog.d(TAG, Log.VERBOSE,
                    "当前权限状态：" + hasPermission +
                            "，Android版本：" + android.os.Build.VERSION.SDK_INT);

            if (hasPermission) {
                KLog.d(TAG, Log.VERBOSE, "已有权限，直接回调onGranted");
                listener.onGranted();
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // On API 29+ this branch is reached only if hasStoragePermission returned false
                // through its exception path, since it otherwise returns true there.
                KLog.d(TAG, Log.VERBOSE, "Android 10+，下载不需要权限，直接回调成功");
                listener.onGranted();
            } else {
                KLog.d(TAG, Log.VERBOSE, "Android 6-9，请求读写权限");
                requestPermissionWithFallback(activity, listener); // 使用带兜底的请求
            }
        } catch (Exception e) {
            KLog.d(TAG, Log.WARN, "请求存储权限时发生异常", e);
            listener.onDenied(false);
        }
    }

    /**
     * Returns true on API 29+ without checking, because saving to the Download folder needs no
     * grant there. It returns false for a null context or any exception.
     */
    public static boolean hasStoragePermission(Context context) {
        try {
            if (context == null) {
                KLog.d(TAG, Log.INFO, "Context为null，返回false");
                return false;
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                KLog.d(TAG, Log.VERBOSE, "Android 10+，下载到Download文件夹不需要特殊权限，直接返回true");
                return true;
            }

            // Requires both write and read to be granted; holding only one of them yields false.
            boolean hasPermission =
                    com.hjq.permissions.XXPermissions.isGranted(context,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE);

            KLog.d(TAG, Log.VERBOSE, "Android 6-9，hasReadWritePermission=" + hasPermission);
            return hasPermission;
        } catch (Exception e) {
            KLog.d(TAG, Log.WARN, "检查存储权限时发生异常", e);
            return false;
        }
    }

    /**
     * Can be called directly, but it does not check the Activity's state itself. The caller's
     * null, destroyed and finishing checks are what normally guard it.
     */
    public static void requestPermissionWithFallback(Activity activity, OnStoragePermissionListener listener) {
        KLog.d(TAG, Log.VERBOSE, "开始调用XXPermissions请求READ/WRITE_EXTERNAL_STORAGE权限");
        try {
            // 优先使用 XXPermissions
            XXPermissions permissions = com.hjq.permissions.XXPermissions.with(activity);
            permissions.permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            KLog.d(TAG, Log.VERBOSE, "READ/WRITE_EXTERNAL_STORAGE权限已授予");
                            if (listener != null) {
                                listener.onGranted();
                            }
                        }
        
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            KLog.d(TAG, Log.INFO, "READ/WRITE_EXTERNAL_STORAGE权限被拒绝，never=" + never + ", permissions=" + permissions);
                        
                            // A permanent refusal cannot be asked again in-app, so the user is
                            // pointed to the system settings. The listener is passed to both
                            // button handlers, which then become responsible for reporting the
                            // result.
                            if (never) {
                                new AlertDialog.Builder(activity)
                                        .setTitle("需要存储权限")
                                        .setMessage("应用需要存储权限来保存和读取文件，请前往设置页面开启相关权限。")
                                        .setPositiveButton("前往设置", new StoragePermissionSettingsClickListener(activity, listener))
                                        .setNegativeButton("取消", new StoragePermissionCancelClickListener(listener))
                                        .create()
                                        .show();
                            } else if (listener != null) {
                                listener.onDenied(false);
                            }
                        }
                    });
        } catch (Exception e) {
            // The fallback checks only WRITE_EXTERNAL_STORAGE, so holding just that permission
            // counts as granted here.
            KLog.d(TAG, Log.WARN, "XXPermissions请求权限失败，使用备用方案", e);
            try {
                // 兜底：使用 AndroidX ActivityCompat
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    KLog.d(TAG, Log.VERBOSE, "备用方案：权限已授予");
                    listener.onGranted();
                } else {
                    KLog.d(TAG, Log.VERBOSE, "备用方案：请求权限");
                    // The grant result from this call goes to the Activity's
                    // onRequestPermissionsResult with request code 1001, not to the listener.
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1001);
                    // 注意：兜底方案不等待异步结果，此时权限尚未授予，回调onDenied(false)
                    listener.onDenied(false);
                }
            } catch (Exception ex2) {
                KLog.d(TAG, Log.WARN, "备用权限请求也失败", ex2);
                listener.onDenied(false);
            }
        }
    }
}
