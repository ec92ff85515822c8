/*
 * Base for the device remote screens. It loads the device from the intent, adds a settings button
 * beside the back button, and gives subclasses sendKey, which may route a key through a reward
 * video before the IR command is built from the device's match data and sent. On creation it
 * finishes every tracked activity except MainActivity and this screen's class, then resets the ad
 * flags. Subclasses supply bindViews and initPanel, and may supply a power button, listeners and a
 * sent-command hook. returnToMain consumes a free use when an ad was triggered on this page.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.ir.IRCommand;
import com.ixvavik.rc.ir.IRSender;
import com.ixvavik.rc.manager.ActivityStackManager;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.FreeTimesManager;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.ui.activity.MainActivity;
import com.ixvavik.rc.utils.FeedbackUtil;
import com.ixvavik.rc.utils.StringUtil;
import com.ixvavik.rc.utils.ToastUtil;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;
import com.socks.library.KLog;

import app.remote.listeners.ControlDeviceTask;
import app.remote.listeners.ControlMenuClickListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 所有设备遥控页面的抽象基类
 */
public abstract class BaseControlActivity extends BaseActivity {

    // 本页是否已触发广告，返回主页时据此消耗免费次数
    public boolean adTriggered =  false;

    // ==================== 功能变量 ====================
    public DeviceEntity device;
    /**
     * feedback and settings stay null until the end of initData, including when initData exits
     * early for a missing device; sendKey uses both, and onDestroy guards feedback against null.
     */
    public FeedbackUtil feedback;
    public SettingsManager settings;

    // 激励视频跳过标记，进入遥控页时重置
    public static boolean rewardUnlocked = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_control;
    }

    @Override
    public final void initData() {
        // The device comes as a Parcelable extra keyed by the DeviceEntity class name; without it
        // the screen shows a toast and finishes before any view setup, bindTitle or initPanel.
        device = getIntent().getParcelableExtra(DeviceEntity.class.getName());
        if (device == null) {
            ToastUtil.showToast(this, "无法加载设备信息");
            finish();
            return;
        }

        // 在返回按钮所在布局中添加设置图标
        View backBtn = findViewById(R.id.iv_back);
        if (backBtn != null && backBtn.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) backBtn.getParent();
            // 防止重复添加
            if (parent.findViewById(0x01020414) == null) {
                ImageButton ibSettings = new ImageButton(this);
                // initListener looks up this same id to attach the settings handler, and the check
                // above uses it too, so all three places must agree.
                ibSettings.setId(0x01020414);

                float size = 48;
                // 48 dp converted to pixels by screen density and rounded, for example 48 × 3.0 =
                // 144 px square.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        Math.round(getResources().getDisplayMetrics().density * size),
                        Math.round(size * getResources().getDisplayMetrics().density));
                // Right-aligned and stretched between the title's top and bottom; these are
                // RelativeLayout rules, so they only apply when the back button's parent is a
                // RelativeLayout.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_title);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_title);
                params.setMarginEnd(0);
                ibSettings.setLayoutParams(params);

                // 设置背景和样式
                TypedValue typedValue = new TypedValue();
                // Resolves the theme's borderless selectable background so the button shows touch
                // feedback without a box.
                getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
                ibSettings.setBackgroundResource(typedValue.resourceId);
                ibSettings.setImageResource(R.mipmap.ic_setting);
                ibSettings.setContentDescription("设置");
                ibSettings.setClickable(true);
                ibSettings.setFocusable(true);
                ibSettings.setScaleType(ImageView.ScaleType.CENTER);

                parent.addView(ibSettings);
            }
        }

        bindTitle();
        initPanel();
        feedback = new FeedbackUtil(this);
        settings = SettingsManager.getInstance(this);
    }

    @Override
    public final boolean enableToolbar() {
        return true;
    }

    @Override
    public final void initListener() {
        // The button is missing when initData returned early, and then no handler is attached.
        View ibSettings = findViewById(0x01020414);
        if (ibSettings != null) {
            ibSettings.setOnClickListener(new ControlMenuClickListener(this,0));
        }
        setupListeners();
    }

    @Override
    public final void setupToolbar() {
        // 返回按钮由 bindTitle() 中的 findView(R.id.iv_back) 处理
    }

    @Override
    public final void initView() {
        bindViews();
    }

    /**
     * 回到主页并结束当前遥控页；若本页已触发广告则消耗一次免费次数
     */
    public final void returnToMain() {
        // A free use is consumed only if sendKey set the flag while ads were enabled; onCreate
        // clears it again.
        if (adTriggered) {
            FreeTimesManager.getInstance().consumeFreeTime(this);
        }
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity instead of stacking a new
        // one; after finish, a RefreshEvent is posted under the "app_to_main" tag.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        RxBus.get().post("app_to_main", new RefreshEvent());
    }

    // ==================== 生命周期 ====================
    @Override
    public final void onBackPressed() {
        // Every back press goes through returnToMain, so leaving by back also consumes the free
        // use when adTriggered is set.
        returnToMain();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只保留 MainActivity 和当前遥控页，其余全部 finish
        ActivityStackManager mgr = ActivityStackManager.instance;
        // Any activity whose class is neither MainActivity nor this concrete subclass is finished
        // and removed through the iterator, which keeps the list safe to change while it is
        // walked; other instances of the same class stay.
        List allowed = Arrays.asList(MainActivity.class, getClass());
        Iterator it = mgr.activities.iterator();
        while (it.hasNext()) {
            Activity activity = (Activity) it.next();
            if (!allowed.contains(activity.getClass())) {
                activity.finish();
                it.remove();
            }
        }
        // 重置标记
        adTriggered = false;
        // rewardUnlocked is static, so this reset also clears it for any other control screen
        // still alive; RewardCompleteListener sets it again after a watched video.
        rewardUnlocked = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (feedback != null) {
            feedback.releaseResources();
        }
    }

    public final void updateDeviceAsync() {
        if (device == null) {
            return;
        }
        // Does nothing without a device; otherwise ControlDeviceTask runs on a new thread with
        // mode 0, while DeleteDeviceListener starts the same class with mode 1.
        new Thread(new ControlDeviceTask(this, 0)).start();
    }

    public void setupListeners() {
        // 子类可覆盖
    }

    // 子类返回电源按钮；没有时为 null
    public View getPowerButton() {
        return null;
    }

    /**
     * 电源按钮点击时经设备操作检查（网络、激励视频）后执行 action
     */
    public final void setupPowerButtonListener(Runnable action) {
        View powerButton = getPowerButton();
        if (powerButton != null) {
            // Wired only when a subclass returns a power button; each click sends action through
            // the same checks as sendDeviceAction.
            powerButton.setOnClickListener(v -> sendDeviceAction(action));
        }
    }

    /**
     * 设备操作前的网络与激励视频检查，通过后执行 action
     */
    public final void sendDeviceAction(Runnable action) {
        // Calls the listener's onClick directly with the power button, which is null when the
        // subclass returns none.
        new DeviceActionClickListener(this, action, 2).onClick(getPowerButton());
    }

    // 子类绑定按键
    public abstract void bindViews();

    // 子类初始化布局
    public abstract void initPanel();

    /**
     * 发送红外命令（内部方法，不触发广告）
     */
    public void sendIrCommand(String key) {
        executeIrCommand(key);
    }

    /**
     * 按设备红外数据构建并发送命令；空调页覆盖为自己的编码方式
     */
    public void executeIrCommand(String key) {
        // device and its IR match data must be set; 0 and 38000 are passed as the fallbacks for
        // remoteID and frequency.
        IRDatabaseEntity irData = device.getIRMatchData();
        String deviceTypeId = device.getDeviceTypeId();

        IRCommand command = IRCommand.fromJson(
                StringUtil.parseIntOrDefault(0, irData.getRemoteID(), "remoteID"),
                deviceTypeId,
                StringUtil.parseIntOrDefault(38000, irData.getFrequency(), "frequency"),
                key,
                irData.getKeyCode());

        // onCommandSent runs only for a valid command, right after sendCommandAsync is called.
        if (command.isValid()) {
            KLog.d("BaseControlActivity", 2, "红外命令有效，准备发送");
            new IRSender(this).sendCommandAsync(command);
            onCommandSent(key);
        } else {
            KLog.d("BaseControlActivity", 4, "红外命令无效: null");
        }
    }

    /**
     * 可选的回调，供子类覆盖（例如记录日志）
     */
    public void onCommandSent(String key) {
        // 默认空实现
    }

    /**
     * 发送按键：非电源键在满足条件时改为展示激励视频并结束本次处理，否则直接发送并反馈
     */
    public final void sendKey(String key) {
        KLog.d("BaseControlActivity", 2, "发送红外命令: " + key);

        // 广告开启时标记本页已触发广告
        if (!adTriggered && AdStrategyManager.get(this).isAdEnabled()) {
            adTriggered = true;

        }

        // 判定是否是电源键操作
        boolean isPowerKey = key != null && ("POWER".equalsIgnoreCase(key) || "POWER_ON".equalsIgnoreCase(key) || "POWER_OFF".equalsIgnoreCase(key));

        // Power keys, in any letter case, always send directly. Other keys show the reward video
        // whenever it is available, unless skip eligibility and rewardUnlocked are both true. When
        // the video is shown, the key is sent once it is watched, without sound or vibration.
        if (!isPowerKey
                && (!AdStrategyManager.get(this).getRewardSkipEligible("Reward_Android_Control_Device_Click") || !rewardUnlocked)
                && AdManager.isAdAvailable(this, "Reward_Android_Control_Device_Click")) {
            // Returns as soon as the video starts; the key is sent only from onVideoComplete, so
            // it is never sent if the video is not completed.
            AdManager.showRewardVideo(this, "Reward_Android_Control_Device_Click", new RewardCompleteListener(() -> sendIrCommand(key)));
            return;
        }

        // 不触发奖励视频，直接发送 + 正常反馈
        sendIrCommand(key);
        // Sound and vibration are checked separately, each after the command has been handed off.
        if (settings.isSoundEnabled()) {
            feedback.playKeyTone();
        }
        if (settings.isVibrationEnabled()) {
            feedback.vibrate();
        }
    }

    public final void bindTitle() {
        TextView tvTitle = findViewById(R.id.tv_title);
        // The back handler is attached even when the title view is missing or no device is set.
        findView(R.id.iv_back).setOnClickListener(new ControlMenuClickListener(this,1));
        if (tvTitle != null && device != null) {
            String title = device.getDeviceTitle();
            // A null or empty title falls back to the device name, and a null name to an empty
            // string.
            if (title != null && !title.isEmpty()) {
                tvTitle.setText(title);
            } else {
                String name = device.getName();
                tvTitle.setText(name != null ? name : "");
            }
        }
    }

    @Override
    public final void showToast(String action) {
        ToastUtil.showToast(this, action);
    }
}
