/*
 * Adapts the TV remote screen for a projector. After base binding, it finds the first horizontal
 * row under control_container with exactly two children, hides the second child, and stretches the
 * first across the row between 60 dp side margins. It then sets the function bar's device type to
 * "10".
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvavik.rc.R;

public class ProjectorActivity extends TVActivity {

    @Override
    public final void bindViews() {
        // 1. 先调用基类方法，让所有按钮完成 FindViewById 和赋值
        super.bindViews();

        // 2. 遍历容器，根据结构特征寻找“音量+/-”按钮
        View controlContainer = findViewById(R.id.control_container);
        if (controlContainer instanceof LinearLayout) {
            LinearLayout rootContainer = (LinearLayout) controlContainer;

            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                View child = rootContainer.getChildAt(i);

                // 目标：找到包含2个按钮、且是水平排列的 LinearLayout
                // 这就是“频道/音量”那一行
                if (child instanceof LinearLayout) {
                    LinearLayout subRow = (LinearLayout) child;
                    // Only the first matching row is changed because of the break below; any later
                    // two-child rows keep both buttons.
                    if (subRow.getOrientation() == LinearLayout.HORIZONTAL && subRow.getChildCount() == 2) {

                        View view0 = subRow.getChildAt(0); // 通常是频道按钮
                        View view1 = subRow.getChildAt(1); // 通常是音量按钮

                        // 隐藏第二个按钮
                        view1.setVisibility(View.GONE);

                        // 修改第一个按钮的 LayoutParams 使其居中占满
                        if (view0.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            // Zero weight with a MATCH_PARENT width makes the remaining button's
                            // size come from its width and margins instead of a weight share.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view0.getLayoutParams();

                            // 权重设为 0，不参与平分宽度
                            params.weight = 0;
                            // 宽度设为 MATCH_PARENT
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            // 增加两边边距，把它挤到中间
                            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                            // 60 dp is converted through the display metrics, e.g. 180 px at
                            // density 3.0, and mirrored on the right so the button sits centered.
                            params.rightMargin = params.leftMargin;
                            view0.setLayoutParams(params);
                        }

                        // 找到了就停止循环
                        break;
                    }
                }
            }
        }

        // 3. 配置底部功能栏显示 Projector 的按钮 (10)
        if (functionButtonsLayout != null) {
            // Set after super.bindViews, which had assigned "1".
            functionButtonsLayout.setDeviceTypeId("10");
        }

    }
}
