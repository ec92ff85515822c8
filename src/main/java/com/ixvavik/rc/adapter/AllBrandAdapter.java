/*
 * Shows brands in a RecyclerView as one flat list in which each pinyin group's letter string comes
 * before that group's BrandEntity items. updateBrands rebuilds the list from
 * BrandSortUtils.groupBrandsByPinyin. getItemViewType tells headers from brands by runtime type,
 * and onCreateViewHolder and onBindViewHolder inflate and fill the matching row.
 * getPositionForLetter lets a letter index jump to a header. Brand rows get an
 * AdapterClickListener built from the row's position, holder and brand.
 */
package com.ixvavik.rc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.database.BrandEntity;
import com.ixvavik.rc.utils.BrandSortUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 品牌列表适配器，有分组功能，支持字母导航
 */
public class AllBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
	private static final String TAG = "AllBrandAdapter";
	
    /**
     * A mixed list: String items are section headers and every other item is cast to BrandEntity
     * when bound, so an item of any other type fails binding with ClassCastException.
     */
    public final ArrayList brands;
    
    public final Context context;
    
    public final OnBrandClickListener listener;
    
    /**
     * 更新品牌列表
     */
	public final void updateBrands(List list) {
        // Clearing first means a null or empty input leaves the list empty. If grouping throws
        // partway through, the headers and brands added before the failure stay in the list.
        brands.clear();
        if (list != null && !list.isEmpty()) {
            try {                
                Map groupedBrands = BrandSortUtils.groupBrandsByPinyin(list);
                Iterator iterator = groupedBrands.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String letter = (String) entry.getKey();
                    List brandEntities = (List) entry.getValue();
                    // Each letter goes in just before its brands, in the order the grouped map
                    // iterates.
                    brands.add(letter);
                    brands.addAll(brandEntities);
                }
            } catch (Exception e) {
            	KLog.d(AllBrandAdapter.TAG, 5, "更新品牌列表时发生异常", e);
            }
        }

        // Runs on every call, even when the input was empty or grouping failed, so the view always
        // reflects the rebuilt list.
        notifyDataSetChanged();
    }
    
    @Override
    public final int getItemCount() {
        return brands != null ? brands.size() : 0;
    }
    
    @Override
    public final int getItemViewType(int position) {
        Object item = this.brands.get(position);
        // 0 marks a header and 1 a brand; onCreateViewHolder must use the same codes.
        return (item instanceof String) ? 0 : 1;
    }
    
    /**
     * 获取指定字母首次出现的位置
     */
    public final int getPositionForLetter(String letter) {
        // Linear scan returning the first matching header, or -1 if there is none. For [A, b1, b2,
        // B, b3], "B" returns 3. A null letter throws here.
        for (int i = 0; i < this.brands.size(); i++) {
            Object item = this.brands.get(i);
            if (item instanceof String && letter.equals(item)) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object item = (Object) this.brands.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText((String) item);
        } else if (holder instanceof BrandViewHolder) {
            BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
            BrandEntity brand = (BrandEntity) item;
            brandViewHolder.nameView.setText(brand.getName());
            
            // The listener captures the position at bind time. Because updateBrands always calls
            // notifyDataSetChanged, rows are rebound with current positions. Header rows get no
            // click listener.
            View.OnClickListener l = new AdapterClickListener(position, brandViewHolder, 0, brand);
            brandViewHolder.itemView.setOnClickListener(l);
        }
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View headerView = LayoutInflater.from(this.context).inflate(AppResources.layout.item_brand_section_header, parent, false);
            AllBrandAdapter.HeaderViewHolder headerViewHolder = new AllBrandAdapter.HeaderViewHolder(headerView);
            // The title is assigned here because the HeaderViewHolder constructor leaves it unset.
            headerViewHolder.title = (TextView) headerView.findViewById(AppResources.id.tv_section_letter);
            return (RecyclerView.ViewHolder) headerViewHolder;
        } else {
            View holder = LayoutInflater.from(this.context).inflate(AppResources.layout.item_all_brand, parent, false);
            return (RecyclerView.ViewHolder) (new AllBrandAdapter.BrandViewHolder(holder));
        }
    }
    
	public interface OnBrandClickListener {
        void onBrandClick(BrandEntity brand);
    }
    
    public AllBrandAdapter(Context context, List list, OnBrandClickListener listener) {
        
    	// brands must exist before updateBrands runs below, since that method clears and fills it.
    	this.brands = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        this.updateBrands(list);
    }
    
    /**
     * 头部ViewHolder，用于分组标题
     */
	public class HeaderViewHolder extends RecyclerView.ViewHolder {

		public TextView title;
        
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * 品牌ViewHolder
     */
    public class BrandViewHolder extends RecyclerView.ViewHolder {
        
        public final View itemView;
        
        public final TextView nameView;
        
        public BrandViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView) itemView.findViewById(AppResources.id.tv_brand_name);
        }

        // 供外部点击处理获取所属适配器的监听器
        OnBrandClickListener getListener() {
            // Returns the enclosing adapter's listener as passed to the constructor, which may be
            // null.
            return listener;
        }
    }
}
