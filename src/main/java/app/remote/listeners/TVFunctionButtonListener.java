package app.remote.listeners;

import com.ixvavik.rc.ui.activity.RemoteControl.TVActivity;
import com.ixvavik.rc.ui.view.FunctionButton.FunctionButtonsLayout;

/**
 * Holds only the TV activity; this class declares no handler code of its own.
 */
public final class TVFunctionButtonListener implements FunctionButtonsLayout.OnFunctionButtonClickListener
{

	public final TVActivity activity;

	public TVFunctionButtonListener(TVActivity tVActivity)
	{
		activity = tVActivity;
	}
}
