/*
 * Builds the ad-strategy request from device and user state, sends it through
 * NetRequestUtil.sendBizRequest, and on success stores the raw response under the "ad_strategy"
 * preference. It then tells AdStrategyManager to refresh and notifies the caller. The stored
 * strategy is blanked before the request goes out, so until a success arrives the preference holds
 * an empty string. Every failure path ends in Callback.onFailed: building the request, handling
 * the response and the network itself. Failures raised in this class use code -1.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;

import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.utils.AndroidUtils;
import com.galtatec.baseutils.utils.BaseSPUtils;
import com.socks.library.KLog;

import org.json.JSONObject;

/**
 * 广告配置接口封装类
 * 提供广告策略配置查询功能，自动收集用户相关信息并发送给服务器
 */
public class AdConfigApi {
    private static final String TAG = "AdConfigApi";

    /**
     * 广告配置查询回调接口
     */
    public interface Callback {
        /**
         * Receives the response JSON as text, the same string that was written to the
         * "ad_strategy" preference.
         */
        void onSuccess(String adConfigStr);

        /**
         * code is -1 for failures raised in this class; other codes come unchanged from the
         * network layer.
         */
        void onFailed(int code, String msg);
    }

    /**
     * 查询广告配置策略
     * 自动收集红外设备、匹配失败次数、点击渠道和VIP状态等信息
     * 
     * @param context Android上下文
     * @param callback 查询结果回调
     */
    public static void queryAdConfig(Context context, final Callback callback) {
        try {
            JSONObject data = new JSONObject();

            // 1. 检查设备是否有红外设备
            boolean hasInfrared = AndroidUtils.hasInfraredEmitter(context);
            // Sent as the string "1" or "0", while hasVip below is sent as an integer, so the two
            // flags differ in JSON type.
            data.put("hasInfrared", hasInfrared ? "1" : "0");

            // 2. 获取匹配失败次数
            int matchFailCount = (int) BaseSPUtils.get(context, "match_fail", 0);
            // Zero is treated as absent: with no failures stored, the field is left out of the
            // request entirely.
            if (matchFailCount != 0) {
                data.put("matchFail", matchFailCount);
            }

            // 3. 根据点击渠道判断用户来源
            // 自然用户为1，广告用户为2
            String clickCompany = (String) BaseSPUtils.get(context, "click_company", "");
            String userSource = "1"; // 默认为自然用户
            // Any non-empty channel other than "natural" (case ignored) counts as ad traffic. For
            // example, "Natural" gives "1", a null or empty value gives "1", and any other name
            // gives "2".
            if (clickCompany != null && !clickCompany.isEmpty() && !"natural".equalsIgnoreCase(clickCompany)) {
                userSource = "2"; // 广告用户
            }
            data.put("userSource", userSource);

            // 4. 检查VIP时长
            UserManager userManager = UserManager.instance(context);
            // The stored end time is compared against the current time in seconds, so it must be
            // in epoch seconds. An end time 100 seconds ahead of now gives hasVip 1; an end time
            // equal to now gives 0.
            boolean hasVip = userManager.getVipEndTime() > (System.currentTimeMillis() / 1000);
            if (hasVip) {
                data.put("hasVip", 1);
            } else {
                data.put("hasVip", 0);
            }
            // 清空广告策略缓存
            BaseSPUtils.put(context, "ad_strategy", "");
            // 调试日志：打印关键信息
            KLog.d(TAG, 2, "请求广告策略 - hasInfrared: " + (hasInfrared ? "1" : "0")
                    + ", userSource: " + userSource + ", clickCompany: " + clickCompany);
            // 发起网络请求
            NetRequestUtil.sendBizRequest(
                    context,
                    "https://biz.service.example/golshare/api/",
                    "getAdStrategy",
                    "80223",
                    "9.0",
                    data,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // 将响应对象转换为字符串
                                String adConfigStr = response.toString();

                                // 记录接口返回数据
                                KLog.d(TAG, 5, "adConfigStr:" + adConfigStr);

                                // Read only for the log line below; it shows whatever the
                                // preference holds at this point, which is empty unless something
                                // wrote it after the clear before sending.
                                String adConfigStr1 = (String) BaseSPUtils.get(context, "ad_strategy", "");

                                // 记录本地配置数据
                                KLog.d(TAG, 5, "本地配置adConfigStr:" + adConfigStr1);
                                // 存储到本地
                                BaseSPUtils.put(context, "ad_strategy", adConfigStr);
                                // Called only after the new strategy is stored. If this call or
                                // the caller's onSuccess throws, the catch reports onFailed(-1)
                                // even though the new strategy is already saved.
                                AdStrategyManager.get(context).refreshStrategy();
                                // 回调
                                if (callback != null) {
                                    callback.onSuccess(adConfigStr);
                                }

                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }
                        }
                    });

        } catch (Exception e) {
            // Catches JSON errors from put as well as anything thrown by the lookups above, all
            // before any request has been sent.
            KLog.d(TAG, 5, "广告配置请求构建失败", e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
}
