/*
 * Runs fan screen work by action: 0 moves the speed indicator to 1, any other value toggles power.
 * Power toggling flips the button, sends POWER, stores the new on state in the device record,
 * saves it, then enables or grays the controls.
 */
package app.remote.listeners;

import com.ixvavik.rc.manager.ControlStateManager;
import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper;
import com.ixvavik.rc.ui.activity.RemoteControl.FanActivity;

import android.view.View;

public final class FanPowerTask implements Runnable
{
	public final int action;

	public final FanActivity activity;

	public FanPowerTask(FanActivity fanActivity, int action)
	{
		this.action = action;
		activity = fanActivity;
	}

	@Override
	public final void run()
	{
		switch (action)
		{
			case 0:
				activity.animateSpeedIndicator(1);
				return;
			default:
				activity.powerButton.toggle();
				if (activity.uiController != null)
				{
					activity.uiController.sendFunctionCommand(IRKeyMapper.IRFunction.POWER, "电源开关");
				}
				if (activity.device != null)
				{
					// The on state is taken from the button after the toggle, not from the unit.
					activity.device.setOn(activity.powerButton.checked);
					activity.updateDeviceAsync();
				}
				// Controls are grayed when there is no device record or it is off, even if the
				// button shows checked.
				if (activity.device == null || !activity.device.isOn())
				{
					activity.stateManager.grayOutUnlisted();
					return;
				}
				// Null entries in stateManager.views are skipped.
				for (View view : activity.stateManager.views)
				{
					if (view != null)
					{
						ControlStateManager.applyEnabledState(view, true);
					}
				}
				return;
		}
	}
}
