package com.ixvavik.rc.weather.ui.activity;

/**
 * One Runnable class serves three activity callbacks, picked by action, so each callback needs no
 * class of its own.
 */
public final class WeatherCitySelectionRunnable implements Runnable {
    public final int action;
    public final WeatherCitySelectionActivity activity;

    public WeatherCitySelectionRunnable(WeatherCitySelectionActivity weatherCitySelectionActivity, int action) {
        this.action = action;
        this.activity = weatherCitySelectionActivity;
    }

    @Override
    public final void run() {
        WeatherCitySelectionActivity weatherCitySelectionActivity = this.activity;
        // Action 0 shows the load failure and 1 fetches province data; any other value hides the
        // letter hint.
        switch (this.action) {
            case 0:
                WeatherCitySelectionActivity.runShowLoadError(weatherCitySelectionActivity);
                break;
            case 1:
                WeatherCitySelectionActivity.runLoadProvincesInBackground(weatherCitySelectionActivity);
                break;
            default:
                WeatherCitySelectionActivity.runHideLetterHint(weatherCitySelectionActivity);
                break;
        }
    }
}
