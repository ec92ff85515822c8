/*
 * Shows brands as cards holding only the name and sends a card tap to the adapter's
 * OnBrandClickListener. Each bind installs a new AdapterClickListener of kind 1 on the card. At
 * click time that listener asks the holder for the adapter's current listener field, so assigning
 * a new listener takes effect without rebinding.
 */
package com.ixvavik.rc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.database.BrandEntity;

import java.util.List;

public class PopularBrandAdapter extends RecyclerView.Adapter<PopularBrandAdapter.ViewHolder> {
    public List<BrandEntity> brands;
    public OnBrandClickListener listener;
    public Context context;

    public interface OnBrandClickListener {
        void onBrandClick(BrandEntity brand);
    }

    public PopularBrandAdapter(Context context, List<BrandEntity> brands, OnBrandClickListener listener) {
        this.context = context;
        this.brands = brands;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_popular_brand, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BrandEntity brand = brands.get(position);
        holder.bind(brand, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is requested.
        return brands != null ? brands.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final CardView card;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(AppResources.id.tv_brand_name);
            card = itemView.findViewById(AppResources.id.card_brand);
        }

        public void bind(BrandEntity brand, int position) {
            nameText.setText(brand.getName());

            // Kind 1 makes AdapterClickListener cast this holder to PopularBrandAdapter.ViewHolder
            // and the data to BrandEntity. The listener is replaced on each bind, so a recycled
            // card reports the brand it now shows.
            card.setOnClickListener(new AdapterClickListener(position, this, 1, brand));
        }

        // 供外部点击处理获取所属适配器的监听器
        OnBrandClickListener getListener() {
            return listener;
        }
    }
}
