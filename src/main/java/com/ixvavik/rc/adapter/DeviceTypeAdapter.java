/*
 * Shows one row per DeviceTypeEntity, with its name and an icon looked up by resource name at bind
 * time. The entity's icon string is tried first as a drawable and then as a mipmap in the app's
 * package, falling back to ic_device. Each row's click goes to an ActionClickListener built with
 * code 2, the adapter's listener and that row's entity.
 */
package com.ixvavik.rc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.database.DeviceTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeAdapter extends RecyclerView.Adapter {
    
	/**
	 * Stores the caller's list reference as it is, so the caller's later changes appear once the
	 * adapter is notified.
	 */
	public final List deviceTypes;
    
    public final Context context;
    
    public final OnDeviceTypeClickListener listener;
    
    /**
     * 设备类型项ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
    	
        public final ImageView iconView;
        
        public final TextView nameView;
        
        public static final int TYPE = 0;
        
        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(AppResources.id.iv_device_type_icon);
            nameView = (TextView) itemView.findViewById(AppResources.id.tv_device_type_name);
        }
        
    }
    
    public DeviceTypeAdapter(Context context, ArrayList deviceTypes, OnDeviceTypeClickListener listener) {
        this.deviceTypes = deviceTypes;
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public final int getItemCount() {
        return deviceTypes.size();
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    	
    	ViewHolder holder2 = (ViewHolder) holder;
        DeviceTypeEntity deviceType = (DeviceTypeEntity) this.deviceTypes.get(position);
        
        holder2.getClass();
        String name = deviceType.getName();
        holder2.nameView.setText(name);
        
        String iconName = deviceType.getIcon();
        ImageView iconView = holder2.iconView;
        
        if (iconName != null && !iconName.isEmpty()) {
        	DeviceTypeAdapter adapter = this;
        	Resources resources = adapter.context.getResources();
            Context context = adapter.context;
            // getIdentifier returns 0 when no resource has that name and type. An icon that exists
            // only as a mipmap gives 0 here and a nonzero id from the mipmap lookup below.
            int iconResId = resources.getIdentifier(iconName, "drawable", context.getPackageName());
            
            if (iconResId == 0) {
            	iconResId = context.getResources().getIdentifier(iconName, "mipmap", context.getPackageName());
            }
            
            if (iconResId != 0) {
                iconView.setImageResource(iconResId);
            } else {
                // The name matched neither a drawable nor a mipmap.
                iconView.setImageResource(AppResources.drawable.ic_device);
            }
            
        } else {
            // A null or empty icon name also gets the default icon.
            iconView.setImageResource(AppResources.drawable.ic_device);
        }
        
        // A new listener is built on each bind and captures this row's entity, so a recycled row
        // reports the type it currently shows.
        ActionClickListener cl = new ActionClickListener(2, listener, deviceType);
        holder2.itemView.setOnClickListener(cl);
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row inflates item_device_type.
        View holder = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_device_type, parent, false);
        return new ViewHolder(holder);
    }
    
    public interface OnDeviceTypeClickListener {
        void onDeviceTypeClick(DeviceTypeEntity deviceType);
    }
    
}
