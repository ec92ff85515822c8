/*
 * Shows a flat list of District names. A tap on a row's clickable area is handed through
 * handleDistrictClick and notifyDistrictClick to the optional listener. The list is held by
 * reference and replaced as a whole by updateData, which rebinds every row. getPositionForLetter
 * maps a letter to the position of the first district under it.
 */
package com.ixvavik.rc.weather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.weather.model.District;

import java.util.List;

public class AllDistrictAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DISTRICT = 1;
    private static final int TYPE_LETTER = 0;

    /**
     * getItemCount accepts null and reports no items, but getPositionForLetter reads the list
     * without a check and needs it non-null.
     */
    private List<District> districts;
    private Context context;
    private OnDistrictClickListener listener;

    public interface OnDistrictClickListener {
        void onDistrictClick(District district);
    }

    public AllDistrictAdapter(Context context, List<District> districts, OnDistrictClickListener listener) {
        this.context = context;
        this.districts = districts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item uses the district layout; there are no letter headers
        View view = LayoutInflater.from(context).inflate(com.ixvavik.rc.AppResources.layout.item_all_district, parent, false);
        return new DistrictViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // All items are districts
        District district = districts.get(position);

        // The instanceof check holds for every row, since onCreateViewHolder only builds
        // DistrictViewHolder instances.
        if (holder instanceof DistrictViewHolder) {
            DistrictViewHolder districtViewHolder = (DistrictViewHolder) holder;
            // A null name is shown as empty text. The listener is reset on each bind so a recycled
            // holder reports the district it now shows.
            districtViewHolder.tvDistrictName.setText(district.getName() != null ? district.getName() : "");
            districtViewHolder.llClickableArea.setOnClickListener(v -> handleDistrictClick(district, v));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All items are districts
        return TYPE_DISTRICT;
    }

    @Override
    public int getItemCount() {
        return districts != null ? districts.size() : 0;
    }

    private void handleDistrictClick(District district, View view) {
        notifyDistrictClick(district, view);
    }

    private void notifyDistrictClick(District district, View view) {
        if (listener != null) {
            listener.onDistrictClick(district);
        }
    }

    public void updateData(List<District> districts) {
        this.districts = districts;
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when nothing matches. Objects.equals lets a null letter match a district whose
     * letter is null, and districts must be non-null here.
     */
    public int getPositionForLetter(String letter) {
        // Find the first district whose first letter matches the target letter
        for (int i = 0; i < districts.size(); i++) {
            District district = districts.get(i);
            if (java.util.Objects.equals(letter, district.getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

    public static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter;

        public LetterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_letter);
        }
    }

    public static class DistrictViewHolder extends RecyclerView.ViewHolder {
        TextView tvDistrictName;
        LinearLayout llClickableArea;

        public DistrictViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDistrictName = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_district_name);
            llClickableArea = itemView.findViewById(com.ixvavik.rc.AppResources.id.ll_clickable_area);
        }
    }
}
