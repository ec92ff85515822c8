/*
 * Holds the current user as one lazily created shared instance. The constructor restores a
 * UserModel from the JSON cached under "user_info". isLoggedIn combines that object with the
 * cached "is_user_login" flag, and smsLogin writes both values back after a successful remote
 * login. checkLogin gates features on the cached "open_user_login" switch and opens LoginActivity
 * when gating is on and no valid user is held. A successful login refreshes the entries in
 * listeners before the caller's callback gets the user.
 */
package com.ixvavik.rc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixvavik.rc.fragment.MyFragment;
import com.ixvavik.rc.network.interfaces.UnifiedLoginApi;
import com.ixvavik.rc.network.model.UserModel;
import com.ixvavik.rc.ui.activity.LoginActivity;
import com.ixvavik.rc.utils.LocalCacheUtils;

import java.util.ArrayList;

/** Manages user authentication state and profile data. */
public class UserManager {

    /**
     * volatile is what makes the double-checked locking in getInstance sound: another thread
     * reading this field sees either null or a fully constructed object.
     */
    public static volatile UserManager instance;
    public final Context context;

    public UserManager(Context context) {
        // Only the application context is kept, so this long-lived instance does not hold on to
        // whatever Activity the first caller passed.
        this.context = context.getApplicationContext();
        try {
            // Every failure path leaves user null, which isLoggedIn treats as logged out: blank or
            // null JSON, a parse error, or an exception from the cache.
            String json = LocalCacheUtils.getString("user_info");
            if (json != null && !json.trim().isEmpty()) {
                UserModel u = null;
                try {
                    // gson is a field initializer, and Java runs those before this constructor
                    // body, so it is already set here.
                    u = gson.fromJson(json, UserModel.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    u = null;
                } catch (Exception e) {
                    u = null;
                }
                user = u;
            } else {
                user = null;
            }
        } catch (Exception e) {
            user = null;
        }
    }

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance. Only the first caller's context
     * is used, and later arguments are ignored.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(context);
                }
            }
        }
        return instance;
    }

    public interface LoginCallback {

        void onSuccess(UserModel user);

        void onFailed(String errorMessage);
    }

    /**
     * Gate a feature with login. - If global login toggle OFF -> allow. - If ON -> require real
     * login (valid userId), otherwise open the login screen.
     */
    public final boolean checkLogin(Context context) {
        FreeTimesManager.getInstance();
        // When the cached switch is false, every gated feature is allowed and the user is not
        // consulted at all.
        if (!LocalCacheUtils.getBoolean("open_user_login")) {
            // Login gating is OFF -> always allowed.
            return true;
        }
        if (isLoggedIn()) {
            return true;
        }
        // Not logged in -> open LoginActivity.
        Intent i = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            // If caller passes an Application context, we must add this flag.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
        // The caller learns only that the feature is blocked for now. The outcome of the opened
        // login screen is not reported back through this method.
        return false;
    }

    // Public: whether current user is logged in.
    public final boolean isLoggedIn() {
        // Both conditions are required because the flag can be set while the cached JSON failed to
        // parse. The final answer then comes from hasValidUserId on the parsed model.
        if (LocalCacheUtils.getBoolean("is_user_login") && user != null) {
            return user.hasValidUserId();
        }
        return false;
    }

    /**
     * Raw list. smsLogin casts each entry first to OnLoginStateChangedListener and then to
     * MyFragment.
     */
    public final ArrayList listeners = new ArrayList<>();

    public UserModel user;
    public final Gson gson = new Gson();

    /** Notified when the login state changes. */
    public interface OnLoginStateChangedListener {}

    /**
     * Perform SMS-code login.
     *
     * @param phone login phone number
     * @param code verification code
     * @param callback login result callback
     */
    public final void smsLogin(String phone, String code, LoginCallback callback) {
        // On success the result is persisted, held in memory, pushed to listeners and then passed
        // to the caller. On failure only the message is forwarded, and the numeric code is
        // dropped.
        UnifiedLoginApi.smsLogin(
                context,
                phone,
                code,
                "YOUR_APP_ID",
                new UnifiedLoginApi.Callback() {
                    @Override
                    public void onSuccess(UserModel u) {
                        try {
                            // Cache write failures are swallowed, so the in-memory user below is
                            // still set even if nothing was stored for the next start.
                            LocalCacheUtils.putString(
                                    "user_info", gson.toJson(u));
                            LocalCacheUtils.putBoolean("is_user_login", true);
                            LocalCacheUtils.putString("login_type", u.getAuthType());
                        } catch (Exception ignore) {}

                        // Assigned after the flag is written, so isLoggedIn can return true from
                        // here on if the model has a valid user id.
                        user = u;

                        // Listeners refresh before the caller's onSuccess runs, and a failing
                        // listener does not stop the rest or the callback.
                        for (Object obj : listeners) {
                            OnLoginStateChangedListener l = (OnLoginStateChangedListener) obj;
                            if (l != null) {
                                try {
                                    ((MyFragment) (l)).refreshUserInfoOnUiThread();
                                } catch (Exception ex) {
                                    // ignore listener failures
                                }
                            }
                        }

                        callback.onSuccess(u);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        callback.onFailed(msg);
                    }
                });
    }
}
