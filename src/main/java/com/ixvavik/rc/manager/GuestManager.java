package com.ixvavik.rc.manager;

import android.content.Context;

import com.ixvavik.rc.network.interfaces.VisitorLoginApi;
import com.ixvavik.rc.network.model.VisitorLoginModel;
import com.ixvavik.rc.utils.LocalCacheUtils;

import java.util.ArrayList;

/**
 * Singleton holding the application context for visitor login and the listeners notified when user
 * info changes.
 */
public class GuestManager {
    public static volatile GuestManager instance;
    public final Context appContext;

    /**
     * The first caller's context fixes the instance, and later contexts are ignored. Only the
     * application context is kept, so passing an Activity does not retain it.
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
     * A plain ArrayList. GuestManager$1 iterates it on login success, so adding or removing a
     * listener during that loop throws ConcurrentModificationException.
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
     * outerCallback may be null; a successful login is still cached.
     */
    public final void loginVisitor(VisitorLoginCallback outerCallback) {
        GuestManager$1 loginCallback = new GuestManager$1(this, outerCallback);
        VisitorLoginApi.visitorLogin(appContext, loginCallback);
    }
    // 游客登录回调接口
    public interface VisitorLoginCallback {
        void onSuccess(VisitorLoginModel model);
        void onFailed(int code, String msg);
    }
}
