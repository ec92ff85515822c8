/*
 * FreeTimesApi callback used by loadFreeTimes. On success it stores the days, free-time and ykq
 * values through the manager's saveFreeTimes, then forwards either result to callback if one is
 * set.
 */
package com.ixvavik.rc.manager;

import android.content.Context;

import com.ixvavik.rc.network.interfaces.FreeTimesApi;

class FreeTimesManager$1 implements FreeTimesApi.Callback {

    // 次数管理器
    public final FreeTimesManager manager;
    // 回调（始终为 null）
    public final FreeTimesApi.Callback callback;

    public FreeTimesManager$1(FreeTimesManager manager, final Context context) {
        this.manager = manager;
        this.callback = null;
    }
    
    /**
     * A failure leaves the manager's counts and the cache unchanged.
     */
    @Override
    public final void onFailed(int code, String msg) {
        // 转发错误
        if (this.callback != null) {
            this.callback.onFailed(code, msg);
        }
    }
    
    @Override
    public final void onSuccess(int days, int freeTime, int ykq) {
        // 保存到内存和缓存
        manager.saveFreeTimes(days, freeTime, ykq);
        if (this.callback != null) {
            this.callback.onSuccess(days, freeTime, ykq);
        }
    }
}
