/*
 * Logs a user in through the server, picking a plain third-party login or a guest-binding login
 * depending on whether the local guest is already bound. On success the reply is parsed into
 * UserInfo and stored in UserManager and the local cache. Login events are then reported and a
 * silent VIP refresh is started, all before the caller receives onSuccess. The login parameters
 * and the returned user id are cached, and the next login reads that id back as its guest id.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.google.gson.Gson;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.UserInfo;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.manager.GuestManager;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.VivoAdApi;
import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.utils.AppUtils;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.utils.OAIDUtils;
import com.ixvavik.rc.utils.StringUtil;
import com.galtatec.baseutils.utils.BaseSPUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户登录相关网络请求封装类
 */
public class LoginApi {
    
    private static final String TAG = "LoginApi";

    // 登录类型常量
    public static final String AUTH_TYPE_SMS = "SMS";           // 验证码登录
    public static final String AUTH_TYPE_WEIXIN = "weixin";     // 微信登录
    public static final String AUTH_TYPE_ONECLICK = "oneclick"; // 一键登录
    
    /**
     * 第三方登录
     * @param context 上下文
     * @param authtype 登录方式 (SMS/weixin/oneclick)
     * @param authname 登录认证名称（手机号或微信openid）
     * @param authunionid 微信登录需要的unionid（其他登录方式为空）
     * @param authpassword 登录密码（验证码登录时为验证码值，其他登录方式为空）
     * @param callback 登录结果回调
     */
    public static void thirdPartyLogin(Context context, String authtype, String authname, 
                                       String authunionid, String authpassword, Callback callback) {
        try {
            // 获取guestid（游客ID）
            GuestManager guestManager = GuestManager.getInstance(context);
            int guestid = 0;
            // 尝试从本地缓存获取guestid
            guestid = LocalCacheUtils.getInt("cached_user_id");
            // The cached user id from an earlier login is used first. Only when it is 0 or below
            // is the cached guest id used, so cached_user_id 0 with cached_guest_id 57 sends
            // guestid "57".
            if (guestid <= 0) {
                // 如果缓存中没有，尝试使用缓存的游客ID
                guestid = LocalCacheUtils.getInt("cached_guest_id");
            }
            
            // 构建请求参数
            JSONObject jsonObject = new JSONObject();
            String authtypeToSend = authtype;
            // oneclick is sent to the server and cached as SMS. The original authtype is still
            // used for the telephone check, the stored auth type and every report below.
            if ("oneclick".equals(authtype)) authtypeToSend = AUTH_TYPE_SMS;
            jsonObject.put("authtype", authtypeToSend);
            jsonObject.put("authname", authname);
            jsonObject.put("authunionid", authunionid);
            jsonObject.put("authpassword", authpassword);

            // 缓存登录参数
            LocalCacheUtils.putString("authtype", authtypeToSend);
            LocalCacheUtils.putString("authname", authname);
            LocalCacheUtils.putString("authunionid", authunionid);
            LocalCacheUtils.putString("authpassword", authpassword);

            // 检查游客是否已绑定
            boolean isGuestBound = guestManager.isBind();
            // guestid is sent only for an unbound guest, so a bound guest's request carries no
            // guest id.
            if (!isGuestBound) { // 未绑定，需要传游客ID
                jsonObject.put("guestid", String.valueOf(guestid));
            }
            jsonObject.put("photo", ""); // photo字段传空字符串
            
            // 根据游客是否绑定选择不同的API（绑定过则直接调ThirdPartyLogin，反之VisitorLoginBind）
            String apiName = isGuestBound ? "ThirdPartyLogin" : "VisitorLoginBind";
            // A bound guest uses ThirdPartyLogin with action 10002, an unbound one uses
            // VisitorLoginBind with 10009. The same isGuestBound value later decides whether the
            // login-type record and the ad upload run.
            String actionCode = isGuestBound ? "10002" : "10009";

            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/", 
                    apiName, actionCode, "9.0", jsonObject, 
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // 解析用户数据
                            String jsonString = data.toString();
                            Gson gson = new Gson();
                            UserInfo userInfo = gson.fromJson(jsonString, UserInfo.class);
                            // The name is overwritten with the login account regardless of what
                            // the server returned. telephone is set only when the original
                            // authtype is SMS (case-insensitive), so a oneclick login does not
                            // fill it here.
                            userInfo.setName(authname);
                            if (AUTH_TYPE_SMS.equalsIgnoreCase(authtype)) {
                                userInfo.setTelephone(authname);
                            }
                            userInfo.setAuthType(authtype);
                            
                            // 更新到 UserManager 单例，所有字段都从 UserInfo 中保存
                            UserManager.instance(context).updateUserInfo(userInfo);
                            
                            // 保存用户ID到本地（作为游客ID的缓存，用于下次绑定）
                            int userId = Integer.parseInt(userInfo.getUserid());
                            // UserManager has already been updated at this point, so a non-numeric
                            // user id makes parseInt throw after that update and the caller still
                            // receives a parse failure.
                            LocalCacheUtils.putInt("cached_user_id", userId);
                            
                            // 保存用户名称到本地（名称为空时使用"游客"）
                            String userName = userInfo.getName() != null ? userInfo.getName() : "游客";
                            // Because setName(authname) ran above, the 游客 fallback applies only
                            // when authname itself was null.
                            LocalCacheUtils.putString("guest_user_name", userName);
                            
                            userInfo.getUserid();
                            userInfo.getName();
                            userInfo.getTelephone();
                            userInfo.isIsfirstlogin();
                            
                            // 1. 记录登录类型
                            if (!isGuestBound) {
                                // Only the binding path records the login type and starts the ad
                                // upload, so a login by an already bound guest skips both.
                                GEManager.getInstance().recordLoginType(authtype);

                                reportVivoAd(context);
                            }

                            // 3. 上报登录成功事件
                            reportLoginSuccess(authtype, authname);

                            // 登录成功后自动获取VIP信息
                            VipInfoApi.getVipInfoSilently(context);

                            // 回调成功
                            callback.onSuccess("登录成功");
                        } catch (Exception e) {
                            callback.onFailed(-1, "解析用户数据失败: " + e.getMessage());
                        }
                    }
                    
                    @Override
                    public void onFailed(int code, String error) {
                        // Server code 100027 gets a fixed message, and every other failure keeps
                        // the server's text.
                        if (code == 100027) {
                            callback.onFailed(code, "请检查权限或升级版本");
                        } else {
                            callback.onFailed(code, error);
                        }
                    }
                });
        } catch (Exception e) {
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }

    /**
     * 上报登录成功事件
     */
    public static void reportLoginSuccess(String authtype, String authname){
        // Public entry to the private tracker, so flows outside this class can send the same login
        // event.
        trackLoginSuccessEvent(authtype, authname);
    }

    /**
     * 登录/注册成功事件上报，广告转化事件名称为 AppLogin
     * 
     * @param authtype 登录类型
     * @param authname 登录账号，上报前做脱敏处理
     */
    private static void trackLoginSuccessEvent(String authtype, String authname) {
        // Every exception here is swallowed, so a reporting problem never reaches the login
        // callback. A null authtype, for example, makes the switch below throw and silently skips
        // both reports.
        try {
            // 根据authtype确定登录方式名称
            String loginMethod = getLoginMethodName(authtype);
            
            // 脱敏处理登录账号
            String maskedAccount = StringUtil.maskAccount(authname);
            
            // 构建事件参数
            HashMap<String, String> eventParams = new HashMap<>();
            // The same map feeds the analytics event and, once wrapped as a JSONObject, the
            // conversion report, so both carry login_method and the masked account.
            eventParams.put("login_method", loginMethod);
            eventParams.put("account", maskedAccount);
            
            // 上报统计事件
            GEManager.getInstance().trackEvent("login_success_event", eventParams);
            
            // 字节广告转化 - 登录事件
            // 构建key-value格式的参数
            JSONObject ttParams = new JSONObject(eventParams);
            ConvertReportHelper.b("AppLogin", ttParams);
        } catch (Exception e) {
        }
    }

    /**
     * 根据authtype获取登录方式名称
     * @param authtype 登录类型（SMS/weixin/oneclick）
     * @return 登录方式名称
     */
    private static String getLoginMethodName(String authtype) {
        // Unknown types are returned unchanged, so "email" is reported as "email".
        switch (authtype) {
            case AUTH_TYPE_WEIXIN:
                return "微信登录";
            case AUTH_TYPE_SMS:
                return "验证码登录";
            case AUTH_TYPE_ONECLICK:
                return "一键登录";
            default:
                return authtype;
        }
    }
    /**
     * 登录回调接口
     */
    public interface Callback {
        void onSuccess(String message);
        void onFailed(int code, String error);
    }
    
    private static void uploadVivoAdVertiser(final Context context) {
        // Only when the channel is "vivo" does this read the stored clickId (default empty) and
        // ask for the OAID. The upload runs later inside the OAID callback and is sent as a
        // register conversion.
        String channel = AppUtils.getChannel(context);
        // 仅 vivo 渠道上报
        if (channel.equals("vivo")) {
            String clickId = (String) BaseSPUtils.get(context, "clickId", "");
            // 获取 OAID 并调用 Vivo API
            OAIDUtils.getOaid(context, new OAIDUtils.OAIDCallback() {
                @Override
                public void onResult(String oaid) {
                    // 调用 Vivo API 上报
                    VivoAdApi.uploadBehaviorData(
                        context,
                        oaid,
                        clickId,
                        String.valueOf(VivoAdApi.CvTYPE.REGISTER)  // 使用注册类型
                    );
                }
            });
        }
    }

    /**
     * Public wrapper over the private uploader. It is called after an unbound guest logs in.
     */
    public static void reportVivoAd(final Context context) {
        uploadVivoAdVertiser(context);
    }
}
