/*
 * Reuses the TV remote screen for a light. After the base class binds its views, it walks the
 * direct children of control_container, hides each RelativeLayout wider than 200 px and each
 * horizontal row with exactly two children, and inserts a light image right after each hidden
 * RelativeLayout. It then sets the function bar's device type to "14".
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvavik.rc.R;

public class LightActivity extends TVActivity {

    @Override
    public void bindViews() {
        // Runs first so the base fields, including functionButtonsLayout, are set before this
        // method edits the layout.
        super.bindViews();

        // 1. 遍历并隐藏原有控制区域
        View controlContainer = findViewById(R.id.control_container);
        if (controlContainer instanceof LinearLayout) {
            LinearLayout container = (LinearLayout) controlContainer;
            // 需要一边遍历一边查找插入位置，所以用索引
            for (int i = 0; i < container.getChildCount(); i++) {
                // The image inserted at i + 1 is visited next and getChildCount grows to include
                // it; as an ImageView it matches neither branch.
                View child = container.getChildAt(i);

                // 宽度超过200px的 RelativeLayout 视为主控区域
                if (child instanceof RelativeLayout) {
                    // The cast assumes the child carries LinearLayout.LayoutParams. Width is
                    // compared in raw pixels, and MATCH_PARENT (-1) or WRAP_CONTENT (-2) never
                    // pass the > 200 test.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    if (params.width > 200) {
                        // 隐藏主控，并在其后插入图片
                        child.setVisibility(View.GONE);

                        // 创建并插入图片
                        ImageView lightImage = new ImageView(this);
                        lightImage.setImageResource(R.mipmap.ic_controll_light);
                        lightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        // 计算尺寸 (278dp -> 像素)
                        int sizePx = (int) (278 * getResources().getDisplayMetrics().density);
                        // 278 dp is converted by display density, e.g. 834 px at density 3.0; the
                        // 80 dp top and bottom margins scale the same way.
                        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(sizePx, sizePx);
                        imgParams.gravity = Gravity.CENTER_HORIZONTAL;
                        imgParams.topMargin = (int) (80 * getResources().getDisplayMetrics().density);
                        imgParams.bottomMargin = (int) (80 * getResources().getDisplayMetrics().density);

                        lightImage.setLayoutParams(imgParams);

                        // 插入到当前位置（替代了主控），i+1 表示插在它后面
                        container.addView(lightImage, i + 1);
                    }
                }
                else if (child instanceof LinearLayout && ((LinearLayout)child).getOrientation() == LinearLayout.HORIZONTAL) {
                    if (((LinearLayout)child).getChildCount() == 2) {
                        child.setVisibility(View.GONE);
                    }
                }
            }
        }

        // 2. 配置底部功能栏的设备类型
        if (functionButtonsLayout != null) {
            // Replaces the "1" that TVActivity.bindViews assigned.
            functionButtonsLayout.setDeviceTypeId("14");
        }
    }
}
