/*
 * Runs location and storage runtime-permission requests behind explanatory dialogs and passes the
 * outcome to the caller's PermissionCallback. When a permission isn't already held, the callback
 * is stored in pendingCallbacks under the activity's simple class name plus "_location" or
 * "_storage", and a dialog is shown. Confirming the dialog calls ActivityCompat.requestPermissions
 * with code 1001 or 1002. A confirmed request's callback fires only from handlePermissionResult,
 * which must be given the same request code; it removes the callback by that key and fires it.
 * Cancelling a dialog removes the entry and reports denial directly.
 */
package com.ixvavik.rc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvavik.rc.ui.activity.ComplaintActivity;
import com.ixvavik.rc.ui.dialog.BasePermissionDialog.OnPermissionDialogListener;
import com.ixvavik.rc.ui.dialog.LocationPermissionDialog;
import com.ixvavik.rc.ui.dialog.PermissionSettingDialog;
import com.ixvavik.rc.ui.dialog.StoragePermissionDialog;

import java.util.HashMap;

public abstract class PermissionManager {

    /**
     * Keyed by activity class name and permission kind, so a second request under the same key
     * replaces the earlier callback, and two instances of one activity class share a key.
     */
    public static final HashMap<String, PermissionCallback> pendingCallbacks = new HashMap<>();
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
    /**
     * A null activity is reported as denied at once. Both fine and coarse location must be held to
     * skip the dialog, so a grant of coarse location alone still goes through the dialog and the
     * request.
     */
    public static void requestLocationPermission(Activity activity, String aiMessage, PermissionCallback callback) {
        if (activity == null) {
            callback.onDenied();
            return;
        }
        boolean fineLocationGranted = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (fineLocationGranted && coarseLocationGranted) {
            callback.onGranted();
            return;
        }
        // For example, an activity class named MapActivity gives the key "MapActivity_location",
        // which handlePermissionResult rebuilds from the same activity.
        final String requestKey = activity.getClass().getSimpleName() + "_location";
        pendingCallbacks.put(requestKey, callback);
        // The two branches differ only in that a non-null aiMessage is set as the dialog's
        // locationReason; otherwise that field is left unset.
        if (aiMessage != null) {
            OnPermissionDialogListener listener = new OnPermissionDialogListener() {
                @Override
                        public void onConfirm() {
                            String[] permissions = new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            };
                            // Code 1001 is the value handlePermissionResult matches to look up the
                            // "_location" callback.
                            ActivityCompat.requestPermissions(activity, permissions, 1001);
                        }
                @Override
                public void onCancel() {
                    // The entry is removed before reporting denial, so the stored callback can't
                    // fire later as well.
                    pendingCallbacks.remove(requestKey);
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
            };
            LocationPermissionDialog dialog = new LocationPermissionDialog(activity);
            dialog.locationReason = aiMessage;
            dialog.listener = listener;
            dialog.show();
        } else {
            OnPermissionDialogListener listener = new OnPermissionDialogListener() {
                @Override
                public void onConfirm() {
                    String[] permissions = new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    };
                    ActivityCompat.requestPermissions(activity, permissions, 1001);
                }
                @Override
                public void onCancel() {
                    pendingCallbacks.remove(requestKey);
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
            };

            LocationPermissionDialog dialog = new LocationPermissionDialog(activity);
            dialog.listener = listener;
            dialog.show();
        }
    }
    /**
     * Accepts only a ComplaintActivity. On API 33 and up it checks READ_MEDIA_IMAGES, and below
     * that READ_EXTERNAL_STORAGE.
     */
    public static void requestStoragePermission(ComplaintActivity activity, PermissionCallback callback) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        if (hasPermission) {
            callback.onGranted();
            return;
        }
        // The flag "storage_permission_requested" is saved in onConfirm below and marks that the
        // system request was made at least once.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("permission_manager", Context.MODE_PRIVATE);
        boolean storagePermissionRequested = sharedPreferences.getBoolean("storage_permission_requested", false);
        boolean shouldShowStorageRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean noStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED;
        // A request made before, no rationale offered now, and the permission still denied are
        // read as a permanent denial. In that case a settings dialog appears, headed "storage
        // permission" and explaining that photos can't be picked for upload without it. Its
        // confirm does nothing, no callback is stored, and the caller hears only onDenied on
        // cancel.
        if (storagePermissionRequested && !shouldShowStorageRationale && noStoragePermission) {
            OnPermissionDialogListener listener = new OnPermissionDialogListener() {
                @Override
                public void onConfirm() {
                }
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
            };
            PermissionSettingDialog settingDialog = new PermissionSettingDialog(activity);
            settingDialog.permissionName = "存储权限";
            settingDialog.settingReason = "无法上传照片，需要开启存储权限才能选择图片。";
            settingDialog.listener = listener;
            settingDialog.show();
        } else {
            // A callback is stored only on this path, because only a system request produces a
            // result for handlePermissionResult.
            final String requestKey = activity.getClass().getSimpleName() + "_storage";
            pendingCallbacks.put(requestKey, callback);
                OnPermissionDialogListener listener = new OnPermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        // The flag is saved before the request, so the next call can tell a
                        // permanent denial from a first request.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("storage_permission_requested", true);
                        editor.apply();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 1002);
                        } else {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
                        }
                    }
                    @Override
                    public void onCancel() {
                        pendingCallbacks.remove(requestKey);
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                };
                StoragePermissionDialog dialog = new StoragePermissionDialog(activity);
                dialog.listener = listener;
                dialog.show();
        }
    }
    /**
     * Nothing fires when grantResults is empty, which Android sends when a request is interrupted;
     * the callback then stays in the map until the same key is used again.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
        if (activity == null || grantResults.length == 0) {
            return;
        }
        String activityKey = activity.getClass().getSimpleName();
        // Only the first result counts, which for location is fine location because it is listed
        // first in the request.
        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 1001) {
            String locationKey = activityKey + "_location";
            PermissionCallback callback = pendingCallbacks.remove(locationKey);
            if (granted) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                // After a denial, a missing rationale is read as a permanent denial, so a settings
                // dialog about location (needed for automatic positioning) is shown with listeners
                // that do nothing; onDenied still fires right after.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
                if (!shouldShowRequestPermissionRationale) {
                    OnPermissionDialogListener listener = new OnPermissionDialogListener() {
                        @Override
                        public void onConfirm() {
                        }
                        @Override
                        public void onCancel() {
                        }
                    };
                    PermissionSettingDialog settingDialog = new PermissionSettingDialog(activity);
                    settingDialog.permissionName = "位置权限";
                    settingDialog.settingReason = "无法获取您的位置信息，需要开启位置权限才能使用自动定位功能。";
                    settingDialog.listener = listener;
                    settingDialog.show();
                }
                if (callback != null) {
                    callback.onDenied();
                }
            }
        } else if (requestCode == 1002) {
            // A storage denial shows no settings dialog here; the next requestStoragePermission
            // call detects it through the saved flag.
            String storageKey = activityKey + "_storage";
            PermissionCallback callback = pendingCallbacks.remove(storageKey);
            if (granted) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }
    }

}
