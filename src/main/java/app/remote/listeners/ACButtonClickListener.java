/*
 * Handles taps on the AC remote's buttons, with each listener fixed to one button by mode. Indexes
 * 0 to 4 pick an operating mode, 5 sets or cancels a timer, 6 lowers the temperature, and any
 * other index raises it. Every branch reads and writes the activity's shared state (power,
 * targetTemp, the timer fields and the stored device record) and keeps none of its own. The timer
 * branch builds IR codes with KKACManager.getTimerWaveCodes and sends them with IRSender at the
 * activity's frequency. Only after a successful send does it update the device record, save it
 * with updateDeviceAsync and refresh the timer display.
 */
package app.remote.listeners;

import android.util.Log;
import android.view.View;

import com.ixvavik.irlib.manager.KKACManager;
import com.ixvavik.irlib.manager.ac.ACModelV2;
import com.ixvavik.rc.ir.IRSender;
import com.ixvavik.rc.ui.activity.RemoteControl.ACActivity;
import com.ixvavik.rc.utils.ToastUtil;

import java.util.List;

public final class ACButtonClickListener implements View.OnClickListener
{
    /**
     * Button index chosen at construction; it never changes, so one instance serves one button.
     */
    public final int mode;

    /**
     * Activity whose public fields hold the remote's live state; this listener changes those
     * fields directly.
     */
    public final ACActivity activity;

    public ACButtonClickListener(ACActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Button indexes 0–4 do not map to the same updateModeSelection numbers: 2 sends 4, 3 sends 2 and 4
        // sends 3. Mode buttons do nothing while power is off.
        switch (mode)
        {
            case 0:
                if (activity.power) activity.updateModeSelection(0, true);
                break;
            case 1:
                if (activity.power) activity.updateModeSelection(1, true);
                break;
            case 2:
                if (activity.power) activity.updateModeSelection(4, true);
                break;
            case 3:
                if (activity.power) activity.updateModeSelection(2, true);
                break;
            case 4:
                if (activity.power) {
                    Log.d("ACActivity", "用户点击送风按钮, MODEL_SWING=3");
                    activity.updateModeSelection(3, true);
                }
                break;
            case 5:
                // Cancels a running timer, otherwise sends the selected timer to the device
                // A running timer is read from the stored device record, not from timerActive.
                // While one runs, this button cancels it, even if another duration is selected.
                if (activity.device != null && activity.device.hasActiveTimer()) {
                    // Repeats the null check of the enclosing condition, so it always holds here.
                    if (activity.device != null) {
                        // Stays false unless the IR send reports success, and it alone decides
                        // whether the timer state is cleared below.
                        boolean cancelled = false;
                        try {
                            // Without the keyCode brand data no codes can be built, so the cancel
                            // ends as a failure with only a log entry.
                            if (activity.keyCode == null || activity.keyCode.isEmpty()) {
                                Log.w("ACActivity", "brandDataStr为空，无法发送取消定时指令");
                            } else {
                                // Power argument for the code builder: 0 while the activity shows
                                // power on, 1 while it shows power off.
                                int wfPow = activity.power ? 0 : 1;
                                // Function 9 is used when the stored timer is one that powers the
                                // unit on, otherwise 10, so the cancel matches the kind of timer
                                // that was set.
                                int timerFunctionId = (activity.device != null && activity.device.isTimerPowerOn()) ? 9 : 10;
                                Log.d("ACActivity", "发送取消定时指令 - 电源状态: " + wfPow + ", 功能ID: " + timerFunctionId);
                                int temperatureValue = activity.targetTemp;
                                // In commandMode 3 the temperature argument is replaced by -1
                                // instead of targetTemp.
                                if (activity.commandMode == 3) {
                                    Log.d("ACActivity", "取消定时功能-送风模式：温度参数设置为-1");
                                    temperatureValue = -1;
                                }
                                // A minute index of -1 is passed for the cancel, where the set
                                // path below passes a real index into the timer list.
                                int[] timerFrequencyCodes = KKACManager.getTimerWaveCodes(activity.remoteId, wfPow, activity.commandMode, temperatureValue, activity.commandWind, 0, timerFunctionId, -1, activity.keyCode);
                                if (timerFrequencyCodes != null && timerFrequencyCodes.length > 0) {
                                    IRSender sender = new IRSender(activity);
                                    boolean success = sender.transmit(activity.frequency, timerFrequencyCodes);
                                    if (success) {
                                        Log.d("ACActivity", "取消定时红外信号发送成功，频率码长度: " + timerFrequencyCodes.length);
                                    } else {
                                        Log.w("ACActivity", "取消定时红外信号发送失败");
                                    }
                                    // This feedback does not depend on the result, so a failed
                                    // send still sounds and vibrates.
                                    if (activity.settings.isSoundEnabled()) {
                                        activity.feedback.playKeyTone();
                                    }
                                    if (activity.settings.isVibrationEnabled()) {
                                        activity.feedback.vibrate();
                                    }
                                    cancelled = success;
                                } else {
                                    Log.w("ACActivity", "KKACManager返回空的取消定时频率码数组");
                                    if (activity.settings.isSoundEnabled()) {
                                        activity.feedback.playKeyTone();
                                    }
                                    if (activity.settings.isVibrationEnabled()) {
                                        activity.feedback.vibrate();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from building or sending the codes lands here and
                            // leaves cancelled false.
                            Log.e("ACActivity", "发送取消定时指令异常", e);
                            if (activity.settings.isSoundEnabled()) {
                                activity.feedback.playKeyTone();
                            }
                            if (activity.settings.isVibrationEnabled()) {
                                activity.feedback.vibrate();
                            }
                        }
                        // Only a confirmed send clears the timer: the device record is cleared,
                        // timerMinutes becomes -1 and timerActive false, then the record is saved
                        // and the display refreshed. On failure all of them stay as they were, so
                        // the user can tap again.
                        if (cancelled) {
                            activity.device.clearTimer();
                            activity.timerMinutes = -1;
                            activity.timerActive = false;
                            activity.updateDeviceAsync();
                            activity.refreshTimerState();
                            ToastUtil.showToast(activity, "定时已取消");
                            Log.d("ACActivity", "定时已取消");
                        } else {
                            ToastUtil.showToast(activity, "取消定时失败，请重试");
                            Log.e("ACActivity", "取消定时失败");
                        }
                        // Runs after either outcome, in addition to any feedback already given
                        // inside the try block.
                        if (activity.settings.isSoundEnabled()) {
                            activity.feedback.playKeyTone();
                        }
                        if (activity.settings.isVibrationEnabled()) {
                            activity.feedback.vibrate();
                        }
                    }
                } else if (activity.timerActive && activity.timerMinutes > 0) {
                    // With no device record nothing is sent and no message is shown.
                    if (activity.device != null) {
                        int minutes = activity.timerMinutes;
                        if (minutes > 0) {
                            // A timer set while the unit is off is an on-timer, and one set while
                            // it is on is an off-timer.
                            boolean willPowerOn = !activity.power;
                            boolean timerSet = false;
                            try {
                                if (activity.keyCode == null || activity.keyCode.isEmpty()) {
                                    Log.w("ACActivity", "brandDataStr为空，无法发送定时指令");
                                } else {
                                    List<Integer> timeList;
                                    // The allowed durations differ by direction: offTimeList while
                                    // powered on, onTimeList while off. An empty or missing list
                                    // means no timer is offered in this state.
                                    if (activity.power) {
                                        timeList = activity.offTimeList;
                                    } else {
                                        timeList = activity.onTimeList;
                                    }
                                    if (timeList == null || timeList.isEmpty()) {
                                        Log.w("ACActivity", "当前状态不支持定时功能");
                                    } else {
                                        // The code carries the duration's position in the list,
                                        // not the minutes. With an offTimeList of [30, 60, 120]
                                        // and 60 minutes selected, index 1 is sent; a duration not
                                        // in the list gives -1 and nothing is sent.
                                        int wfMinIndex = timeList.indexOf(minutes);
                                        if (wfMinIndex == -1) {
                                            Log.w("ACActivity", "不支持的定时时间: " + minutes + "分钟");
                                        } else {
                                            int wfPow = activity.power ? 0 : 1;
                                            // Same 9/10 function ids as the cancel path, here
                                            // chosen by the direction of the new timer.
                                            int timerFunctionId = willPowerOn ? 9 : 10;
                                            Log.d("ACActivity", "发送定时指令 - 分钟数: " + minutes + ", 索引: " + wfMinIndex + ", 功能ID: " + timerFunctionId + ", 电源状态: " + wfPow);
                                            int temperatureValue = activity.targetTemp;
                                            if (activity.commandMode == 3) {
                                                Log.d("ACActivity", "定时功能-送风模式：温度参数设置为-1");
                                                temperatureValue = -1;
                                            }
                                            int[] timerFrequencyCodes = KKACManager.getTimerWaveCodes(activity.remoteId, wfPow, activity.commandMode, temperatureValue, activity.commandWind, 0, timerFunctionId, wfMinIndex, activity.keyCode);
                                            if (timerFrequencyCodes != null && timerFrequencyCodes.length > 0) {
                                                IRSender sender = new IRSender(activity);
                                                boolean success = sender.transmit(activity.frequency, timerFrequencyCodes);
                                                if (success) {
                                                    Log.d("ACActivity", "定时红外信号发送成功，频率码长度: " + timerFrequencyCodes.length);
                                                } else {
                                                    Log.w("ACActivity", "定时红外信号发送失败");
                                                }
                                                if (activity.settings.isSoundEnabled()) {
                                                    activity.feedback.playKeyTone();
                                                }
                                                if (activity.settings.isVibrationEnabled()) {
                                                    activity.feedback.vibrate();
                                                }
                                                timerSet = success;
                                            } else {
                                                Log.w("ACActivity", "KKACManager返回空的频率码数组");
                                                if (activity.settings.isSoundEnabled()) {
                                                    activity.feedback.playKeyTone();
                                                }
                                                if (activity.settings.isVibrationEnabled()) {
                                                    activity.feedback.vibrate();
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Unlike the cancel path, an exception here gives no feedback
                                // inside the catch; only the common feedback after the result
                                // message follows.
                                Log.e("ACActivity", "发送定时指令异常", e);
                            }
                            // The device record takes the timer only after the send succeeded, so
                            // it holds only timers the unit was sent.
                            if (timerSet) {
                                activity.device.setTimer(activity.timerMinutes, willPowerOn);
                                activity.updateDeviceAsync();
                                activity.refreshTimerState();
                                String action = willPowerOn ? "开机" : "关机";
                                // The message combines the formatted duration with whether the
                                // unit will turn on or off.
                                ToastUtil.showToast(activity, ACActivity.formatTimerText(activity.timerMinutes) + action + "定时已设置");
                                Log.d("ACActivity", "设置定时：" + activity.timerMinutes + "分钟后" + action);
                            } else {
                                ToastUtil.showToast(activity, "定时设置失败，请重试");
                                Log.e("ACActivity", "定时设置失败");
                            }
                            if (activity.settings.isSoundEnabled()) {
                                activity.feedback.playKeyTone();
                            }
                            if (activity.settings.isVibrationEnabled()) {
                                activity.feedback.vibrate();
                            }
                            break;
                        }
                    }
                } else {
                    // Reached when no timer is running and none is chosen: either timerActive is
                    // false or timerMinutes is not positive.
                    ToastUtil.showToast(activity, "请先选择定时时间");
                }
                break;
            case 6:
                // Lowers targetTemp by one step and sends it, but only while powered on and above
                // getMinTemp. With a minimum of 16, a target of 17 becomes 16 and is sent, while a
                // target of 16 sends nothing.
                if (activity.power) {
                    int minTemp = activity.getMinTemp();
                    int temperature = activity.targetTemp;
                    if (temperature > minTemp) {
                        activity.targetTemp = temperature - 1;
                        activity.sendTemperature();
                    }
                }
                break;
            default:
                // Any mode index above 6 lands here and raises the temperature. The upper limit is
                // highTmp of the current model, or 30 when there is none; with a limit of 30, a
                // target of 29 becomes 30 and is sent, and at 30 the tap does nothing.
                if (activity.power) {
                    ACModelV2 currentModel = activity.getCurrentModel();
                    int highTmp = (currentModel != null) ? currentModel.highTmp : 30;
                    int temperature = activity.targetTemp;
                    if (temperature < highTmp) {
                        activity.targetTemp = temperature + 1;
                        activity.sendTemperature();
                    }
                }
                break;
        }
    }
}
