/*
 * Lists City items, with an optional automatic-location row at position 0. When showAutoLocation
 * is true, every city shifts down one position: the count gains one, position 0 gets type 0, and
 * city rows read cities.get(position - 1). Each holder registers a ViewHolderClickListener once in
 * its constructor, with code 0 for the location row and 1 for city rows. The fields are public and
 * set from outside; context and cities must be set before the RecyclerView lays out.
 */
package com.ixvavik.rc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.model.City;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	public Context context;
	
	public List   cities;
	
	public boolean showAutoLocation;
	
	public OnCityClickListener listener;
	
	@Override
    public final int getItemCount() {
		// With 3 cities and showAutoLocation true there are 4 rows: the location row, then cities
		// 0 to 2.
		return cities.size() + (showAutoLocation ? 1 : 0);
	}
	
	@Override
    public final int getItemViewType(int position) {
        // Changing showAutoLocation changes both the count and the types, so the adapter must be
        // notified afterwards.
        return (showAutoLocation && position == 0) ? 0 : 1;
    }
	
	@Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AutoLocationViewHolder) {
            ((AutoLocationViewHolder) holder  ).textView.setText("自动定位");
        } else if (holder instanceof CityViewHolder) {
            // With the location row shown, position 2 reads cities.get(1).
            int     cityPosition = showAutoLocation ? position - 1 : position;
            City city         = (City) cities.get(cityPosition);
            ((CityViewHolder) holder).nameView.setText(city.getName());
        }
    }
	
	@Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			// Uses the adapter's context field, so a null context fails here on the first layout.
			View  holder = LayoutInflater.from(context).inflate(AppResources.layout.item_auto_location, parent, false);
            return new AutoLocationViewHolder(holder);
        } else {
            View  holder = LayoutInflater.from(context).inflate(AppResources.layout.item_city, parent, false);
            return new CityViewHolder(holder);
        }
    }
	
    public class AutoLocationViewHolder extends RecyclerView.ViewHolder {

        public final CityAdapter adapter = CityAdapter.this;
    	
    	public final TextView textView;
    	
        public AutoLocationViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(AppResources.id.tv_auto_location);
            ImageView ivLocationIcon = (ImageView) itemView.findViewById(AppResources.id.iv_location_icon);
            // Registered once per holder rather than on every bind, so the listener survives
            // recycling.
            itemView.setOnClickListener(new ViewHolderClickListener(this, 0));
        }
        
    }
    
    public class CityViewHolder extends RecyclerView.ViewHolder {

        public final CityAdapter adapter = CityAdapter.this;
    	
    	public static final int TYPE = 0;

    	public final TextView nameView;
    	
        public CityViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(AppResources.id.tv_city_name);
            // Code 1 marks a city row, as opposed to code 0 for the location row.
            itemView.setOnClickListener(new ViewHolderClickListener(this, 1));
        }
        
    }
    
    public interface OnCityClickListener {
        void onAutoLocationClick();

        void onCityClick(City city);
    }
	
}
