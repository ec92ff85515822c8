/*
 * Applies fan speed and timer buttons to the fan screen. Actions 0 to 2 move the speed indicator
 * and set controller modes 0 to 2. Actions 3 to 5 highlight timer slots 0 to 2, and any other
 * action clears the highlight and sets timer 0. The visible change always happens; the controller
 * call is skipped when uiController is null.
 */
package app.remote.listeners;

import android.view.View;

import com.ixvavik.rc.manager.FanUIController;
import com.ixvavik.rc.ui.activity.RemoteControl.FanActivity;

public final class FanControlClickListener implements View.OnClickListener
{
	public final int action;

	public final FanActivity activity;

	public FanControlClickListener(FanActivity fanActivity, int action)
	{
		this.action = action;
		activity = fanActivity;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view)
	{
		switch (action)
		{
			case 0:
				activity.animateSpeedIndicator(0);
				FanUIController fanUIController = activity.uiController;
				if (fanUIController != null)
				{
					fanUIController.setMode(0);
					return;
				}
				return;
			case 1:
				activity.animateSpeedIndicator(1);
				FanUIController fanUIController2 = activity.uiController;
				if (fanUIController2 != null)
				{
					fanUIController2.setMode(1);
					return;
				}
				return;
			case 2:
				activity.animateSpeedIndicator(2);
				FanUIController fanUIController3 = activity.uiController;
				if (fanUIController3 != null)
				{
					fanUIController3.setMode(2);
					return;
				}
				return;
			case 3:
				// The slot index and the timer value differ: slot 0 sets 1, slot 1 sets 3 and slot
				// 2 sets 5.
				activity.highlightTimer(0);
				FanUIController fanUIController4 = activity.uiController;
				if (fanUIController4 != null)
				{
					fanUIController4.setTimer(1);
					return;
				}
				return;
			case 4:
				activity.highlightTimer(1);
				FanUIController fanUIController5 = activity.uiController;
				if (fanUIController5 != null)
				{
					fanUIController5.setTimer(3);
					return;
				}
				return;
			case 5:
				activity.highlightTimer(2);
				FanUIController fanUIController6 = activity.uiController;
				if (fanUIController6 != null)
				{
					fanUIController6.setTimer(5);
					return;
				}
				return;
			default:
				// A highlight of -1 marks no slot, matching a timer value of 0.
				activity.highlightTimer(-1);
				FanUIController fanUIController7 = activity.uiController;
				if (fanUIController7 != null)
				{
					fanUIController7.setTimer(0);
					return;
				}
				return;
		}
	}
}
