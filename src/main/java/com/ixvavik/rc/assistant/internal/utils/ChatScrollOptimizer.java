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
}
