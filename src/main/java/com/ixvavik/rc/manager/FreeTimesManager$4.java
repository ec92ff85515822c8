/*
 * Callback for the type "3" consume request from consumeFreeTime. A success stores the returned
 * counts through saveFreeTimes, so freeTimes takes the server's figure rather than a local
 * decrement.
 */
package com.ixvavik.rc.manager;

import android.content.Context;

import com.ixvavik.rc.network.interfaces.ConsumeFreeTimesApi;

class FreeTimesManager$4 implements ConsumeFreeTimesApi.Callback {
    
    // 次数管理器
    public final FreeTimesManager manager;
    
    public FreeTimesManager$4(final FreeTimesManager manager, final Context context) {
        this.manager = manager;
    }
    
    @Override
    public final void onSuccess(int days, int freeTime, int ykq) {
        manager.saveFreeTimes(days, freeTime, ykq);
    }
        
    @Override
    public final void onFailed(int code, String msg) {
        // 失败不处理
    }

}
