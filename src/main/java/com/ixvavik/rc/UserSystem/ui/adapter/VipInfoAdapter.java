/*
 * Shows VIP packages as cards in a RecyclerView with exactly one highlighted at a time.
 * selectedPosition is the index the adapter and its holders share. setPackages stamps each
 * VipInfo's selected flag to match that index. A tap runs updateSelection, which clears the old
 * flag, sets the new one and redraws both rows, then tells the listener. bind styles each card
 * from the VipInfo flag, not from the index, so the flags and selectedPosition must stay in step.
 */
package com.ixvavik.rc.UserSystem.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.UserSystem.network.bean.VipInfo;

import java.util.ArrayList;
import java.util.List;

public class VipInfoAdapter extends RecyclerView.Adapter<VipInfoAdapter.VipInfoViewHolder> {

    /**
     * Starts as an empty list so getItemCount and getSelectedPackage work before any data arrives.
     */
    private List<VipInfo> packages = new ArrayList<>();
    /**
     * Defaults to 0, so the first package is highlighted on first load; the index survives
     * setPackages, so a new list keeps the same slot.
     */
    private int selectedPosition = 0;
    private OnPackageSelectedListener listener;

    public interface OnPackageSelectedListener {
        void onPackageSelected(VipInfo vipInfo, int position);
    }

    @NonNull
    @Override
    public VipInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.ixvavik.rc.AppResources.layout.item_vip_package, parent, false);
        return new VipInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VipInfoViewHolder holder, int position) {
        VipInfo vipInfo = packages.get(position);
        holder.bind(vipInfo, position);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public void setPackages(List<VipInfo> packages) {
        // Stores the caller's list and changes the selected flag on its VipInfo objects; a null
        // list throws at isEmpty.
        this.packages = packages;
        if (!packages.isEmpty()) {
            // 按当前选中位置设置选中状态
            for (int i = 0; i < packages.size(); i++) {
                // If the old index is beyond the new list, for example index 3 with 2 packages,
                // every flag is false and getSelectedPackage returns null.
                packages.get(i).setSelected(i == selectedPosition);
            }
        }
        notifyDataSetChanged();
    }

    public VipInfo getSelectedPackage() {
        if (selectedPosition >= 0 && selectedPosition < packages.size()) {
            return packages.get(selectedPosition);
        }
        return null;
    }

    public void setOnPackageSelectedListener(OnPackageSelectedListener listener) {
        this.listener = listener;
    }

    private void updateSelection(int newPosition) {
        // 取消之前的选中状态
        if (selectedPosition >= 0 && selectedPosition < packages.size()) {
            packages.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }

        // 设置新的选中状态
        selectedPosition = newPosition;
        if (selectedPosition >= 0 && selectedPosition < packages.size()) {
            packages.get(selectedPosition).setSelected(true);
            notifyItemChanged(selectedPosition);
        }
    }

    public class VipInfoViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView tvPackageName;
        private TextView tvPackagePrice;
        private TextView tvOriginalPrice;
        private TextView tvDescription;
        private TextView tvRecommend;
        private View viewSelectedIndicator;

        public VipInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of item_vip_package to be a CardView, or holder creation
            // throws ClassCastException.
            cardView = (CardView) itemView;
            tvPackageName = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_package_name);
            tvPackagePrice = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_price);
            tvOriginalPrice = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_original_price);
            tvDescription = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_description);
            tvRecommend = itemView.findViewById(com.ixvavik.rc.AppResources.id.tv_recommend);
            viewSelectedIndicator = itemView.findViewById(com.ixvavik.rc.AppResources.id.view_selected_indicator);

            // 设置点击监听器
            cardView.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION while the item is being removed or laid
                // out, so such taps are dropped.
                int position = getAdapterPosition();
                // With no listener set, a tap does not even move the highlight, because
                // updateSelection runs only inside this check.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    updateSelection(position);
                    listener.onPackageSelected(packages.get(position), position);
                }
            });
        }

        public void bind(VipInfo vipInfo, int position) {
            tvPackageName.setText(vipInfo.getName());
            // The price is shown as the raw number with no currency mark, unlike the original
            // price below.
            tvPackagePrice.setText(String.valueOf(vipInfo.getPrice()));

            // 显示原价（删除线效果）
            if (vipInfo.hasDiscount()) {
                tvOriginalPrice.setVisibility(View.VISIBLE);
                tvOriginalPrice.setText("原价¥" + vipInfo.getOriginalPrice());
                // Strike-through is set on the view's own Paint, so it persists when the holder is
                // rebound; it is visible only while the original price is shown.
                tvOriginalPrice.getPaint().setStrikeThruText(true);
            } else {
                tvOriginalPrice.setVisibility(View.GONE);
            }

            // 显示时长
            tvDescription.setText(vipInfo.getDurationText());

            // 显示推荐标签
            if (vipInfo.isRecommended()) {
                tvRecommend.setVisibility(View.VISIBLE);
                tvRecommend.setText("推荐");
            } else {
                tvRecommend.setVisibility(View.GONE);
            }

            // 根据选中状态设置样式
            updateItemStyle(vipInfo.isSelected());
        }

        private void updateItemStyle(boolean isSelected) {
            if (isSelected) {
                // 选中状态样式
                cardView.setCardBackgroundColor(itemView.getContext().getColor(com.ixvavik.rc.AppResources.color.colorPrimary));
                tvPackageName.setTextColor(itemView.getContext().getColor(com.ixvavik.rc.AppResources.color.white));
                tvPackagePrice.setTextColor(itemView.getContext().getColor(com.ixvavik.rc.AppResources.color.white));
                tvDescription.setTextColor(itemView.getContext().getColor(com.ixvavik.rc.AppResources.color.white));
                viewSelectedIndicator.setVisibility(View.VISIBLE);
            } else {
                // 未选中状态样式（白色背景）
                cardView.setCardBackgroundColor(itemView.getContext().getColor(com.ixvavik.rc.AppResources.color.white));
                tvPackageName.setTextColor(itemView.getContext().getColor(com.ixvavik.rc.AppResources.color.black));
                tvPackagePrice.setTextColor(itemView.getContext().getColor(com.ixvavik.rc.AppResources.color.colorPrimary));
                tvDescription.setTextColor(itemView.getContext().getColor(com.ixvavik.rc.AppResources.color.gray));
                viewSelectedIndicator.setVisibility(View.GONE);
            }
        }
    }
}
