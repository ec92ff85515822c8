/*
 * Shows provinces in a RecyclerView, either grouped under letter headers or as a plain list.
 * updateProvinces flattens the input into displayItems, a mixed list where String entries are
 * headers and Province entries are rows. Every other method reads that list: getItemViewType picks
 * the row type from the entry's class, onBindViewHolder casts to match, and getPositionForLetter
 * scans for header strings. Taps on a province row go through handleProvinceClick and
 * notifyProvinceClick to the optional listener.
 */
package com.ixvavik.rc.weather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.weather.model.Province;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AllProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_PROVINCE = 1;

    private Context context;
    private OnProvinceClickListener listener;

    public interface OnProvinceClickListener {
        void onProvinceClick(Province province);
    }
    /**
     * The flag is read only inside updateProvinces, so a change made through setGroupingEnabled
     * takes effect on the next updateData call, not on rows already built.
     */
    private boolean enableGrouping = true;  // 是否启用字母分组，默认启用
    // 存储字母分组信息
    private List<Object> displayItems; // 可以是Province或字符串(字母分组标题)

    public AllProvinceAdapter(Context context, List<Province> provinces, OnProvinceClickListener listener) {
        this.context = context;
        this.listener = listener;
        // displayItems must exist before updateProvinces runs, because that method clears it
        // first. The caller's province list itself is not kept.
        this.displayItems = new ArrayList<>();
        updateProvinces(provinces);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LETTER) {
            View view = LayoutInflater.from(context).inflate(com.ixvavik.rc.AppResources.layout.item_province_letter, parent, false);
            return new LetterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(com.ixvavik.rc.AppResources.layout.item_all_brand, parent, false);
            return new ProvinceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = displayItems.get(position);

        if (holder instanceof LetterViewHolder) {
            LetterViewHolder letterViewHolder = (LetterViewHolder) holder;
            // The cast holds because getItemViewType returns TYPE_LETTER only for String entries,
            // and only those positions get a LetterViewHolder.
            String letter = (String) item;
            letterViewHolder.tvLetter.setText(letter);
        } else if (holder instanceof ProvinceViewHolder) {
            ProvinceViewHolder provinceViewHolder = (ProvinceViewHolder) holder;
            Province province = (Province) item;
            String name = province.getName();
            String firstLetter = province.getFirstLetter();

            provinceViewHolder.tvProvinceName.setText(name != null ? name : "");

            // The whole row is clickable. The listener is reset on each bind so a recycled holder
            // reports the province it now shows.
            provinceViewHolder.itemView.setOnClickListener(v -> handleProvinceClick(province, v));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = displayItems.get(position);
        return item instanceof String ? TYPE_LETTER : TYPE_PROVINCE;
    }

    private void handleProvinceClick(Province province, View view) {
        notifyProvinceClick(province);
    }

    private void notifyProvinceClick(Province province) {
        if (this.listener != null) {
            this.listener.onProvinceClick(province);
        }
    }

    @Override
    public int getItemCount() {
        return this.displayItems != null ? this.displayItems.size() : 0;
    }

    /**
     * 更新省份数据
     */
    public void updateData(List<Province> provinces) {
        updateProvinces(provinces);
    }

    /**
     * 更新省份数据
     */
    private void updateProvinces(List<Province> provinces) {
        // Clearing first and calling notifyDataSetChanged on every path, including null or empty
        // input, keeps the item count and the shown rows in step.
        displayItems.clear();

        // 如果数据为空或空列表，刷新后直接返回
        if (provinces == null || provinces.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        if (enableGrouping) {
            // 将省份按首字母分组
            Map<String, List<Province>> groupedProvinces = groupProvincesByFirstLetter(provinces);

            // 将分组数据添加到displayItems列表，每个分组包含字母标题和该字母下的所有省份
            for (Map.Entry<String, List<Province>> entry : groupedProvinces.entrySet()) {
                String letter = entry.getKey();
                List<Province> provinceList = entry.getValue();

                // 添加字母标题
                displayItems.add(letter);
                // 添加该字母下的省份
                displayItems.addAll(provinceList);
            }
        } else {
            // 直接添加省份，不分组
            displayItems.addAll(provinces);
        }

        notifyDataSetChanged();
    }

    /**
     * 将省份按首字母分组
     */
    private Map<String, List<Province>> groupProvincesByFirstLetter(List<Province> provinces) {
        // LinkedHashMap keeps letters in first-seen order, and computeIfAbsent creates a group's
        // list on its letter's first occurrence.
        Map<String, List<Province>> groupedProvinces = new LinkedHashMap<>();

        for (Province province : provinces) {
            String firstLetter = province.getFirstLetter();
            // 如果首字母为空，使用"#"作为分组标题
            if (firstLetter == null || firstLetter.isEmpty()) {
                firstLetter = "#";
            }
            
            groupedProvinces.computeIfAbsent(firstLetter, k -> new ArrayList<>()).add(province);
        }

        return groupedProvinces;
    }

    /**
     * 设置是否启用字母分组
     */
    public void setGroupingEnabled(boolean enableGrouping) {
        this.enableGrouping = enableGrouping;
    }

    /**
     * 根据字母获取对应省份的位置
     */
    public int getPositionForLetter(String letter) {
        // 查找目标字母对应的起始位置 (即字母标题的位置)
        for (int i = 0; i < displayItems.size(); i++) {
            Object item = displayItems.get(i);
            if (item instanceof String) {
                // 检查这个标题是否与请求的字母匹配
                if (letter.equals(item)) {
                    return i; // 找到匹配的字母标题，返回其位置
                }
            }
        }

        // 没找到对应字母
        return -1;
    }

    public static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter;

        public LetterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_letter);
        }
    }

    public static class ProvinceViewHolder extends RecyclerView.ViewHolder {
        TextView tvProvinceName;

        public ProvinceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProvinceName = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_brand_name);
        }
    }
}
