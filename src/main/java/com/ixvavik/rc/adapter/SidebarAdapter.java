/*
 * Shows an index of letters and, on tap, hands the letter to an AdapterClickListener of kind 2,
 * which falls through to its letter branch. OnLetterClickListener declares no methods, so the
 * listener only marks the receiver. The click handler casts it to BrandSelectionActivity to reach
 * the brand list, handler and hint view.
 */
package com.ixvavik.rc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;

import java.util.List;

public class SidebarAdapter extends RecyclerView.Adapter<SidebarAdapter.ViewHolder> {

    public OnLetterClickListener listener;
    public List<String> letters;
    public Context context;

    public interface OnLetterClickListener {
    }

    public SidebarAdapter(Context context, List<String> letters, OnLetterClickListener listener) {
        this.context = context;
        this.letters = letters;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(context).inflate(AppResources.layout.item_sidebar_letter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String letter = letters.get(position);
        holder.bind(letter, position);
    }

    @Override
    public int getItemCount() {
        // A null letter list yields zero rows.
        return letters != null ? letters.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView letterText;

        public ViewHolder(View itemView) {
            super(itemView);
            letterText = itemView.findViewById(AppResources.id.tv_letter);
        }

        void bind(String letter, int position) {
            letterText.setText(letter);
            // Kind 2 lands in AdapterClickListener's default branch, which casts this holder to
            // SidebarAdapter.ViewHolder and the data to String. The listener is set on the letter
            // text view.
            letterText.setOnClickListener(new AdapterClickListener(position, this, 2, letter));
        }

        // 供外部点击处理获取所属适配器的监听器
        OnLetterClickListener getListener() {
            return listener;
        }
    }
}
