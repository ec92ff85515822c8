/*
 * Restores the operator list after a failed load: it hides the loading view, shows the list again
 * and raises an error toast. Mode 0 and every other mode differ only in the toast text.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;

import com.ixvavik.rc.utils.ToastUtil;

/**
 * 运营商数据加载失败时恢复列表显示并提示
 */
public final class OperatorLoadErrorTask implements Runnable {

    public final OperatorLoadCallback listener;
    public final int mode; // 0 = 获取失败, 其他 = 解析失败

    public OperatorLoadErrorTask(OperatorLoadCallback listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void run() {
        OperatorSelectionActivity act = listener.activity;
        switch (mode) {
            case 0:
                // Both branches change views, so the task must be run on the UI thread.
                act.loadingView.setVisibility(View.GONE);
                act.operatorRecyclerView.setVisibility(View.VISIBLE);
                ToastUtil.showErrorToast(act, "\u83b7\u53d6\u8fd0\u8425\u5546\u6570\u636e\u5931\u8d25");
                return;
            default:
                act.loadingView.setVisibility(View.GONE);
                act.operatorRecyclerView.setVisibility(View.VISIBLE);
                ToastUtil.showErrorToast(act, "\u8fd0\u8425\u5546\u6570\u636e\u89e3\u6790\u5931\u8d25");
                return;
        }
    }
}
