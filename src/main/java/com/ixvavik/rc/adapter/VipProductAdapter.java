/*
 * Lays out VIP plans as cards, with the card at selectedPosition drawn wider and highlighted. Each
 * bind shows the title, a per-day price from real price and duration, and the full real price. It
 * then sizes the card from the screen width. A tap stores the card's position and reports the
 * product to OnItemdClickListener if one is set. It then rebinds every row so the old and new
 * selections both redraw. No constructor is declared, so context and products are assigned before
 * the list is shown.
 */
package com.ixvavik.rc.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.network.bean.VipProductInfo;
import com.ixvavik.rc.utils.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class VipProductAdapter extends RecyclerView.Adapter<VipProductAdapter.ViewHolder> {

    public Context context;
    public List<VipProductInfo> products;
    /**
     * Starts at the first product and changes only on a tap; it is compared with bind positions,
     * so it is not shifted when products are added or removed.
     */
    public int selectedPosition = 0;
    /**
     * When true, the tag stays hidden even for plans that would otherwise show it.
     */
    public boolean hideTags = false; // 控制是否隐藏tag

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_vip_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipProductInfo product = products.get(position);

        holder.nameText.setText(product.getTitle());

        // The quotient is turned into text, parsed back as a double and formatted with "#.##" and
        // HALF_UP. Example: 0.6667 shows as "0.67" and 2.0 as "2", since # drops trailing zeros.
        String priceStr = ""+product.getRealprice()/product.getDuration();
        DecimalFormat df = new DecimalFormat("#.##"); // 保留最多两位小数
        df.setRoundingMode(RoundingMode.HALF_UP); // 四舍五入
        String formattedPrice = df.format(Double.parseDouble(priceStr));
        // Plans lasting 3650 days or more show a fixed "0.01" instead of the computed per-day
        // figure.
        if(product.getDuration() >= 3650) {
            formattedPrice = "0.01";
        }
        holder.realPriceText.setText(""+formattedPrice);

        // This field shows the whole real price with a fullwidth yuan sign, while realPriceText
        // shows the per-day figure.
        String originalPriceStr = "￥" + product.getRealprice();
        holder.originalPriceText.setText(originalPriceStr);

        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams)holder.priceLayout.getLayoutParams();

        // Both branches set the background, width, text size, margins and colours, so a recycled
        // holder never keeps the look of the other state.
        if (selectedPosition == position) {

            holder.background.setBackgroundResource(AppResources.drawable.gradient_ffece3_white_r14);
            DisplayMetrics displayMetrics = holder.background.getContext().getResources().getDisplayMetrics();
            // Example: a 1080 px screen with 44 dp at density 3 (132 px) gives (1080 - 132) / 3 =
            // 316. A selected card is then 346 px and each other card 301 px; the +30 and -15 are
            // raw pixels.
            int width = (displayMetrics.widthPixels- Utils.dpToPx(holder.background.getContext(),44))/3+30;  // 获取宽度

            ViewGroup.LayoutParams params = holder.background.getLayoutParams();
            params.width = width;

            holder.background.setLayoutParams(params);

            holder.nameText.setTextSize(16f);

            // The selected card uses 3 dp above and below the price row, against 13 dp for
            // unselected cards.
            layoutParams.topMargin = Utils.dpToPx(holder.nameText.getContext(),3);
            layoutParams.bottomMargin = Utils.dpToPx(holder.nameText.getContext(),3);
            holder.priceLayout.setLayoutParams(layoutParams);

            holder.unitText.setTextColor(holder.nameText.getContext().getColor(AppResources.color.text_price));
            holder.realPriceText.setTextColor(holder.nameText.getContext().getColor(AppResources.color.text_price));
            holder.dayText.setTextColor(holder.nameText.getContext().getColor(AppResources.color.text_price));
        } else {

            holder.background.setBackgroundResource(AppResources.drawable.rect_fffdfa_r14);

            DisplayMetrics displayMetrics = holder.background.getContext().getResources().getDisplayMetrics();
            int width = (displayMetrics.widthPixels-Utils.dpToPx(holder.background.getContext(),44))/3-15;  // 获取宽度

            ViewGroup.LayoutParams params = holder.background.getLayoutParams();
            params.width = width;

            holder.background.setLayoutParams(params);

            holder.nameText.setTextSize(12f);

            layoutParams.topMargin = Utils.dpToPx(holder.nameText.getContext(),13);
            layoutParams.bottomMargin = Utils.dpToPx(holder.nameText.getContext(),13);
            holder.priceLayout.setLayoutParams(layoutParams);

            holder.unitText.setTextColor(holder.nameText.getContext().getColor(AppResources.color.second_color));
            holder.realPriceText.setTextColor(holder.nameText.getContext().getColor(AppResources.color.title_color));
            holder.dayText.setTextColor(holder.nameText.getContext().getColor(AppResources.color.second_color));
        }
        // The tag shows when tags are not hidden and either the alias contains "life" or the
        // duration is at least 3650. getAlias must return a non-null string.
        if(!hideTags&&(product.getAlias().indexOf("life")>=0 || product.getDuration()>=3650)) {
            holder.tagText.setVisibility(View.VISIBLE);
        }else{
            holder.tagText.setVisibility(View.GONE);
        }
        // The listener captures this bind's position. It stays correct because each tap rebinds
        // every row, but a change to products without a notify call would leave it stale.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if(listener!=null){
                    listener.onItemClick(products.get(position),position);
                }
                // Rebinds all rows rather than two, so the previously selected card shrinks back
                // and the new one grows.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout background;
        public final LinearLayout priceLayout;
        public final TextView nameText;
        public final TextView unitText;
        public final TextView realPriceText;
        public final TextView dayText;
        public final TextView originalPriceText;
        public final TextView tagText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            background = itemView.findViewById(AppResources.id.ll_bg);
            priceLayout = itemView.findViewById(AppResources.id.ll_price);
            nameText = itemView.findViewById(AppResources.id.tv_name);
            unitText = itemView.findViewById(AppResources.id.tv_unit);
            realPriceText = itemView.findViewById(AppResources.id.tv_real_price);
            dayText = itemView.findViewById(AppResources.id.tv_day);
            originalPriceText = itemView.findViewById(AppResources.id.tv_original_price);
            tagText = itemView.findViewById(AppResources.id.tv_tag);
        }
    }

    /**
     * Optional: with no listener set, a tap still moves the selection and redraws the list.
     */
    public OnItemdClickListener listener;
    public interface OnItemdClickListener{
        void onItemClick(VipProductInfo product, int position);
    }
}
