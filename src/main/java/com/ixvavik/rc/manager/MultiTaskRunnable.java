/*
 * Dispatches one of four deferred jobs chosen by an integer mode, casting target and payload to
 * the types that mode expects. Mode 0 reports a failed download for UpdateManager's thread. Mode 1
 * preloads provinces, cities and brands through DataPreloadManager's data service. Mode 2 hands an
 * address to LocationManager, and any other mode hands it an exception. A mismatched target or
 * payload makes the cast throw ClassCastException when run.
 */
package com.ixvavik.rc.manager;

import android.app.Dialog;
import android.util.Log;

import com.ixvavik.rc.database.STBDataService;
import com.ixvavik.rc.model.Province;
import com.ixvavik.rc.model.STBBrand;
import com.ixvavik.rc.utils.ToastUtil;

import java.util.List;

public final class MultiTaskRunnable implements Runnable {
    public final int mode;
    /**
     * Typed as Object so one class can carry several kinds of receiver; the mode decides what it
     * is cast to.
     */
    public final Object target;
    public final Object payload;

    public MultiTaskRunnable(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                UpdateManager.downloadApkThread thread = (UpdateManager.downloadApkThread) target;
                String message = (String) payload;
                UpdateManager manager = thread.owner;
                ToastUtil.showErrorToast(manager.mContext, message);
                Dialog dialog = manager.mDownloadDialog;
                // The dismiss is guarded, so a dialog that was never created or is already closed
                // is left alone.
                if (dialog != null && dialog.isShowing()) {
                    manager.mDownloadDialog.dismiss();
                }
                return;
            case 1:
                DataPreloadManager manager2 = (DataPreloadManager) target;
                STBDataService dataService = manager2.dataService;
                try {
                    Log.d("DataPreloadManager", "正在加载省份数据...");
                    List<Province> allProvinces = dataService.getAllProvinces();
                    Log.d("DataPreloadManager", "预加载省份数据完成: " + (allProvinces != null ? allProvinces.size() : 0) + " 条");
                    Log.d("DataPreloadManager", "正在加载城市数据...");
                    if (allProvinces != null && !allProvinces.isEmpty()) {
                        // Cities are fetched for at most the first five provinces: with 34
                        // provinces the loop runs 5 times, and with 3 it runs 3.
                        int min = Math.min(5, allProvinces.size());
                        for (int i = 0; i < min; i++) {
                            Province province = allProvinces.get(i);
                            // The returned city list is not kept.
                            dataService.getCitiesByProvinceId(province.getProvinceId());
                            Log.d("DataPreloadManager", "预加载省份 " + province.getProvinceName() + " 的城市数据");
                        }
                    }
                    Log.d("DataPreloadManager", "正在加载品牌数据...");
                    List<STBBrand> allSTBBrands = dataService.getAllSTBBrands();
                    Log.d("DataPreloadManager", "预加载品牌数据完成: " + (allSTBBrands != null ? allSTBBrands.size() : 0) + " 条");
                    // Both flags change only after every load has returned. A failure clears
                    // isPreloading but leaves isPreloaded unchanged.
                    manager2.isPreloading = false;
                    manager2.isPreloaded = true;
                    Log.d("DataPreloadManager", "数据预加载全部完成");
                    Log.d("DataPreloadManager", "预加载完成");
                } catch (Exception e) {
                    Log.e("DataPreloadManager", "预加载失败", e);
                    manager2.isPreloading = false;
                }
                return;

            case 2:
                ((LocationManager) target).notifyBigDataCloudSuccess((LocationManager.AddressInfo) payload);
                return;
            default:
                ((LocationManager) target).notifyBigDataCloudError((Exception) payload);
                return;
        }
    }
}
