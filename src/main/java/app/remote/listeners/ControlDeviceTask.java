/*
 * Runs one of four device jobs for a control screen, chosen by action. Action 0 stamps the device
 * record with the current time and saves it. Action 1 deletes it by id and hands the result to the
 * UI thread as action 2 or as a ControlErrorTask. Action 2 shows a message and returns to the main
 * screen, and any other action confirms a rename and rebinds the title.
 */
package app.remote.listeners;

import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.ui.activity.RemoteControl.BaseControlActivity;
import com.ixvavik.rc.utils.ToastUtil;
import com.socks.library.KLog;

public final class ControlDeviceTask implements Runnable
{
	public final int action;

	public final BaseControlActivity activity;

	public ControlDeviceTask(BaseControlActivity baseControlActivity, int action)
	{
		this.action = action;
		activity = baseControlActivity;
	}

	@Override
	public final void run()
	{
		switch (action)
		{
			case 0:
			{
				// Calling getClass throws NullPointerException at once if activity is null.
				activity.getClass();
				try
				{
					AppDatabase database = AppDatabase.getInstance(activity);
					// The time is set before the update so that the saved record carries it.
					activity.device.setUpdateTime(System.currentTimeMillis());
					database.deviceDao().update(activity.device);
					KLog.d("BaseControlActivity", 2, "设备状态已保存到数据库: " + activity.device.getName());
					return;
				} catch (Exception e)
				{
					// A failed save is only logged; the user sees nothing.
					KLog.d("BaseControlActivity", 5, "保存设备状态失败", e);
					return;
				}
			}
			case 1:
			{
				activity.getClass();
				try
				{
					AppDatabase.getInstance(activity).deviceDao().deleteByPrimaryId(activity.device.getId());
					// Success is passed back to the UI thread, where action 2 shows the message
					// and leaves the screen.
					activity.runOnUiThread(new ControlDeviceTask(activity, 2));
					return;
				} catch (Exception e2)
				{
					// A failed delete goes to the UI thread as error action 0.
					activity.runOnUiThread(new ControlErrorTask(activity, e2, 0));
					return;
				}
			}
			case 2:
			{
				activity.getClass();
				ToastUtil.showToast(activity, "删除成功");
				activity.returnToMain();
				return;
			}
			default:
			{
				activity.getClass();
				ToastUtil.showToast(activity, "重命名成功");
				activity.bindTitle();
				return;
			}
		}
	}
}
