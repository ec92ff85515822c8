/*
 * Shows the app's about page. initView binds the title bar, text views and the update and survey
 * rows. initData fills in the app label, the version and the fixed company and registration text,
 * and initListener attaches click listeners to the two rows. Both read the fields initView
 * assigns, so they depend on it running first.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.utils.AppUtils;
import app.ui.AboutClickListener;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity {
    
    public TextView appNameView;
    public TextView versionView;
    public View updateItem;
    public View surveyItem;
    public TextView companyView;
    public TextView icpView;
    

    
    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_about;
    }
    
    @Override
    public final void initView() {
        setupTitleBar("关于我们", true);
        
        ImageView logoView = findViewById(AppResources.id.iv_logo);
        appNameView = findViewById(AppResources.id.tv_app_name);
        versionView = findViewById(AppResources.id.tv_version);
        updateItem = findViewById(AppResources.id.item_update);
        surveyItem = findViewById(AppResources.id.item_survey);
        companyView = findViewById(AppResources.id.tv_company);
        icpView = findViewById(AppResources.id.tv_icp);
    }
    
    @Override
    public final void initData() {
        // 设置应用信息
        String appName = "";
        try {
            // labelRes is the resource ID of the manifest label; if getString throws (for example
            // when labelRes is 0), the caught exception leaves the name empty.
            appName = getString(getApplicationInfo().labelRes);
        } catch (Exception e) {
            // 获取失败时显示空名称
        }
        appNameView.setText(appName);
        versionView.setText("版本号：" + AppUtils.getVersionName(this));
        
        // 设置公司信息
        companyView.setText("示例数码企业");
        icpView.setText("皖ICP备0000000000号-1A");
    }
    
    /**
     * Both rows share AboutClickListener and are told apart by the index passed with the activity:
     * 0 for the update row, 1 for the survey row.
     */
    @Override
    public final void initListener() {
        // 检查更新
        updateItem.setOnClickListener(new AboutClickListener(this, 0));
        
        // 用户满意度调查
        surveyItem.setOnClickListener(new AboutClickListener(this, 1));
    }
}
