/*
 * Asks whether the TV is currently on and passes that answer on to IRTestActivity. initData copies
 * the device, brand and room values and an optional Operator from the intent. initListener
 * attaches a PowerStatusClickListener to each button, with code 0 for the on button and 1 for the
 * off button. jumpToDeviceMatch forwards the same values plus tvPowerStatus and closes this
 * screen. initListener uses the buttons bound in initView.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.model.Operator;
import com.socks.library.KLog;

import app.ui.PowerStatusClickListener;

public class PowerStatusActivity extends BaseActivity {
    public static final int defaultCode = 0;

    public LinearLayout powerOnButton;
    public LinearLayout powerOffButton;
    public String brandId;
    public String brandName;
    public String deviceType;
    public String deviceId;
    public Operator operator;
    public String roomId;
    public String deviceTypeId;
    public String roomName;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_power_status;
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        deviceType = intent.getStringExtra("deviceType");
        deviceTypeId = intent.getStringExtra("deviceTypeId");
        deviceId = intent.getStringExtra("deviceId");
        brandName = intent.getStringExtra("brandName");
        brandId = intent.getStringExtra("brandId");
        roomName = intent.getStringExtra("roomName");
        roomId = intent.getStringExtra("roomId");
        // The value is null when the extra is absent; the cast expects the extra to be an
        // Operator.
        operator = (Operator) intent.getSerializableExtra("operator");


        KLog.d("PowerStatus", 2, "接收参数 - deviceType: " + deviceType + ", brandName: " + brandName + ", brandId: " + brandId);
    }

    @Override
    public final void initView() {
        powerOnButton = findViewById(R.id.btn_power_on);
        powerOffButton = findViewById(R.id.btn_power_off);
        setToolbarTitle("添加电视遥控器");
    }

    @Override
    public final void initListener() {
        powerOnButton.setOnClickListener(new PowerStatusClickListener(this, 0));
        powerOffButton.setOnClickListener(new PowerStatusClickListener(this, 1));
    }

    public final void jumpToDeviceMatch(boolean tvPowerStatus) {
        Intent intent = new Intent(PowerStatusActivity.this, IRTestActivity.class);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("deviceTypeId", deviceTypeId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("brandName", brandName);
        intent.putExtra("brandId", brandId);
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomId", roomId);
        intent.putExtra("tvPowerStatus", tvPowerStatus);
        // The extra is added only when an Operator came in, so the next screen sees no key rather
        // than a null value.
        if (operator != null) {
            intent.putExtra("operator", operator);
        }

        KLog.d("PowerStatus", 2, "跳转到设备匹配页面 - 电视开机状态: " + tvPowerStatus);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the test screen
        // skips it.
        finish();
    }
}
