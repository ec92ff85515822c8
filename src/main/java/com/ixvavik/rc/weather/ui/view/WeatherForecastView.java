/*
 * Shows a two-day forecast, today and tomorrow, each as an icon, a temperature text and a weather
 * text. Every constructor inflates the layout into this LinearLayout and caches the six child
 * views. Callers then push display-ready values in through setForecastData or the per-day setters,
 * which write straight to the widgets.
 */
package com.ixvavik.rc.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.rc.R;

/**
 * 天气预报视图组件（今明两天）
 */
public class WeatherForecastView extends LinearLayout {

    private ImageView ivTodayIcon;
    private TextView tvTodayTemp;
    private TextView tvTodayWeather;
    private ImageView ivTomorrowIcon;
    private TextView tvTomorrowTemp;
    private TextView tvTomorrowWeather;

    public WeatherForecastView(Context context) {
        super(context);
        init(context);
    }

    public WeatherForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherForecastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, which is
     * why findViewById on this finds them. It runs from every constructor after super, so the
     * fields are set before any setter can be called.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.weather_forecast_view, this, true);

        ivTodayIcon = findViewById(R.id.iv_today_icon);
        tvTodayTemp = findViewById(R.id.tv_today_temp);
        tvTodayWeather = findViewById(R.id.tv_today_weather);
        ivTomorrowIcon = findViewById(R.id.iv_tomorrow_icon);
        tvTomorrowTemp = findViewById(R.id.tv_tomorrow_temp);
        tvTomorrowWeather = findViewById(R.id.tv_tomorrow_weather);
    }

    public void setForecastData(int todayIcon, String todayTemp, String todayWeather,
                                int tomorrowIcon, String tomorrowTemp, String tomorrowWeather) {
        setTodayWeather(todayIcon, todayTemp, todayWeather);
        setTomorrowWeather(tomorrowIcon, tomorrowTemp, tomorrowWeather);
    }

    /**
     * Each widget is null-checked on its own, so a layout lacking one of the ids still updates the
     * others. iconRes must be a drawable resource id.
     */
    public void setTodayWeather(int iconRes, String temp, String weather) {
        if (ivTodayIcon != null) ivTodayIcon.setImageResource(iconRes);
        if (tvTodayTemp != null) tvTodayTemp.setText(temp);
        if (tvTodayWeather != null) tvTodayWeather.setText(weather);
    }

    public void setTomorrowWeather(int iconRes, String temp, String weather) {
        if (ivTomorrowIcon != null) ivTomorrowIcon.setImageResource(iconRes);
        if (tvTomorrowTemp != null) tvTomorrowTemp.setText(temp);
        if (tvTomorrowWeather != null) tvTomorrowWeather.setText(weather);
    }
}
