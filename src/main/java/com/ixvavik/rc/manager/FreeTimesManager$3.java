/*
 * Callback for the type "4" consume request from consumeIrTestTime. On success the server's
 * returned counts replace the manager's memory and cached values; on failure they stay as they
 * were.
 */
package com.ixvavik.rc.manager;

import com.ixvavik.rc.network.interfaces.ConsumeFreeTimesApi;
import com.ixvavik.rc.ui.activity.IRTestActivity;

class FreeTimesManager$3 implements ConsumeFreeTimesApi.Callback {
    
    // 次数管理器
    public final FreeTimesManager manager;
    
    public FreeTimesManager$3(final FreeTimesManager manager, final IRTestActivity activity) {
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
