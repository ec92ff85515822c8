/*
 * Drives the fan remote screen. bindViews looks up the controls and registers most of them with a
 * ControlStateManager. initPanel analyzes the device's IR key data to choose how many speed steps
 * the slider offers and how they are labeled, then enables or grays the registered views by power
 * state. setupListeners attaches a listener object to each control and passes it this activity.
 * The slider progress is an index into speedLabels, so speedLabels, speedLevelCount and the
 * SeekBar maximum must stay in step. initPanel reads stateManager and the bound views, so it needs
 * bindViews to have run first.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import app.remote.listeners.FanControlClickListener;
import app.remote.listeners.FanOscillationListener;
import app.remote.listeners.FanPowerTask;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvavik.rc.R;
import com.ixvavik.rc.manager.ControlStateManager;
import com.ixvavik.rc.manager.FanUIController;
import com.ixvavik.rc.model.IRKeyMapper.DeviceKeyAnalyzer;
import com.ixvavik.rc.view.StatefulImageButton;
import com.kyleduo.switchbutton.SwitchButton;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.List;

public class FanActivity extends BaseControlActivity implements FanUIController.OnIRCommandListener {

    /**
     * Slider index shown at start; 0 selects speedLabels[0], the lowest step.
     */
    public static final int INITIAL_PROGRESS = 0; // 默认第一档

    // --- UI 控件引用 ---
    public StatefulImageButton powerButton;
    public TextView speedText;
    public View dashboardArea;
    public SeekBar speedSeekBar;
    public TextView speedDescriptionText;
    public SwitchButton swingSwitch;
    public TextView swingStatusText;
    public View modeIndicator;
    public TextView normalModeButton;
    public TextView naturalModeButton;
    public TextView sleepModeButton;
    /**
     * The order normal, natural, sleep fixes the indices that animateSpeedIndicator compares
     * against its progress argument when it picks the highlighted label.
     */
    public List<TextView> modeViews;
    public LinearLayout timer1hButton;
    public LinearLayout timer3hButton;
    public LinearLayout timer5hButton;
    public TextView timer1hText;
    public TextView timer3hText;
    public TextView timer5hText;
    /**
     * timerLayouts and timerTexts are parallel lists in 1h, 3h, 5h order, and highlightTimer
     * indexes both with the same i, so they must keep the same length and order.
     */
    public List<LinearLayout> timerLayouts;
    public List<TextView> timerTexts;
    public TextView cancelTimerButton;

    // --- ✨ 控制器实例 ---
    public ControlStateManager stateManager;
    /**
     * Built only in initPanel and only when a device is present, so it stays null otherwise; the
     * slider's stop callback checks for that.
     */
    public FanUIController uiController;

    // --- 状态变量 ---
    public String[] speedLabels = {"低速", "中速", "高速"}; // 默认标签
    /**
     * Number of slider steps. initPanel replaces this value and speedLabels together from the
     * device mapping, and the slider maximum becomes speedLevelCount - 1.
     */
    public int speedLevelCount = 3; // 默认档位数

    // --- 1. 实现 getLayoutId() ---
    @Override
    public final int getLayoutId() {
        return R.layout.activity_fan_remote;
    }

    // 处理 Fan 特有的 UI 初始化
    @Override
    public final void initPanel() {

        // 1. 加载设备映射 (UI 控制器的初始化)
        if (device != null) {
            // A new controller is created even when the IR data is invalid, in which case this
            // method never assigns its mappingResult.
            FanUIController controller = new FanUIController();
            if (!device.hasValidIRData()) {
                KLog.d("FanUIController", 4, "设备无效或缺少红外数据");
            } else {
                try {
                    // Any exception from the analysis is caught and logged, and the controller is
                    // still installed below.
                    DeviceKeyAnalyzer.DeviceMappingResult result = DeviceKeyAnalyzer.analyzeDeviceKeys(
                            device.getRemoteID(), device.getKeyCode(), device.getFrequency());
                    controller.mappingResult = result;
                    if (result != null && !result.getAvailableFunctions().isEmpty()) {
                        Log.d("FanUIController", "成功加载设备映射，支持功能数: "
                                + controller.mappingResult.getAvailableFunctions().size());
                        controller.logSupportedFunctions(); // 打印日志
                    } else {
                        KLog.d("FanUIController", 4, "设备映射加载失败或无有效映射");
                    }
                } catch (Exception e) {
                    Log.e("FanUIController", "加载设备映射时发生错误", e);
                }
            }
            // Installed whether or not mapping succeeded, so uiController is non-null from here
            // whenever device is non-null; this activity then receives its IR command callbacks.
            uiController = controller;
            uiController.listener = this;

            // ✨ 从 mappingResult 获取设备支持的档位数
            int deviceSpeedLevels = 0;
            DeviceKeyAnalyzer.DeviceMappingResult mappingResult = uiController.mappingResult;
            if (mappingResult != null) {
                deviceSpeedLevels = mappingResult.getSpeedLevels();
            }
            // A null mapping or a reported count of zero or less falls back to three steps; for
            // example, getSpeedLevels() returning 0 gives the labels 低速, 中速, 高速.
            if (deviceSpeedLevels <= 0) {
                deviceSpeedLevels = 3; // 默认3档
            }

            // ✨ 检查设备是否支持数字档位 (1/2/3/4...)
            boolean supportsDigitalLevels = false;

            DeviceKeyAnalyzer.DeviceMappingResult currentMapping = uiController.mappingResult;
            if (currentMapping != null) {
                supportsDigitalLevels = currentMapping.supportsSpeedLevels();
            }

            android.util.Log.d("FanActivity",
                    "设备支持风速档位数: " + deviceSpeedLevels +
                            ", 数字档位: " + supportsDigitalLevels);

            if (deviceSpeedLevels > 0) {
                speedLevelCount = deviceSpeedLevels;
                speedLabels = new String[deviceSpeedLevels];

                // 根据设备类型设置档位名称
                if (supportsDigitalLevels && deviceSpeedLevels > 3) {
                    // 数字档位设备：档位1/2/3/4...
                    for (int i = 0; i < deviceSpeedLevels; i++) {
                        // Numbered labels are used only when the device reports numbered speed
                        // keys and has more than three steps; 5 steps gives 1档 to 5档.
                        speedLabels[i] = (i + 1) + "档";
                    }
                } else {
                    // 传统风扇：低速/中速/高速
                    for (int i = 0; i < deviceSpeedLevels; i++) {
                        // Otherwise the first three steps get names and any further step is
                        // numbered. For example, 4 steps yields 低速, 中速, 高速, 档位4, and a device with
                        // numbered keys but only 3 steps still gets the named form.
                        switch (i) {
                            case 0:
                                speedLabels[i] = "低速";
                                break;
                            case 1:
                                speedLabels[i] = "中速";
                                break;
                            case 2:
                                speedLabels[i] = "高速";
                                break;
                            default:
                                // 4档及以上：档位4/5/6/7...
                                speedLabels[i] = "档位" + (i + 1);
                                break;
                        }
                    }
                }
            } else {
                // 默认：3档风扇
                speedLevelCount = 3;
                speedLabels = new String[]{"低速", "中速", "高速"};
            }

            // ✨ 动态更新 SeekBar 最大值
            if (speedSeekBar != null) {
                // The slider is zero-based, so N steps need max N-1; with 4 steps progress runs 0
                // to 3, which matches the speedLabels indices.
                speedSeekBar.setMax(speedLevelCount - 1);
                android.util.Log.d("FanActivity", "设置SeekBar最大值: " + (speedLevelCount - 1));
            }

            // 设置初始速度档位
            showSpeed(INITIAL_PROGRESS);

            // 2. 设置其他 UI 初始状态
            powerButton.setChecked(this.device.isOn());

            // 3. 按电源状态设置已注册控件的可用性
            if (device != null && device.isOn()) {
                // When the device is on, every registered view is enabled and null entries are
                // skipped; when it is off, the state manager's grayOutUnlisted routine runs
                // instead.
                for (View view : stateManager.views) {
                    if (view == null) {
                        continue;
                    }
                    ControlStateManager.applyEnabledState(view, true);
                }
            } else {
                stateManager.grayOutUnlisted();
            }
        }

        // 4. 设置摆动初始状态
        swingSwitch.setChecked(false);
        // Swing is always shown as off at start, whatever the power state; the check guards
        // against findViewById having returned null.
        if (swingStatusText != null) {
            swingStatusText.setText("OFF");
            swingStatusText.setTextColor(Color.parseColor("#EAEAEA"));
        }

        // 5. UI测量后，显示默认模式
        modeIndicator.post(new FanPowerTask(this, 0));
    }

    // --- 3. 实现 setupListeners() ---
    @Override
    public final void setupListeners() {

        // 电源
        setupPowerButtonListener(new FanPowerTask(this, 1));

        // 调速
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress changes arrive with fromUser false and are ignored, so
                // only drags refresh the label.
                if (fromUser) {
                    showSpeed(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One command is sent when the finger lifts, using the final index rather than
                // each intermediate step; nothing is sent when initPanel had no device.
                if (uiController != null) {
                    // 将 SeekBar 进度(0/1/2) 映射为低/中/高速命令
                    uiController.sendFanLevelCommand(seekBar.getProgress());
                }
            }
        });

        // 摇头
        swingSwitch.setOnCheckedChangeListener(new FanOscillationListener(this));

        // --- 模式设置 ---
        // 普通
        normalModeButton.setOnClickListener(new FanControlClickListener(this, 0)); // 0 = normal
        // 自然
        naturalModeButton.setOnClickListener(new FanControlClickListener(this, 1)); // 1 = natural
        // 睡眠
        sleepModeButton.setOnClickListener(new FanControlClickListener(this, 2)); // 2 = sleep

        // --- 定时关闭设置 ---
        // 1小时
        timer1hButton.setOnClickListener(new FanControlClickListener(this, 3)); // 3 = 1h
        // 3小时
        timer3hButton.setOnClickListener(new FanControlClickListener(this, 4)); // 4 = 3h
        // 5小时
        timer5hButton.setOnClickListener(new FanControlClickListener(this, 5)); // 5 = 5h
        // 取消定时器
        cancelTimerButton.setOnClickListener(new FanControlClickListener(this, 6)); // 6 = cancel
    }

    // --- 4. 实现 bindViews() ---
    @Override
    public final void bindViews() {
        // 初始化 ControlStateManager
        stateManager = new ControlStateManager();

        // UI 控件引用
        powerButton = findViewById(R.id.btn_power_switch);
        speedText = findViewById(R.id.tv_fan_speed);
        dashboardArea = findViewById(R.id.dashboard_area);
        speedSeekBar = findViewById(R.id.seekbar_fan_speed);
        speedDescriptionText = findViewById(R.id.tv_speed_description);
        swingSwitch = findViewById(R.id.switch_swing);
        swingStatusText = findViewById(R.id.tv_swing_status);
        modeIndicator = findViewById(R.id.mode_selector_indicator);
        normalModeButton = findViewById(R.id.btn_mode_normal);
        naturalModeButton = findViewById(R.id.btn_mode_natural);
        sleepModeButton = findViewById(R.id.btn_mode_sleep);
        modeViews = Arrays.asList(normalModeButton, naturalModeButton, sleepModeButton);

        timer1hButton = findViewById(R.id.btn_timer_1h);
        timer3hButton = findViewById(R.id.btn_timer_3h);
        timer5hButton = findViewById(R.id.btn_timer_5h);
        // The lists are built after the buttons are found because Arrays.asList holds the
        // references current at this point.
        timerLayouts = Arrays.asList(timer1hButton, timer3hButton, timer5hButton);
        // Each timer label is taken as the button's second child, so every timer layout needs a
        // TextView at child index 1 or this cast fails.
        timer1hText = (TextView) timer1hButton.getChildAt(1);
        timer3hText = (TextView) timer3hButton.getChildAt(1);
        timer5hText = (TextView) timer5hButton.getChildAt(1);
        timerTexts = Arrays.asList(timer1hText, timer3hText, timer5hText);
        cancelTimerButton = findViewById(R.id.btn_timer_cancel);


        // --- 注册到 ControlStateManager ---
        stateManager.registerView(dashboardArea);
        // These registered views are the ones initPanel enables or grays by power state;
        // powerButton, speedText and modeIndicator are not registered. Divider views are looked up
        // inline only for this purpose.
        stateManager.registerView(speedSeekBar);
        stateManager.registerView(speedDescriptionText);
        stateManager.registerView(findViewById(R.id.view_divider_wind_speed)); // 风速分割线

        stateManager.registerView(swingSwitch);
        stateManager.registerView(swingStatusText);
        stateManager.registerView(findViewById(R.id.view_divider_swing)); // 摇头分割线

        stateManager.registerView(normalModeButton);
        stateManager.registerView(naturalModeButton);
        stateManager.registerView(sleepModeButton);
        stateManager.registerView(findViewById(R.id.view_divider_mode)); // 模式分割线

        stateManager.registerView(timer1hButton);
        stateManager.registerView(timer3hButton);
        stateManager.registerView(timer5hButton);
        stateManager.registerView(findViewById(R.id.view_divider_timer)); // 定时分割线

        stateManager.registerView(cancelTimerButton);
    }


    // --- 5. 实现 getPowerButton() ---
    @Override
    public final View getPowerButton() {
        return powerButton;
    }

    // --- UI 更新辅助方法 ---
    public final void animateSpeedIndicator(int progress) {
        View parent = (View) modeIndicator.getParent();
        if (parent == null) return;

        int totalWidth = parent.getWidth();
        int paddingStart = parent.getPaddingLeft();
        int paddingEnd = parent.getPaddingRight();
        int availableWidth = totalWidth - paddingStart - paddingEnd;

        // 尚未完成测量时，等布局后再执行
        if (totalWidth == 0) {
            // Before the first layout pass the parent width is 0, so the call reposts itself with
            // the same progress until measurement is done.
            modeIndicator.post(() -> animateSpeedIndicator(progress));
            return;
        }

        // 三个模式平分可用宽度
        int indicatorWidth = availableWidth / 3;

        // Each of the three slots gets availableWidth / 3 by integer division; for example, a 1000
        // px parent with 20 px padding on each side gives 960 / 3 = 320 px.
        ViewGroup.LayoutParams params = modeIndicator.getLayoutParams();
        params.width = indicatorWidth;
        modeIndicator.setLayoutParams(params);

        float startX = modeIndicator.getTranslationX();
        // The target offset is slot width times index, so with 320 px slots progress 2 goes to 640
        // px. Starting from the current translation lets a new call continue from wherever an
        // earlier animation left the indicator.
        float endX = indicatorWidth * progress;

        ObjectAnimator animator = ObjectAnimator.ofFloat(modeIndicator, "translationX", startX, endX);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        // 高亮当前模式文字
        for (int i = 0; i < modeViews.size(); i++) {
            TextView modeView = modeViews.get(i);
            // A progress outside 0..2 leaves all three labels white while the indicator still
            // moves to indicatorWidth * progress.
            if (i == progress) {
                modeView.setTextColor(Color.parseColor("#4B7BC8"));
            } else {
                modeView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * Writes speedLabels[progress] into the headline, prefixed with 风速：, and into the description
     * label. The local name shadows the field, hence this.speedText. An index outside the current
     * array, such as 3 when only three steps exist, changes nothing.
     */
    public final void showSpeed(int progress) {
        // ✨ 使用 speedLabels 动态更新文本
        if (progress >= 0 && progress < speedLabels.length) {
            String speedText = speedLabels[progress];
            if (this.speedText != null) this.speedText.setText("风速：" + speedText);
            if (this.speedDescriptionText != null) this.speedDescriptionText.setText(speedText);
        }
    }

    /**
     * Gives the layout at selectedIndex the selected background and white text and resets the
     * others to the normal background and light gray; an index outside 0..2, such as -1, resets
     * all three.
     */
    public final void highlightTimer(int selectedIndex) {
        for (int i = 0; i < timerLayouts.size(); i++) {
            LinearLayout timerLayout = timerLayouts.get(i);
            TextView timerText = timerTexts.get(i);
            if (i == selectedIndex) {
                timerLayout.setBackgroundResource(R.drawable.bg_fan_timer_button_selected);
                timerText.setTextColor(getResources().getColor(android.R.color.white));
            } else {
                timerLayout.setBackgroundResource(R.drawable.bg_fan_timer_button_normal);
                timerText.setTextColor(Color.parseColor("#EAEAEA"));
            }
        }
    }
}
