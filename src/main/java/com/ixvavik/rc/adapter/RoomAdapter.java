/*
 * Displays rooms as rows with a name and an icon. Row taps go to an OnRoomClickListener through an
 * ActionClickListener tagged 3. The icon is looked up by the room's icon name in this app's
 * package, first as a drawable and then as a mipmap. When the name is null or empty, or matches
 * neither type, the room's own icon resource ID is used instead.
 */
package com.ixvavik.rc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表适配器
 */
 public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {

    
    /**
     * 房间点击监听器
     */
     public interface OnRoomClickListener {
        /**
         * The adapter hands its listener, together with the room bound to a row, to an
         * ActionClickListener on every bind.
         */
        void onRoomClick(RoomModel room);
    }
    
    /**
     * Rows index straight into this list, which is kept as the caller's own reference, so changes
     * made to it need a notify call on the adapter.
     */
    public final List<RoomModel> rooms;
    public final OnRoomClickListener listener;
    public final Context context;
    
    public RoomAdapter(Context context, List<RoomModel> rooms, OnRoomClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(AppResources.layout.item_room, parent, false);
        return new RoomViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        RoomModel room = rooms.get(position);
        onBindViewHolder(context, holder, room);
        
        // 设置点击事件
        holder.itemView.setOnClickListener(new ActionClickListener(3, listener, room));
    }

    /**
     * A static overload that shares the framework callback's name; it only fills the name and icon
     * views, taking the context as a parameter because it cannot reach the adapter's field.
     */
    private static void onBindViewHolder(Context context, RoomAdapter.RoomViewHolder holder, RoomModel room) {
        // 设置房间名称
        String displayName = room.getDisplayName();
        holder.nameText.setText(displayName);
        // 设置房间图标
        String iconName = room.getIconName();
        if (iconName != null && !iconName.isEmpty()) {
            // 尝试通过图标名称获取资源
            int resId = context.getResources().getIdentifier(
                iconName, 
                "drawable", 
                context.getPackageName()
            );
            
            // A name that exists only as a mipmap gets its ID from this second lookup.
            if (resId == 0) {
                // 如果找不到drawable资源，尝试mipmap
                resId = context.getResources().getIdentifier(
                    iconName, 
                    "mipmap", 
                    context.getPackageName()
                );
            }
            
            // Only after both lookups return 0 does the row fall back to the room's icon resource
            // ID.
            if (resId != 0) {
                holder.imageView.setImageResource(resId);
            } else {
                // 如果图标名称无效，使用原始资源ID
                holder.imageView.setImageResource(room.getIconResource());
            }
        } else {
            // 没有图标名称，使用原始资源ID
            holder.imageView.setImageResource(room.getIconResource());
        }
    }
    
    @Override
    public int getItemCount() {
        return rooms.size();
    }
    
    /**
     * 房间项ViewHolder
     */
     public static class RoomViewHolder extends RecyclerView.ViewHolder {

        public static final int viewType = 0;
        public final ImageView imageView;
        public final TextView nameText;
        
        public RoomViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(AppResources.id.iv_room_image);
            nameText = itemView.findViewById(AppResources.id.tv_room_name);
        }

    }
}
