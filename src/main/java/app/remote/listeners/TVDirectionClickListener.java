/*
 * Sends the key name for a TV direction, OK, volume or channel button through sendKey. Actions 0
 * to 7 map to fixed names, and any other value sends CHANNEL_UP.
 */
package app.remote.listeners;

import android.view.View;

import com.ixvavik.rc.ui.activity.RemoteControl.TVActivity;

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
		// The action is fixed per button, so each listener always sends the same key.
		switch (action)
		{
			case 0:
				activity.sendKey("UP");
				return;
			case 1:
				activity.sendKey("DOWN");
				return;
			case 2:
				activity.sendKey("LEFT");
				return;
			case 3:
				activity.sendKey("RIGHT");
				return;
			case 4:
				activity.sendKey("OK");
				return;
			case 5:
				activity.sendKey("VOLUME_DOWN");
				return;
			case 6:
				activity.sendKey("VOLUME_UP");
				return;
			case 7:
				activity.sendKey("CHANNEL_DOWN");
				return;
			default:
				activity.sendKey("CHANNEL_UP");
				return;
		}
	}
}
