package com.ixvavik.rc.manager;

import com.ixvavik.rc.network.interfaces.VisitorLoginApi;
import com.ixvavik.rc.network.model.VisitorLoginModel;
import com.ixvavik.rc.ui.fragment.MyFragment;
import com.ixvavik.rc.utils.LocalCacheUtils;

import java.util.Iterator;

/**
 * Persists a successful visitor login, then notifies listeners, then the caller. This order lets
 * both read the new cache.
 */
class GuestManager$1 implements VisitorLoginApi.Callback {
    
    public final GuestManager.VisitorLoginCallback outerCallback;
    
    public final GuestManager manager;
    
    public GuestManager$1(final GuestManager manager, final GuestManager.VisitorLoginCallback outerCallback) {
        super();
        this.manager = manager;
        this.outerCallback = outerCallback;
    }
    
    @Override
    public final void onSuccess(final VisitorLoginModel model) {
        model.toString();
        // 1. 保存到缓存
        LocalCacheUtils.putInt("cached_guest_id", model.getGuestid());
        LocalCacheUtils.putInt("cached_user_id", model.getUserid());
        // A null name and sid are stored as "游客" and an empty string. These match the fallbacks
        // GuestManager uses when reading them back.
        LocalCacheUtils.putString("guest_user_name", model.getName() != null ? model.getName() : "游客");
        LocalCacheUtils.putBoolean("guest_is_bind", model.isIsbind());
        LocalCacheUtils.putString("guest_sid", model.getSid() != null ? model.getSid() : "");
        // 2. 通知所有监听器（同步，立即执行）
        model.toString();
        final Iterator<GuestManager.OnUserInfoChangedListener> iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            final GuestManager.OnUserInfoChangedListener l = iterator.next();
            // Null entries are skipped. Every other listener must be a MyFragment, or the cast
            // fails.
            if (l != null) {
                ((MyFragment) l).onUserInfoChanged();
            }
        }
        // 回调
        if (this.outerCallback != null) {
            this.outerCallback.onSuccess(model);
        }
    }
    
    /**
     * A failure leaves the cached guest data untouched and notifies no listeners.
     */
    @Override
    public final void onFailed(final int code, final String msg) {
        if (this.outerCallback != null) {
            this.outerCallback.onFailed(code, msg);
        }
    }
}
