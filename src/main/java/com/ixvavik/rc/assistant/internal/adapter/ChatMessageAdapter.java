/*
 * Shows a chat as a RecyclerView of user and AI bubbles, with cheap in-place updates for streamed
 * text. setMessages copies the caller's list, diffs it against the current items with
 * ChatMessageDiffCallback, and dispatches the changes. updateMessageContent edits one message's
 * text and sends the "message_content" payload. The three-argument onBindViewHolder handles that
 * payload by resetting only the text view. Message time serves as both the stable id and the diff
 * identity, so each message needs a distinct time.
 */
package com.ixvavik.rc.assistant.internal.adapter;

import app.display.WindowDisplayHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.assistant.internal.bean.ChatMessage;
import com.ixvavik.rc.assistant.internal.utils.AssistantResources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {
    
    public ArrayList<ChatMessage> items = new ArrayList<>();
    /**
     * Formats as hours and minutes in the default locale. SimpleDateFormat is not thread safe, and
     * here it is only used from onBindViewHolder.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    
    public ChatMessageAdapter() {
        setHasStableIds(true);
    }

    @Override
    public final int getItemViewType(int position) {
        // 1 selects item_chat_user in onCreateViewHolder. Any other value, here 2, inflates
        // item_chat_ai.
        return items.get(position).isUser ? 1 : 2;
    }
    
    @Override
    public final MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == 1 ? AssistantResources.getLayoutId("item_chat_user") : AssistantResources.getLayoutId("item_chat_ai");
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MessageViewHolder(view);
    }
    
    @Override
    public final void onBindViewHolder(MessageViewHolder holder, int position) {
        ChatMessage message = items.get(position);
        
        // 设置消息内容
        holder.messageText.setText(message.text);
        
        // 设置时间戳
        String timeString = timeFormat.format(new Date(message.time));
        holder.timeText.setText(timeString);
    }
    
    
    @Override
    public final void onBindViewHolder(MessageViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, for example after a DiffUtil change that
        // carries no payload.
        if (payloads.isEmpty()) {
            // 如果没有payload，执行完整更新
            onBindViewHolder(holder, position);
        } else {
            // 检查payload类型
            ChatMessage message = items.get(position);
            
            for (Object payload : payloads) {
                if ("message_content".equals(payload)) {
        
                    // 只更新消息内容
                    String newText = message.text;
                    final TextView messageTextView = holder.messageText;
                    
                    if (messageTextView == null) {
                        continue;
                    }
                    
                    // 检查是否需要更新
                    if (newText.equals(holder.lastText)) {
                        continue;
                    }
                    
                    // 快速计算新高度
                    int newHeight = 0;
                    // Empty text leaves newHeight at 0 without building a layout.
                    if (!newText.isEmpty()) {
                        try {
                            android.text.TextPaint paint = messageTextView.getPaint();
                            int availableWidth = messageTextView.getWidth() - 
                                messageTextView.getPaddingLeft() - 
                                messageTextView.getPaddingRight();
                            
                            // Width is 0 before the view has been laid out, so 720 px only
                            // approximates the real wrap width.
                            if (availableWidth <= 0) {
                                availableWidth = 720; // 宽度未知时使用默认值
                            }
                            
                            android.text.StaticLayout layout = android.text.StaticLayout.Builder.obtain(
                                newText, 0, newText.length(), paint, availableWidth)
                                .setAlignment(android.text.Layout.Alignment.ALIGN_NORMAL)
                                .setLineSpacing(messageTextView.getLineSpacingExtra(), 
                                             messageTextView.getLineSpacingMultiplier())
                                .setIncludePad(false)
                                .build();
                            
                            // Mirrors the TextView's own height: the text wrapped with the same
                            // paint and line spacing, plus top and bottom padding.
                            newHeight = layout.getHeight() + 
                                messageTextView.getPaddingTop() + 
                                messageTextView.getPaddingBottom();
                        } catch (Exception e) {
                            // 如果计算失败，使用上次高度或估算值
                            newHeight = holder.lastHeight > 0 ? holder.lastHeight : 100;
                        }
                    }
                    
                    // 根据高度差决定更新方式
                    int heightDiff = Math.abs(newHeight - holder.lastHeight);
                    
                    // Both branches set the same text. Only a change of 50 or more moves
                    // lastHeight. For example, starting from -1, a measured 60 gives a diff of 61
                    // and lastHeight becomes 60. Then 90 gives 30 and lastHeight stays 60. Then
                    // 115 gives 55 and lastHeight becomes 115.
                    if (heightDiff < 50) {
                        messageTextView.setText(newText);
                    } else {
                        messageTextView.setText(newText);
                        holder.lastHeight = newHeight;
                    }
                    
                    // 更新记录
                    holder.lastText = newText;
                }
            }
        }
    }
    
    @Override
    public final int getItemCount() {
        return items.size();
    }
    
    @Override
    public final long getItemId(int position) {
        return items.get(position).time;
    }
    
    /**
     * 更新消息列表
     * 
     * @param newItems 新的消息列表
     */
    public final void setMessages(ArrayList<ChatMessage> newItems) {
        // 创建新列表的副本，避免直接修改原始数据
        ArrayList<ChatMessage> newList = newItems != null ? new ArrayList<>(newItems) : new ArrayList<>();
        
        // 使用DiffUtil计算差异
        ChatMessageDiffCallback diffCallback = new ChatMessageDiffCallback(this.items, newList);
        // The diff is computed against the old items before they are replaced. It is dispatched
        // after the swap, so rebinding reads the new items.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        
        this.items = newList;
        
        // 应用差异更新
        diffResult.dispatchUpdatesTo(this);
    }
    
    /**
     * 更新特定位置消息的文本内容（用于流式输出）
     * 
     * @param position 要更新的消息位置
     * @param newText 新的消息文本
     */
    public final void updateMessageContent(int position, String newText) {
        // Positions outside the list are ignored. The message object is shared with the list
        // passed to setMessages, so changing its text here changes it there too. Unchanged text
        // sends no notification.
        if (position >= 0 && position < items.size()) {
            ChatMessage message = items.get(position);
            if (!message.text.equals(newText)) {
                message.text = newText;
                notifyItemChanged(position, "message_content");
            }
        }
    }
    
    /**
     * 消息ViewHolder
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView messageText;
        public final TextView timeText;
        
        // 缓存上次的文本内容，用于快速比较
        public String lastText = "";
        
        // 缓存上次计算的高度
        public int lastHeight = -1;
        
        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(AssistantResources.getViewId("message_text"));
            timeText = itemView.findViewById(AssistantResources.getViewId("message_time"));
            
            // 应用消息文本configuration
            if (messageText != null) {
                messageText.setElegantTextHeight(false);
                // 使用WindowDisplayHelper来禁用行距补正
                WindowDisplayHelper.disableFallbackLineSpacing(messageText);
            }
        }
    }
    
    /**
     * 聊天消息差异回调类，用于优化RecyclerView更新
     */
    public static class ChatMessageDiffCallback extends DiffUtil.Callback {
        public final List<ChatMessage> oldList;
        public final List<ChatMessage> newList;
        
        public ChatMessageDiffCallback(List<ChatMessage> oldList, ArrayList<ChatMessage> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }
        
        @Override
        public final int getOldListSize() {
            return oldList.size();
        }
        
        @Override
        public final int getNewListSize() {
            return newList.size();
        }
        
        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // 对于聊天消息，我们使用时间戳作为唯一标识
            ChatMessage oldMessage = oldList.get(oldItemPosition);
            ChatMessage newMessage = newList.get(newItemPosition);
            // The timestamp alone is the identity, so a message whose text changed counts as the
            // same item. It receives a change instead of a remove and insert.
            return oldMessage.time == newMessage.time;
        }
        
        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // 比较消息内容是否一致
            ChatMessage oldMessage = oldList.get(oldItemPosition);
            ChatMessage newMessage = newList.get(newItemPosition);
            // A difference in text, sender side or time marks the row changed and triggers a
            // rebind.
            return oldMessage.text.equals(newMessage.text) &&
                   oldMessage.isUser == newMessage.isUser &&
                   oldMessage.time == newMessage.time;
        }
    }
}
