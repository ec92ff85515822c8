/*
 * Wraps one of three static WeatherCitySelectionActivity calls in a Runnable so the chosen call
 * can run later, each time given the stored activity.
 */
package com.ixvavik.rc.weather.ui.activity;

public final class WeatherCitySelectionRunnable implements Runnable {
    public final int action;
    public final WeatherCitySelectionActivity activity;

    public WeatherCitySelectionRunnable(WeatherCitySelectionActivity weatherCitySelectionActivity, int action) {
        this.action = action;
        this.activity = weatherCitySelectionActivity;
    }

    @Override
    public final void run() {
        // Action 0 calls runShowLoadError and 1 calls runLoadProvincesInBackground; every other
        // value falls through to runHideLetterHint.
        switch (this.action) {
            case 0:
                WeatherCitySelectionActivity.runShowLoadError(this.activity);
                break;
            case 1:
                WeatherCitySelectionActivity.runLoadProvincesInBackground(this.activity);
                break;
            default:
                WeatherCitySelectionActivity.runHideLetterHint(this.activity);
                break;
        }
    }
}
