/*
 * Wraps four untyped arguments and a selector so one Runnable type can carry several deferred
 * jobs. run casts each argument to the type its job expects, so callers must pass them in the
 * exact order and types for the chosen kind, or a ClassCastException follows. Kinds 0 and 1 show
 * splash and interstitial ads. Kind 2 loads brand data from the database on whatever thread runs
 * it, and any other kind sends an IR command.
 */
package com.ixvavik.ad.gromore.manager;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.ixvavik.ad.gromore.bean.AdStrategyBean;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.BrandEntity;
import com.ixvavik.rc.manager.BrandDataManager;
import com.ixvavik.rc.ui.activity.IRTestActivity;

import java.util.List;

// Runs one of several deferred tasks, selected by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the job in run; every value other than 0, 1 and 2 falls through to the IR command
     * branch.
     */
    public final int kind;
    public final Object second;
    public final Object first;
    public final Object third;
    public final Object fourth;

    /**
     * Arguments are stored without checks; what each one means depends entirely on kind.
     */
    public DispatchRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AdStrategyManager.showSplashAd((SplashAdManager) first, (Activity) second, (AdStrategyBean.SplashAdStrategyBean) third, (FrameLayout) fourth);
                return;
            case 1:
                AdStrategyManager.runShowInterstitialAd((InterstitialAdManager) first, (Activity) second, (String) third, (String) fourth);
                return;
            case 2:
                BrandDataManager brandDataManager = (BrandDataManager) first;
                String deviceType = (String) second;
                BrandDataManager.ProcessedBrandData processedBrandData = (BrandDataManager.ProcessedBrandData) third;
                BrandDataManager.BrandDataCallback brandDataCallback = (BrandDataManager.BrandDataCallback) fourth;
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    AppDatabase appDatabase = AppDatabase.getInstance(brandDataManager.appContext);
                    List<BrandEntity> popularBrandsByDeviceType = appDatabase.brandDao().getPopularBrandsByDeviceType(deviceType);
                    List<BrandEntity> brandsByDeviceTypeForPinyinSort = appDatabase.brandDao().getBrandsByDeviceTypeForPinyinSort(deviceType);
                    // An empty sort list gets one retry after 500 ms, and both lists are re-read
                    // together so they come from the same pass. If the list is still empty, the
                    // empty lists are processed as they are.
                    if (brandsByDeviceTypeForPinyinSort.isEmpty()) {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException interrupted) {
                            // Restores the interrupt flag and returns without invoking either
                            // callback, so the caller is never told.
                            Thread.currentThread().interrupt();
                            return;
                        }
                        popularBrandsByDeviceType = appDatabase.brandDao().getPopularBrandsByDeviceType(deviceType);
                        brandsByDeviceTypeForPinyinSort = appDatabase.brandDao().getBrandsByDeviceTypeForPinyinSort(deviceType);
                    }
                    BrandDataManager.ProcessedBrandData buildProcessedData = BrandDataManager.buildProcessedData(deviceType, brandsByDeviceTypeForPinyinSort, popularBrandsByDeviceType);
                    // Only changed data is cached and reported. An unchanged result skips the
                    // callback entirely, so callers must not wait for onSuccess in that case.
                    if (BrandDataManager.isDataChanged(processedBrandData, buildProcessedData)) {
                        brandDataManager.cacheData(buildProcessedData, deviceType);
                        Log.d("BrandDataManager", "数据库品牌数据处理完成: " + (System.currentTimeMillis() - currentTimeMillis) + "ms");
                        if (brandDataCallback != null) {
                            brandDataCallback.onSuccess(buildProcessedData);
                        }
                    } else {
                        Log.d("BrandDataManager", "数据库品牌数据无变化，跳过回调");
                    }
                    return;
                } catch (Exception e) {
                    // Any failure, including a null list returned by the DAO, is reported with
                    // code -1 and the exception message; with a null callback the failure is only
                    // logged.
                    Log.e("BrandDataManager", "数据库品牌数据加载失败", e);
                    if (brandDataCallback != null) {
                        brandDataCallback.onFailed(-1, "数据库数据加载失败: " + e.getMessage());
                        return;
                    }
                    return;
                }
            default:
                IRTestActivity.sendIRCommand((IRTestActivity) first, (String) second, (String) third, (String) fourth);
                return;
        }
    }
}
