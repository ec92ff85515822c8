/*
 * Wraps one of two CitySelectionActivity calls as a Runnable chosen by action: 0 runs
 * loadCitiesInBackground, and every other value, not only 1, runs showLoadError.
 */
package com.ixvavik.rc.weather.ui.activity;

public final class CitySelectionRunnable implements Runnable {
    public final int action;
    public final CitySelectionActivity activity;

    public CitySelectionRunnable(CitySelectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.loadCitiesInBackground();
                return;
            default:
                this.activity.showLoadError();
                return;
        }
    }
}
