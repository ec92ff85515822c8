/*
 * Manages guest (visitor) login state. A lazily created shared instance holds the application
 * context and runs the visitor login. On success it writes the returned user id, guest id, name,
 * bind flag and sid to LocalCacheUtils and tells registered listeners that user info changed. The
 * order is cache writes, then listeners, then the caller's callback, so listeners that read the
 * cache see the new values. A failure skips the cache and the listeners and goes only to the
 * caller's callback.
 */
package com.ixvavik.rc.manager;

import android.content.Context;

import com.ixvavik.rc.network.interfaces.VisitorLoginApi;
import com.ixvavik.rc.network.model.VisitorLoginModel;
import com.ixvavik.rc.utils.LocalCacheUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class GuestManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    public static volatile GuestManager instance;
    public final Context appContext;

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static GuestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GuestManager.class) {
                if (instance == null) {
                    instance = new GuestManager(context);
                }
            }
        }
        return instance;
    }


    public GuestManager(Context context) {
        // Keeps the application context rather than the given one, so the long-lived singleton
        // does not hold on to an activity.
        this.appContext = context.getApplicationContext();

        // 从缓存恢复游客信息
        if (LocalCacheUtils.getInt("cached_guest_id") > 0 || LocalCacheUtils.getInt("cached_user_id") > 0) {
            String sid = LocalCacheUtils.getString("guest_sid");
            String name;
            // 可直接尝试构建 guest 对象
            VisitorLoginModel guest = new VisitorLoginModel(
                    LocalCacheUtils.getInt("cached_user_id"),
                    LocalCacheUtils.getInt("cached_guest_id"),
                    (name = LocalCacheUtils.getString("guest_user_name")) != null ? name : "游客",
                    LocalCacheUtils.getBoolean("guest_is_bind"),
                    sid != null ? sid : ""
            );
        }
    }

    /**
     * A plain ArrayList. VisitorLoginApiCallback iterates it on login success, so adding or
     * removing a listener during that loop throws ConcurrentModificationException.
     */
    public final ArrayList<OnUserInfoChangedListener> listeners = new ArrayList<>();

    public interface OnUserInfoChangedListener {
        void onUserInfoChanged();
    }

    /**
     * Whether the guest is already bound to an account, as cached from the last visitor login.
     */
    public final boolean isBind() {
        return LocalCacheUtils.getBoolean("guest_is_bind");
    }
    /**
     * The returned model reaches outerCallback only after the cache and listeners are updated;
     * outerCallback may be null.
     */
    public final void loginVisitor(VisitorLoginCallback outerCallback) {
        VisitorLoginApiCallback loginCallback = new VisitorLoginApiCallback(this, outerCallback);
        VisitorLoginApi.visitorLogin(appContext, loginCallback);
    }
    // 游客登录回调接口
    public interface VisitorLoginCallback {
        void onSuccess(VisitorLoginModel model);
        void onFailed(int code, String msg);
    }

    static final class VisitorLoginApiCallback implements VisitorLoginApi.Callback {
    
        public final GuestManager.VisitorLoginCallback outerCallback;
    
        public final GuestManager manager;
    
        public VisitorLoginApiCallback(final GuestManager manager, final GuestManager.VisitorLoginCallback outerCallback) {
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
            // A null name or sid is stored as the default guest name or an empty string, the same
            // defaults the constructor applies when reading.
            LocalCacheUtils.putString("guest_user_name", model.getName() != null ? model.getName() : "游客");
            LocalCacheUtils.putBoolean("guest_is_bind", model.isIsbind());
            LocalCacheUtils.putString("guest_sid", model.getSid() != null ? model.getSid() : "");
            // 2. 通知所有监听器（同步，立即执行）
            model.toString();
            final Iterator<GuestManager.OnUserInfoChangedListener> iterator = this.manager.listeners.iterator();
            while (iterator.hasNext()) {
                final GuestManager.OnUserInfoChangedListener l = iterator.next();
                // Null entries are skipped.
                if (l != null) {
                    l.onUserInfoChanged();
                }
            }
            // 回调
            if (this.outerCallback != null) {
                this.outerCallback.onSuccess(model);
            }
        }
    
        @Override
        public final void onFailed(final int code, final String msg) {
            if (this.outerCallback != null) {
                this.outerCallback.onFailed(code, msg);
            }
        }
    }
}
