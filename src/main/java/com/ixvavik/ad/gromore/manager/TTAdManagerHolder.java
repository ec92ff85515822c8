/*
 * Initializes and starts the ad SDK with mediation enabled, using process-wide static flags so
 * that init and start each reach their SDK call at most once while they succeed. init stores the
 * app id and builds the config, which disables location, phone-state and alist access, leaves
 * everything else at SDK defaults, and tags users with a channel read from manifest meta-data.
 * start must follow init: it checks the ad master switch, then the init flag, then starts the SDK
 * asynchronously and forwards the result to the caller's callback.
 */
package com.ixvavik.ad.gromore.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.ixvavik.ad.gromore.R;
import com.socks.library.KLog;

public class TTAdManagerHolder {
    private static final String TAG = "GROMORE_AD";
    /**
     * Holds the last non-empty id passed to init; stays null if init never receives one.
     */
    private static String gromoreID;
    /**
     * Set once TTAdSdk.init returns and never reset, so later init calls only log.
     */
    public static boolean sInit;
    /**
     * Set to true right after the asynchronous start is requested, before its result arrives, and
     * reset to false on failure so a later start call can retry.
     */
    public static boolean sStart;

    private static TTAdConfig buildConfig(Context context) {
        // appId uses gromoreID as it stands at this moment, so init must store the id before
        // calling doInit.
        return new TTAdConfig.Builder()
                .appId(gromoreID)
                .appName(context.getString(R.string.app_name))
                .debug(false)
                .useMediation(true)
                .customController(getTTCustomController())
                .setMediationConfig(new MediationConfig.Builder().setMediationConfigUserInfoForSegment(getUserInfoForSegment(context)).build())
                .build();
    }

    private static void doInit(Context context) {
        if (!sInit) {
            TTAdSdk.init(context,
                    buildConfig(context));
            sInit = true;
            // SDK 是否已初始化
            KLog.d(TAG, 3, "初始化成功 success: " + TTAdSdk.isSdkReady());
        } else {
            KLog.d(TAG, 3, "您已经初始化过了" + TTAdSdk.isSdkReady());
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }


    /**
     * Only location, phone state and alist are refused outright. Every other override returns the
     * SDK's own default through super, and the privacy config likewise keeps the default
     * personal-ad and programmatic settings.
     */
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public boolean alist() {
                return false;
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {

                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };

            }
        };
    }

    /**
     * 获取自定义渠道包的meta_data
     *
     * @param context 上下文
     * @return MediationConfigUserInfoForSegment
     */
    private static MediationConfigUserInfoForSegment getUserInfoForSegment(Context context) {
        MediationConfigUserInfoForSegment userInfoForSegment = new MediationConfigUserInfoForSegment();
        // Stays the channel when the context is null, the meta-data is absent, CHANNEL is missing
        // or empty, or the lookup throws; for example, CHANNEL set to "" leaves "app".
        String AppChannel = "app";
        if (context != null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    String channel = metaData.getString("CHANNEL");
                    if (channel != null && !channel.isEmpty()) {
                        AppChannel = channel;
                    }
                }
            } catch (Exception e) {
                // 在这里捕获异常
            }
        }
        userInfoForSegment.setChannel(AppChannel);
        return userInfoForSegment;
    }


    public static void init(Context context, String gromoreID) {
        // A null or empty id leaves any earlier id in place, so a second init with "" keeps the
        // first id.
        if (gromoreID != null && !TextUtils.isEmpty(gromoreID)) {
            TTAdManagerHolder.gromoreID = gromoreID;
        }
        doInit(context);
    }


    public static void start(Context context, TTAdSdk.Callback callback) {
        // 检查广告总开关
        if (!AdStrategyManager.get(context).isAdEnabled()) {
            Log.d(TAG, "广告总开关未开启，跳过广告SDK启动");
            return;
        }
        if (!sInit) {
            // Without a prior init the user sees a toast and the SDK is not started.
            Toast.makeText(context, "还没初始化SDK，请先进行初始化", Toast.LENGTH_LONG).show();
            return;
        }
        // Once started, repeated calls skip TTAdSdk.start, and the caller's callback is not
        // invoked for them.
        if (sStart) {
            startActivity(context);
            return;
        }
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                KLog.d(TAG, 3, "广告初始化success: " + TTAdSdk.isSdkReady());
                startActivity(context);
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void fail(int code, String msg) {
                // The failure code and message are passed to the caller's callback unchanged.
                sStart = false;
                if (callback != null) {
                    callback.fail(code, msg);
                }
                KLog.d(TAG, 3, "广告初始化fail: " + " code = " + code + " msg = " + msg);
            }
        });
        sStart = true;
    }

    public static void startActivity(Context context) {
    }
}
