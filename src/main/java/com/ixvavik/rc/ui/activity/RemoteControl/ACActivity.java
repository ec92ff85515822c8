/*
 * Runs an air-conditioner remote screen. It binds the views, loads the device's IR library data
 * through KKACManager, and turns taps and drags into command strings such as "TEMP_26" or
 * "MODE_HEAT"; executeIrCommand folds these into ACWaveCodeParams for IRSender. The current mode
 * picks an ACModelV2 from acModels, which sets the temperature range, the wind steps and, through
 * supportedModes, which mode buttons appear; without model data, 16–30 °C and four fixed wind
 * names apply. The power flag chooses between on-timer and off-timer minute lists and enables or
 * greys the controls. Command fields keep their values between commands, so each command rewrites
 * only its own parts.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import app.remote.listeners.ACButtonClickListener;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.ixvavik.irlib.manager.KKACManager;
import com.ixvavik.irlib.manager.ac.ACModelV2;
import com.ixvavik.irlib.manager.ac.ACStateV2;
import com.ixvavik.irlib.manager.ac.ACTimeKey;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.ir.ACWaveCodeParams;
import com.ixvavik.rc.ir.IRCommand;
import com.ixvavik.rc.ir.IRSender;
import com.ixvavik.rc.manager.ControlStateManager;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.utils.StringUtil;
import com.ixvavik.rc.view.CircularTemperatureView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 空调控制界面，实现空调设备的具体控制功能。
 */
public class ACActivity extends BaseControlActivity {

    private static final String TAG = "ACActivity";

    public static final int DEFAULT_INDEX = 0;

    public CircularTemperatureView temperatureView;
    public SeekBar temperatureBar;
    public SeekBar windSpeedBar;
    public TextView windSpeedText;
    public ImageView tempIncreaseButton;
    public ImageView tempDecreaseButton;
    public ImageView powerSwitch;
    public TextView powerStatusText;
    public LinearLayout modeCoolButton;
    public LinearLayout modeHeatButton;
    public LinearLayout modeAutoButton;
    public LinearLayout modeSwingButton;
    public LinearLayout modeDryButton; // 除湿模式按钮
    public List<LinearLayout> modeButtons;

    public ImageView coolIcon;
    public ImageView heatIcon;
    public ImageView autoIcon;
    public ImageView dryIcon; // 除湿模式图标
    public List<ImageView> modeIcons;


    // 状态变量
    public int targetTemp = 26; // 目标温度
    /**
     * Also the index into modeButtons, modeIcons, modeIconsOn, modeIconsOff and modeCodes, and the
     * modelType that getCurrentModel searches for, so every one of those lists must keep this same
     * numbering.
     */
    public int mode = 0;        // 模式: 0=COOL, 1=HEAT, 2=AUTO, 3=SWING, 4=DRY
    public boolean power = false; // 电源状态
    public ControlStateManager stateManager; // 控件状态管理器

    // IR相关
    public int remoteId = 0x1292; // 默认ID
    /**
     * Stays null until initPanel finds valid IR data on the device; while it is null or empty,
     * executeIrCommand returns before building any code, so no IR command is sent at all.
     */
    public String keyCode;   // 编码库中加载的 keycode

    /**
     * The command fields together with remoteId, frequency and keyCode are the exact inputs of
     * each ACWaveCodeParams. They persist across commands, so a TEMP_ command, for example, goes
     * out with whatever mode and wind level the last mode or wind command left behind.
     */
    public int commandPower = 0;
    public int commandMode = 0;     // 模式编码
    public int commandWind = 0;     // 风速档位
    /**
     * Set by executeIrCommand to 1 for power, 2 for mode, 3 for temperature, 5 for wind and 6 for
     * timer commands.
     */
    public int commandFunction = 2; // 功能编号
    /**
     * Replaced in initPanel by the frequency from the device's IR data; 38000 is also the first
     * argument passed to StringUtil.parseInt there.
     */
    public int frequency = 38000;   // 默认频率

    // 模式图标资源
    public final int[] modeIconsOn = {
            AppResources.mipmap.ic_ac_mode_cool_s,
            AppResources.mipmap.ic_ac_mode_hot_s,
            AppResources.mipmap.ic_ac_mode_auto_s,
            AppResources.mipmap.ic_ac_mode_swing_s,
            AppResources.mipmap.ic_ac_mode_dry_s // 除湿模式
    };
    /**
     * Both icon arrays are indexed by mode number in the same order as modeIcons;
     * updateModeSelection draws the modeIconsOff entry for the selected mode and the modeIconsOn
     * entry for every other mode.
     */
    public final int[] modeIconsOff = {
            AppResources.mipmap.ic_ac_mode_cool_n,
            AppResources.mipmap.ic_ac_mode_hot_n,
            AppResources.mipmap.ic_ac_mode_auto_n,
            AppResources.mipmap.ic_ac_mode_swing_n,
            AppResources.mipmap.ic_ac_mode_dry_n // 除湿模式
    };

    // 风速档位名称（无型号数据时使用）
    public final String[] windSpeedNames = {"自动", "低速", "中速", "高速"};

    // 风速编码
    public final String[] windSpeedCodes = {"WIND_AUTO", "WIND_LOW", "WIND_MEDIUM", "WIND_HIGH"};

    // 模式编码
    public final String[] modeCodes = {
            "MODE_COOL", "MODE_HEAT", "MODE_AUTO", "MODE_SWING", "MODE_DRY"
    };

    // 支持的模式及型号数据
    public final ArrayList<Integer> supportedModes = new ArrayList<>();
    /**
     * Replaced wholesale by applyModelList. While it is empty, getCurrentModel returns null and
     * the temperature and wind helpers fall back to their defaults or keep the controls as they
     * are.
     */
    public ArrayList<ACModelV2> acModels = new ArrayList<>();

    // 开机/关机定时支持的时间列表（分钟）
    public final ArrayList<Integer> onTimeList = new ArrayList<>();
    /**
     * Both lists hold minutes taken from the AC state's timer keys and are cleared and refilled in
     * place by parseTimerConfig. The timer click lambdas hold these same list objects, so they
     * read the current contents at click time. power true selects offTimeList, false selects
     * onTimeList.
     */
    public final ArrayList<Integer> offTimeList = new ArrayList<>();
    /**
     * Set only by parseTimerConfig; while false, updatePowerState skips rebuilding the timer list
     * and refreshing the timer state.
     */
    public boolean timerSupported = false;

    public LinearLayout timer1hButton;
    public LinearLayout timer2hButton;
    public LinearLayout timer4hButton;
    /**
     * -1 matches no button index, so selectTimerButton(-1) draws every duration button with the
     * normal look.
     */
    public int selectedTimer = -1; // 默认未选择定时按钮

    public TextView timer1hText;
    public TextView timer2hText;
    public TextView timer4hText;
    public List<TextView> timerTexts;
    /**
     * Fixed order: the button at position i shows, and on click passes, entry i of the active
     * minute list.
     */
    public List<LinearLayout> timerButtons;

    public TextView timerCancelButton;
    public TextView timerDescription;
    public LinearLayout timerModule;

    /**
     * Minutes of the picked or active timer, -1 when none; refreshTimerState compares it with the
     * list entries to find which duration button to mark.
     */
    public int timerMinutes = -1;

    /**
     * Set true in initPanel when the device already has a timer, and in onTimerSelected when a
     * duration is picked; refreshTimerState uses it to enable the start button.
     */
    public boolean timerActive = false;


    /**
     * 将分钟数格式化为定时按钮文字
     */
    public static String formatTimerText(int minutes) {
        // Under an hour the count is shown as minutes, e.g. 45 gives "45分钟后".
        if (minutes < 60) {
            return minutes + "分钟后";
        }
        // For 90 minutes the rest is 30 and the text is "1时30分后"; for 120 the rest is 0 and the
        // shorter "2时后" is returned.
        int restMinutes = minutes % 60;
        if (restMinutes == 0) {
            return minutes / 60 + "时后";
        }
        return minutes / 60 + "时" + restMinutes + "分后";
    }

    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_air_conditioner;
    }


    @Override
    public final void initPanel() {
        // Everything up to the temperature display runs only with a device; without one the state
        // fields keep their declared defaults.
        if (device != null) {
            // 初始化电源状态
            power = device.isOn();
            // The power switch is drawn first, then updatePowerState runs while timerSupported is
            // still false, so its timer refresh is skipped here; the timer UI is built later in
            // this method and by parseTimerConfig.
            updatePowerUi();

            // 更新控件状态
            updatePowerState();

            // The power command field takes 1 while the unit is off and 0 while it is on.
            commandPower = !power ? 1 : 0;
            int minTemp = getMinTemp();
            ACModelV2 currentModel = getCurrentModel();
            // Clamps the stored target into the current model's range, or 16–30 without a model:
            // with lowTmp 17 and highTmp 30, 32 becomes 30 and 12 becomes 17. On a first call
            // acModels is still empty here, so the 16–30 defaults apply.
            targetTemp = Math.max(minTemp, Math.min(currentModel != null ? currentModel.highTmp : 30, targetTemp));
            // Copies mode into commandMode for values 1 to 4; any other value, including an
            // out-of-range mode, maps to 0.
            switch (mode) {
                case 1:
                    commandMode = 1;
                    break;
                case 2:
                    commandMode = 2;
                    break;
                case 3:
                    commandMode = 3;
                    break;
                case 4:
                    commandMode = 4;
                    break;
                default:
                    commandMode = 0;
                    break;
            }
            // The wind field starts from the slider position, which is an index into the wind
            // steps rather than a level code.
            commandWind = windSpeedBar.getProgress();

            // 从编码库数据加载模式信息
            if (device != null && device.hasValidIRData()) {
                // Mode button visibility and click listeners are set only inside this branch,
                // through applyModelList or useDefaultModes.
                IRDatabaseEntity irMatchData = device.getIRMatchData();
                keyCode = irMatchData.getKeyCode();
                remoteId = StringUtil.parseInt(0, irMatchData.getRemoteID(), "remoteID");
                frequency = StringUtil.parseInt(38000, irMatchData.getFrequency(), "frequency");
                try {
                    // Each failure step below, whether library init returns false, the key code is
                    // empty, the model list is empty or an exception is thrown, ends in
                    // useDefaultModes so the default mode buttons still appear.
                    if (KKACManager.init(this)) {
                        Log.d(TAG, "KKACManager so库初始化成功");
                        if (keyCode != null && !keyCode.isEmpty()) {
                            KKACManager.initManager(remoteId, keyCode);
                            Log.d(TAG, "KKACManager Manager初始化成功，开始获取模式信息");
                            // The status is read before the model list, so parseTimerConfig has
                            // filled the timer lists before applyModelList runs; a failed status
                            // read is caught on its own and does not stop the model list from
                            // loading.
                            try {
                                ACStateV2 acStatus = KKACManager.getACStatus();
                                if (acStatus != null) {
                                    Log.d(TAG, "AC状态信息：\n"
                                            + new GsonBuilder().setPrettyPrinting().create().toJson(acStatus));
                                    // Fills the on and off timer lists and timerSupported from the
                                    // state's timer keys, and builds the timer buttons if any
                                    // durations exist.
                                    parseTimerConfig(acStatus);
                                } else {
                                    KLog.d(TAG, 4, "未获取到AC状态信息");
                                }
                            } catch (Exception e) {
                                KLog.d(TAG, 5, "获取AC状态信息时发生异常", e);
                            }
                            List<ACModelV2> modelList = KKACManager.getModelList();
                            if (modelList != null && !modelList.isEmpty()) {
                                Log.d(TAG, "模式信息：\n"
                                        + new GsonBuilder().setPrettyPrinting().create().toJson(modelList));
                                // Sets acModels and supportedModes, may switch mode to the first
                                // supported one, and refreshes the temperature and wind controls
                                // for the resulting mode.
                                applyModelList(modelList);
                                // Logging only: an ACWaveCodeParams is built with fixed values
                                // solely to get the name for each model's type.
                                for (int i = 0; i < modelList.size(); i++) {
                                    ACModelV2 model = modelList.get(i);
                                    Log.d(TAG, "模型 " + i + " ("
                                            + new ACWaveCodeParams(0, 0, model.getModelType(), 26, 1, 2, 38000, "").getModeName()
                                            + ") 风速档位: " + model.windSpeedList);
                                }
                            } else {
                                KLog.d(TAG, 4, "未获取到ACModelV2列表或列表为空");
                                useDefaultModes();
                            }
                        } else {
                            KLog.d(TAG, 4, "brandDataStr为空，无法初始化KKACManager Manager，将在数据加载后再次尝试");
                            useDefaultModes();
                        }
                    } else {
                        Log.e(TAG, "KKACManager so库初始化失败，无法获取模式信息");
                        useDefaultModes();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "获取模式信息时发生异常", e);
                    useDefaultModes();
                }
            }
        }

        // 初始化温度显示
        if (temperatureView != null) {
            // Shown even without a device, so the default target of 26 appears.
            temperatureView.setTemperature(targetTemp);
        }

        // 初始化模式选择
        updateModeSelection(mode, false);

        // 检查设备是否有定时信息
        if (device != null) {
            // 检查定时是否已过期
            if (device.hasActiveTimer() && device.isTimerExpired()) {
                // An expired timer is cleared and saved first, so the hasActiveTimer check below
                // already sees it gone.
                Log.d(TAG, "定时已过期，清除定时信息");
                device.clearTimer();
                updateDeviceAsync();
            }
            if (device.hasActiveTimer()) {
                // Restores timerMinutes from the device so refreshTimerState can find and mark the
                // matching duration button.
                timerMinutes = device.getTimerDurationMinutes();
                timerActive = true;
                Log.d(TAG, "检测到活跃定时：" + timerMinutes + "分钟，"
                        + (device.isTimerPowerOn() ? "开机" : "关机") + "定时");
            } else {
                Log.d(TAG, "当前无活跃定时");
            }
            // 更新状态
            refreshTimerState();
        }

        // 确保定时按钮初始状态正确
        selectTimerButton(selectedTimer);

        // Attaches the duration and start/cancel listeners for the minute list that matches the
        // current power state.
        updateTimerButtons();
    }

    @Override
    public final void setupListeners() {
        // 电源按钮点击监听：发送电源键后切换并保存开关状态
        Runnable togglePower = new ControlActionRunnable(this, 1);
        View powerView = getPowerView();
        if (powerView != null) {
            // The switch is only wired when bindViews found it; getPowerView returns the switch
            // field itself.
            powerView.setOnClickListener(v -> sendDeviceAction(togglePower));
        }

        // 温度增减按钮监听
        tempDecreaseButton.setOnClickListener(v -> {
            // Only acts while powered on and above the mode's minimum; with a minimum of 16 and a
            // target of 16 the tap does nothing.
            if (power && targetTemp > getMinTemp()) {
                targetTemp--;
                sendTemperature();
            }
        });

        tempIncreaseButton.setOnClickListener(v -> {
            ACModelV2 currentModel = getCurrentModel();
            // The upper limit is the current model's highTmp, or 30 without a model.
            int maxTemp = currentModel != null ? currentModel.highTmp : 30;
            if (power && targetTemp < maxTemp) {
                targetTemp++;
                sendTemperature();
            }
        });

        // 温度进度条拖动
        temperatureBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && power) {
                    // Progress counts degrees above the minimum: with minimum 16, progress 10 sets
                    // 26. During the drag only the circular view is updated and no command is sent
                    // yet.
                    targetTemp = getMinTemp() + progress;
                    int sendTemp = targetTemp;
                    // UI更新
                    if (temperatureView != null) {
                        temperatureView.setTemperature(sendTemp);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 拖动停止时发送温度指令
                if (power) {
                    // One TEMP_ command per drag, sent on release with the last value reached.
                    sendIrCommand("TEMP_" + targetTemp);
                }
            }
        });

        // 圆形温度视图拖动
        if (temperatureView != null) {
            temperatureView.setOnTemperatureChangeListener(new CircularTemperatureView.OnTemperatureChangeListener() {
                @Override
                public void onTemperatureChanged(int temperature) {
                    // Unlike the slider, the circular view sends a command on every change it
                    // reports, and keeps the slider in step by setting progress to the same offset
                    // from the minimum.
                    if (!power) return;
                    int sendTemp = temperature;
                    // UI更新
                    targetTemp = sendTemp;
                    int progress = targetTemp - getMinTemp();
                    temperatureBar.setProgress(progress);
                    // 发送温度指令
                    sendIrCommand("TEMP_" + sendTemp);
                }
            });
        }

        // 风速进度条拖动
        windSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && power) {
                    // While dragging only the label changes; the command goes out on release.
                    String description = getWindSpeedText(progress);
                    windSpeedText.setText(description);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (power) {
                    int windSpeed = seekBar.getProgress();
                    // 获取当前模式对应的ACModelV2
                    ACModelV2 currentModel = getCurrentModel();

                    // With model steps, the slider index picks a code from windSpeedList: steps
                    // ["0","1","3"] and index 2 send "WIND_SPEED_3", which executeIrCommand parses
                    // into commandWind 3.
                    if (currentModel != null && currentModel.windSpeedList != null &&
                            !currentModel.windSpeedList.isEmpty() &&
                            windSpeed >= 0 && windSpeed < currentModel.windSpeedList.size()) {

                        // 使用windSpeedList中的code
                        String code = currentModel.windSpeedList.get(windSpeed);
                        // 按照统一格式：WIND_SPEED_[code]
                        sendIrCommand("WIND_SPEED_" + code);
                    } else {
                        // 备用方案：使用固定的风速编码
                        if (windSpeed >= 0 && windSpeed < windSpeedCodes.length) {
                            // Without model steps, indices 0 to 3 map to the fixed WIND_AUTO,
                            // WIND_LOW, WIND_MEDIUM and WIND_HIGH strings; larger indices are only
                            // logged.
                            sendIrCommand(windSpeedCodes[windSpeed]);
                        } else {
                            KLog.d(TAG, 4, "风速档位索引越界: " + windSpeed + ", 最大索引: " + (windSpeedCodes.length - 1));
                        }
                    }
                }
            }
        });

        updateTimerButtons();
    }

    @Override
    public final void bindViews() {
        // 初始化控件状态管理器
        stateManager = new ControlStateManager();
        temperatureView = findViewById(AppResources.id.circular_temperature_view);
        temperatureBar = findViewById(AppResources.id.seekbar_temperature);
        tempDecreaseButton = findViewById(AppResources.id.btn_temp_decrease);
        tempIncreaseButton = findViewById(AppResources.id.btn_temp_increase);
        powerSwitch = findViewById(AppResources.id.switch_power);
        powerStatusText = findViewById(AppResources.id.tv_power_status);

        // 模式按钮，顺序与模式编号一致
        modeCoolButton = findViewById(AppResources.id.btn_mode_cool);
        modeHeatButton = findViewById(AppResources.id.btn_mode_heat);
        modeDryButton = findViewById(AppResources.id.btn_mode_dry);
        modeAutoButton = findViewById(AppResources.id.btn_mode_auto);
        modeSwingButton = findViewById(AppResources.id.btn_mode_swing);
        // The list order follows the mode numbers 0 to 4, not the lookup order above;
        // updateModeSelection and updateModeTextColors pair index i with mode i.
        modeButtons = Arrays.asList(modeCoolButton, modeHeatButton, modeAutoButton, modeSwingButton, modeDryButton);

        coolIcon = findViewById(AppResources.id.icon_mode_cool);
        heatIcon = findViewById(AppResources.id.icon_mode_heat);
        dryIcon = findViewById(AppResources.id.icon_mode_dry);
        autoIcon = findViewById(AppResources.id.icon_mode_auto);
        ImageView swingIcon = findViewById(AppResources.id.icon_mode_swing);
        // Same mode-number order as modeButtons; the swing icon is kept only in this list.
        modeIcons = Arrays.asList(coolIcon, heatIcon, autoIcon, swingIcon, dryIcon);

        windSpeedBar = findViewById(AppResources.id.seekbar_wind_speed);
        windSpeedText = findViewById(AppResources.id.tv_wind_description);

        // 定时按钮
        timer1hButton = findViewById(AppResources.id.btn_timer_1h);
        // Slot i shows entry i of the active minute list; the visible labels are set from that
        // list in updateTimerList.
        timer2hButton = findViewById(AppResources.id.btn_timer_3h);
        timer4hButton = findViewById(AppResources.id.btn_timer_5h);
        timerButtons = Arrays.asList(timer1hButton, timer2hButton, timer4hButton);

        // 初始化定时文字控件
        timer1hText = (TextView) timer1hButton.getChildAt(1);
        timer2hText = (TextView) timer2hButton.getChildAt(1);
        timer4hText = (TextView) timer4hButton.getChildAt(1);
        timerTexts = Arrays.asList(timer1hText, timer2hText, timer4hText);

        timerCancelButton = findViewById(AppResources.id.btn_timer_cancel);
        timerDescription = findViewById(AppResources.id.tv_timer_description);
        timerModule = findViewById(AppResources.id.layout_timer_module);


        // 添加空调相关控件到状态管理器
        stateManager.registerView(temperatureView);
        // Views registered here are the ones stateManager switches when power changes, so a new
        // control that should follow the power state must be registered in this block.
        stateManager.registerView(temperatureBar);
        stateManager.registerView(tempDecreaseButton);
        stateManager.registerView(tempIncreaseButton);
        stateManager.registerView(modeCoolButton);
        stateManager.registerView(modeHeatButton);
        stateManager.registerView(modeAutoButton);
        stateManager.registerView(modeSwingButton);
        stateManager.registerView(modeDryButton);
        stateManager.registerView(windSpeedBar);
        stateManager.registerView(findViewById(AppResources.id.view_divider_wind_speed));

        // 排除电源按钮，确保它始终保持彩色状态
        if (powerSwitch != null) {
            stateManager.excludedViews.add(powerSwitch);
            stateManager.registerView(powerSwitch);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 更新房间标签
        temperatureView.setRoomName(device.getRoomName());
    }

    /**
     * 解析指令并发送红外码
     */
    @Override
    public final void executeIrCommand(String command) {
        // With no key code there is nothing to encode, so nothing is sent and the command fields
        // stay unchanged.
        if (keyCode == null || keyCode.isEmpty()) {
            return;
        }
        // Each case sets the power flag and function number and, for mode and wind, the matching
        // field; fields a case does not touch keep their last values.
        switch (command) {
            // The fixed wind strings map to levels 0 to 3: AUTO 0, LOW 1, MEDIUM 2, HIGH 3.
            case "WIND_AUTO":
                commandPower = 0;
                commandWind = 0;
                commandFunction = 5;
                break;
            case "WIND_HIGH":
                commandPower = 0;
                commandWind = 3;
                commandFunction = 5;
                break;
            case "MODE_SWING":
                commandPower = 0;
                commandMode = 3;
                commandFunction = 2;
                Log.d(TAG, "解析MODE_SWING指令: power=0, model=3(送风), functionId=2");
                break;
            case "WIND_LOW":
                commandPower = 0;
                commandWind = 1;
                commandFunction = 5;
                break;
            case "POWER":
                // Runs before ControlActionRunnable flips power: 0 (on) while the unit is off, 1
                // (off) while it is on.
                commandPower = power ? 1 : 0;
                commandFunction = 1;
                break;
            case "MODE_DRY":
                commandPower = 0;
                commandMode = 4;
                commandFunction = 2;
                break;
            case "MODE_AUTO":
                commandPower = 0;
                commandMode = 2;
                commandFunction = 2;
                break;
            case "MODE_COOL":
                commandPower = 0;
                commandMode = 0;
                commandFunction = 2;
                break;
            case "MODE_HEAT":
                commandPower = 0;
                commandMode = 1;
                commandFunction = 2;
                break;
            case "WIND_MEDIUM":
                commandPower = 0;
                commandWind = 2;
                commandFunction = 5;
                break;
            default:
                if (command.startsWith("TEMP_")) {
                    try {
                        // "TEMP_" is five characters long, so "TEMP_28" yields 28, which is then
                        // clamped to the model range as in initPanel; a string such as "TEMP_x" is
                        // only logged.
                        int temperature = Integer.parseInt(command.substring(5));
                        int minTemp = getMinTemp();
                        ACModelV2 currentModel = getCurrentModel();
                        targetTemp = Math.max(minTemp, Math.min(currentModel != null ? currentModel.highTmp : 30, temperature));
                        commandPower = 0;
                        commandFunction = 3;
                    } catch (NumberFormatException e) {
                        KLog.d(TAG, 4, "无法解析温度指令: " + command);
                    }
                } else if (command.startsWith("WIND_SPEED_")) {
                    try {
                        // "WIND_SPEED_" is eleven characters long, so "WIND_SPEED_2" sets
                        // commandWind to 2.
                        commandWind = Integer.parseInt(command.substring(11));
                        commandPower = 0;
                        commandFunction = 5;
                    } catch (NumberFormatException e) {
                        KLog.d(TAG, 4, "无法解析风速指令: " + command);
                    }
                } else if (command.startsWith("TIMER_")) {
                    if (command.equals("TIMER_CANCEL")) {
                        // Cancel sends the timer function with the same power value initPanel
                        // uses: 1 while off, 0 while on.
                        commandPower = !power ? 1 : 0;
                        commandFunction = 6;
                    } else if (command.contains("MIN")) {
                        try {
                            // "TIMER_" is six characters long, so "TIMER_30MIN" reads the text
                            // between index 6 and "MIN" and gets 30; that value goes only into the
                            // log line below, not into the params.
                            int minutes = Integer.parseInt(command.substring(6, command.indexOf("MIN")));
                            commandPower = power ? 1 : 0;
                            commandFunction = 6;
                            Log.d(TAG, "设置定时：" + minutes + "分钟后" + (power ? "关机" : "开机"));
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "无法解析定时指令: " + command);
                        }
                    } else {
                        // Any other TIMER_ string sends the timer function with power 0.
                        commandPower = 0;
                        commandFunction = 6;
                    }
                } else {
                    // An unrecognised command is logged and still reaches the send below with the
                    // fields left as they were.
                    KLog.d(TAG, 4, "未识别的指令: " + command);
                }
                break;
        }
        // 送风模式不带温度
        int temperature = commandMode != 3 ? targetTemp : -1;
        // Mode 3 sends -1 as the temperature; every other mode sends targetTemp. A new IRSender is
        // created for each send.
        ACWaveCodeParams params = new ACWaveCodeParams(remoteId, commandPower, commandMode, temperature,
                commandWind, commandFunction, frequency, keyCode);
        new IRSender(this).send(new IRCommand(params));
    }


    // ==================== 空调特定功能方法 ====================


    /**
     * 设置定时时间按钮的可用状态
     */
    public final void setTempControlsEnabled(boolean enabled) {
        // refreshTimerState calls this with false while a timer is active, so the three duration
        // buttons cannot be changed then; disabled buttons are drawn at half opacity.
        float alpha = enabled ? 1.0f : 0.5f;
        timer1hButton.setEnabled(enabled);
        timer1hButton.setAlpha(alpha);
        timer1hButton.setLayerType(View.LAYER_TYPE_NONE, null);
        timer2hButton.setEnabled(enabled);
        timer2hButton.setAlpha(alpha);
        timer2hButton.setLayerType(View.LAYER_TYPE_NONE, null);
        timer4hButton.setEnabled(enabled);
        timer4hButton.setAlpha(alpha);
        timer4hButton.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * 使用默认支持的模式
     */
    public final void useDefaultModes() {
        // The fallback set is cool, heat, dry and auto (0, 1, 4, 2); swing (3) stays hidden.
        // acModels is left untouched.
        supportedModes.clear();
        supportedModes.addAll(Arrays.asList(0, 1, 4, 2));
        Log.d(TAG, "使用默认模式: " + supportedModes);
        updateModeVisibility();
        updateModeClickListeners();
    }

    /**
     * 只为支持的模式设置点击监听
     */
    public final void updateModeClickListeners() {
        // Unsupported modes get a null listener, which also removes any listener an earlier call
        // attached.
        if (modeCoolButton != null) {
            modeCoolButton.setOnClickListener(supportedModes.contains(0) ? v -> updateModeSelection(0, true) : null);
        }
        if (modeHeatButton != null) {
            modeHeatButton.setOnClickListener(supportedModes.contains(1) ? v -> updateModeSelection(1, true) : null);
        }
        if (modeDryButton != null) {
            modeDryButton.setOnClickListener(supportedModes.contains(4) ? v -> updateModeSelection(4, true) : null);
        }
        if (modeAutoButton != null) {
            modeAutoButton.setOnClickListener(supportedModes.contains(2) ? v -> updateModeSelection(2, true) : null);
        }
        if (modeSwingButton != null) {
            modeSwingButton.setOnClickListener(supportedModes.contains(3) ? v -> updateModeSelection(3, true) : null);
        }
    }

    /**
     * 只显示支持的模式按钮
     */
    public final void updateModeVisibility() {
        // GONE rather than INVISIBLE, so unsupported buttons also give up their space in the row.
        if (modeCoolButton != null) {
            modeCoolButton.setVisibility(supportedModes.contains(0) ? View.VISIBLE : View.GONE);
        }
        if (modeHeatButton != null) {
            modeHeatButton.setVisibility(supportedModes.contains(1) ? View.VISIBLE : View.GONE);
        }
        if (modeDryButton != null) {
            modeDryButton.setVisibility(supportedModes.contains(4) ? View.VISIBLE : View.GONE);
        }
        if (modeAutoButton != null) {
            modeAutoButton.setVisibility(supportedModes.contains(2) ? View.VISIBLE : View.GONE);
        }
        if (modeSwingButton != null) {
            modeSwingButton.setVisibility(supportedModes.contains(3) ? View.VISIBLE : View.GONE);
        }
        if (supportedModes.contains(3)) {
            Log.d(TAG, "检测到支持送风模式，已显示送风按钮");
        }
    }

    /**
     * 根据型号列表更新支持的模式
     */
    public final void applyModelList(List<ACModelV2> models) {
        // An empty list keeps the previous acModels and falls back to the default modes.
        if (models.isEmpty()) {
            useDefaultModes();
            return;
        }
        acModels = new ArrayList<>(models);
        supportedModes.clear();
        // Mode numbers are collected in first-seen order without duplicates: types [0, 0, 1, 4]
        // give [0, 1, 4].
        for (ACModelV2 model : models) {
            if (!supportedModes.contains(model.modelType)) {
                supportedModes.add(model.modelType);
            }
        }
        Log.d(TAG, "支持的模式: " + supportedModes);
        updateModeVisibility();
        updateModeClickListeners();
        // If the current mode is not offered, the first supported one is taken without sending a
        // command, e.g. mode 2 with [0, 1, 4] becomes 0; otherwise only the temperature and wind
        // controls are refreshed for the unchanged mode.
        if (!supportedModes.contains(mode) && !supportedModes.isEmpty()) {
            mode = supportedModes.get(0);
            updateModeSelection(mode, false);
        } else {
            updateTempControl(mode);
            updateWindSpeedControl(mode);
            Log.d(TAG, "温度和风速控制初始化完成，当前模式: " + mode);
        }
    }

    /**
     * 更新定时按钮的点击监听
     */
    public final void updateTimerButtons() {
        // power true selects the off-timer minutes, false the on-timer minutes.
        final List<Integer> timeList = power ? offTimeList : onTimeList;
        if (timeList != null && !timeList.isEmpty()) {
            if (timerModule != null) {
                timerModule.setVisibility(View.VISIBLE);
            }
            // Listeners are cleared first so a shorter list leaves no earlier listener on a
            // trailing button: with two entries, only the first two buttons get one.
            timer1hButton.setOnClickListener(null);
            timer2hButton.setOnClickListener(null);
            timer4hButton.setOnClickListener(null);
            if (!timeList.isEmpty()) {
                if (timeList.size() > 0) {
                    timer1hButton.setOnClickListener(v -> onTimerSelected(0, timeList.get(0)));
                }
                if (timeList.size() > 1) {
                    timer2hButton.setOnClickListener(v -> onTimerSelected(1, timeList.get(1)));
                }
                if (timeList.size() > 2) {
                    timer4hButton.setOnClickListener(v -> onTimerSelected(2, timeList.get(2)));
                }
            }
            // 有定时时取消定时，否则发送所选时长的开机/关机定时并保存（定时码由 KKACManager.getTimerWaveCodes 生成）
            timerCancelButton.setOnClickListener(new ACButtonClickListener(this, 5));
            return;
        }
        // An empty list hides the whole timer module and leaves any existing listeners as they
        // are.
        Log.d(TAG, (power ? "关机定时" : "开机定时") + "列表为空，隐藏定时设置模块");
        if (timerModule != null) {
            timerModule.setVisibility(View.GONE);
        }
    }

    /**
     * 根据电源状态更新控件状态
     */
    public final void updatePowerState() {
        // While on, each registered view gets ControlStateManager.applyEnabledState(view, true);
        // while off, stateManager.grayOutUnlisted handles them. The setEnabled calls in each
        // branch then set the slider, step buttons and circular view directly.
        if (power) {
            for (View view : stateManager.views) {
                if (view == null) {
                    continue;
                }
                ControlStateManager.applyEnabledState(view, true);
            }
            temperatureBar.setEnabled(true);
            windSpeedBar.setEnabled(true);
            tempIncreaseButton.setEnabled(true);
            tempDecreaseButton.setEnabled(true);
            if (temperatureView != null) {
                temperatureView.setEnabled(true);
            }
        } else {
            stateManager.grayOutUnlisted();
            temperatureBar.setEnabled(false);
            windSpeedBar.setEnabled(false);
            tempIncreaseButton.setEnabled(false);
            tempDecreaseButton.setEnabled(false);
            if (temperatureView != null) {
                temperatureView.setEnabled(false);
            }
        }
        // Mode label colours follow the same power flag.
        updateModeTextColors(power);
        // Timer UI is refreshed only when the unit reported timer support, so a power toggle
        // switches between on-timer and off-timer durations.
        if (timerSupported) {
            updateTimerList();
            refreshTimerState();
        }
    }

    /**
     * 更新模式文字颜色
     */
    public final void updateModeTextColors(boolean powerOn) {
        for (int i = 0; i < modeButtons.size(); i++) {
            // Child 1 of each mode button is its label; with power on, the label at index mode is
            // gray_666 and the others gray_999, while power off gives every label text_hint.
            TextView text = (TextView) modeButtons.get(i).getChildAt(1);
            if (powerOn) {
                if (i == mode) {
                    text.setTextColor(getResources().getColor(AppResources.color.gray_666));
                } else {
                    text.setTextColor(getResources().getColor(AppResources.color.gray_999));
                }
            } else {
                text.setTextColor(getResources().getColor(AppResources.color.text_hint));
            }
        }
    }

    /**
     * 更新电源UI
     */
    public final void updatePowerUi() {
        if (powerSwitch != null) {
            powerSwitch.setSelected(power);
        }
        if (powerStatusText != null) {
            powerStatusText.setText(power ? "ON" : "OFF");
            powerStatusText.setTextColor(Color.parseColor("#EAEAEA"));
        }
    }

    /**
     * 发送温度指令
     */
    public final void sendTemperature() {
        // Both views move to the new value before the command is sent; slider progress is the
        // offset from the minimum, so 24 with a minimum of 16 gives 8.
        int sendTemp = targetTemp;
        // 更新滑块位置
        temperatureBar.setProgress(targetTemp - getMinTemp());
        // 更新圆形视图
        if (temperatureView != null) {
            temperatureView.setTemperature(sendTemp);
        }
        // 发送温度指令
        sendIrCommand("TEMP_" + sendTemp);
    }


    /**
     * 更新模式选择
     */
    public final void updateModeSelection(int selectedMode, boolean sendCommand) {
        // The names are used only in the log line; indices outside 0–4 are logged as unknown.
        String[] modeNames = {"制冷", "制热", "自动", "送风", "除湿"};
        Log.d(TAG, "updateModeSelection: selectedMode=" + selectedMode + ", sendCommand=" + sendCommand
                + ", 模式名称=" + (selectedMode >= 0 && selectedMode < 5 ? modeNames[selectedMode] : "未知"));

        // mode must be stored before updateTempControl and updateWindSpeedControl, because both
        // look up the model through getCurrentModel, which reads this field rather than their
        // argument.
        mode = selectedMode;

        // 更新圆形视图的模式支持
        temperatureView.setHotMode(selectedMode == 1); // 制热模式为1
        // 根据模式切换进度条的drawable和thumb
        if (selectedMode == 1) { // 制热
            // Only heat (1) gets the warm plus/minus icons and slider drawables; every other mode,
            // including auto, dry and swing, uses the cool set.
            tempIncreaseButton.setImageResource(AppResources.mipmap.ic_plus_hot);
            tempDecreaseButton.setImageResource(AppResources.mipmap.ic_minus_hot);
            temperatureBar.setProgressDrawable(ContextCompat.getDrawable(this, AppResources.drawable.seekbar_progress_ac_hot));
            temperatureBar.setThumb(ContextCompat.getDrawable(this, AppResources.drawable.seekbar_thumb_ac_hot));
        } else { // 制冷
            tempIncreaseButton.setImageResource(AppResources.mipmap.ic_plus);
            tempDecreaseButton.setImageResource(AppResources.mipmap.ic_minus);
            temperatureBar.setProgressDrawable(ContextCompat.getDrawable(this, AppResources.drawable.seekbar_progress_ac_cool));
            temperatureBar.setThumb(ContextCompat.getDrawable(this, AppResources.drawable.seekbar_thumb_ac));
        }
        // 获取当前模式的温度范围信息
        updateTempControl(selectedMode);
        // 获取当前模式的风速档位信息
        updateWindSpeedControl(selectedMode);

        // 所有按钮背景保持透明，仅图标区分选中状态
        for (int i = 0; i < modeButtons.size(); i++) {
            // Every button's background is set transparent; only the icon differs, taken from
            // modeIconsOff for the selected mode and modeIconsOn for the rest. Index i must be a
            // valid mode number for both arrays.
            LinearLayout button = modeButtons.get(i);
            ImageView icon = modeIcons.get(i);

            if (i == selectedMode) {
                // 选中按钮：设置为与其他按钮一致的透明背景
                button.setBackgroundColor(0x00000000); // 透明背景
                icon.setImageResource(modeIconsOff[selectedMode]);
            } else {
                // 非选中按钮：保持透明背景
                button.setBackgroundColor(0x00000000); // 透明背景
                icon.setImageResource(modeIconsOn[i]);
            }
        }

        // 更新模式文字颜色
        updateModeTextColors(power);

        // Only user taps pass true; initPanel and applyModelList redraw without transmitting. The
        // bounds check keeps a bad index from reaching modeCodes.
        if (sendCommand && selectedMode >= 0 && selectedMode < modeCodes.length) {
            String modeCode = modeCodes[selectedMode];
            Log.d(TAG, "发送模式指令: " + modeCode + " (索引:" + selectedMode + ")");
            sendIrCommand(modeCode);
        }
    }


    /**
     * 更新温度控件状态
     */
    public final void updateTempControl(int modeIndex) {
        // 获取当前模式对应的ACModelV2
        ACModelV2 currentModel = getCurrentModel();

        // Without a model for the mode, the temperature controls keep whatever range and state
        // they had.
        if (currentModel == null) {
            Log.w(TAG, "未找到当前模式(" + modeIndex + ")对应的ACModelV2，使用默认设置");
            return;
        }

        // 检查是否可以调整温度
        boolean canControl = currentModel.tempCanControl;

        // 获取温度范围
        int lowTmp = currentModel.lowTmp;
        int highTmp = currentModel.highTmp;

        Log.d(TAG, "模式 " + modeIndex + " 温度控制: 可控=" + canControl +
                ", 范围=" + lowTmp + "°C-" + highTmp + "°C");

        // 设置温度进度条的状态
        temperatureBar.setEnabled(canControl);
        tempIncreaseButton.setEnabled(canControl);
        tempDecreaseButton.setEnabled(canControl);

        // Slider max is the span of the range: lowTmp 16 and highTmp 30 give 14. The target is
        // clamped into the range and the slider placed at its offset, so 26 sits at 10.
        if (canControl) {
            // 更新温度进度条的最大值
            temperatureBar.setMax(highTmp - lowTmp);
            // 更新当前温度值，确保在范围内
            int adjustedTemp = Math.max(lowTmp, Math.min(highTmp, targetTemp));
            targetTemp = adjustedTemp;
            // 更新进度条位置
            temperatureBar.setProgress(targetTemp - lowTmp);
            // 更新圆形视图的温度
            temperatureView.setTemperature(targetTemp);

            // 恢复按钮的视觉状态
            temperatureBar.setAlpha(1.0f);
            tempIncreaseButton.setAlpha(1.0f);
            tempDecreaseButton.setAlpha(1.0f);
            temperatureView.setAlpha(1.0f);

            Log.d(TAG, "温度控制已启用，当前温度: " + targetTemp + "°C");
        } else {
            // 半透明表示不可用
            temperatureBar.setAlpha(0.5f);
            // A fixed-temperature mode keeps its target value but dims the temperature views, and
            // they were disabled above.
            tempIncreaseButton.setAlpha(0.5f);
            tempDecreaseButton.setAlpha(0.5f);
            temperatureView.setAlpha(0.5f);

            Log.d(TAG, "温度控制已禁用");
        }
    }

    /**
     * 更新定时列表
     */
    public final void updateTimerList() {
        // 如果空调是开机状态显示关机定时，反之显示开机定时
        List<Integer> timeList = power ? offTimeList : onTimeList;
        String timeListType = power ? "关机定时" : "开机定时";

        Log.d(TAG, "当前电源状态：" + (power ? "开机" : "关机") + "，显示" + timeListType + "选项：" + timeList);

        // 如果timeList为空，不显示定时模块
        if (timeList == null || timeList.isEmpty()) {
            Log.d(TAG, timeListType + "列表为空，隐藏定时设置模块");
            if (timerModule != null) {
                timerModule.setVisibility(View.GONE);
            }
            return;
        }

        // 显示定时模块
        if (timerModule != null) {
            timerModule.setVisibility(View.VISIBLE);
        }

        // 如果timeList为空，不显示定时模块
        if (timeList.isEmpty()) {
            Log.d(TAG, "该空调不支持定时，隐藏定时按钮");
            if (timerModule != null) {
                timerModule.setVisibility(View.GONE);
            }
        } else {
            // 显示取消按钮
            timerCancelButton.setVisibility(View.VISIBLE);

            // 动态显示定时按钮
            List<LinearLayout> buttons = Arrays.asList(
                    timer1hButton,
                    timer2hButton,
                    timer4hButton
            );

            // At most three durations are shown: a list of five entries still uses only the first
            // three, and buttons beyond the list's length are hidden.
            List<TextView> texts = Arrays.asList(
                    timer1hText,
                    timer2hText,
                    timer4hText
            );

            // 根据timeList的数量显示对应数量的按钮
            for (int i = 0; i < buttons.size(); i++) {
                if (i < timeList.size()) {
                    // 显示按钮
                    buttons.get(i).setVisibility(View.VISIBLE);
                    int minutes = timeList.get(i);
                    // formatTimerText turns each entry into its label, e.g. 60 into "1时后".
                    String displayText = formatTimerText(minutes);
                    texts.get(i).setText(displayText);
                    Log.d(TAG, "定时按钮" + (i + 1) + "设置为：" + displayText + "（" + minutes + "分钟）");
                } else {
                    // 隐藏按钮
                    buttons.get(i).setVisibility(View.GONE);
                    Log.d(TAG, "定时按钮" + (i + 1) + "隐藏");
                }
            }

            // 如果timeList不为空，设置所有按钮的点击监听器
            if (!timeList.isEmpty()) {
                // Reattaches the click listeners so each visible button passes its own minute
                // value.
                updateTimerButtons();
            }
        }
    }

    /**
     * 选择定时按钮
     *
     * @param index 按钮索引
     */
    public final void selectTimerButton(int index) {
        // Stores the index and repaints all three buttons: the matching one gets the selected
        // background, white text and white icon, the others the normal look; -1 or an out-of-range
        // index leaves none selected.
        selectedTimer = index;

        // 更新定时按钮状态
        for (int i = 0; i < timerButtons.size(); i++) {
            LinearLayout button = timerButtons.get(i);
            TextView text = timerTexts.get(i);
            ImageView icon = (ImageView) button.getChildAt(0); // 获取图标

            if (i == index) {
                // 选中状态
                button.setBackgroundResource(AppResources.drawable.bg_fan_timer_button_selected);
                text.setTextColor(getResources().getColor(android.R.color.white));
                icon.setImageResource(AppResources.mipmap.ic_timer_white); // 白色图标
            } else {
                // 未选中状态
                button.setBackgroundResource(AppResources.drawable.bg_fan_timer_button_normal);
                text.setTextColor(getResources().getColor(AppResources.color.gray_999));
                icon.setImageResource(AppResources.mipmap.ic_timer); // 灰色图标
            }
        }

    }

    /**
     * 刷新定时状态
     */
    public final void refreshTimerState() {
        // Whether a timer exists is read from device, not from timerActive, and that decides which
        // of the two looks is drawn.
        if (device == null) return;

        boolean hasTimer = device.hasActiveTimer();

        // 定时分割线
        View timerDivider = findViewById(AppResources.id.view_divider_timer);
        if (timerDivider != null) {
            timerDivider.setAlpha(1.0f);
            timerDivider.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        List<LinearLayout> buttons = Arrays.asList(timer1hButton, timer2hButton, timer4hButton);

        if (hasTimer) {
            // While a timer runs, the button offers cancelling and the duration buttons are
            // disabled.
            timerCancelButton.setText("取消定时");
            timerCancelButton.setEnabled(true);
            timerCancelButton.setAlpha(1.0f);
            timerCancelButton.setLayerType(View.LAYER_TYPE_NONE, null);

            // 有定时状态时禁用定时时间按钮
            setTempControlsEnabled(false);

            // 设置当前选中的定时时间按钮为置灰状态
            List<Integer> timeList = power ? offTimeList : onTimeList;
            // Finds the duration equal to timerMinutes among the first three entries and draws it
            // selected at half opacity: with [60, 120, 240] and 120 minutes, the second button is
            // marked. The Integer entry is unboxed, so the comparison is by value; if no entry
            // matches, no button is marked.
            if (timeList != null && timerMinutes != -1) {
                int count = Math.min(buttons.size(), timeList.size());
                for (int i = 0; i < count; i++) {
                    if (timeList.get(i) == timerMinutes) {
                        LinearLayout button = buttons.get(i);
                        button.setBackgroundResource(AppResources.drawable.bg_fan_timer_button_selected);
                        button.setLayerType(View.LAYER_TYPE_NONE, null);
                        button.setAlpha(0.5f); // 设置为置灰状态

                        // 更新图标和文字颜色为白色
                        ImageView icon = (ImageView) button.getChildAt(0);
                        icon.setImageResource(AppResources.mipmap.ic_timer_white);
                        TextView text = (TextView) button.getChildAt(1);
                        text.setTextColor(getResources().getColor(android.R.color.white));
                        break;
                    }
                }
            }

            Log.d(TAG, "定时UI：显示取消定时，时间按钮置灰");
        } else {
            // 根据空调的开关状态来设置按钮文字
            String buttonText = power ? "定时关机" : "定时开机";
            // Without a timer, the button offers starting one for the current power state and is
            // enabled only once timerActive is true.
            timerCancelButton.setText(buttonText);
            // 根据timerActive状态设置按钮可用性（未选择时间则不能使用）
            timerCancelButton.setEnabled(timerActive);
            // 根据按钮状态设置不透明度
            timerCancelButton.setAlpha(timerActive ? 1.0f : 0.6f);
            // 清除文字按钮按压效果
            timerCancelButton.setLayerType(View.LAYER_TYPE_NONE, null);

            // 定时未激活状态下，启用定时时间按钮
            setTempControlsEnabled(true);

            // 恢复所有定时时间按钮的可选择状态（白色背景）
            for (LinearLayout button : timerButtons) {
                // All three buttons are reset to the normal look, clearing any earlier selection
                // drawn by selectTimerButton.
                button.setBackgroundResource(AppResources.drawable.bg_fan_timer_button_normal);
                button.setLayerType(View.LAYER_TYPE_NONE, null);

                // 恢复图标和文字颜色为灰色
                ImageView icon = (ImageView) button.getChildAt(0);
                icon.setImageResource(AppResources.mipmap.ic_timer);
                TextView text = (TextView) button.getChildAt(1);
                text.setTextColor(getResources().getColor(AppResources.color.gray_999));
            }

            Log.d(TAG, "定时UI：显示" + buttonText + "，时间按钮可用");
        }

        if (timerDescription != null) {
            if (device != null && device.hasActiveTimer()) {
                // The end time is shown in the default time zone as HH:MM, e.g. an end at 7:05
                // reads "07:05".
                long timerEndTime = device.getTimerEndTime();

                // 计算定时执行的时间（时:分）
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timerEndTime);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                // 格式化为 HH:MM 格式
                String timeStr = String.format("%02d:%02d", hour, minute);

                // The action word comes from whether the stored timer switches the unit on or off.
                String actionStr = device.isTimerPowerOn() ? "开启" : "关闭";

                String description = "将会在" + timeStr + actionStr + "您的空调";
                timerDescription.setText(description);
                timerDescription.setVisibility(View.VISIBLE);
            } else {
                timerDescription.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 更新风速控件状态
     */
    public final void updateWindSpeedControl(int modeIndex) {
        // 获取当前模式对应的ACModelV2
        ACModelV2 currentModel = getCurrentModel();

        // Same no-model early return as updateTempControl: the wind slider keeps its previous
        // range and state.
        if (currentModel == null) {
            Log.w(TAG, "未找到当前模式(" + modeIndex + ")对应的ACModelV2，使用默认设置");
            return;
        }

        // 检查是否可以调整风速
        boolean canControl = currentModel.windSpeedCanControl;

        // 获取风速档位列表
        List<String> windSpeedList = currentModel.windSpeedList;

        Log.d(TAG, "模式 " + modeIndex + " 风速控制: 可控=" + canControl + ", 档位=" + windSpeedList);

        // 设置风速进度条的状态
        windSpeedBar.setEnabled(canControl);

        // 根据风速可控状态设置透明度
        if (canControl && windSpeedList != null && !windSpeedList.isEmpty()) {
            // 更新风速进度条的最大值（档位数量 - 1）
            windSpeedBar.setMax(windSpeedList.size() - 1);
            // 确保当前风速档位在有效范围内
            int windSpeed = windSpeedBar.getProgress();
            // Max is the number of steps minus one, so four steps allow 0–3; a progress beyond the
            // last step is pulled back to it, e.g. 3 with three steps becomes 2.
            if (windSpeed >= windSpeedList.size()) {
                windSpeed = windSpeedList.size() - 1;
                windSpeedBar.setProgress(windSpeed);
            }
            // 更新风速描述
            String description = getWindSpeedText(windSpeedBar.getProgress());
            windSpeedText.setText(description);

            // 恢复透明度为100%
            windSpeedBar.setAlpha(1.0f);
            findViewById(AppResources.id.view_divider_wind_speed).setAlpha(1.0f);
            windSpeedText.setAlpha(1.0f);

            Log.d(TAG, "风速控制已启用，当前档位索引: " + windSpeed);
        } else {
            // 设置透明度为50%表示不可用
            windSpeedBar.setAlpha(0.5f);
            // A mode with no adjustable wind, or an empty step list, dims the slider, its divider
            // and its label; the slider's enabled flag follows canControl alone.
            findViewById(AppResources.id.view_divider_wind_speed).setAlpha(0.5f);
            windSpeedText.setAlpha(0.5f);

            Log.d(TAG, "风速控制已禁用");
        }
    }

    /**
     * 获取当前模式对应的型号数据
     */
    public final ACModelV2 getCurrentModel() {
        // Linear search returning the first model whose modelType equals mode; later models with
        // the same type are not reached here.
        for (ACModelV2 model : acModels) {
            if (model.modelType == mode) {
                return model;
            }
        }
        return null;
    }

    /**
     * 当前模式的最低温度
     */
    public final int getMinTemp() {
        ACModelV2 currentModel = getCurrentModel();
        if (currentModel != null) {
            return currentModel.lowTmp;
        }
        // 16 is the minimum without model data, paired with the 30 maximum used elsewhere in this
        // class.
        return 16;
    }

    public final View getPowerView() {
        return powerSwitch;
    }

    /**
     * 获取风速档位描述
     */
    public final String getWindSpeedText(int index) {
        ACModelV2 currentModel = getCurrentModel();
        if (currentModel != null) {
            List<String> windSpeedList = currentModel.windSpeedList;
            // Model step codes "0" to "3" get the names auto, low, medium and high; any other code
            // is shown as 档位 plus the code, e.g. "5" gives "档位5".
            if (windSpeedList != null && !windSpeedList.isEmpty() && index >= 0 && index < currentModel.windSpeedList.size()) {
                String code = currentModel.windSpeedList.get(index);
                String description;
                switch (code) {
                    case "0":
                        description = "自动";
                        break;
                    case "1":
                        description = "低速";
                        break;
                    case "2":
                        description = "中速";
                        break;
                    case "3":
                        description = "高速";
                        break;
                    default:
                        description = "档位" + code;
                        break;
                }
                return description;
            }
        }
        // Without usable model steps, the index picks from windSpeedNames; anything outside 0–3
        // yields 未知档位.
        if (index >= 0 && index < windSpeedNames.length) {
            return windSpeedNames[index];
        }
        return "未知档位";
    }

    /**
     * 处理定时选择
     *
     * @param choice 定时按钮索引
     * @param minutes 定时分钟数
     */
    public final void onTimerSelected(int choice, int minutes) {
        // 如果已经有激活的定时，不允许修改定时时间
        if (device != null && device.hasActiveTimer()) {
            // A running timer locks its duration: the tap is ignored entirely, with no sound or
            // vibration.
            return;
        }

        // 保存定时信息
        timerMinutes = minutes;
        // Here timerActive means a duration has been picked. That enables the start button in
        // refreshTimerState and lets the start button (ACButtonClickListener case 5) send the timer.
        timerActive = true;

        // 更新UI
        selectTimerButton(choice);

        // 根据当前电源状态设置按钮文字
        String buttonText = power ? "定时关" : "定时开";
        // The label follows power: an off-timer while the unit runs, an on-timer while it is off.
        timerCancelButton.setText(buttonText);

        // 启用取消按钮并设置不透明度
        timerCancelButton.setEnabled(true);
        timerCancelButton.setAlpha(1.0f);
        // 清除文字按钮按压效果
        timerCancelButton.setLayerType(View.LAYER_TYPE_NONE, null);

        // 此处只记录选择，不发送定时指令
        Log.d(TAG, "选择定时时间：" + minutes + "分钟");

        // Key tone and vibration each follow their own setting.
        if (settings.isSoundEnabled()) {
            feedback.playKeyTone();
        }
        if (settings.isVibrationEnabled()) {
            feedback.vibrate();
        }
    }

    /**
     * 解析空调支持的定时配置
     */
    public final void parseTimerConfig(ACStateV2 state) {
        // Any exception while reading the map sets timerSupported to false and leaves the lists as
        // far as they were filled.
        try {
            Map<Integer, ACTimeKey> timeingkeyMap = state.timeingkeyMap;
            if (timeingkeyMap == null || timeingkeyMap.isEmpty()) {
                KLog.d(TAG, 4, "定时配置为空，该空调不支持定时功能");
                timerSupported = false;
                return;
            }
            // The lists are cleared in place rather than replaced, so listeners holding them see
            // the new entries.
            onTimeList.clear();
            offTimeList.clear();

            // 9 为开机定时
            ACTimeKey onKey = state.timeingkeyMap.get(9);
            if (onKey != null && onKey.timeRangeList != null && !onKey.timeRangeList.isEmpty()) {
                onTimeList.addAll(onKey.timeRangeList);
                Log.d(TAG, "开机定时支持的时间列表（分钟）: " + onTimeList);
            } else {
                Log.d(TAG, "该空调不支持开机定时");
            }

            // 10 为关机定时
            ACTimeKey offKey = state.timeingkeyMap.get(10);
            if (offKey != null && offKey.timeRangeList != null && !offKey.timeRangeList.isEmpty()) {
                offTimeList.addAll(offKey.timeRangeList);
                Log.d(TAG, "关机定时支持的时间列表（分钟）: " + offTimeList);
            } else {
                Log.d(TAG, "该空调不支持关机定时");
            }

            // Support needs entries in at least one list. A unit with only off-timers counts as
            // supported but shows no timer module while it is off, because updateTimerList then
            // picks the empty on-timer list.
            timerSupported = !onTimeList.isEmpty() || !offTimeList.isEmpty();
            if (timerSupported) {
                Log.d(TAG, "该空调支持定时功能");
                // updateTimerList uses the power value initPanel read earlier.
                updateTimerList();
                return;
            }
            KLog.d(TAG, 4, "该空调不支持任何定时功能");
            Log.d(TAG, "该空调不支持定时，隐藏定时按钮");
            // Neither list has entries, so the module is hidden.
            if (timerModule != null) {
                timerModule.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "解析定时配置时发生异常", e);
            timerSupported = false;
        }
    }

}
