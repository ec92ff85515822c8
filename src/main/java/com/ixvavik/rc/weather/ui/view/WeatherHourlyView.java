/*
 * Hourly forecast strip made of a horizontally scrolling list plus sunrise and sunset texts. The
 * view only sets up the list's layout manager. The item adapter and any other list configuration
 * come from the caller through setHourlyAdapter or getRecyclerView.
 */
package com.ixvavik.rc.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.R;

/**
 * 天气逐时预报视图组件
 */
public class WeatherHourlyView extends LinearLayout {

    private RecyclerView rvHourlyForecast;
    private TextView tvSunriseTime;
    private TextView tvSunsetTime;

    public WeatherHourlyView(Context context) {
        super(context);
        init(context);
    }

    public WeatherHourlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherHourlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.weather_hourly_view, this, true);

        rvHourlyForecast = findViewById(R.id.rv_hourly_forecast);
        tvSunriseTime = findViewById(R.id.tv_sunrise_time);
        tvSunsetTime = findViewById(R.id.tv_sunset_time);

        // HORIZONTAL with reverseLayout false lays items out left to right, starting from the
        // first adapter position.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false);
        rvHourlyForecast.setLayoutManager(layoutManager);
    }

    /**
     * Returns the live list, so changes made through it, such as a new layout manager, replace the
     * setup done in init.
     */
    public RecyclerView getRecyclerView() {
        return rvHourlyForecast;
    }

    public void setHourlyAdapter(RecyclerView.Adapter adapter) {
        if (rvHourlyForecast != null) {
            rvHourlyForecast.setAdapter(adapter);
        }
    }

    /**
     * Both times are display-ready strings and each is written independently.
     */
    public void setSunTimes(String sunrise, String sunset) {
        if (tvSunriseTime != null) {
            tvSunriseTime.setText(sunrise);
        }
        if (tvSunsetTime != null) {
            tvSunsetTime.setText(sunset);
        }
    }
}
