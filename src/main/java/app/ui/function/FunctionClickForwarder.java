/*
 * Holds a button layout and a kind, so that code handling more-functions clicks can cast to this
 * type and reach the layout's click listener. FunctionButtonClickListener reads both fields
 * directly.
 */
package app.ui.function;

import com.ixvavik.rc.ui.dialog.MoreFunctionsDialog;
import com.ixvavik.rc.ui.view.FunctionButton.FunctionButtonsLayout;

/** 功能按钮点击转发器 */
public final class FunctionClickForwarder implements MoreFunctionsDialog.OnMoreFunctionClickListener {

    public final int kind;
    public final FunctionButtonsLayout layout;

    /**
     * 构造函数
     * @param layout 功能按钮布局实例
     * @param kind 转发类型
     */
    public FunctionClickForwarder(FunctionButtonsLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    
}
