/*
 * Handles taps in a remote's settings menu. The type of target depends on action: 0 and 1 expect a
 * BaseControlActivity, any other value a BottomSheetDialog, and a mismatch throws
 * ClassCastException. Action 0 opens the settings sheet, action 1 returns to the main screen, and
 * the sheet's cancel button reuses this class with action 2 to dismiss it.
 */
package app.remote.listeners;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.ui.activity.RemoteControl.BaseControlActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.DeviceActionClickListener;

public final class ControlMenuClickListener implements View.OnClickListener
{
	public final int action;

	public final Object target;

	public ControlMenuClickListener(Object target, int action)
	{
		this.action = action;
		this.target = target;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view)
	{
		switch (action)
		{
			case 0:
			{
				BaseControlActivity baseControlActivity = (BaseControlActivity) target;
				baseControlActivity.getClass();
				BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(baseControlActivity);
				View settingsView = baseControlActivity.getLayoutInflater().inflate(AppResources.layout.dialog_remote_settings, null);
				bottomSheetDialog.setContentView(settingsView);
				// getWindow can be null, and then the sheet opens without the custom bar colors.
				if (bottomSheetDialog.getWindow() != null)
				{
					// Sets a fixed navigation bar color, a transparent status bar and system UI
					// visibility flags on the decor view.
					bottomSheetDialog.getWindow().setNavigationBarColor(-14013126);
					bottomSheetDialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
					bottomSheetDialog.getWindow().getDecorView().setSystemUiVisibility(768);
				}
				// Rename and delete receive the dialog itself, alongside the activity.
				settingsView.findViewById(AppResources.id.tv_rename).setOnClickListener(new DeviceActionClickListener(baseControlActivity, bottomSheetDialog, 0));
				settingsView.findViewById(AppResources.id.btn_delete_remote).setOnClickListener(new DeviceActionClickListener(baseControlActivity, bottomSheetDialog, 1));
				// The cancel button's target is the dialog, which sends it to the dismissing
				// branch.
				settingsView.findViewById(AppResources.id.tv_cancel).setOnClickListener(new ControlMenuClickListener(bottomSheetDialog, 2));
				bottomSheetDialog.show();
				return;
			}
			case 1:
			{
				BaseControlActivity activity = (BaseControlActivity) target;
				activity.returnToMain();
				return;
			}
			default:
			{
				BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) target;
				bottomSheetDialog.dismiss();
				return;
			}
		}
	}
}
