/*
 * RecyclerView adapter for the more-functions grid. Each item inflates item_more_function_button
 * and shows the button's label. It also gets a FunctionButtonClickListener carrying the adapter,
 * the button info and its position. context and items are plain fields that must be set before the
 * list is laid out.
 */
package com.ixvavik.rc.ui.dialog;

import app.ui.click.FunctionButtonClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.ui.view.FunctionButton.DeviceFunctionConfig;

import java.util.List;

public class MoreFunctionButtonAdapter extends RecyclerView.Adapter<MoreFunctionButtonAdapter.ButtonViewHolder> {

    /**
     * An empty type; this class's own code never calls through clickListener.
     */
    public interface OnButtonClickListener {  }

    public Context context;
    public List<DeviceFunctionConfig.FunctionButtonInfo> items;
    public OnButtonClickListener clickListener;

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so no item is bound while items is null.
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull ButtonViewHolder holder, int position) {
        DeviceFunctionConfig.FunctionButtonInfo buttonInfo = items.get(position);
        holder.labelView.setText(buttonInfo.label);


            // A new listener is attached on every bind, so a recycled holder carries its current
            // item and position.
            holder.container.setOnClickListener(new FunctionButtonClickListener(this, buttonInfo, position));

        holder.itemView.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public final ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                AppResources.layout.item_more_function_button,
                parent, false);
        return new ButtonViewHolder(view);
    }

    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        public final TextView labelView;
        public final LinearLayout container;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must be a LinearLayout, or this cast throws.
            container = (LinearLayout) itemView;
            labelView = itemView.findViewById(AppResources.id.tv_button_text);

        }
    }
}
