/*
 * Shows a list of Province objects in a RecyclerView, one text row each, and reports the Province
 * of a tapped row through OnProvinceClickListener. RecyclerView calls onCreateViewHolder to
 * inflate the row layout and look up the name view once per holder. It then calls onBindViewHolder
 * for each position to fill in the name and attach a click handler for that position's Province.
 * The row count comes straight from the list given to the constructor.
 */
package com.ixvavik.rc.weather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.weather.model.Province;

import java.util.List;

/**
 * 热门省份适配器
 */
public class PopularProvinceAdapter extends RecyclerView.Adapter<PopularProvinceAdapter.ProvinceViewHolder> {

    /**
     * The list is stored by reference, not copied. getItemCount and onBindViewHolder read it
     * directly, so a change to it shows on screen only after the adapter is notified.
     */
    private List<Province> provinces;
    private Context context;
    private OnProvinceClickListener listener;

    public interface OnProvinceClickListener {
        void onProvinceClick(Province province);
    }

    public PopularProvinceAdapter(Context context, List<Province> provinces, OnProvinceClickListener listener) {
        this.context = context;
        this.provinces = provinces;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProvinceViewHolder holder, int position) {
        // The click handler is replaced on every bind because holders are recycled. Capturing this
        // position's province stops a reused row from reporting the Province it showed before.
        Province province = provinces.get(position);

        // 设置省份名称
        holder.tvProvinceName.setText(province.getName());

        // 设置点击事件
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onProvinceClick(province);
            }
        });
    }

    @NonNull
    @Override
    public ProvinceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_popular_province, parent, false);
        return new ProvinceViewHolder(view);
    }

    /**
     * ViewHolder
     */
    public static class ProvinceViewHolder extends RecyclerView.ViewHolder {
        TextView tvProvinceName;

        public ProvinceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProvinceName = itemView.findViewById(AppResources.id.tv_province_name);
        }
    }
}
