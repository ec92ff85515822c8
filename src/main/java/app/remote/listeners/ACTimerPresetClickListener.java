/*
 * Picks one of three timer presets on the AC screen and passes its index and its minutes from
 * presets to onTimerSelected, but only while the stored device record has no running timer.
 */
package app.remote.listeners;

import android.view.View;

import com.ixvavik.rc.ui.activity.RemoteControl.ACActivity;

import java.util.ArrayList;
import java.util.List;

public final class ACTimerPresetClickListener implements View.OnClickListener
{

	public final int position;

	public final ACActivity activity;

	public final List presets;

	public ACTimerPresetClickListener(ACActivity activity, ArrayList presets, int position)
	{
		this.position = position;
		this.activity = activity;
		this.presets = presets;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view)
	{
		// Any position other than 0 and 1 uses index 2. presets must hold an Integer at the index
		// used, or the get or the cast throws.
		switch (position)
		{
			case 0:
			{
				// While a timer runs, the tap is ignored without any message.
				if (activity.device == null || !activity.device.hasActiveTimer())
				{
					activity.onTimerSelected(0, (Integer) presets.get(0));
					return;
				}
				return;
			}
			case 1:
			{
				if (activity.device == null || !activity.device.hasActiveTimer())
				{
					activity.onTimerSelected(1, (Integer) presets.get(1));
					return;
				}
				return;
			}
			default:
			{
				if (activity.device == null || !activity.device.hasActiveTimer())
				{
					activity.onTimerSelected(2, (Integer) presets.get(2));
					return;
				}
				return;
			}
		}
	}
}
