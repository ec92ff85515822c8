/*
 * Shows a list of daily forecasts as rows in a RecyclerView. The first two rows get fixed
 * relative-day labels and later rows get each day's weekday text. The adapter owns its list:
 * updateData empties it, copies in the new entries and rebinds everything. Each bind builds the
 * description from the day and night texts, picks the icon from the day text, gives the first row
 * a highlight colour and hides the divider under the last row.
 */
package com.ixvavik.rc.weather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.weather.model.WeatherDaily;
import com.ixvavik.rc.weather.utils.WeatherIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气预报适配器
 */
public class WeeklyWeatherAdapter extends RecyclerView.Adapter<WeeklyWeatherAdapter.WeeklyViewHolder> {

    private Context context;
    /**
     * The list starts empty and is never replaced, only cleared and refilled, so the adapter shows
     * nothing until updateData runs.
     */
    private List<WeatherDaily> dailyList;

    public WeeklyWeatherAdapter(Context context) {
        this.context = context;
        this.dailyList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dailyList.size();
    }

    /**
     * 更新数据
     */
    public void updateData(List<WeatherDaily> newDailyList) {
        dailyList.clear();
        // Passing null leaves the list empty, so the view shows zero rows.
        if (newDailyList != null) {
            dailyList.addAll(newDailyList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull WeeklyViewHolder holder, int position) {
        WeatherDaily daily = dailyList.get(position);

        // 星期/明天/日期
        if (position == 0) {
            holder.tvWeekday.setText("今天");
        } else if (position == 1) {
            holder.tvWeekday.setText("明天");
        } else {
            holder.tvWeekday.setText(daily.getWeekdayString());
        }
        holder.tvDate.setText(daily.getDateString());

        // 天气描述
        String weatherDesc = daily.getTextDay();
        // When the day and night texts differ they are joined with 转, so day A and night B give
        // "A转B". Equal texts are shown once.
        if (!daily.getTextDay().equals(daily.getTextNight())) {
            weatherDesc = daily.getTextDay() + "转" + daily.getTextNight();
        }
        holder.tvWeatherDesc.setText(weatherDesc);

        // 天气图标
        int iconRes = WeatherIconUtils.getWeatherIcon(daily.getTextDay());
        holder.ivWeatherIcon.setImageResource(iconRes);

        // 温度范围
        holder.tvTempRange.setText(daily.getTempRangeString());

        // 第一个item特殊背景色
        if (position == 0) {
            holder.itemContainer.setBackgroundColor(context.getResources().getColor(AppResources.color.weather_first_item_background, null));
        } else {
            holder.itemContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        // 底部分割线
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public WeeklyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_weekly_weather, parent, false);
        return new WeeklyViewHolder(view);
    }

    /**
     * ViewHolder
     */
    public static class WeeklyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        TextView tvWeekday;
        TextView tvDate;
        TextView tvWeatherDesc;
        ImageView ivWeatherIcon;
        TextView tvTempRange;
        View divider;

        public WeeklyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(AppResources.id.weather_item_container);
            tvWeekday = itemView.findViewById(AppResources.id.tv_weekday);
            tvDate = itemView.findViewById(AppResources.id.tv_date);
            tvWeatherDesc = itemView.findViewById(AppResources.id.tv_weather_desc);
            ivWeatherIcon = itemView.findViewById(AppResources.id.iv_weather_icon);
            tvTempRange = itemView.findViewById(AppResources.id.tv_temp_range);
            divider = itemView.findViewById(AppResources.id.divider);
        }
    }
}
