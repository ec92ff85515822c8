/*
 * Feeds a ListView with bill rows, one per NewBills record, showing the fee with a yuan suffix,
 * the description, and the trade number with the order time. The list is supplied by setItems and
 * stays null until then, which getCount reports as zero rows. setItems does not notify the list
 * view, so the caller must refresh it after a change.
 */
package com.ixvavik.rc.UserSystem.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvavik.rc.UserSystem.network.bean.NewBills;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillsAdapter extends BaseAdapter {

    Context context;
    List<NewBills> items;

    public BillsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes setItems has supplied a list; with none, getCount is 0 and the list view
        // requests no items.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its views cached in a ViewHolder tag; recycled rows reuse the
        // holder to skip repeat findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.ixvavik.rc.AppResources.layout.adapter_bill, null);
            holder = new ViewHolder();
            holder.mDesc = convertView.findViewById(com.ixvavik.rc.AppResources.id.desc);
            holder.mTrade = convertView.findViewById(com.ixvavik.rc.AppResources.id.trade);
            holder.mCoins = convertView.findViewById(com.ixvavik.rc.AppResources.id.coins);
            holder.mType = convertView.findViewById(com.ixvavik.rc.AppResources.id.type_tv);
            holder.mTipTv = convertView.findViewById(com.ixvavik.rc.AppResources.id.m_tip_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCoins.setText(items.get(position).getFee() + "元");
        // The type label is hidden on every row, including recycled ones.
        holder.mType.setVisibility(View.GONE);
        holder.mDesc.setText(items.get(position).getDesc());
        // 下单时间为秒级时间戳，为空时显示空串
        String ordertime = items.get(position).getOrdertime();
        String timeStr;
        if (TextUtils.isEmpty(ordertime)) {
            timeStr = "";
        } else {
            // The literal pattern is non-empty, so the full date-and-time pattern is the one
            // chosen.
            String pattern = TextUtils.isEmpty("yyyy-MM-dd HH:mm:ss") ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
            // SimpleDateFormat uses the device's default locale and time zone.
            DateFormat format = new SimpleDateFormat(pattern);
            // The order time is in seconds and Date wants milliseconds, so 1700000000 becomes
            // 1700000000000; a non-numeric string makes Long.valueOf throw NumberFormatException.
            timeStr = format.format(new Date(Long.valueOf(ordertime) * 1000L));
        }
        holder.mTrade.setText("流水号:" + items.get(position).getOuttradeno() + "\n下单时间:" + timeStr);
        return convertView;
    }

    public static class ViewHolder {
        TextView mCoins;
        TextView mTrade;

        TextView mType;
        TextView mTipTv;
        TextView mDesc;

        private ViewHolder() {}
    }

    /**
     * Keeps the caller's list by reference without notifying, so later changes to that list show
     * on the next redraw.
     */
    public void setItems(List<NewBills> bills) {
        items = bills;
    }
}
