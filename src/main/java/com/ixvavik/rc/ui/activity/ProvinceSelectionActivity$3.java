package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.LocationManager;

/**
 * Location requested from the auto-location row. Both results go through the main-looper handler,
 * with code 9 for failure and 8 for success.
 */
class ProvinceSelectionActivity$3 implements LocationManager.LocationCallback {
    public final ProvinceSelectionActivity activity;

    public ProvinceSelectionActivity$3(ProvinceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationFailed(String msg) {
        activity.handler.post(new UiUpdateRunnable(9, this, msg));
    }

    @Override
    public void onLocationSuccess(LocationManager.AddressInfo info) {
        activity.handler.post(new UiUpdateRunnable(8, this, info));
    }
}
