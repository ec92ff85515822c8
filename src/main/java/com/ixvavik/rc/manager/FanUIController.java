/*
 * Turns fan actions from the UI (mode, speed level, timer) into IR functions, resolves each one to
 * a key string through the shared mappingResult, and hands the outcome to the listener. Every
 * action goes through sendFunctionCommand, which checks three things in order: a mapping is
 * loaded, the device has the function, and the key is non-empty. dispatchResult then sends the key
 * on success, or only logs the reason on failure. Callers set mappingResult and listener as public
 * fields before use; with no listener, results are dropped.
 */
package com.ixvavik.rc.manager;

import android.util.Log;

import com.ixvavik.rc.model.IRKeyMapper.DeviceKeyAnalyzer;
import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper;
import com.ixvavik.rc.ui.activity.RemoteControl.BaseControlActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.FanActivity;
import com.socks.library.KLog;

public class FanUIController {

    /**
     * Device capability table; until it is assigned, every send takes the unloaded-mapping failure
     * path and logSupportedFunctions prints nothing.
     */
    public DeviceKeyAnalyzer.DeviceMappingResult mappingResult;
    /**
     * Receives results in dispatchResult; if it stays null, results are discarded and no key is
     * sent.
     */
    public OnIRCommandListener listener;

    /**
     * Declares no methods, so dispatchResult works through the implementing object itself.
     */
    public interface OnIRCommandListener {
    }

    /**
     * Builds one debug log with a line per available function and its mapped key, for example "-
     * <display name> (<key>)"; returns silently when no mapping is loaded.
     */
    public final void logSupportedFunctions() {
        if (mappingResult == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("设备支持的功能：\n");
        for (IRKeyMapper.IRFunction func : mappingResult.getAvailableFunctions()) {
            String key = mappingResult.getKeyForFunction(func);
            sb.append("- ").append(func.getDisplayName())
                    .append(" (").append(key).append(")\n");
        }
        Log.d("FanUIController", sb.toString());
    }

    /**
     * Returns true only when a non-empty key was found and dispatched. Each of the three failure
     * checks logs, dispatches a null key with a reason message and returns false, so callers such
     * as setMode can fall back on false.
     */
    public final boolean sendFunctionCommand(IRKeyMapper.IRFunction function, String functionName) {
        if (mappingResult == null) {
            KLog.d("FanUIController", 4, app.text.StringConcat.concat("映射结果为空，无法发送命令: ", functionName));
            dispatchResult(null, functionName, "设备映射未加载", false);
            return false;
        }

        if (!mappingResult.hasFunction(function)) {
            KLog.d("FanUIController", 4, app.text.StringConcat.concat("设备不支持功能: ", functionName));
            dispatchResult(null, functionName, "设备不支持此功能", false);
            return false;
        }

        String key = mappingResult.getKeyForFunction(function);
        if (key == null || key.isEmpty()) {
            KLog.d("FanUIController", 4, app.text.StringConcat.concat("无法获取功能对应的按键: ", functionName));
            dispatchResult(null, functionName, "按键映射失败", false);
            return false;
        }

        Log.d("FanUIController", "发送功能命令: " + functionName + " -> " + key);

        dispatchResult(key, functionName, "命令发送成功", true);
        return true;
    }

    /**
     * Maps mode 0, 1 and 2 to MODE, NATURAL_WIND and SLEEP_MODE; any other value is logged and
     * nothing is sent.
     */
    public final void setMode(int mode) {
        IRKeyMapper.IRFunction function;
        String modeName;

        switch (mode) {
            case 0: // 正常模式
                function = IRKeyMapper.IRFunction.MODE;
                modeName = "正常模式";
                break;
            case 1: // 自然风
                function = IRKeyMapper.IRFunction.NATURAL_WIND;
                modeName = "自然风";
                break;
            case 2: // 睡眠模式
                function = IRKeyMapper.IRFunction.SLEEP_MODE;
                modeName = "睡眠模式";
                break;
            default:
                KLog.d("FanUIController", 4, app.text.StringConcat.concatInt("无效的模式: ", mode));
                return;
        }

        // 尝试发送特定模式的功能
        boolean success = sendFunctionCommand(function, modeName);

        // 如果发送失败，尝试通用模式切换
        if (!success) {
            // On a device without the specific function, this sends the general MODE key instead;
            // for example, mode 1 without NATURAL_WIND sends MODE. For mode 0 the specific
            // function is already MODE, so the fallback sends the same function again.
            sendFunctionCommand(IRKeyMapper.IRFunction.MODE, "模式切换");
        }
    }

    /**
     * SeekBar progress 0/1/2 = low/medium/high. A device without that key uses its number key for
     * the level (1/2/3), else the general WIND_SPEED key.
     */
    public final void sendFanLevelCommand(int level) {
        IRKeyMapper.IRFunction function;
        String levelName;

        switch (level) {
            case 0:
                function = IRKeyMapper.IRFunction.SPEED_LOW;
                levelName = "低速";
                break;
            case 1:
                function = IRKeyMapper.IRFunction.SPEED_MEDIUM;
                levelName = "中速";
                break;
            case 2:
                function = IRKeyMapper.IRFunction.SPEED_HIGH;
                levelName = "高速";
                break;
            default:
                KLog.d("FanUIController", 4, app.text.StringConcat.concatInt("无效的档位: ", level));
                return;
        }

        // Substitution happens only when a mapping is loaded; without one, the original function
        // goes through and sendFunctionCommand reports the unloaded mapping. Example: level 1
        // without SPEED_MEDIUM asks getSpeedFunction(2); if that key is absent too, WIND_SPEED is
        // tried, and if neither exists SPEED_MEDIUM is sent and rejected.
        if (mappingResult != null && !mappingResult.hasFunction(function)) {
            IRKeyMapper.IRFunction levelKey = mappingResult.getSpeedFunction(level + 1);
            if (levelKey != null && mappingResult.hasFunction(levelKey)) {
                function = levelKey;
            } else if (mappingResult.hasFunction(IRKeyMapper.IRFunction.WIND_SPEED)) {
                function = IRKeyMapper.IRFunction.WIND_SPEED;
            }
        }
        sendFunctionCommand(function, levelName);
    }

    /**
     * Every hour value uses the single TIMER function; hours only changes the logged name, so 0
     * gives the cancel label and 3 gives a three-hour label.
     */
    public final void setTimer(int hours) {
        IRKeyMapper.IRFunction function = IRKeyMapper.IRFunction.TIMER;
        String timerName;

        if (hours == 0) {
            timerName = "取消定时";
        } else {
            timerName = hours + "小时定时";
        }

        sendFunctionCommand(function, timerName);
    }

    /**
     * Does nothing without a listener. The listener must be a FanActivity, because the success
     * branch casts it.
     */
    public final void dispatchResult(String key, String functionName, String message, boolean success) {
        if (listener != null) {
            // Sending needs both success and a non-null key; sendFunctionCommand passes success as
            // true only with a key it has already checked as non-empty.
            if (success && key != null) {
                BaseControlActivity activity = (FanActivity) listener;
                Log.d("FanActivity", "智能映射: " + functionName + " -> " + key);
                activity.sendKey(key);
            } else {
                // Failure path only logs the function name and the reason; nothing is sent.
                KLog.d("FanActivity", 4, app.text.StringConcat.concat("功能不支持: ", functionName));

                listener.getClass();
                KLog.d("FanActivity", 4, "UI控制器消息: ".concat(message));
            }
        }
    }
}
