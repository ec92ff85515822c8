/*
 * Adapts the TV remote screen for a smart box the same way ProjectorActivity does. The first
 * horizontal two-child row under control_container loses its second button, the first button is
 * stretched between 60 dp side margins, and the function bar type becomes "12".
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvavik.rc.R;

public class SmartBoxActivity extends TVActivity  {

    @Override
    public final void bindViews() {
        // 1. 调用基类的 bindViews 来初始化所有控件，
        //    包括 functionButtonsLayout。
        super.bindViews();

        // 2. --- 隐藏水平两按钮行中的第二个按钮，并让第一个居中占满 ---
        View controlContainer = findViewById(R.id.control_container);
        if (controlContainer instanceof LinearLayout) {
            LinearLayout root = (LinearLayout) controlContainer;
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                if (child instanceof LinearLayout) {
                    LinearLayout subRow = (LinearLayout) child;
                    // The break below limits the change to the first such row.
                    if (subRow.getOrientation() == LinearLayout.HORIZONTAL && subRow.getChildCount() == 2) {
                        View view0 = subRow.getChildAt(0);
                        View view1 = subRow.getChildAt(1);
                        view1.setVisibility(View.GONE);

                        if (view0.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view0.getLayoutParams();
                            params.weight = 0;
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            // With zero weight and a MATCH_PARENT width, equal 60 dp margins (180
                            // px at density 3.0) center the remaining button.
                            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                            params.rightMargin = params.leftMargin;
                            view0.setLayoutParams(params);
                        }
                        break;
                    }
                }
            }
        }

        // 3. 在基类初始化之后，配置底部功能栏显示 SmartBox 的按钮。
        if (functionButtonsLayout != null) {
            // Set after the base call, which had assigned "1".
            functionButtonsLayout.setDeviceTypeId("12");
        }
    }
}
