package com.ixvavik.rc.weather.ui.activity;

import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.District;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.ixvavik.rc.weather.service.GeocodingService;
import android.widget.Toast;

    /**
     * Geocoding result for a city picked on this screen. Both outcomes hop to the UI thread;
     * a resolved location is switched to and the activity closes.
     */
    class WeatherCitySelectionActivity$3 implements GeocodingService.GeocodingCallback {
        final WeatherCitySelectionActivity activity;
        final String cityName;
        final String districtName;
        final District selectedDistrict;
        final City selectedCity;
        final String provinceName;

        public WeatherCitySelectionActivity$3(WeatherCitySelectionActivity activity, String cityName, String districtName, District district, City city, String provinceName) {
            this.activity = activity;
            this.cityName = cityName;
            this.districtName = districtName;
            this.selectedDistrict = district;
            this.selectedCity = city;
            this.provinceName = provinceName;
        }

        public static void dispatchFailure(WeatherCitySelectionActivity$3 callback, String error, City city, String provinceName) {
            callback.handleGeocodingFailure(error, city, provinceName);
        }

        public static void dispatchSuccess(WeatherCitySelectionActivity$3 callback, String cityName, String districtName, GeocodingService.CoordinateInfo coordinateInfo, District district, City city, String provinceName) {
            callback.handleGeocodingSuccess(cityName, districtName, coordinateInfo, district, city, provinceName);
        }

        /**
         * On failure 北京市 is still applied, at 116.4074, 39.9042, the same pair as 北京市 in
         * getFixedCoordinatesForCity; for other cities the error is shown and the screen stays
         * open. city must not be null.
         */
        private void handleGeocodingFailure(String error, City city, String provinceName) {
            if (!"北京市".equals(city.getName())) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                return;
            }
            WeatherLocation defaultLocation = WeatherLocation.createCity(
                    city.getName(),
                    provinceName,
                    "中国",
                    116.4074,
                    39.9042
            );

            defaultLocation.getDisplayName();

            WeatherCitySelectionActivity.getLocationManager(activity).switchToLocation(defaultLocation);
            activity.finish();
        }

        private void handleGeocodingSuccess(String cityName, String districtName, GeocodingService.CoordinateInfo coordinateInfo, District district, City city, String provinceName) {
            WeatherLocation location;

            if (districtName != null) {
                districtName = " " + districtName;
            }

            double longitude = coordinateInfo.longitude;
            // A District object yields a district location under its city. Otherwise a city
            // location with country "中国" is built.
            if (district != null) {
                location = WeatherLocation.createDistrict(
                        district.getName(),
                        city.getName(),
                        provinceName,
                        coordinateInfo.longitude,
                        coordinateInfo.latitude
                );
            } else {
                location = WeatherLocation.createCity(
                        city.getName(),
                        provinceName,
                        "中国",
                        coordinateInfo.longitude,
                        coordinateInfo.latitude
                );
            }

            location.getDisplayName();

            WeatherCitySelectionActivity.getLocationManager(activity).switchToLocation(location);
            activity.finish();
        }

        @Override
        public void onSuccess(GeocodingService.CoordinateInfo coordinateInfo) {
            // Action 1 routes back to this class. Action 0 would cast to
            // WeatherCityManageActivity.SelectedPlaceGeocodingCallback and throw
            // ClassCastException.
            activity.runOnUiThread(new CoordinateCallbackRunnable(
                    this,
                    cityName,
                    districtName,
                    coordinateInfo,
                    selectedDistrict,
                    selectedCity,
                    provinceName,
                    1
            ));
        }

        @Override
        public void onFailure(String error) {
            // Action 1 here as well, so the String province name matches the cast in the runnable.
            activity.runOnUiThread(new GeocodingCallbackRunnable(
                    this,
                    error,
                    selectedCity,
                    provinceName,
                    1
            ));
        }
    }
