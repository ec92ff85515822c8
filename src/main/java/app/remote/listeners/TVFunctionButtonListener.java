/*
 * Lists the keys for the more-functions dialog from the shared functionButtonsLayout. For "MORE"
 * it takes every supported key missing from supportedButtons; for a category it takes the group
 * with that name from groupSupportedFunctions. Each key becomes a button info through
 * resolveButtonInfo with the layout's deviceTypeId.
 */
package app.remote.listeners;

import android.content.Context;

import app.ui.function.FunctionClickForwarder;

import com.ixvavik.rc.ui.activity.RemoteControl.TVActivity;
import com.ixvavik.rc.ui.dialog.MoreFunctionsDialog;
import com.ixvavik.rc.ui.view.FunctionButton.DeviceFunctionConfig;
import com.ixvavik.rc.ui.view.FunctionButton.FunctionButtonsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Function bar clicks of the TV-like remotes: "MORE" and a category button open the more-functions
 * dialog, any other key is sent.
 */
public final class TVFunctionButtonListener implements FunctionButtonsLayout.OnFunctionButtonClickListener
{

	public final TVActivity activity;

	public TVFunctionButtonListener(TVActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFunctionButtonClick(String functionKey, Context context)
	{
		// The layout is read again on every click, so changes to its key lists take effect on the
		// next tap.
		FunctionButtonsLayout layout = activity.functionButtonsLayout;
		if ("MORE".equals(functionKey))
		{
			// 未在功能栏展示的支持按键
			ArrayList<DeviceFunctionConfig.FunctionButtonInfo> functions = new ArrayList<>();
			for (String key : layout.supportedKeys)
			{
				// With no supportedButtons list, every supported key is offered. With
				// supportedKeys [POWER, MUTE, INPUT] and supportedButtons [POWER], MUTE and INPUT
				// are listed.
				if (layout.supportedButtons == null || !layout.supportedButtons.contains(key))
				{
					functions.add(DeviceFunctionConfig.resolveButtonInfo(key, layout.deviceTypeId));
				}
			}
			// The forwarder is built with 0 here and with 1 for categories, so taps in the dialog
			// come back through the layout with that value.
			MoreFunctionsDialog.showFunctions(context, functions, new FunctionClickForwarder(layout, 0));
		} else if (functionKey.startsWith("CATEGORY:"))
		{
			// 分类按钮：展示该分类下的全部功能
			List<String> categoryFunctions = DeviceFunctionConfig.groupSupportedFunctions(
					layout.deviceTypeId, layout.supportedKeys).get(functionKey.substring("CATEGORY:".length()));
			// An unknown category name yields no group, and the dialog is still shown with an
			// empty list.
			ArrayList<DeviceFunctionConfig.FunctionButtonInfo> functions = new ArrayList<>();
			if (categoryFunctions != null)
			{
				for (String key : categoryFunctions)
				{
					functions.add(DeviceFunctionConfig.resolveButtonInfo(key, layout.deviceTypeId));
				}
			}
			MoreFunctionsDialog.showFunctions(context, functions, new FunctionClickForwarder(layout, 1));
		} else
		{
			// Any other key is sent unchanged, and "CATEGORY:Audio" would look up the group named
			// "Audio" above instead.
			activity.sendKey(functionKey);
		}
	}
}
