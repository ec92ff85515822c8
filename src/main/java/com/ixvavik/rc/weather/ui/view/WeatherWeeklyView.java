/*
 * Multi-day forecast list built on a vertical RecyclerView. Its layout manager and overscroll
 * behaviour are set at construction, and the item adapter is supplied later by the caller.
 */
package com.ixvavik.rc.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.R;

/**
 * 天气多日预报视图组件
 */
public class WeatherWeeklyView extends LinearLayout {

    private RecyclerView rvWeeklyForecast;

    public WeatherWeeklyView(Context context) {
        super(context);
        init(context);
    }

    public WeatherWeeklyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherWeeklyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.weather_weekly_view, this, true);

        rvWeeklyForecast = findViewById(R.id.rv_weekly_forecast);

        // VERTICAL with reverseLayout false stacks the days top to bottom in adapter order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false);
        rvWeeklyForecast.setLayoutManager(layoutManager);
        
        // OVER_SCROLL_NEVER turns off the overscroll glow or stretch effect when the list reaches
        // either end.
        rvWeeklyForecast.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    public RecyclerView getRecyclerView() {
        return rvWeeklyForecast;
    }

    /**
     * Setting a new adapter replaces the previous one. The layout manager set in init stays in
     * place.
     */
    public void setWeeklyAdapter(RecyclerView.Adapter adapter) {
        if (rvWeeklyForecast != null) {
            rvWeeklyForecast.setAdapter(adapter);
        }
    }
}
