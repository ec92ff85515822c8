/*
 * Forwards a tap on a button in the more-functions list to the remote activity as a key send. The
 * click climbs from the adapter's click listener to the dialog's click listener, which must be a
 * FunctionClickForwarder. From there it goes to the forwarder's layout listener, which must be a
 * TVFunctionButtonListener, whose activity sends the button's key. A null listener at any of these
 * steps ends the click without sending anything.
 */
package app.ui.click;

import app.remote.listeners.TVFunctionButtonListener;
import app.ui.function.FunctionClickForwarder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.ui.dialog.MoreFunctionButtonAdapter;
import com.ixvavik.rc.ui.dialog.MoreFunctionsDialog;
import com.ixvavik.rc.ui.view.FunctionButton.DeviceFunctionConfig;

/** “更多”功能弹窗按钮点击转发器 */
public final class FunctionButtonClickListener implements View.OnClickListener {

    /** 所属的适配器 */
    public final RecyclerView.Adapter adapter;
    /** 关联的功能按钮信息 */
    public final DeviceFunctionConfig.FunctionButtonInfo info;

    /**
     * 构造函数
     * @param adapter 所属的适配器
     * @param info 功能按钮信息
     */
    public FunctionButtonClickListener(RecyclerView.Adapter adapter, DeviceFunctionConfig.FunctionButtonInfo info, int kind) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        // The adapter field is typed as a plain RecyclerView.Adapter but must be a
        // MoreFunctionButtonAdapter here, or this cast throws.
        MoreFunctionButtonAdapter.OnButtonClickListener listener = ((MoreFunctionButtonAdapter) adapter).clickListener; // 1. 获取适配器监听器
        if (listener == null) {
            return;
        }

        // This cast chain expects the listener to be the MoreFunctionsDialog itself, whose
        // listener is a FunctionClickForwarder. Any other type throws ClassCastException.
        MoreFunctionsDialog.OnMoreFunctionClickListener clickListener = ((MoreFunctionsDialog) listener).clickListener; // 2. 获取弹窗监听器
        if (clickListener != null) {
            // The key comes from the info captured at construction, so each row's listener sends
            // its own button's key.
            String functionKey = info.key; // 3. 分发功能键
            FunctionClickForwarder forwarder = (FunctionClickForwarder) clickListener;
            switch (forwarder.kind) {
                case 0:
                    TVFunctionButtonListener tvListener = (TVFunctionButtonListener) forwarder.layout.clickListener;
                    if (tvListener != null) {
                        // Nothing is sent when the forwarder's layout has no click listener
                        // attached.
                        tvListener.activity.sendKey(functionKey);
                    }
                    break;
                default:
                    TVFunctionButtonListener defaultListener = (TVFunctionButtonListener) forwarder.layout.clickListener;
                    if (defaultListener != null) {
                        defaultListener.activity.sendKey(functionKey);
                    }
                    break;
            }
        }
    }
}
