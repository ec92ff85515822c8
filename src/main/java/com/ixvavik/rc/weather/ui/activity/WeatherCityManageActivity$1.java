package com.ixvavik.rc.weather.ui.activity;

import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.District;
import com.ixvavik.rc.weather.model.Province;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.ixvavik.rc.weather.service.GeocodingService;
import android.widget.Toast;

    /**
     * Geocoding result for the province/city/district returned by the selection screens. Both
     * outcomes hop to the UI thread (action 0 of the callback runnables); a resolved location is
     * switched to through WeatherLocationManager, whose onLocationChanged then closes the manage page.
     */
    class WeatherCityManageActivity$1 implements GeocodingService.GeocodingCallback {
        final WeatherCityManageActivity activity;
        final String cityName;
        final String districtName;
        final District selectedDistrict;
        final City selectedCity;
        final Province selectedProvince;

        public WeatherCityManageActivity$1(WeatherCityManageActivity activity, String cityName, String districtName, District district, City city, Province province) {
            this.activity = activity;
            this.cityName = cityName;
            this.districtName = districtName;
            this.selectedDistrict = district;
            this.selectedCity = city;
            this.selectedProvince = province;
        }

        public static void dispatchFailure(WeatherCityManageActivity$1 callback, String error, City city, Province province) {
            callback.handleGeocodingFailure(error, city, province);
        }

        public static void dispatchSuccess(WeatherCityManageActivity$1 callback, String cityName, String districtName, GeocodingService.CoordinateInfo coordinateInfo, District district, City city, Province province) {
            callback.handleGeocodingSuccess(coordinateInfo, district, city, province);
        }

        private void handleGeocodingSuccess(GeocodingService.CoordinateInfo coordinateInfo, District selectedDistrict, City selectedCity, Province selectedProvince) {
            // 创建WeatherLocation对象
            WeatherLocation location;
            // With a district the entry is built by createDistrict; without one it is a
            // city entry with country "中国".
            if (selectedDistrict != null) {
                // 有区县信息时，创建包含区县信息的WeatherLocation
                location = WeatherLocation.createDistrict(
                    selectedDistrict.getName(),      // districtName: "浦东新区"
                    selectedCity.getName(),          // cityName: "上海市"
                    selectedProvince.getName(),      // provinceName: "上海市"
                    coordinateInfo.longitude,        // longitude: 真实的经度
                    coordinateInfo.latitude          // latitude: 真实的纬度
                );
                location.getDisplayName();
            } else {
                // 没有区县信息时，创建普通的城市WeatherLocation
                location = WeatherLocation.createCity(
                    selectedCity.getName(),          // cityName: "上海市"
                    selectedProvince.getName(),      // provinceName: "上海市"
                    "中国",                            // countryName: "中国"
                    coordinateInfo.longitude,        // longitude: 真实的经度
                    coordinateInfo.latitude          // latitude: 真实的纬度
                );
                location.getDisplayName();
            }

            // 切换到新位置，通过WeatherLocationManager进行状态协调
            WeatherCityManageActivity.getLocationManager(activity).switchToLocation(location);
        }

        /**
         * On geocoding failure 北京市 is still switched to, with the fixed coordinates below and as
         * a city entry, so a chosen district is not kept; for other cities the error is shown and
         * nothing is switched.
         */
        private void handleGeocodingFailure(String errorMessage, City selectedCity, Province selectedProvince) {
            if (!"北京市".equals(selectedCity.getName())) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            // 使用备用坐标创建城市位置
            WeatherLocation fallbackLocation = WeatherLocation.createCity(
                selectedCity.getName(),          // cityName
                selectedProvince.getName(),      // provinceName
                "中国",                           // countryName: "中国"
                116.4074,                      // longitude: 北京经度
                39.9042                        // latitude: 北京纬度
            );
            fallbackLocation.getDisplayName();

            // 切换到备用位置，通过WeatherLocationManager进行状态协调
            WeatherCityManageActivity.getLocationManager(activity).switchToLocation(fallbackLocation);
        }

        @Override
        public void onSuccess(GeocodingService.CoordinateInfo coordinateInfo) {
            // 在主线程中更新UI
            activity.runOnUiThread(new CoordinateCallbackRunnable(
                    this,
                    cityName,
                    districtName,
                    coordinateInfo,
                    selectedDistrict,
                    selectedCity,
                    selectedProvince,
                    0
            ));
        }

        @Override
        public void onFailure(String errorMessage) {
            // 在主线程中使用备用位置
            activity.runOnUiThread(new GeocodingCallbackRunnable(
                    this,
                    errorMessage,
                    selectedCity,
                    selectedProvince,
                    0
            ));
        }
    }
