package com.ixvavik.rc.weather.ui.activity;

import com.ixvavik.rc.weather.manager.ThreeLevelCityDataManager;
import com.ixvavik.rc.weather.model.City;

import java.util.List;

    /**
     * Fills the popular-city grid. onSuccess re-posts to the main handler because the list and
     * adapter may only change on the UI thread. onError leaves the grid unchanged.
     */
    class WeatherCitySelectionActivity$2 implements ThreeLevelCityDataManager.PopularCitiesCallback {
        final WeatherCitySelectionActivity activity;

        public WeatherCitySelectionActivity$2(WeatherCitySelectionActivity activity) {
            this.activity = activity;
        }

        public static void dispatchPopularCities(WeatherCitySelectionActivity$2 callback, List cities) {
            callback.updatePopularCities(cities);
        }

        /**
         * Replaces the list contents entirely, so repeated deliveries do not pile up.
         */
        private void updatePopularCities(List cities) {
            WeatherCitySelectionActivity.getPopularCityList(activity).clear();
            WeatherCitySelectionActivity.getPopularCityList(activity).addAll(cities);
            WeatherCitySelectionActivity.getPopularCityAdapter(activity).notifyDataSetChanged();
            cities.size();
        }

        @Override
        public void onSuccess(List<City> cities) {
            WeatherCitySelectionActivity.getMainHandler(activity).post(new SelectionResultRunnable(this, 0, cities));
        }

        @Override
        public void onError(String error) {

        }
    }
