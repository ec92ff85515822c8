package com.ixvavik.rc.ui.view.FunctionButton;

import android.view.ViewTreeObserver;

// 容器完成布局后移除监听并重新布局按键
class FunctionButtonsLayout$1 implements ViewTreeObserver.OnGlobalLayoutListener {

    public final FunctionButtonsLayout layout;

    public FunctionButtonsLayout$1(FunctionButtonsLayout layout) {
        this.layout = layout;
    }

    /**
     * Removes itself before rebuilding, because layoutButtons adds views and calls requestLayout,
     * which would fire this listener again.
     */
    @Override
    public final void onGlobalLayout() {
        // 移除监听器，避免重复回调
        layout.buttonContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // 完全布局后重新布局按键
        layout.layoutButtons();
    }
}
