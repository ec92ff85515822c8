package com.ixvavik.rc.weather.ui.activity;

import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.District;
import com.ixvavik.rc.weather.model.Province;
import com.ixvavik.rc.weather.service.GeocodingService;

/**
 * province is an Object because the targets take different types. Action 0 expects a Province and
 * a WeatherCityManageActivity.SelectedPlaceGeocodingCallback callback. Any other action expects a
 * String province name and a WeatherCitySelectionActivity.PickedCityGeocodingCallback. Any mismatch
 * between action, callback and province throws ClassCastException when run.
 */
public final class CoordinateCallbackRunnable implements Runnable {
    public final int action;
    public final GeocodingService.GeocodingCallback callback;
    public final String cityName;
    public final String districtName;
    public final GeocodingService.CoordinateInfo coordinateInfo;
    public final District district;
    public final City city;
    public final Object province;

    public CoordinateCallbackRunnable(GeocodingService.GeocodingCallback geocodingCallback, String cityName, String districtName, GeocodingService.CoordinateInfo coordinateInfo, District district, City city, Object province, int action) {
        this.action = action;
        this.callback = geocodingCallback;
        this.cityName = cityName;
        this.districtName = districtName;
        this.coordinateInfo = coordinateInfo;
        this.district = district;
        this.city = city;
        this.province = province;
    }

    @Override
    public final void run() {
        // action selects which geocoding callback the coordinates are handed back to
        switch (this.action) {
            case 0:
                WeatherCityManageActivity.SelectedPlaceGeocodingCallback.dispatchSuccess((WeatherCityManageActivity.SelectedPlaceGeocodingCallback) this.callback, this.cityName, this.districtName, this.coordinateInfo, this.district, this.city, (Province) this.province);
                return;
            default:
                WeatherCitySelectionActivity.PickedCityGeocodingCallback.dispatchSuccess((WeatherCitySelectionActivity.PickedCityGeocodingCallback) this.callback, this.cityName, this.districtName, this.coordinateInfo, this.district, this.city, (String) this.province);
                return;
        }
    }
}
