/*
 * Shows popular City names in a RecyclerView and reports a tap on a row, through handleCityClick
 * and notifyCityClick, to the optional listener. The list is kept by reference and nothing here
 * replaces it. It must therefore be non-null, and any change to it needs a notify call from the
 * caller.
 */
package com.ixvavik.rc.weather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.weather.model.City;

import java.util.List;

public class PopularCityAdapter extends RecyclerView.Adapter<PopularCityAdapter.CityViewHolder> {
    private List<City> cities;
    private Context context;
    private OnCityClickListener listener;

    public interface OnCityClickListener {
        void onCityClick(City city);
    }

    public PopularCityAdapter(Context context, List<City> cities, OnCityClickListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.ixvavik.rc.AppResources.layout.item_popular_city, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        City city = cities.get(position);
        // There is no null fallback here, unlike the other city adapters; the name is passed to
        // setText as it is.
        holder.tvCityName.setText(city.getName());
        // The whole row is clickable. The listener is reset on each bind so a reused holder
        // reports the city now at its position.
        holder.itemView.setOnClickListener(v -> handleCityClick(city, v));
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    private void handleCityClick(City city, View view) {
        notifyCityClick(city, view);
    }

    private void notifyCityClick(City city, View view) {
        if (this.listener != null) {
            this.listener.onCityClick(city);
        }
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView tvCityName;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCityName = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_city_name);
        }
    }
}
