/*
 * Main weather card with an icon, the current temperature and a description line. Two
 * setWeatherData overloads fill all three widgets. The four-argument overload folds the felt
 * temperature into the description line, and the single-field setters can update any one widget
 * alone.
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
 * 天气主卡片视图组件
 * 显示天气图标、实时温度、天气描述等信息
 */
public class WeatherMainCardView extends LinearLayout {

    private ImageView ivWeatherIcon;
    private TextView tvMainTemperature;
    private TextView tvWeatherDesc;

    public WeatherMainCardView(Context context) {
        super(context);
        init(context);
    }

    public WeatherMainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherMainCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
            R.layout.weather_main_card_view, this, true);

        ivWeatherIcon = findViewById(R.id.iv_weather_icon);
        tvMainTemperature = findViewById(R.id.tv_main_temperature);
        tvWeatherDesc = findViewById(R.id.tv_weather_desc);
    }

    /**
     * Shows the description exactly as passed, with no felt-temperature suffix.
     */
    public void setWeatherData(int iconResource, String mainTemperature, String weatherDescription) {
        setWeatherIcon(iconResource);
        setMainTemperature(mainTemperature);
        setWeatherDescription(weatherDescription);
    }

    /**
     * 设置天气数据（支持显示体感温度）
     *
     * @param iconResource       天气图标资源
     * @param mainTemperature    实时温度
     * @param weatherDescription 天气描述（如"雷雨"）
     * @param feltTemperature    体感温度
     */
    public void setWeatherData(int iconResource, String mainTemperature, String weatherDescription,
                               String feltTemperature) {
        setWeatherIcon(iconResource);
        setMainTemperature(mainTemperature);
        // 格式：天气描述·体感温度27°
        String displayDesc;
        // A null or empty felt temperature drops the whole suffix. "Cloudy" with null shows just
        // "Cloudy", while "Cloudy" with "27" shows "Cloudy·体感温度27°".
        if (feltTemperature != null && !feltTemperature.isEmpty()) {
            // The degree sign is appended here, so feltTemperature should be the bare number.
            // Passing "27°" would display "27°°".
            displayDesc = weatherDescription + "·体感温度" + feltTemperature + "°";
        } else {
            displayDesc = weatherDescription;
        }
        setWeatherDescription(displayDesc);
    }

    /**
     * resourceId must be a drawable resource id, applied through ImageView.setImageResource.
     */
    public void setWeatherIcon(int resourceId) {
        if (ivWeatherIcon != null) {
            ivWeatherIcon.setImageResource(resourceId);
        }
    }

    /**
     * The temperature text is shown as passed. Unlike the felt temperature, it gets no degree sign
     * added.
     */
    public void setMainTemperature(String temperature) {
        if (tvMainTemperature != null) {
            tvMainTemperature.setText(temperature);
        }
    }

    public void setWeatherDescription(String description) {
        if (tvWeatherDesc != null) {
            tvWeatherDesc.setText(description);
        }
    }
}
