/*
 * Shows the device type and brand name passed in the launching Intent, stores a match-failure flag
 * in preferences, and lets the user type a device model. The submit button stays disabled and half
 * transparent until the trimmed model text is non-empty. initView binds the views that initData,
 * initListener and updateSubmitState use, so it has to run before them. Pressing back brings
 * MainActivity to the front and posts app_to_main on RxBus. FeedbackSubmitCallback moves feedback
 * results onto the activity's UI thread.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.rc.AIRcApplication;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.network.interfaces.FeedbackApi;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;
import com.galtatec.baseutils.utils.BaseSPUtils;

import org.json.JSONObject;

/**
 * 设备匹配反馈页面
 * 当设备匹配失败时，收集用户反馈信息
 */
public class DeviceMatchFeedbackActivity extends BaseActivity {

    // UI组件
    public TextView deviceTypeView;
    public TextView brandNameView;
    public EditText deviceModelInput;
    public LinearLayout submitButton;

    // 数据 - 这些字段在initData中赋值
    public String deviceType = "";
    /**
     * These defaults are overwritten in initData, and getStringExtra yields null for a missing
     * extra. The TextUtils.isEmpty checks below therefore treat null and "" the same way.
     */
    public String deviceTypeId = "";
    public String brandName = "";

    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_device_match_feedback;
    }

    @Override
    public final void initData() {
        // 获取传递的数据
        Intent intent = getIntent();
        deviceType = intent.getStringExtra("deviceType");
        deviceTypeId = intent.getStringExtra("deviceTypeId");
        brandName = intent.getStringExtra("brandName");
        String brandId = intent.getStringExtra("brandId");
        String roomName = intent.getStringExtra("roomName");
        String roomId = intent.getStringExtra("roomId");
        Operator operator = (Operator) intent.getSerializableExtra("operator");
        if (operator != null) operator.toString();

        // 显示匹配信息
        if (!TextUtils.isEmpty(deviceType)) {
            // When the extra is missing or empty, the view keeps whatever text the layout gives
            // it.
            deviceTypeView.setText(deviceType);
        }
        if (!TextUtils.isEmpty(brandName)) {
            brandNameView.setText(brandName);
        }

        // 记录匹配失败标记
        BaseSPUtils.put(this, "match_fail", 1);

        AIRcApplication.getInstance().reinitAdConfig(this);

    }

    @Override
    public final void initListener() {
        // 提交反馈按钮
        submitButton.setOnClickListener(new ButtonClickListener(this , 1));

        // 设备型号输入监听
        deviceModelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the button state on every edit, so it follows the text as it changes.
                // The other two TextWatcher hooks are left empty.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public final void initView() {
        // 初始化UI组件
        deviceTypeView = findViewById(AppResources.id.tv_device_type);
        brandNameView = findViewById(AppResources.id.tv_brand_name);
        deviceModelInput = findViewById(AppResources.id.et_device_model);
        submitButton=findViewById(AppResources.id.btn_submit);

        // 初始化按钮状态
        updateSubmitState();

        setupToolbar();
    }

    /**
     * 更新提交按钮状态
     */
    public final void updateSubmitState() {

        // The text is trimmed before the emptiness check. For example, "   " counts as empty, so
        // the button stays disabled at alpha 0.5, while "X1" enables it at alpha 1.0.
        String deviceModel = deviceModelInput.getText().toString().trim();
        boolean enabled = !TextUtils.isEmpty(deviceModel);

        submitButton.setEnabled(enabled);
        submitButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        // 返回到首页
        Intent intent = new Intent(DeviceMatchFeedbackActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        // MainActivity.onPageToMain subscribes to this tag and runs delayed work 200 ms after
        // receiving it.
        RxBus.get().post("app_to_main", new RefreshEvent());
    }

    /**
     * 反馈提交结果回调，切回主线程处理
     */
    static final class FeedbackSubmitCallback implements FeedbackApi.Callback {
        /**
         * Strong reference used only to reach runOnUiThread from either result.
         */
        public final DeviceMatchFeedbackActivity activity;

        public FeedbackSubmitCallback(DeviceMatchFeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onSuccess(JSONObject response) {
            // Both outcomes are posted through runOnUiThread, so the work they trigger runs on the
            // main thread whichever thread delivers the callback.
            this.activity. runOnUiThread(new ActivityActionRunnable(this,1));
        }

        @Override
        public final void onFailed(int errorCode, String errorMsg) {
            this.activity. runOnUiThread(new BrandScrollRunnable(this,errorCode,errorMsg));
        }
    }
}
