package com.ixvavik.ad.gromore.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ixvavik.ad.gromore.bean.HasTTFeedAd;
import com.ixvavik.ad.gromore.utils.UIUtils;

import java.util.List;

/**
 * List adapter whose data may hold feed ads that FeedAdManager inserted. An item carrying a
 * TTFeedAd is shown as that ad's view in a FrameLayout; content items (view type 0) are left to the
 * subclass, which creates and binds them.
 */
public class MediationFeedRecyclerViewAdapter<T extends HasTTFeedAd> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_AD = 1;

    public List<T> mData;
    public Activity mActivity;
    public OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T itemData, int position);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getTTFeedAd() != null ? VIEW_TYPE_AD : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdViewHolder(container);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TTFeedAd ad = mData.get(position).getTTFeedAd();
        FrameLayout container = (FrameLayout) holder.itemView;
        container.removeAllViews();
        View adView = ad == null ? null : ad.getAdView();
        if (adView != null) {
            // A view can have one parent only, so it is taken from the holder that showed it before.
            UIUtils.removeFromParent(adView);
            container.addView(adView);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
