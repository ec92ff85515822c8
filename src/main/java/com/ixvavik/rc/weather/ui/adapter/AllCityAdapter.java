/*
 * Shows WeatherCity rows in a RecyclerView and inserts a letter header above the first city of
 * each run of equal first letters. getItemViewType decides for each position whether the row
 * starts a new letter. onCreateViewHolder builds either a plain city row or a header stacked over
 * a city row, and onBindViewHolder fills both through bindCity. Clicks on a row pass through
 * handleCityClick and notifyCityClick to the optional listener. updateData swaps the list and
 * rebinds every row, and getPositionForLetter maps a letter to a scroll position.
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

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.weather.model.WeatherCity;

import java.util.List;
import java.util.Objects;

public class AllCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CITY = 1;
    private static final int TYPE_LETTER = 0;
    private Context context;
    private OnCityClickListener listener;
    /**
     * The list is stored by reference, not copied, and its order decides where headers appear. It
     * must not be null, since getItemCount, getItemViewType and getPositionForLetter read it
     * without a check.
     */
    private List<WeatherCity> cities;

    public AllCityAdapter(Context context, List<WeatherCity> cities, OnCityClickListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A header item is a vertical group holding the letter view above a city row, so the city
        // at that position still appears under its letter. The inner row gets its own
        // CityViewHolder, kept in cityRow for binding.
        if (viewType == TYPE_LETTER) {
            LinearLayout group = new LinearLayout(this.context);
            group.setOrientation(LinearLayout.VERTICAL);
            group.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View view = LayoutInflater.from(this.context).inflate(AppResources.layout.item_city_letter, group, false);
            View cityView = LayoutInflater.from(this.context).inflate(AppResources.layout.item_all_city, group, false);
            group.addView(view);
            group.addView(cityView);
            LetterViewHolder letterHolder = new LetterViewHolder(group);
            letterHolder.cityRow = new CityViewHolder(cityView);
            return letterHolder;
        } else {
            View view = LayoutInflater.from(this.context).inflate(AppResources.layout.item_all_city, parent, false);
            return new CityViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WeatherCity city = this.cities.get(position);
        if (holder instanceof LetterViewHolder) {
            LetterViewHolder letterViewHolder = (LetterViewHolder) holder;
            String firstLetter = city.getFirstLetter();
            // A null first letter is shown as empty header text.
            letterViewHolder.tvLetter.setText(firstLetter != null ? firstLetter : "");
            if (letterViewHolder.cityRow != null) {
                bindCity(letterViewHolder.cityRow, city);
            }
        } else if (holder instanceof CityViewHolder) {
            bindCity((CityViewHolder) holder, city);
        }
    }

    /**
     * A null name or province is shown as empty text. The click listener is replaced on every bind
     * so a recycled row reports the city it now shows.
     */
    private void bindCity(CityViewHolder cityViewHolder, WeatherCity city) {
        {
            cityViewHolder.tvCityName.setText(city.getName() != null ? city.getName() : "");
            cityViewHolder.tvCityDetail.setText(city.getProvince() != null ? city.getProvince() : "");
            cityViewHolder.itemView.setOnClickListener(v -> handleCityClick(city, v));
        }
    }

    private void handleCityClick(WeatherCity city, View view) {
        notifyCityClick(city, view);
    }

    private void notifyCityClick(WeatherCity city, View view) {
        if (this.listener != null) {
            this.listener.onCityClick(city);
        }
    }

    @Override
    public int getItemCount() {
        return this.cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        WeatherCity city = this.cities.get(position);
        // Position 0 always opens a group, which also keeps the position - 1 lookup below from
        // reading index -1.
        if (position == 0) {
            return TYPE_LETTER;
        }
        String currentLetter = city.getFirstLetter();
        String prevLetter = this.cities.get(position - 1).getFirstLetter();
        // Objects.equals handles null letters. For first letters A, A, B the types are 0, 1, 0,
        // and two neighbouring cities with null letters count as one group.
        return !Objects.equals(prevLetter, currentLetter) ? TYPE_LETTER : TYPE_CITY;
    }

    public void updateData(List<WeatherCity> cities) {
        this.cities = cities;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the first index whose city has exactly this letter, or -1 if none does. When equal
     * letters sit together, that index is the header row.
     */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < this.cities.size(); i++) {
            if (Objects.equals(letter, this.cities.get(i).getFirstLetter())) {
                return i;
            }
        }
        return -1;
    }

    public interface OnCityClickListener {
        void onCityClick(WeatherCity city);
    }

    public static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter;
        CityViewHolder cityRow;

        public LetterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_letter);
        }
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView tvCityName;
        TextView tvCityDetail;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCityName = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_city_name);
            tvCityDetail = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_city_detail);
        }
    }
}
