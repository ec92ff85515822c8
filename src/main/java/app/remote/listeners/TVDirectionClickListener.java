package app.remote.listeners;

import android.view.View;

import com.ixvavik.rc.ui.activity.RemoteControl.TVActivity;

/**
 * Maps the action index to a key name: 0–4 are UP, DOWN, LEFT, RIGHT and OK, 5 and 6 are volume
 * down and up, and 7 is channel down. Any other value sends CHANNEL_UP.
 */
public final class TVDirectionClickListener implements View.OnClickListener
{
	public final int action;

	public final TVActivity activity;

	public TVDirectionClickListener(TVActivity activity, int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view)
	{
		switch (action)
		{
			case 0:
				int i = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("UP");
				return;
			case 1:
				int i2 = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("DOWN");
				return;
			case 2:
				int i3 = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("LEFT");
				return;
			case 3:
				int i4 = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("RIGHT");
				return;
			case 4:
				int i5 = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("OK");
				return;
			case 5:
				int i6 = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("VOLUME_DOWN");
				return;
			case 6:
				int i7 = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("VOLUME_UP");
				return;
			case 7:
				int i8 = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("CHANNEL_DOWN");
				return;
			default:
				int i9 = TVActivity.INITIAL_PROGRESS;
				activity.sendKey("CHANNEL_UP");
				return;
		}
	}
}
