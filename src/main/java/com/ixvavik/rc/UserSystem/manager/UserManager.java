/*
 * Keeps the signed-in user's profile as one shared in-memory object and mirrors it to local cache
 * as Base64 text of DES-encrypted JSON. The first instance() call builds the manager, which
 * decrypts any cached profile and reads the cached login-required flag. Setters and updateUserInfo
 * change the profile under userInfoLock and then rewrite the whole encrypted record through
 * saveToCache. Most getters read the volatile reference without locking, while getCurrentUser
 * hands out a JSON-made copy. needLogin and loginIfNeed combine the login switch with isLoggedIn
 * and open LoginActivity when a login is still needed.
 */
package com.ixvavik.rc.UserSystem.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvavik.rc.UserSystem.network.bean.UserInfo;
import com.ixvavik.rc.UserSystem.ui.activity.LoginActivity;
import com.ixvavik.rc.UserSystem.ui.activity.VipCenterActivity;
import com.ixvavik.rc.UserSystem.utils.DESEncrypter;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.utils.StringUtil;
import com.galtatec.baseutils.utils.BaseSPUtils;

public class UserManager {

    /**
     * The same key bytes encrypt in saveToCache and decrypt in loadUserInfo, so changing the key
     * makes an existing cached profile unreadable, and the user then loads as logged out.
     */
    private static final String ENCRYPTION_KEY = "CHANGEME";
    private static final String USER_INFO_KEY = "encrypted_user_info";
    /**
     * This key is stored apart from the profile, so clearUserInfo leaves the last login method in
     * place.
     */
    private static final String LAST_LOGIN_METHOD_KEY = "last_login_method";

    private static final String TAG = "UserManager";
    private static UserManager instance;
    /**
     * Static and replaced on every instance() call, even after the singleton exists; setVipEndTime
     * passes it to BaseSPUtils.
     */
    static Context context;

    /**
     * Volatile so that unlocked getters see the latest reference; each write of this field or its
     * contents shown here happens under userInfoLock.
     */
    private volatile UserInfo currentUser;

    /**
     * Loaded from cache at construction and later changed in memory only.
     */
    private volatile boolean isLoginRequired;

    private final Object userInfoLock = new Object();

    public interface LoginCallback {
        void onLoginSuccess();
        void onLoginFailed(String error);
        void onLoginCancelled();
    }

    private final Gson gson = new Gson();

    /**
     * Both cache reads finish before the singleton is published, so the first caller already sees
     * the stored profile and flag.
     */
    private UserManager(Context context) {
        UserManager.context = context;
        loadUserInfo();
        initLoginRequiredFromCache();
    }

    /**
     * Locks on the class so that two threads cannot build two managers; the last caller's context
     * is the one setVipEndTime later uses.
     */
    public static synchronized UserManager instance(Context context) {
        UserManager.context = context;
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    private void loadUserInfo() {
        synchronized (userInfoLock) {
            try {
                // The steps run in reverse of saveToCache: Base64 text to bytes, DES-decrypt with
                // the same key, bytes to JSON, JSON to UserInfo.
                String encryptedUserInfo = LocalCacheUtils.getString(USER_INFO_KEY);
                if (!StringUtil.isEmpty(encryptedUserInfo)) {
                    byte[] decryptedBytes = DESEncrypter.desDecrypt(Base64.decode(encryptedUserInfo, Base64.DEFAULT), ENCRYPTION_KEY.getBytes());
                    String userInfoJson = new String(decryptedBytes);
                    currentUser = gson.fromJson(userInfoJson, UserInfo.class);
                    String userid = currentUser.getUserid();
                } else {
                    currentUser = null;
                }
            } catch (JsonSyntaxException e) {
                currentUser = null;
            } catch (Exception e) {
                currentUser = null;
            }
        }
    }

    /**
     * Takes no lock itself; every caller shown holds userInfoLock. With no user it writes nothing,
     * and an exception is dropped, leaving the in-memory change in effect.
     */
    private void saveToCache() {
        if (currentUser == null) {
            return;
        }
        try {
            String userInfoJson = gson.toJson(currentUser);
            byte[] encryptedBytes = DESEncrypter.desEncrypt(userInfoJson.getBytes(), ENCRYPTION_KEY.getBytes());
            String encryptedUserInfo = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            LocalCacheUtils.putString(USER_INFO_KEY, encryptedUserInfo);
        } catch (Exception e) {

        }
    }

    /**
     * Removes only the profile record; the last login method, the login flag and the vipendtime
     * copy in BaseSPUtils stay.
     */
    public void clearUserInfo() {
        synchronized (userInfoLock) {
            try {
                LocalCacheUtils.remove(USER_INFO_KEY);
                currentUser = null;
            } catch (Exception e) {

            }
        }
    }

    public String getUserId() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getUserid() : "";
    }

    /**
     * Needs a non-empty userid, so a profile that a setter such as setPhone created before any
     * userid arrived still counts as logged out.
     */
    public boolean isLoggedIn() {
        UserInfo user = getCurrentUserInternal();
        return user != null && !StringUtil.isEmpty(user.getUserid());
    }

    public void updateUserInfo(UserInfo userInfo) {
        synchronized (userInfoLock) {
            if (userInfo == null) {
                return;
            }

            // With no current user the argument object itself becomes the state, so later changes
            // the caller makes to it show up here unsaved.
            if (currentUser == null) {
                currentUser = userInfo;
            } else {
                // Null fields keep the stored values, and userid must also be non-empty, so a
                // partial update cannot clear the id.
                if (userInfo.getUserid() != null && !userInfo.getUserid().isEmpty()) {
                    currentUser.setUserid(userInfo.getUserid());
                }
                if (userInfo.getName() != null) currentUser.setName(userInfo.getName());
                if (userInfo.getSex() != null) currentUser.setSex(userInfo.getSex());
                if (userInfo.getQq() != null) currentUser.setQq(userInfo.getQq());
                if (userInfo.getTelephone() != null) currentUser.setTelephone(userInfo.getTelephone());
                if (userInfo.getWexin() != null) currentUser.setWexin(userInfo.getWexin());
                if (userInfo.getEmail() != null) currentUser.setEmail(userInfo.getEmail());
                if (userInfo.getPhoto() != null) currentUser.setPhoto(userInfo.getPhoto());
                // This primitive is always copied because it has no null, so an update that never
                // set it writes false.
                currentUser.setIsfirstlogin(userInfo.isIsfirstlogin());
                // Zero counts as not supplied, so an update can change an end time but never clear
                // it; setVipEndTime can.
                if (userInfo.getVipendtime() > 0) {
                    currentUser.setVipendtime(userInfo.getVipendtime());
                }
                if (userInfo.getSvipendtime() > 0) {
                    currentUser.setSvipendtime(userInfo.getSvipendtime());
                }
                // Unlike the end times, 0 passes this test, so an update whose coins were never
                // set writes 0.
                if (userInfo.getCoins() >= 0) {
                    currentUser.setCoins(userInfo.getCoins());
                }
            }
            saveToCache();
            long vipEndTime = currentUser.getVipendtime();
            int coins = currentUser.getCoins();
        }
    }

    /**
     * vipendtime is in seconds and is compared with the clock divided by 1000; a value of 0 or
     * below, or one already passed, gives false. The context argument is not read.
     */
    public boolean isVip(Context context) {
        synchronized (userInfoLock) {
            if (currentUser == null) {
                return false;
            }
            long remoteEnd = currentUser.getVipendtime();
            if (remoteEnd > 0) {
                return remoteEnd > System.currentTimeMillis() / 1000;
            }
        }
        return false;
    }

    /**
     * Thirty years here is 30*365 days, 946,080,000,000 ms; an end 31 years out passes and one 29
     * years out does not.
     */
    public boolean isLifetimeVip(Context context) {
        synchronized (userInfoLock) {
            if (currentUser == null) {
                return false;
            }
            long remoteEnd = currentUser.getVipendtime();
            if (remoteEnd > 0) {
                // an end time more than 30 years ahead counts as lifetime
                return remoteEnd * 1000 - System.currentTimeMillis() > 30L * 365 * 24 * 3600 * 1000;
            }
        }
        return false;
    }

    public boolean isFirstLogin() {
        UserInfo user = getCurrentUserInternal();
        return user != null && user.isIsfirstlogin();
    }

    /**
     * "12345678901" becomes "123****8901"; a value that is null, empty or shorter than 11
     * characters comes back unchanged.
     */
    public String getMaskedPhone() {
        String phone = getPhone();
        if (!StringUtil.isEmpty(phone) && phone.length() >= 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    public String getPhone() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getTelephone() : "";
    }

    public long getVipEndTime() {
        synchronized (userInfoLock) {
            return currentUser != null ? currentUser.getVipendtime() : 0L;
        }
    }

    public String getWechatName() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getWexin() : "";
    }

    public int getCoins() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getCoins() : 0;
    }

    public long getSuperVipEndTime() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getSvipendtime() : 0L;
    }

    public String getName() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getName() : "";
    }

    /**
     * The Gson round trip makes a deep copy, so changes the caller makes never touch the managed
     * state.
     */
    public UserInfo getCurrentUser() {
        synchronized (userInfoLock) {
            if (currentUser != null) {
                return gson.fromJson(gson.toJson(currentUser), UserInfo.class);
            }
        }
        return null;
    }

    public String getUserName() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getName() : "";
    }

    public String getSessionId() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getSid() : "";
    }

    public String getAuthType() {
        UserInfo user = getCurrentUserInternal();
        return user != null ? user.getAuthType() : "";
    }

    /**
     * Returns the live object without locking; a concurrent update may replace it between two
     * reads.
     */
    private UserInfo getCurrentUserInternal() {
        return currentUser;
    }

    /**
     * Lets setters run before any login; only called while userInfoLock is held.
     */
    private void ensureUserExists() {
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
    }

    public void setPhone(String phone) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setTelephone(phone);
            saveToCache();
        }
    }

    public void setName(String name) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setName(name);
            saveToCache();
        }
    }

    /**
     * Also stores the end time under "vipendtime" through BaseSPUtils, a copy that clearUserInfo
     * does not remove.
     */
    public void setVipEndTime(long endTime) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setVipendtime(endTime);
            BaseSPUtils.put(context,"vipendtime",endTime);
            saveToCache();
        }
    }

    public void setFirstLogin(boolean firstLogin) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setIsfirstlogin(firstLogin);
            saveToCache();
        }
    }

    public void setCoins(int coins) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setCoins(coins);
            saveToCache();
        }
    }

    public void setSuperVipEndTime(long endTime) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setSvipendtime(endTime);
            saveToCache();
        }
    }

    public void setUserId(String userId) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setUserid(userId);
            saveToCache();
        }
    }

    public void setSessionId(String sessionId) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setSid(sessionId);
            saveToCache();
        }
    }

    public void setAuthType(String authType) {
        synchronized (userInfoLock) {
            ensureUserExists();
            currentUser.setAuthType(authType);
            saveToCache();
        }
    }

    /**
     * Switch on with an empty userid gives true; switch off gives false whatever the login state.
     */
    public boolean needLogin() {

        boolean loggedIn = isLoggedIn();

        boolean result = isLoginRequired && !isLoggedIn();
        return result;
    }

    /**
     * Not written back to cache, so a new process starts again from the cached value.
     */
    public void updateLoginRequired(boolean required) {
        this.isLoginRequired = required;
    }

    /**
     * The server's openUserLogin switch, whether or not the user is logged in (needLogin adds that).
     */
    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    private void initLoginRequiredFromCache() {
        this.isLoginRequired = LocalCacheUtils.getBoolean("app_config_user_login_required");
    }

    /**
     * A null, empty or blank stored value falls back to "weixin".
     */
    public String getLastLoginMethod() {
        String method = LocalCacheUtils.getString(LAST_LOGIN_METHOD_KEY);
        return (method == null || method.trim().isEmpty()) ? "weixin" : method;
    }

    public void saveLastLoginMethod(String method) {
        LocalCacheUtils.putString(LAST_LOGIN_METHOD_KEY, method);
    }
    public void clearLastLoginMethod() {
        LocalCacheUtils.remove(LAST_LOGIN_METHOD_KEY);
    }

    /**
     * jumpType 1 follows the cached "checkUserLogin" flag instead of the login switch; other
     * values defer to needLogin. A false result always means LoginActivity has been started.
     */
    public boolean loginIfNeed(Activity activity,int jumpType) {

          boolean checkUserLogin =    LocalCacheUtils.getBoolean("checkUserLogin");
        if (jumpType == 1){
            if (checkUserLogin){
                if (!isLoggedIn()) {
                    goLogin(activity);
                    return false;
                }
                return true;
            }else {
                return true;
            }
        }
        if (needLogin()) {
            goLogin(activity);
            return false;
        }
        return true;
    }

    /**
     * Returns at once; no login result comes back through this method.
     */
    private void goLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public void goVipAfterLogin(Activity activity) {
        Intent intent = new Intent(activity, VipCenterActivity.class);
        activity.startActivity(intent);
    }
    private void goVip(Activity activity) {
        Intent intent = new Intent(activity, VipCenterActivity.class);
        activity.startActivity(intent);
    }




}
