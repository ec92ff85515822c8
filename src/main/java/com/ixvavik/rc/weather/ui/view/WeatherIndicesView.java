/*
 * Card of six weather indices, each a value text paired with a description text: wind, humidity,
 * pressure, air quality, precipitation and visibility. Construction inflates the layout and caches
 * all twelve texts. setIndicesData fills the six values in one call. Every description has its own
 * setter and is never touched by the bulk call, so values and descriptions can be refreshed at
 * different times.
 */
package com.ixvavik.rc.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.rc.R;

/**
 * 天气六项指数卡片视图组件
 */
public class WeatherIndicesView extends LinearLayout {

    /**
     * Fields come in value/description pairs, one pair per index, and each setter writes exactly
     * one of them.
     */
    private TextView tvWindPower;
    private TextView tvWindDescription;
    private TextView tvHumidity;
    private TextView tvHumidityDescription;
    private TextView tvPressure;
    private TextView tvPressureDescription;
    private TextView tvAirQuality;
    private TextView tvAirQualityDescription;
    private TextView tvPrecipitation;
    private TextView tvPrecipitationDescription;
    private TextView tvVisibility;
    private TextView tvVisibilityDescription;

    public WeatherIndicesView(Context context) {
        super(context);
        init(context);
    }

    public WeatherIndicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherIndicesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All twelve lookups happen once here. A missing id leaves its field null, and the matching
     * setter then does nothing.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(
            R.layout.weather_indices_view, this, true);

        tvWindPower = findViewById(R.id.tv_wind_power);
        tvHumidity = findViewById(R.id.tv_humidity);
        tvPressure = findViewById(R.id.tv_pressure);
        tvAirQuality = findViewById(R.id.tv_air_quality);
        tvPrecipitation = findViewById(R.id.tv_precipitation);
        tvVisibility = findViewById(R.id.tv_visibility);

        tvWindDescription = findViewById(R.id.tv_wind_description);
        tvHumidityDescription = findViewById(R.id.tv_humidity_description);
        tvPressureDescription = findViewById(R.id.tv_pressure_description);
        tvAirQualityDescription = findViewById(R.id.tv_air_quality_description);
        tvPrecipitationDescription = findViewById(R.id.tv_precipitation_description);
        tvVisibilityDescription = findViewById(R.id.tv_visibility_description);
    }

    /**
     * The six arguments map in order to the wind, humidity, pressure, air quality, precipitation
     * and visibility values. The descriptions keep whatever text they already had.
     */
    public void setIndicesData(String windPower, String humidity, String pressure,
                               String airQuality, String precipitation, String visibility) {
        setWindPower(windPower);
        setHumidity(humidity);
        setPressure(pressure);
        setAirQuality(airQuality);
        setPrecipitation(precipitation);
        // Because the argument is a String, this call resolves to the setVisibility(String)
        // overload below, not to View.setVisibility(int).
        setVisibility(visibility);
    }

    /**
     * Value strings are shown as passed, so units and formatting come from the caller.
     */
    public void setWindPower(String windPower) {
        if (tvWindPower != null) {
            tvWindPower.setText(windPower);
        }
    }

    /**
     * Descriptions are plain text set as given. The card never derives them from the value.
     */
    public void setWindDescription(String description) {
        if (tvWindDescription != null) {
            tvWindDescription.setText(description);
        }
    }

    public void setHumidity(String humidity) {
        if (tvHumidity != null) {
            tvHumidity.setText(humidity);
        }
    }

    public void setHumidityDescription(String description) {
        if (tvHumidityDescription != null) {
            tvHumidityDescription.setText(description);
        }
    }

    public void setPressure(String pressure) {
        if (tvPressure != null) {
            tvPressure.setText(pressure);
        }
    }

    public void setPressureDescription(String description) {
        if (tvPressureDescription != null) {
            tvPressureDescription.setText(description);
        }
    }

    public void setAirQuality(String airQuality) {
        if (tvAirQuality != null) {
            tvAirQuality.setText(airQuality);
        }
    }

    public void setAirQualityDescription(String description) {
        if (tvAirQualityDescription != null) {
            tvAirQualityDescription.setText(description);
        }
    }

    public void setPrecipitation(String precipitation) {
        if (tvPrecipitation != null) {
            tvPrecipitation.setText(precipitation);
        }
    }

    public void setPrecipitationDescription(String description) {
        if (tvPrecipitationDescription != null) {
            tvPrecipitationDescription.setText(description);
        }
    }

    /**
     * Overloads View.setVisibility(int) by parameter type. setVisibility("10 km") writes the
     * visibility text, while setVisibility(View.GONE) still hides this whole card, so callers must
     * pass a String to update the index.
     */
    public void setVisibility(String visibility) {
        if (tvVisibility != null) {
            tvVisibility.setText(visibility);
        }
    }

    public void setVisibilityDescription(String description) {
        if (tvVisibilityDescription != null) {
            tvVisibilityDescription.setText(description);
        }
    }
}
