/*
 * Shows a flat list of City rows with no headers, each with its name and an arrow that appears
 * only when the city has districts. A tap on a row's clickable area passes the city through
 * handleCityClick and notifyCityClick to the optional listener. A null list is tolerated: the
 * count is 0, binding is skipped and getPositionForLetter returns -1. updateData replaces the list
 * and rebinds every row.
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

import com.ixvavik.rc.weather.model.City;

import java.util.List;
import java.util.Objects;

public class AllCityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_CITY = 1;
    private Context context;
    private OnCityClickListener listener;
    /**
     * May be null. It is stored by reference, so changes made to the caller's list show only after
     * updateData or another notify call.
     */
    private List<City> cities;

    public AllCityListAdapter(Context context, List<City> cities, OnCityClickListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always create a city ViewHolder; this list has no letter headers
        View view = LayoutInflater.from(this.context).inflate(com.ixvavik.rc.AppResources.layout.item_all_city_list, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Leaves the holder unbound when the list is null or has no entry at this position,
        // instead of letting get throw.
        if (cities == null || position >= cities.size()) {
            return;
        }

        City city = this.cities.get(position);

        if (holder instanceof CityViewHolder) {
            CityViewHolder cityViewHolder = (CityViewHolder) holder;
            cityViewHolder.tvCityName.setText(city.getName() != null ? city.getName() : "");

            // Show/hide arrow based on whether city has districts
            if (city.getDistricts() != null && !city.getDistricts().isEmpty()) {
                cityViewHolder.ivArrowRight.setVisibility(View.VISIBLE);
            } else {
                // Both branches set visibility because a recycled holder keeps whatever its
                // previous city set; GONE also removes the arrow's space.
                cityViewHolder.ivArrowRight.setVisibility(View.GONE);
            }

            // The listener goes on llClickableArea rather than itemView, so taps outside that
            // layout are not reported. It is replaced on each bind so a reused holder reports its
            // current city.
            cityViewHolder.llClickableArea.setOnClickListener(v -> handleCityClick(city, v));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item is a city
        return TYPE_CITY;
    }

    private void handleCityClick(City city, View view) {
        notifyCityClick(city, view);
    }

    private void notifyCityClick(City city, View view) {
        if (this.listener != null) {
            this.listener.onCityClick(city);
        }
    }

    @Override
    public int getItemCount() {
        return this.cities != null ? this.cities.size() : 0;
    }

    public void updateData(List<City> cities) {
        this.cities = cities;
        this.notifyDataSetChanged();
    }

    /**
     * Scans in order and returns the first index whose first letter equals the argument under
     * Objects.equals, so a null letter matches a city with a null letter; returns -1 when nothing
     * matches.
     */
    public int getPositionForLetter(String letter) {
        if (cities == null) return -1;

        // Find the first city whose first letter matches the target letter
        for (int i = 0; i < cities.size(); i++) {
            City city = cities.get(i);
            if (Objects.equals(letter, city.getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

    public interface OnCityClickListener {
        void onCityClick(City city);
    }

    public static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter;

        public LetterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_letter);
        }
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView tvCityName;
        ImageView ivArrowRight;
        LinearLayout llClickableArea;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCityName = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_city_name);
            ivArrowRight = itemView.findViewById(com.ixvavik.rc.AppResources.id.iv_arrow_right);
            llClickableArea = itemView.findViewById(com.ixvavik.rc.AppResources.id.ll_clickable_area);
        }
    }
}
