/*
 * Lists letter strings as tappable rows in a RecyclerView and passes the tapped letter to
 * OnLetterClickListener. Each holder inflates the letter row once and caches its text view. Each
 * bind sets the text and a click handler for that position's letter, read from the list given to
 * the constructor.
 */
package com.ixvavik.rc.weather.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;

import java.util.List;

/**
 * 字母侧边栏适配器
 */
public class SidebarAdapter extends RecyclerView.Adapter<SidebarAdapter.ViewHolder> {

    /**
     * The list is used as given, without copying, and its size is the row count.
     */
    private List<String> letters;
    private Context context;
    private OnLetterClickListener listener;

    public interface OnLetterClickListener {
        void onLetterClick(String letter);
    }

    public SidebarAdapter(Context context, List<String> letters, OnLetterClickListener listener) {
        this.context = context;
        this.letters = letters;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String letter = letters.get(position);
        holder.tvLetter.setText(letter);
        
        // The handler is replaced on every bind so a recycled row reports its current letter. With
        // a null listener a tap does nothing rather than throw.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLetterClick(letter);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.layout.item_sidebar_letter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(AppResources.id.tv_letter);
        }
    }
}
