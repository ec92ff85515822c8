package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.LocationManager;

/**
 * Auto-location result for CitySelectionActivity, handed to the UI thread through its handler.
 */
class CitySelectionActivity$2 implements LocationManager.LocationCallback {
    public final CitySelectionActivity activity;

    public CitySelectionActivity$2(CitySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationManager.AddressInfo addressInfo) {
        // 使用Handler在UI线程执行
        activity.handler.post(new UiUpdateRunnable(2, this, addressInfo));
    }

    @Override
    public void onLocationFailed(String error) {
        // 使用Handler在UI线程执行
        activity.handler.post(new UiUpdateRunnable(1, this, error));
    }
}
