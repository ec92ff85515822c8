/*
 * Adds an empty AI message as the target for a streamed reply. It records that message's index in
 * owner.pendingIndex for ChatUpdateTask to update or replace. A trailing AI message holding the
 * thinking placeholder is dropped first.
 */
package com.ixvavik.rc.assistant.internal.activity;

import com.ixvavik.rc.assistant.internal.bean.ChatMessage;

import app.text.StringConcat;

/**
 * 思考中占位符任务
 */
public final class ThinkingPlaceholderTask implements Runnable {

    public final AIReplyCallback owner;

    public ThinkingPlaceholderTask(AIReplyCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ChatActivity activity = owner.activity;

        // 检查是否已有"正在思考中"占位消息，如果有则移除
        if (!activity.messages.isEmpty()) {
            ChatMessage lastMessage = StringConcat.getFromEnd(activity.messages, 1);
            // Exact equality here, unlike the contains() check in ChatUpdateTask.
            if (!lastMessage.isUser && "正在思考中...".equals(lastMessage.text)) {
                activity.messages.remove(activity.messages.size() - 1);
                activity.adapter.notifyItemRemoved(activity.messages.size());
            }
        }

        ChatMessage placeholderMessage = new ChatMessage();
        placeholderMessage.text = "";
        placeholderMessage.isUser = false;
        placeholderMessage.time = System.currentTimeMillis();
        activity.messages.add(placeholderMessage);
        activity.adapter.setMessages(activity.messages);

        // 记录占位消息的位置，供后续内容更新使用
        int leadPlaceholderIndex = activity.messages.size() - 1;
        owner.pendingIndex = leadPlaceholderIndex;

        // 滚动到底部
        activity.messageList.scrollToPosition(activity.messages.size() - 1);
    }
}
