/*
 * Lists provinces behind an optional first row for automatic location, using two view types and
 * two holders. When hasAutoLocation is set, each province row sits one position after its index in
 * the provinces list. getItemCount, getItemViewType and onBindViewHolder all apply that same
 * one-row offset. The class declares no constructor, so context, provinces and the flag are set
 * through the public fields before rows are requested. Clicks go to a ViewHolderClickListener
 * created once per holder, with code 5 for the auto-location row and 6 for a province row.
 */
package com.ixvavik.rc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.model.Province;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Province> provinces;
    public OnProvinceClickListener listener;
    /**
     * When true, position 0 is the auto-location row and province i is at position i + 1.
     */
    public boolean hasAutoLocation;
    public Context context;

    public interface OnProvinceClickListener {
        void onAutoLocationClick();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes only from getItemViewType's auto-location case; any other value
        // inflates a province row.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(AppResources.layout.item_auto_location, parent, false);
            return new AutoLocationViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(AppResources.layout.item_province, parent, false);
            return new ProvinceViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AutoLocationViewHolder) {
            ((AutoLocationViewHolder) holder).bind("自动定位");
        } else if (holder instanceof ProvinceViewHolder) {
            // Example: with the auto-location row shown, position 3 reads provinces.get(2);
            // without it, provinces.get(3).
            int index = position;
            if (hasAutoLocation) {
                index--;
            }
            Province province = provinces.get(index);
            ((ProvinceViewHolder) holder).bind(province);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 5 provinces this returns 6 when the auto-location row is shown and 5
        // otherwise; provinces must be non-null.
        return provinces.size() + (hasAutoLocation ? 1 : 0);
    }

    // 0：自动定位项，1：省份项
    @Override
    public int getItemViewType(int position) {
        if (hasAutoLocation && position == 0) {
            return 0;
        }
        return 1;
    }

    public class ProvinceViewHolder extends RecyclerView.ViewHolder {

        public final ProvinceAdapter adapter = ProvinceAdapter.this;
        public static final int viewType = 0;
        public final TextView nameText;

        public ProvinceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(AppResources.id.tv_province_name);
            // The click listener is attached once, when the holder is created, not on each bind,
            // so it is not tied to a particular province.
            itemView.setOnClickListener(new ViewHolderClickListener(this, 6));
        }

        void bind(Province province) {
            nameText.setText(province.getProvinceName());
        }
    }

    public class AutoLocationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Gives the holder a reference to the adapter that created it.
         */
        public final ProvinceAdapter adapter = ProvinceAdapter.this;
        public final TextView titleText;

        public AutoLocationViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(AppResources.id.tv_auto_location);
            ImageView icon = itemView.findViewById(AppResources.id.iv_location_icon);

            // 处理自动定位点击事件
            itemView.setOnClickListener(new ViewHolderClickListener(this, 5));
        }

        void bind(String locationText) {
            titleText.setText(locationText);
        }

    }
}
