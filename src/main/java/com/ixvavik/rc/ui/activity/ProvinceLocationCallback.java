/*
 * Handles the province screen's location result: a failure is only logged, and a success is posted
 * with code 7 to the activity's main-looper handler so UiUpdateRunnable runs on the main thread.
 */
package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.LocationManager;
import com.socks.library.KLog;

class ProvinceLocationCallback implements LocationManager.LocationCallback {
    public final ProvinceSelectionActivity activity;

    public ProvinceLocationCallback(ProvinceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationFailed(String msg) {
        KLog.d("ProvinceSelection", 2, "自动定位失败: " + msg);
    }

    @Override
    public final void onLocationSuccess(LocationManager.AddressInfo info) {
        activity.handler.post(new UiUpdateRunnable(7, this, info));
    }
}
