/*
 * Builds the base TV remote screen that LightActivity, ProjectorActivity, SmartBoxActivity and
 * STBActivity extend. bindViews looks up the direction, OK, volume, channel and power controls and
 * the function bar. setupListeners attaches one listener per button, each with a fixed index.
 * initPanel and refreshPowerState enable or dim the control area and the function bar from
 * device.isOn(), and onCommandSent recomputes that state after a power command.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import app.remote.listeners.TVDirectionClickListener;
import app.remote.listeners.TVFunctionButtonListener;

import android.view.View;
import android.widget.ImageButton;

import com.ixvavik.rc.R;
import com.ixvavik.rc.manager.ControlStateManager;
import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper;
import com.ixvavik.rc.ui.view.FunctionButton.FunctionButtonsLayout;
import com.ixvavik.rc.view.StatefulImageButton;

public class TVActivity extends BaseControlActivity {

    public static final int INITIAL_PROGRESS = 0;

    public StatefulImageButton powerButton;
    public View upButton, downButton, leftButton, rightButton, okButton;
    public ImageButton volumeDownButton, volumeUpButton, channelDownButton, channelUpButton;
    public FunctionButtonsLayout functionButtonsLayout;
    public View controlContainer;

    public ControlStateManager stateManager;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_tv_remote;
    }

    /**
     * Left overridable so subclasses can call it and then rework the layout; the "1" set here is
     * overwritten by LightActivity, ProjectorActivity and SmartBoxActivity.
     */
    @Override
    public void bindViews() {
        stateManager = new ControlStateManager();

        controlContainer = findViewById(R.id.control_container);
        powerButton = findViewById(R.id.btn_power_switch);
        upButton = findViewById(R.id.btn_up);
        downButton = findViewById(R.id.btn_down);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        okButton = findViewById(R.id.btn_ok);
        volumeDownButton = findViewById(R.id.btn_volume_down);
        volumeUpButton = findViewById(R.id.btn_volume_up);
        channelDownButton = findViewById(R.id.btn_channel_down);
        channelUpButton = findViewById(R.id.btn_channel_up);
        functionButtonsLayout = findViewById(R.id.function_buttons_layout);

        if (functionButtonsLayout != null) {
            functionButtonsLayout.setDeviceTypeId("1");
            functionButtonsLayout.setOnFunctionButtonClickListener(
                    new TVFunctionButtonListener(this));
        }
    }

    @Override
    public final View getPowerButton() {
        return powerButton;
    }

    @Override
    public final void setupListeners() {
        setupPowerButtonListener(new ControlActionRunnable(this, 2));

        // Each listener gets this activity and an index: 0 to 4 go with up, down, left, right and
        // OK, and 5 to 8 with volume down/up and channel down/up. The numbers must stay paired
        // with these buttons.
        upButton.setOnClickListener(new TVDirectionClickListener(this, 0));
        downButton.setOnClickListener(new TVDirectionClickListener(this, 1));
        leftButton.setOnClickListener(new TVDirectionClickListener(this, 2));
        rightButton.setOnClickListener(new TVDirectionClickListener(this, 3));
        okButton.setOnClickListener(new TVDirectionClickListener(this, 4));
        volumeDownButton.setOnClickListener(new TVDirectionClickListener(this, 5));
        volumeUpButton.setOnClickListener(new TVDirectionClickListener(this, 6));
        channelDownButton.setOnClickListener(new TVDirectionClickListener(this, 7));
        channelUpButton.setOnClickListener(new TVDirectionClickListener(this, 8));
    }

    @Override
    public void initPanel() {
        // Without a device nothing here runs, and the controls keep their layout defaults.
        if (device != null) {
            powerButton.setChecked(device.isOn());
            refreshPowerState();
            if (functionButtonsLayout != null) {
                // The function bar receives the device and then rebuilds itself; this step is
                // skipped when the layout has no function bar.
                functionButtonsLayout.setDevice(device);
                functionButtonsLayout.refreshLayout();
            }
        }
    }

    /**
     * Other commands leave the panel alone; after a power command the enabled state is read again
     * from device.isOn().
     */
    @Override
    public final void onCommandSent(String commandName) {
        if (IRKeyMapper.isPowerCommand(commandName)) {
            refreshPowerState();
        }
    }

    /**
     * Enables or disables the whole control container as one view through ControlStateManager, and
     * dims the function bar to 40% opacity while the device is off or missing.
     */
    public final void refreshPowerState() {
        boolean isPowerOn = (device != null && device.isOn());
        View[] controlsToToggle = {
                controlContainer
        };
        for (View view : controlsToToggle) {
            ControlStateManager.applyEnabledState(view, isPowerOn);
        }

        if (!isPowerOn) {
            // Re-enabled while off so the power button stays clickable even when the rest is
            // disabled.
            powerButton.setEnabled(true);
        }
        if (functionButtonsLayout != null) {
            functionButtonsLayout.setEnabled(isPowerOn);
            functionButtonsLayout.setAlpha(isPowerOn ? 1.0f : 0.4f);
        }
    }
}
