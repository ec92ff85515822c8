/*
 * Renders saved weather locations as cards in a RecyclerView followed by one trailing add button,
 * and routes card taps, delete taps and the add tap to OnCityActionListener. Positions 0 to size-1
 * map to cityList entries and position size maps to the button, so getItemViewType, getItemCount
 * and onCreateViewHolder must agree on that layout. Binding a card fills in the city name, region
 * line, temperature, description and icon, marks the current selection and applies edit mode. The
 * edit flag is read only while binding, and updateCityList swaps the list and rebinds every row.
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
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.ixvavik.rc.weather.utils.WeatherIconUtils;

import java.util.List;

/**
 * 天气城市Adapter
 */
public class WeatherCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CITY = 0;
    private static final int TYPE_ADD_BUTTON = 1;

    private List<WeatherLocation> cityList;
    private Context context;
    private OnCityActionListener listener;
    private boolean isEditMode = false;

    public interface OnCityActionListener {
        void onCityClick(WeatherLocation location);
        void onDeleteCity(WeatherLocation location);
        void onAddCityClick();
    }

    public WeatherCityAdapter(Context context, List<WeatherLocation> cityList, OnCityActionListener listener) {
        this.context = context;
        this.cityList = cityList;
        this.listener = listener;
    }

    /**
     * With 3 cities the count is 4: positions 0 to 2 are TYPE_CITY, and position 3, equal to
     * cityList.size(), is TYPE_ADD_BUTTON. An empty list yields only the button, at position 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项是"+"按钮
        return position == cityList.size() ? TYPE_ADD_BUTTON : TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        // 包括+按钮
        return cityList.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, not read from the holder. The casts below
        // therefore rely on onCreateViewHolder having built the matching holder class for that
        // same type.
        int viewType = getItemViewType(position);

        if (viewType == TYPE_ADD_BUTTON) {
            // 绑定"+"按钮
            AddButtonViewHolder addHolder = (AddButtonViewHolder) holder;
            addHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddCityClick();
                }
            });
        } else {
            // 绑定城市项
            CityViewHolder cityHolder = (CityViewHolder) holder;
            // Only positions below cityList.size() reach this branch, so get never receives the
            // button's position.
            WeatherLocation location = cityList.get(position);

            cityHolder.tvCityName.setText(location.getCity());

            // 构建国家信息：显示省份和区县，如果都为空则显示"中国"
            String countryInfo = "";
            // Province and district are joined with a space when both are non-empty, so province P
            // and district D give "P D". Either one alone is used by itself. When both are null or
            // empty, the fixed text 中国 is shown.
            if (location.getProvince() != null && !location.getProvince().isEmpty()) {
                countryInfo = location.getProvince();
            }
            if (location.getDistrict() != null && !location.getDistrict().isEmpty()) {
                if (!countryInfo.isEmpty()) {
                    countryInfo += " " + location.getDistrict();
                } else {
                    countryInfo = location.getDistrict();
                }
            }
            if (countryInfo.isEmpty()) {
                countryInfo = "中国";
            }
            cityHolder.tvCountry.setText(countryInfo);

            // 天气信息
            String temp = location.getTemperature();
            String weather = location.getWeatherDescription();
            // A null temperature or description falls back to a placeholder text, so a location
            // without fetched weather still shows something.
            cityHolder.tvTemperature.setText(temp != null ? temp : "--°");
            cityHolder.tvWeatherDesc.setText(weather != null ? weather : "获取中");

            // 设置天气图标
            if (weather != null && !weather.equals("获取中")) {
                int iconRes = WeatherIconUtils.getWeatherIcon(weather);
                cityHolder.ivWeatherIcon.setImageResource(iconRes);
            } else {
                cityHolder.ivWeatherIcon.setImageResource(WeatherIconUtils.getWeatherIcon("晴"));
            }

            // 设置选中状态
            boolean isSelected = location.isCurrentSelected();
            // Both the selected state and the background are set in either branch, so a recycled
            // card never keeps the highlight of a previous location.
            cityHolder.itemView.setSelected(isSelected);
            if (isSelected) {
                cityHolder.llCityContainer.setBackgroundResource(AppResources.drawable.bg_weather_city_card_selected);
            } else {
                cityHolder.llCityContainer.setBackgroundResource(AppResources.drawable.bg_weather_city_card);
            }

            // 编辑模式和删除按钮
            final boolean showDeleteButton = isEditMode && !location.isCurrentSelected();
            cityHolder.viewEditOverlay.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            cityHolder.ivDelete.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);

            // 设置点击事件
            if (isEditMode) {
                // 编辑模式下禁用city点击，只允许删除按钮点击
                cityHolder.itemView.setOnClickListener(null);
                // On Android, setOnClickListener marks the view clickable even when given null, so
                // setClickable(false) must come after it to stop the card taking taps in edit
                // mode.
                cityHolder.itemView.setClickable(false);
            } else {
                cityHolder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCityClick(location);
                    }
                });
                cityHolder.itemView.setClickable(true);
            }

            // 删除按钮点击事件 - 仅在显示删除按钮时生效
            cityHolder.ivDelete.setOnClickListener(v -> {
                // The handler is attached whatever the button's visibility. The captured
                // showDeleteButton means onDeleteCity fires only for a card that was bound with a
                // visible delete button.
                if (listener != null && showDeleteButton) {
                    listener.onDeleteCity(location);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD_BUTTON) {
            View view = LayoutInflater.from(context).inflate(AppResources.layout.item_add_city_button, parent, false);
            return new AddButtonViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(AppResources.layout.item_weather_city, parent, false);
            return new CityViewHolder(view);
        }
    }

    /**
     * This only stores the flag. Cards pick it up the next time they are bound, for example after
     * updateCityList calls notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Replaces the list reference and rebinds all rows. The add button stays last because its
     * position is always the new list's size.
     */
    public void updateCityList(List<WeatherLocation> newList) {
        this.cityList = newList;
        notifyDataSetChanged();
    }

    /**
     * 城市项ViewHolder
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llCityContainer;
        TextView tvCityName;
        TextView tvCountry;
        ImageView ivWeatherIcon;
        TextView tvTemperature;
        TextView tvWeatherDesc;
        View viewEditOverlay;
        ImageView ivDelete;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            llCityContainer = itemView.findViewById(AppResources.id.ll_city_container);
            tvCityName = itemView.findViewById(AppResources.id.tv_city_name);
            tvCountry = itemView.findViewById(AppResources.id.tv_city_detail);
            ivWeatherIcon = itemView.findViewById(AppResources.id.iv_weather_icon);
            tvTemperature = itemView.findViewById(AppResources.id.tv_temperature);
            tvWeatherDesc = itemView.findViewById(AppResources.id.tv_weather_desc);
            viewEditOverlay = itemView.findViewById(AppResources.id.view_edit_overlay);
            ivDelete = itemView.findViewById(AppResources.id.iv_delete);
        }
    }

    /**
     * 添加按钮ViewHolder
     */
    public static class AddButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * This holder needs no view lookups; its click handler is attached in onBindViewHolder.
         */
        public AddButtonViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
