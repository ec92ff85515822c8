package com.ixvavik.rc.ui.activity;

import android.util.Log;

import com.ixvavik.rc.manager.BrandDataManager;
import com.socks.library.KLog;

/**
 * Brand data for BrandSelectionActivity. Only fields are set on the callback's thread; all view
 * work is posted to the activity's mainHandler.
 */
class BrandDataLoadCallback implements BrandDataManager.BrandDataCallback {
    public final BrandSelectionActivity activity;

    public BrandDataLoadCallback(BrandSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BrandDataManager.ProcessedBrandData data) {
        activity.allBrands = data.brands;
        activity.popularBrands = data.hotBrands;

        Log.d("BrandSelection", "统一管理器数据加载成功: 总计 " + activity.allBrands.size() + " 个, 热门 " + activity.popularBrands.size() + " 个");

        // 确保在主线程执行UI更新
        activity.mainHandler.post(new ActivityActionRunnable(this, 0));
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        KLog.d("BrandSelection", 5, "品牌数据加载失败: " + errorCode + " " + errorMessage);
        // 显示错误信息
        activity.mainHandler.post(new UiUpdateRunnable(0, this, errorMessage));
    }
}
