/*
 * Wraps one of two DistrictSelectionActivity calls as a Runnable chosen by action: 0 runs
 * loadDistrictsInBackground, and every other value, not only 1, runs showLoadError.
 */
package com.ixvavik.rc.weather.ui.activity;

public final class DistrictSelectionRunnable implements Runnable {
    public final int action;
    public final DistrictSelectionActivity activity;

    public DistrictSelectionRunnable(DistrictSelectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.loadDistrictsInBackground();
                return;
            default:
                this.activity.showLoadError();
                return;
        }
    }
}
