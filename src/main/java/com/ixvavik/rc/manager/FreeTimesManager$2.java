/*
 * OpenUserLoginApi callback from loadFreeTimes that caches the returned flag under
 * "open_user_login"; a failure leaves any value cached earlier in place.
 */
package com.ixvavik.rc.manager;

import com.ixvavik.rc.network.interfaces.OpenUserLoginApi;
import com.ixvavik.rc.utils.LocalCacheUtils;

class FreeTimesManager$2 implements OpenUserLoginApi.Callback {
    
    public FreeTimesManager$2() {
    }
    
    @Override
    public final void onSuccess(boolean isOpen) {
        // 保存到本地缓存
        LocalCacheUtils.putBoolean("open_user_login", isOpen);
    }
        
    @Override
    public final void onFailed(int code, String msg) {
        // 请求失败不处理
    }

}
