/*
 * Applies one AI-reply change to the ChatActivity held by an AIReplyCallback, chosen by an action
 * code. Action 0 replaces the pending placeholder with a finished AI message. Action 1 writes
 * streamed text into the message at owner.pendingIndex and scrolls at once. Any other code writes
 * the text the same way but debounces the scroll through the activity's ChatScrollOptimizer.
 * ThinkingPlaceholderTask sets pendingIndex.
 */
package com.ixvavik.rc.assistant.internal.activity;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.assistant.internal.bean.ChatMessage;
import com.ixvavik.rc.assistant.internal.utils.ChatScrollOptimizer;

import app.text.StringConcat;

/**
 * 聊天UI更新任务类，用于处理聊天界面的UI更新操作
 */
public final class ChatUpdateTask implements Runnable {

    public final AIReplyCallback owner;
    public final int action;
    public final String text;

    public ChatUpdateTask(AIReplyCallback owner, String text, int action) {
        this.action = action;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // 添加AI消息时的UI更新
                int pendingIndex = owner.pendingIndex;
                ChatActivity activity = owner.activity;

                // The range check skips a negative or stale index. For example, pendingIndex 3
                // with 3 messages removes nothing.
                if (pendingIndex >= 0 && pendingIndex < activity.messages.size()) {
                    activity.messages.remove(pendingIndex);
                    activity.adapter.setMessages(activity.messages);
                }

                // 检查是否是"正在思考中"的占位符，如果是则移除
                if (!activity.messages.isEmpty() && !StringConcat.getFromEnd(activity.messages, 1).isUser && StringConcat.getFromEnd(activity.messages, 1).text.contains("正在思考中")) {
                    activity.messages.remove(activity.messages.size() - 1);
                }

                ChatMessage aiMessage = new ChatMessage();
                aiMessage.text = text;
                aiMessage.isUser = false;
                // The adapter uses this timestamp as the stable id and the diff identity of the
                // new message.
                aiMessage.time = System.currentTimeMillis();
                activity.messages.add(aiMessage);
                activity.adapter.setMessages(activity.messages);
                activity.messageList.scrollToPosition(activity.messages.size() - 1);
                break;

            case 1:
                // 更新消息内容时的UI更新
                int pendingIndex2 = owner.pendingIndex;
                // A negative pendingIndex means no placeholder position has been recorded, so
                // nothing is written.
                if (pendingIndex2 >= 0) {
                    ChatActivity activity2 = owner.activity;
                    activity2.adapter.updateMessageContent(pendingIndex2, text);
                    activity2.messageList.scrollToPosition(activity2.messages.size() - 1);
                }
                break;

            default:
                // 更新消息内容并延迟滚动
                int pendingIndex3 = owner.pendingIndex;
                if (pendingIndex3 >= 0) {
                    ChatActivity activity3 = owner.activity;
                    activity3.adapter.updateMessageContent(pendingIndex3, text);

                    // 使用ChatScrollOptimizer延迟滚动，取消尚未执行的滚动任务
                    ChatScrollOptimizer scrollOptimizer = activity3.scrollOptimizer;
                    RecyclerView recyclerView = scrollOptimizer.recyclerView;
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        Runnable helper = scrollOptimizer.pendingRunnable;
                        Handler handler = scrollOptimizer.handler;
                        // Removing the earlier scroll leaves only the newest one queued, so a
                        // burst of updates within the delay produces a single scroll. The lambda
                        // reads getItemCount when it runs, not when it is posted. The delay is 100
                        // ms while isScrolling is set, otherwise 50 ms.
                        if (helper != null) {
                            handler.removeCallbacks(helper);
                        }
                        scrollOptimizer.pendingRunnable = () -> recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                        handler.postDelayed(scrollOptimizer.pendingRunnable, scrollOptimizer.isScrolling ? 100 : 50);
                    }
                }
                break;
        }
    }
}
