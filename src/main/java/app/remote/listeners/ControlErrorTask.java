/*
 * Shows a failure message on the control screen, for a delete when action is 0 and for a rename
 * otherwise, with the exception's message appended.
 */
package app.remote.listeners;

import com.ixvavik.rc.ui.activity.RemoteControl.BaseControlActivity;
import com.ixvavik.rc.utils.ToastUtil;

public final class ControlErrorTask implements Runnable
{
	public final int action;

	public final BaseControlActivity activity;

	public final Exception exception;

	public ControlErrorTask(BaseControlActivity baseControlActivity, Exception exc, int action)
	{
		this.action = action;
		activity = baseControlActivity;
		exception = exc;
	}

	@Override
	public final void run()
	{
		switch (action)
		{
			case 0:
			{
				activity.getClass();
				// If getMessage returns null, string concatenation appends the text "null".
				ToastUtil.showToast(activity, "删除失败：" + exception.getMessage());
				return;
			}
			default:
			{
				activity.getClass();
				ToastUtil.showToast(activity, "重命名失败：" + exception.getMessage());
				return;
			}
		}
	}
}
