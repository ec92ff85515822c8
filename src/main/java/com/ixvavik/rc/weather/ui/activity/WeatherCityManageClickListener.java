/*
 * Lets one listener class serve several WeatherCityManageActivity buttons by sending the click to
 * a handler chosen by action: 0 goes to onCurrentCityButtonClick, 1 to onLocationButtonClick, and
 * every other value to onEditButtonClick, with the clicked view passed through.
 */
package com.ixvavik.rc.weather.ui.activity;

import android.view.View;

public final class WeatherCityManageClickListener implements View.OnClickListener {
    public final int action;
    public final WeatherCityManageActivity activity;

    public WeatherCityManageClickListener(WeatherCityManageActivity weatherCityManageActivity, int action) {
        this.action = action;
        this.activity = weatherCityManageActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.onCurrentCityButtonClick(view);
                return;
            case 1:
                this.activity.onLocationButtonClick(view);
                return;
            default:
                this.activity.onEditButtonClick(view);
                return;
        }
    }
}
