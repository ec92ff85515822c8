/*
 * Reuses the light remote screen for an air purifier: once the parent has bound its views, it
 * swaps the device picture and switches the function buttons to device type "15".
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvavik.rc.R;
import com.ixvavik.rc.ui.view.FunctionButton.FunctionButtonsLayout;
import com.socks.library.KLog;

/**
 * 空气净化器遥控页面
 * <p>
 * 布局文件：activity_remote_control.xml
 * deviceTypeId = 15
 */
public class AirPurifierActivity extends LightActivity {

    @Override
    public final void bindViews() {
        super.bindViews();

        // 保持 activity_remote_control.xml 原有布局结构不变
        // 将设备图片替换为空气净化器图片
        View controlContainerView = findViewById(R.id.control_container);
        // Only the first ImageView directly inside control_container gets the purifier image;
        // later or nested images stay as they are, and nothing changes if the container is not a
        // LinearLayout.
        if (controlContainerView instanceof LinearLayout) {
            LinearLayout llControlContainer = (LinearLayout) controlContainerView;
            for (int i = 0; i < llControlContainer.getChildCount(); i++) {
                View child = llControlContainer.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageResource(R.mipmap.ic_controll_air);
                    KLog.d("AirPurifierActivity", 2, "已将设备图片替换为空气净化器图片");
                    break;
                }
            }
        }

        // Read after the parent has bound its views; if it is still null, the type switch is
        // skipped.
        FunctionButtonsLayout buttonsLayout = functionButtonsLayout;
        if (buttonsLayout != null) {
            // 切换到空气净化器品牌配置
            buttonsLayout.setDeviceTypeId("15");
        }
    }
}
