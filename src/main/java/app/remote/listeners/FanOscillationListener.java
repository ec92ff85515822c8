/*
 * Reacts to the fan's swing switch: it shows ON or OFF in swingStatusText, then sends a swing
 * command through the controller when one exists. Each direction tries one function first and
 * sends the other only when the first send returns false.
 */
package app.remote.listeners;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.ixvavik.rc.manager.FanUIController;
import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper;
import com.ixvavik.rc.ui.activity.RemoteControl.FanActivity;

public final class FanOscillationListener implements CompoundButton.OnCheckedChangeListener
{
	public final FanActivity activity;

	public FanOscillationListener(FanActivity fanActivity)
	{
		activity = fanActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		if (activity.swingStatusText != null)
		{
			if (isChecked)
			{
				activity.swingStatusText.setText("ON");
			} else
			{
				activity.swingStatusText.setText("OFF");
			}
			// The text color is the same for both states; only the text changes.
			activity.swingStatusText.setTextColor(Color.parseColor("#EAEAEA"));
		}
		FanUIController fanUIController = activity.uiController;
		if (fanUIController != null)
		{
			// Falls back to the other swing function when the remote lacks the first one
			if (isChecked)
			{
				if (!fanUIController.sendFunctionCommand(IRKeyMapper.IRFunction.SHAKE_WIND, "摆风"))
				{
					fanUIController.sendFunctionCommand(IRKeyMapper.IRFunction.OSCILLATION, "左右摆动");
					return;
				}
				return;
			}
			// Turning off tries OSCILLATION first and SHAKE_WIND second, the reverse of the order
			// used when turning on.
			if (!fanUIController.sendFunctionCommand(IRKeyMapper.IRFunction.OSCILLATION, "停止摆风"))
			{
				fanUIController.sendFunctionCommand(IRKeyMapper.IRFunction.SHAKE_WIND, "摆风切换");
			}
		}
	}
}
