/*
 * Shows hourly forecast entries in a RecyclerView. Each row has a time label, an icon chosen by
 * WeatherIconUtils from the weather text, the temperature and a wind scale. updateData copies the
 * given entries into the adapter's own list and rebinds every row. setCurrentHourIndex stores an
 * index and also triggers a full rebind.
 */
package com.ixvavik.rc.weather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.weather.model.WeatherHourly;
import com.ixvavik.rc.weather.utils.WeatherIconUtils;

import java.util.ArrayList;
import java.util.List;

public class HourlyWeatherAdapter extends RecyclerView.Adapter<HourlyWeatherAdapter.HourlyViewHolder> {
    /**
     * Owned by the adapter and never null. updateData clears and refills it, so later changes to
     * the caller's list are not seen.
     */
    private List<WeatherHourly> hourlyList;
    private Context context;
    private int currentHourIndex = 0; // Track which hour is "current"

    public HourlyWeatherAdapter(Context context) {
        this.context = context;
        this.hourlyList = new ArrayList<>();
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.ixvavik.rc.AppResources.layout.item_hourly_weather, parent, false);
        return new HourlyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        WeatherHourly hourly = hourlyList.get(position);
        
        // Set time string
        String timeString = hourly.getHourString();
        holder.tvTime.setText(timeString);
        
        // Weather icon based on text description
        int iconResource = WeatherIconUtils.getWeatherIcon(hourly.getText());
        holder.ivWeatherIcon.setImageResource(iconResource);
        
        // Temperature string
        String tempString = hourly.getTempString();
        holder.tvTemperature.setText(tempString);
        
        // Wind scale
        String windScale = hourly.getWindScale();
        // The unit 级 is appended when it is missing: "3" becomes "3级", "3级" stays as it is, and
        // null or empty input shows "1级".
        if (windScale != null && !windScale.isEmpty()) {
            // Check if windScale string already contains "级"
            if (windScale.contains("级")) {
                // If already contains "级", use as is
                holder.tvWindScale.setText(windScale);
            } else {
                // If doesn't contain "级", add it
                holder.tvWindScale.setText(windScale + "级");
            }
        } else {
            holder.tvWindScale.setText("1级");
        }
        
        // Reset background for all items
        holder.itemView.setBackground(null);
    }

    @Override
    public int getItemCount() {
        return hourlyList.size();
    }

    public void updateData(List<WeatherHourly> hourlyList) {
        // Clears and then refills, so passing null leaves an empty list instead of failing.
        this.hourlyList.clear();
        if (hourlyList != null) {
            this.hourlyList.addAll(hourlyList);
        }
        notifyDataSetChanged();
    }

    /**
     * Set the current hour index
     */
    public void setCurrentHourIndex(int index) {
        // Any int is accepted without a range check, and notifyDataSetChanged rebinds every row
        // after the change.
        this.currentHourIndex = index;
        notifyDataSetChanged();
    }

    public static class HourlyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        ImageView ivWeatherIcon;
        TextView tvTemperature;
        TextView tvWindScale;

        public HourlyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_time);
            ivWeatherIcon = itemView.findViewById(com.ixvavik.rc.AppResources.id.iv_weather_icon);
            tvTemperature = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_temperature);
            tvWindScale = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_wind_scale);
        }
    }
    
}
