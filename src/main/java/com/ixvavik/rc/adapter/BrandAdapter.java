/*
 * Inflates item_brand rows into BrandViewHolder instances, each keeping the brand name TextView
 * found in its row.
 */
package com.ixvavik.rc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;

public class BrandAdapter extends RecyclerView.Adapter { 
    
	@Override
    public final int getItemCount() {
		throw null;
	}
	
	@Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		BrandViewHolder brand = ((BrandViewHolder) holder);
		throw null;
	}
	
	@Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, so the parent's layout params
        // apply while RecyclerView attaches the row itself.
        View hotBrand = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_brand, parent, false);
		return new BrandViewHolder(hotBrand);
    }
    
    public static class BrandViewHolder extends RecyclerView.ViewHolder {
        
    	/**
    	 * Looked up once when the holder is created, so binding does no view searches.
    	 */
    	public final TextView nameView;
    	
        public BrandViewHolder(View itemView) {
            super(itemView);
            ImageView icon = (ImageView) itemView.findViewById(AppResources.id.iv_brand_icon);
            this.nameView = (TextView) itemView.findViewById(AppResources.id.tv_brand_name);
        }
        
    }
    
}
