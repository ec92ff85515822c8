/*
 * Dispatches one click by kind. Kind 0 closes the bottom sheet held in payload and opens a rename
 * dialog prefilled with the device's current name. Kind 1 closes the sheet and opens a delete
 * confirmation. Any other kind makes the Runnable in payload wait on the network check and the
 * reward-ad rules. The rename and delete dialogs report back through RenameDeviceListener and
 * DeleteDeviceListener, both built on the same activity.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.ui.dialog.DeleteConfirmDialog;
import com.ixvavik.rc.ui.dialog.RenameDeviceDialog;
import com.ixvavik.rc.utils.NetworkUtils;

// Shared click handler of BaseControlActivity: rename device, delete device, and the reward-ad check before a device action.
public final class DeviceActionClickListener implements View.OnClickListener {
    /**
     * payload is a BottomSheetDialog for kinds 0 and 1 and a Runnable, possibly null, for other
     * kinds; the casts in onClick depend on this pairing.
     */
    public final int kind;
    public final BaseControlActivity activity;
    public final Object payload;

    public DeviceActionClickListener(BaseControlActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                BottomSheetDialog dialog = (BottomSheetDialog) payload;
                final String currentName;
                // Prefers the user-set title and falls back to the device name; e.g. title "" and
                // name "TV" gives "TV". With no device the name stays empty.
                if (activity.device != null) {
                    final String deviceTitle = activity.device.getDeviceTitle();
                    if (deviceTitle != null && !deviceTitle.isEmpty()) {
                        currentName = deviceTitle;
                    } else {
                        currentName = activity.device.getName();

                    }
                } else {
                    currentName = "";
                }

                dialog.dismiss();

                // 显示重命名设备对话框
                RenameDeviceListener renameListener = new RenameDeviceListener(activity);
                RenameDeviceDialog renameDialog = new RenameDeviceDialog(activity);
                // A fixed 300 x 246 dp size replaces BaseDialog's wrap-content height; both values
                // are read when the dialog is created on show().
                renameDialog.widthDp = 300;
                renameDialog.heightDp = 246;
                renameDialog.currentName = currentName;
                // nameEditText may still be null before show(); in that case only currentName
                // carries the prefill into the dialog.
                TextView nameInput = renameDialog.nameEditText;
                if (nameInput != null) {
                    nameInput.setText(currentName);
                    if (!TextUtils.isEmpty(currentName)) {
                        // Puts the cursor after the last character, e.g. "Living TV" has length 9,
                        // so the selection is at 9.
                        renameDialog.nameEditText.setSelection(currentName.length());
                    }
                }
                renameDialog.listener = renameListener;
                renameDialog.show();
                break;
            case 1:
                BottomSheetDialog dialog1 = (BottomSheetDialog) payload;


                // 关闭当前底部弹窗
                dialog1.dismiss();

                // 显示删除确认对话框
                DeleteDeviceListener deleteListener = new DeleteDeviceListener(activity);
                DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(activity);
                if (deleteDialog.titleView != null && !TextUtils.isEmpty("删除确认")) {
                    deleteDialog.titleView.setText("删除确认");
                }
                if (deleteDialog.messageView != null && !TextUtils.isEmpty("确定要删除这个遥控器吗？")) {
                    deleteDialog.messageView.setText("确定要删除这个遥控器吗？");
                }
                if (deleteDialog.confirmButton != null && !TextUtils.isEmpty("删除")) {
                    deleteDialog.confirmButton.setText("删除");
                }
                // The listener must be set before show() so the confirm click can reach
                // DeleteDeviceListener.
                deleteDialog.listener = deleteListener;
                deleteDialog.show();
                break;
            default:
                Runnable r = (Runnable) payload;

                // Without a network connection the click does nothing: r is neither run nor
                // queued.
                if (NetworkUtils.checkNetworkConnected(activity)) {
                    // adTriggered only ever goes from false to true here, and only when the ad
                    // strategy reports ads enabled.
                    if (!activity.adTriggered && AdStrategyManager.get(activity).isAdEnabled()) activity.adTriggered=true;
                    // The action runs at once only when skipping is allowed and the reward is
                    // already unlocked. Otherwise a loaded reward ad is shown and the action runs
                    // once it is watched, or directly when no ad is ready.
                    if (AdStrategyManager.get(activity).getRewardSkipEligible("Reward_Android_Control_Device_Click") && BaseControlActivity.rewardUnlocked) {
                        // rewardUnlocked is a static field on BaseControlActivity, so one unlock
                        // is shared by every control screen instance.
                        if (r != null) r.run();
                    } else {
                        if (AdManager.isRewardAdReady(activity, "Reward_Android_Control_Device_Click")) {
                            // The same placement name is used for the skip check, the readiness
                            // check and the display. r is passed to RewardCompleteListener without
                            // a null check.
                            AdManager.showRewardAd(activity, "Reward_Android_Control_Device_Click", new RewardCompleteListener(r));
                            // 等待广告结果
                        } else {
                            if (r != null) {
                                r.run();
                            }
                        }
                    }
                }
                break;
        }
    }

}
