/*
 * Lists Operator items, with an optional automatic-location row at position 0. When
 * showAutoLocation is true, the count gains one, position 0 gets type 0, and operator rows read
 * operators.get(position - 1). Each holder registers a ViewHolderClickListener in its constructor,
 * with code 3 for the location row and 4 for operator rows. The fields are public and assigned
 * from outside, so context and operators must be set before the first layout.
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
import com.ixvavik.rc.model.Operator;

import java.util.List;

public class OperatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
    public Context context;
    
    public List operators;
    
    public boolean showAutoLocation;
    
    public OnOperatorClickListener listener;
    
    @Override
    public final int getItemCount() {
        // With 2 operators and the location row shown there are 3 rows.
        return operators.size() + (showAutoLocation ? 1 : 0);
    }
    
    @Override
    public final int getItemViewType(int position) {
        // Toggling showAutoLocation changes the count and the types, so the adapter must be
        // notified afterwards.
        if (showAutoLocation && position == 0) {
        	return 0;
        } else {
        	return 1;
        }
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AutoLocationViewHolder) {
            ((AutoLocationViewHolder) holder).textView.setText("自动定位");
            
        } else if (holder instanceof OperatorViewHolder) {
        	// With the location row shown, position 1 maps to operators.get(0).
        	int operatorPosition = showAutoLocation ? position - 1 : position;
            Operator operator = (Operator) operators.get(operatorPosition);
            ((OperatorViewHolder) holder).nameView.setText(operator.getName());
        }
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflates with the adapter's context field, so it must not be null when rows are
            // created.
            View autoLocationView = LayoutInflater.from(context).inflate(AppResources.layout.item_auto_location, parent, false);
            return new AutoLocationViewHolder(autoLocationView);
        } else {
            View operatorView = LayoutInflater.from(context).inflate(AppResources.layout.item_operator, parent, false);
            return new OperatorViewHolder(operatorView);
        }
    }
    

    public class AutoLocationViewHolder extends RecyclerView.ViewHolder {

        public final OperatorAdapter adapter = OperatorAdapter.this;
    	
        public final TextView textView;
        
        public AutoLocationViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(AppResources.id.tv_auto_location);
            ImageView iconView = (ImageView) itemView.findViewById(AppResources.id.iv_location_icon);
            // Registered once per holder, with code 3 marking the location row.
            itemView.setOnClickListener(new ViewHolderClickListener(this, 3));
        }
    }
    
    /**
     * 运营商ViewHolder
     */
    public class OperatorViewHolder extends RecyclerView.ViewHolder {

        public final OperatorAdapter adapter = OperatorAdapter.this;
    	
        public final TextView nameView;
        
        public static final int TYPE = 0;
        
        public OperatorViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(AppResources.id.tv_operator_name);
            // Code 4 marks an operator row; the listener is set once at creation and survives
            // rebinding.
            itemView.setOnClickListener(new ViewHolderClickListener(this, 4));
        }
        
    }
    
    /**
     * 点击事件监听器
     */
    public interface OnOperatorClickListener {
        /**
         * The only callback declared, for taps on the automatic-location row.
         */
        void onAutoLocationClick();
    }
    
}
