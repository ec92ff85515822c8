/*
 * Schedules scrolls of one RecyclerView on the main thread. optimizedScrollToPosition debounces
 * requests through a single pending Runnable, while smoothScrollToPosition scrolls at once and
 * drops that pending request. A scroll listener keeps isScrolling current so the debounce delay
 * follows whether the list is moving.
 */
package com.ixvavik.rc.assistant.internal.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天界面滚动优化工具类
 */
public class ChatScrollOptimizer {
    public Runnable pendingRunnable;
    public final RecyclerView recyclerView;
    public boolean isScrolling = false;
    public final Handler handler;

    /**
     * 构造函数
     *
     * @param recyclerView 要优化的RecyclerView
     */
    public ChatScrollOptimizer(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Bound to the main looper so posted scrolls run on the UI thread whichever thread calls
        // in.
        this.handler = new Handler(Looper.getMainLooper());

        // 设置滚动监听器
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 检测滚动状态变化
                isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
            }
        });
    }

    /**
     * 平滑滚动到指定位置，并取消尚未执行的延迟滚动
     */
    public void smoothScrollToPosition(int position) {
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * 延迟滚动到指定位置：连续调用时只执行最后一次，滚动中延迟100ms，否则50ms
     */
    public void optimizedScrollToPosition(int position) {
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        // Example: calls at 0 ms and 30 ms while idle cancel the first, so only the second
        // position is scrolled to, at 80 ms; the delay depends on isScrolling at the moment of
        // posting.
        pendingRunnable = () -> recyclerView.scrollToPosition(position);
        handler.postDelayed(pendingRunnable, isScrolling ? 100 : 50);
    }
}
