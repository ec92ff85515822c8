package com.ixvavik.rc.weather.ui.activity;

import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.Province;
import com.ixvavik.rc.weather.service.GeocodingService;

/**
 * province is an Object because the targets differ. Action 0 needs a Province and a
 * WeatherCityManageActivity.SelectedPlaceGeocodingCallback callback; any other action needs a
 * String and a WeatherCitySelectionActivity.PickedCityGeocodingCallback. A mismatch throws
 * ClassCastException.
 */
public final class GeocodingCallbackRunnable implements Runnable {
    public final int action;
    public final GeocodingService.GeocodingCallback callback;
    public final String error;
    public final City city;
    public final Object province;

    public GeocodingCallbackRunnable(GeocodingService.GeocodingCallback geocodingCallback, String error, City city, Object province, int action) {
        this.action = action;
        this.callback = geocodingCallback;
        this.error = error;
        this.city = city;
        this.province = province;
    }

    @Override
    public final void run() {
        // action selects which geocoding callback the failure is handed back to
        switch (this.action) {
            case 0:
                WeatherCityManageActivity.SelectedPlaceGeocodingCallback.dispatchFailure((WeatherCityManageActivity.SelectedPlaceGeocodingCallback) this.callback, this.error, this.city, (Province) this.province);
                return;
            default:
                WeatherCitySelectionActivity.PickedCityGeocodingCallback.dispatchFailure((WeatherCitySelectionActivity.PickedCityGeocodingCallback) this.callback, this.error, this.city, (String) this.province);
                return;
        }
    }
}
