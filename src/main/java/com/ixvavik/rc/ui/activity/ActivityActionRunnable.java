/*
 * Runs one of several small, unrelated activity actions on whatever thread invokes run(), choosing
 * the branch by taskType and reading the owning activity from target. Most branches first check
 * that the activity is not finishing or destroyed, so a late task changes nothing on a screen that
 * is going away. The save branch does its database work synchronously and only hands the result to
 * the UI thread through runOnUiThread. Every unmatched taskType falls through to showing the
 * splash ad.
 */
package com.ixvavik.rc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.BrandEntity;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.utils.ToastUtil;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;
import com.socks.library.KLog;

import java.util.UUID;

import app.ui.IRTestLaunchTask;

/**
 * Small tasks that act on a single owning activity or callback.
 *
 * <ul>
 *   <li>0 — BrandSelectionActivity: refresh adapters unless the activity is gone</li>
 *   <li>1 — DeviceMatchFeedbackActivity: success toast, return to MainActivity</li>
 *   <li>2 — IRTestActivity: reset group counters</li>
 *   <li>3 — MainActivity: finish and exit the process</li>
 *   <li>4 — SplashActivity: finish and exit the process</li>
 *   <li>5 — IRTestActivity: save the selected IR code as a new
 *       {@link DeviceEntity} and report the result on the UI thread</li>
 *   <li>6 — MainActivity: show the home interstitial when in foreground</li>
 *   <li>other — SplashActivity: show the splash ad</li>
 * </ul>
 */
public final class ActivityActionRunnable implements Runnable {

    /**
     * Selects the branch in run(); any value below 0 or above 6 runs the splash-ad default.
     */
    public final int taskType;
    /**
     * Its runtime type must match taskType, since each branch casts it without checking; a
     * mismatched pair throws ClassCastException.
     */
    public final Object target;

    public ActivityActionRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                {
                    BrandSelectionActivity a = ((BrandDataLoadCallback) target).activity;
                    // Skipping setup once the activity is finishing or destroyed keeps adapters
                    // from being attached to a view hierarchy that is being torn down.
                    if (!a.isFinishing() && !a.isDestroyed()) {
                        a.setupAdapters();
                    } else {
                        KLog.d("BrandSelection", Log.INFO,
                                "Activity已被销毁，跳过适配器设置");
                    }
                    break;
                }
            case 1:
                {
                    DeviceMatchFeedbackActivity a = ((DeviceMatchFeedbackActivity.FeedbackSubmitCallback) target).activity;
                    ToastUtil.showSuccessToast(a, "反馈提交成功，感谢您的反馈！");
                    Intent intent = new Intent(a, MainActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is
                    // brought forward and the activities above it are cleared, rather than a new
                    // copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    a.startActivity(intent);
                    a.finish();
                    // The refresh event is posted under the "app_to_main" tag after this activity
                    // has finished, the same tag the brand screen's back button posts to.
                    RxBus.get().post("app_to_main", new RefreshEvent());
                    break;
                }
            case 2:
                {
                    IRTestActivity a = ((MatchKeysLoadCallback) target).activity;
                    // These are the same values that UiUpdateRunnable case 3 sets when it loads an
                    // empty group list: no groups, current group 1.
                    a.totalGroups = 0;
                    a.currentGroup = 1;
                    a.updateGroupTitle();
                    break;
                }
            case 3:
                {
                    Activity activity = ((MainActivity.PrivacyConsentListener) target).activity;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // System.exit(0) ends the whole process right after finish, so nothing
                        // queued after this point runs; the guard skips both calls if the activity
                        // is already finishing or destroyed.
                        activity.finish();
                        System.exit(0);
                    }
                    break;
                }
            case 4:
                {
                    Activity activity = ((SplashPrivacyListener) target).activity;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // This is the same exit path as case 3, reached from the splash screen's
                        // privacy listener.
                        activity.finish();
                        System.exit(0);
                    }
                    break;
                }
            case 5:
                {
                    IRTestActivity a = (IRTestActivity) target;
                    try {
                        AppDatabase db = AppDatabase.getInstance(a);
                        // Falls back to the activity's own deviceType text when the id has no
                        // known name.
                        String typeName = DeviceType.getDeviceTypeName(a.deviceTypeId);
                        if (typeName == null) {
                            typeName = a.deviceType;
                        }
                        String deviceName = IRTestActivity.generateUniqueDeviceName(db, typeName);
                        // brandId stays null when no brand row matches the name and type id, and
                        // the device is still saved.
                        BrandEntity brand = db.brandDao().getBrandByNameAndType(a.brandName, a.deviceTypeId);
                        String brandId = (brand != null) ? String.valueOf(brand.getId()) : null;
                        String deviceId = UUID.randomUUID().toString();
                        DeviceEntity entity = new DeviceEntity(deviceId, deviceName, a.brandName, brandId, a.deviceTypeId, a.roomName, a.roomId);
                        // Only device type id "1" is created switched on; every other type keeps
                        // the entity's default.
                        if ("1".equals(a.deviceTypeId)) {
                            entity.setOn(true);
                        }
                        IRDatabaseEntity current = null;
                        // currentGroup is 1-based, so group 1 reads index 0. For example,
                        // currentGroup 3 with two entities fails the bound, and the device is
                        // saved without a remote ID, key code or frequency.
                        if (!a.entities.isEmpty() && a.currentGroup - 1 >= 0 && a.currentGroup - 1 < a.entities.size()) {
                            current = (IRDatabaseEntity) a.entities.get(a.currentGroup - 1);
                        }
                        if (current != null) {
                            entity.setRemoteID(current.getRemoteID());
                            entity.setKeyCode(current.getKeyCode());
                            entity.setFrequency(current.getFrequency());
                        }
                        // insert runs on the calling thread; only the returned result, the entity
                        // and its name go to IRTestLaunchTask on the UI thread.
                        long result = db.deviceDao().insert(entity);
                        a.runOnUiThread(new IRTestLaunchTask(a, result, entity, deviceName));
                    } catch (Exception e) {
                        KLog.d("IRTestActivity", Log.ERROR, "保存设备失败", e);
                        ToastUtil.showErrorToast(a, "保存设备失败，请重试");
                    }
                    break;
                }
            case 6:
                {
                    MainActivity a = (MainActivity) target;
                    // A MainActivity that is not resumed skips the interstitial entirely rather
                    // than deferring it.
                    if (!a.resumed) {
                        KLog.d("MainActivity", Log.VERBOSE, "MainActivity不在前台，跳过插屏广告展示");
                    } else if (!a.isFinishing() && !a.isDestroyed()) {
                        a.showInterstitial("Interstitial_Android_Home");
                    }
                    break;
                }
            default:
                {
                    SplashActivity a = (SplashActivity) target;
                    try {
                        // Any exception from the ad manager is routed to onAdLoadFailed, so the
                        // splash screen takes its failure path instead of relying on
                        // SplashAdCallback.
                        AdStrategyManager.get(a)
                                .checkAndShowSplash(a, false, a.adContainer, new SplashActivity.SplashAdCallback(a));
                    } catch (Exception e) {
                        e.printStackTrace();
                        a.onAdLoadFailed();
                    }
                    break;
                }
        }
    }
}
