/*
 * Header bar with an add-location button and a tappable current-location area that shows the
 * location name. Taps are forwarded to two optional callback interfaces that the host registers.
 * The click handlers are wired once during construction and read the current callback at click
 * time, so callbacks can be set, replaced or cleared later without rewiring.
 */
package com.ixvavik.rc.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.rc.R;

/**
 * 天气头部视图组件
 * 包含添加位置按钮和当前位置显示
 */
public class WeatherHeaderView extends LinearLayout {

    private LinearLayout llLocationContainer;
    private ImageView ivAddLocation;
    private TextView tvLocation;
    private ImageView ivLocation;

    /**
     * Both callbacks start null and stay null until a setter is called. A tap with no callback
     * does nothing.
     */
    private OnLocationClickListener locationClickListener;
    private OnAddLocationClickListener addLocationClickListener;

    public interface OnLocationClickListener {
        void onLocationClick();
    }

    public interface OnAddLocationClickListener {
        void onAddLocationClick();
    }

    public WeatherHeaderView(Context context) {
        super(context);
        init(context);
    }

    public WeatherHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(
            R.layout.weather_header_view, this, true);

        llLocationContainer = findViewById(R.id.ll_location_container);
        ivAddLocation = findViewById(R.id.iv_add_location);
        tvLocation = findViewById(R.id.tv_location);
        ivLocation = findViewById(R.id.iv_location);

        setupClickListeners();
    }

    /**
     * The location handler sits on the whole container, so a tap anywhere in that container
     * triggers onLocationClick.
     */
    private void setupClickListeners() {
        ivAddLocation.setOnClickListener((View v) -> {
            if (addLocationClickListener != null) {
                addLocationClickListener.onAddLocationClick();
            }
        });

        llLocationContainer.setOnClickListener((View v) -> {
            if (locationClickListener != null) {
                locationClickListener.onLocationClick();
            }
        });
    }

    /**
     * Passing null unregisters the callback. The handler installed in setupClickListeners keeps
     * running but skips the call.
     */
    public void setOnAddLocationClickListener(OnAddLocationClickListener listener) {
        this.addLocationClickListener = listener;
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        this.locationClickListener = listener;
    }

    public void setLocation(String location) {
        if (tvLocation != null) {
            tvLocation.setText(location);
        }
    }

}
