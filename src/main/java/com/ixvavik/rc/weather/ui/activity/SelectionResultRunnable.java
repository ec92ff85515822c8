/*
 * Holds a target object, an action code and a result list so that one of three result handlers can
 * run later as a Runnable. The handler is chosen by action when run is called.
 */
package com.ixvavik.rc.weather.ui.activity;

import java.util.List;

public final class SelectionResultRunnable implements Runnable {
    public final int action;
    public final List results;
    public final Object target;

    public SelectionResultRunnable(Object target, int action, List results) {
        this.action = action;
        this.target = target;
        this.results = results;
    }

    @Override
    public final void run() {
        // The cast follows action, so target must match it: 0 needs a PopularCitiesResult, 1 needs
        // a CitySelectionActivity, and any other value needs a DistrictSelectionActivity, or run
        // throws ClassCastException.
        switch (this.action) {
            case 0:
                WeatherCitySelectionActivity.PopularCitiesResult.dispatchPopularCities((WeatherCitySelectionActivity.PopularCitiesResult) this.target, this.results);
                break;
            case 1:
                ((CitySelectionActivity) this.target).applyCities(this.results);
                break;
            default:
                ((DistrictSelectionActivity) this.target).applyDistricts(this.results);
                break;
        }
    }
}
