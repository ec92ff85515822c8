/*
 * Forwards the header view's two click callbacks to the held fragment through WeatherFragment's
 * static trigger methods: add-location opens city management, and location opens the location
 * selector.
 */
package com.ixvavik.rc.weather.ui.fragment;

import com.ixvavik.rc.weather.ui.view.WeatherHeaderView;

/**
 * 天气头部视图的点击监听器
 */
public final class WeatherHeaderClickListener
        implements WeatherHeaderView.OnLocationClickListener, WeatherHeaderView.OnAddLocationClickListener {
    public final WeatherFragment fragment;

    public WeatherHeaderClickListener(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAddLocationClick() {
        WeatherFragment.triggerOpenCityManagement(this.fragment);
    }


    @Override
    public final void onLocationClick() {
        WeatherFragment.triggerOpenLocationSelector(this.fragment);
    }
}
