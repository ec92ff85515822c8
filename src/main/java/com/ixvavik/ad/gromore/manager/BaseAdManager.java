/*
 * Static reporting helpers shared by the ad managers. One logs a mediation eCPM record, one turns
 * a load or render failure into an ad_load_fail_event, and one reports show, click or load events
 * with the shown ad's network and eCPM. Both reporters send nothing when their key input is
 * missing, and the failure reporter also needs GravityEngineHelper's SDK instance to be set.
 */
package com.ixvavik.ad.gromore.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.ixvavik.module.gravity.helper.GravityEngineHelper;
import com.socks.library.KLog;

import org.json.JSONObject;

/**
 * 广告管理器基类
 * 提供广告管理器的通用功能，如ECPM日志、事件上报等
 */
public class BaseAdManager {

    /**
     * Writes every field of the eCPM record into one multi-line debug entry; ecpmInfo must not be
     * null, and trackEvent checks this before calling.
     */
    public static void logEcpmInfo(MediationAdEcpmInfo ecpmInfo) {
        KLog.d("GROMORE_AD", 2,"EcpmInfo: " + 
            "\nSdkName: " + ecpmInfo.getSdkName() +
            ",\nCustomSdkName: " + ecpmInfo.getCustomSdkName() +
            ",\nSlotId: " + ecpmInfo.getSlotId() + 
            ",\nEcpm: " + ecpmInfo.getEcpm() + 
            ",\nReqBiddingType: " + ecpmInfo.getReqBiddingType() +
            ",\nErrorMsg: " + ecpmInfo.getErrorMsg() +
            ",\nRequestId: " + ecpmInfo.getRequestId() +
            ",\nRitType: " + ecpmInfo.getRitType() + 
            ",\nAbTestId: " + ecpmInfo.getAbTestId() + 
            ",\nScenarioId: " + ecpmInfo.getScenarioId() + 
            ",\nSegmentId: " + ecpmInfo.getSegmentId() + 
            ",\nChannel: " + ecpmInfo.getChannel() + 
            ",\nSubChannel: " + ecpmInfo.getSubChannel() + 
            ",\ncustomData: " + ecpmInfo.getCustomData()
        );
    }

    /**
     * 统计广告加载失败事件
     * 通过GravityEngine SDK和转化上报工具上传广告加载失败事件
     * 默认使用 "gromore" 作为 adUnion（广告平台）
     *
     * @param adSlot 广告槽位
     * @param locationId 广告位置ID
     * @param adType 广告类型（reward/interstitial/splash等）
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */
    public static void trackAdLoadFailEvent(
            @Nullable AdSlot adSlot,
            @Nullable String locationId,
            @Nullable String adType,
            int errorCode,
            @Nullable String errorMsg) {
        
        // Without a slot there is no placement id, so nothing is reported.
        if (adSlot == null) {
            return;
        }
        
        String codeId = adSlot.getCodeId();
        // Null strings become empty, so the formatted record never contains the text null.
        String sourceValue = (locationId != null) ? locationId : "";
        String typeValue = (adType != null) ? adType : "";
        String errorMsgValue = (errorMsg != null) ? errorMsg : "";
        
        if (GravityEngineHelper.gravityEngineSdk != null) {
            // For example, slot id 123, locationId null, adType banner, code -1 and message x give
            // union:gromore|placement:123|source:|type:banner|adn:unknown|code:-1|msg:x.
            try {
                // 构造统一的 adLoadFailInfo 字段（格式：union:xxx|placement:xxx|source:xxx|type:xxx|adn:xxx|code:xxx|msg:xxx）
                // 填充默认值，确保所有字段都有值
                String adLoadFailInfo = String.format(
                    "union:%s|placement:%s|source:%s|type:%s|adn:%s|code:%d|msg:%s",
                    "gromore",                      // union（默认使用 gromore）
                    codeId != null ? codeId : "",  // placement
                    sourceValue,                    // source
                    typeValue,                      // type
                    "unknown",                      // adn（默认使用 unknown）
                    errorCode,                      // code
                    errorMsgValue                   // msg
                );
                
                // 创建事件参数
                JSONObject eventProperties = new JSONObject();
                eventProperties.put("ad_load_fail_info_prop", adLoadFailInfo);
                
                // 上报事件
                String eventName = "ad_load_fail_event";
                // The same event name and properties go to both reporters; an exception from
                // either stops the rest and is printed, not thrown.
                GravityEngineHelper.gravityEngineSdk.track(eventName, eventProperties);
                ConvertReportHelper.b(eventName, eventProperties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void trackEvent(
        @NonNull String eventName,
        @Nullable MediationBaseManager baseAdManager,
        AdSlot adSlot,
        @Nullable String locationId,
        @Nullable String adType) {
        
        // Returns quietly when there is no mediation manager or when getShowEcpm returns null, so
        // no event is sent in either case.
        if (baseAdManager == null) {
            return;
        }
        MediationAdEcpmInfo ecpmInfo = baseAdManager.getShowEcpm();
        if (ecpmInfo == null) {
            return;
        }
        logEcpmInfo(ecpmInfo);

        // ecpm 除以 100 后上报
        float ecpm = 0.0f;
        // eCPM arrives as a string and is divided by 100, so 1234 is reported as 12.34; a null or
        // empty string reports 0.
        String ecpmStr = ecpmInfo.getEcpm();
        if (ecpmStr != null && !ecpmStr.isEmpty()) {
            ecpm = (float) (Double.parseDouble(ecpmInfo.getEcpm()) / 100.0);
        }
        
        // adSlot is dereferenced here, so callers must pass a non-null slot.
        GravityEngineHelper.trackAdEvent(
            eventName,
            adSlot.getCodeId(),
            locationId,
            adType,
            ecpmInfo.getSdkName(),
            ecpm
        );
    }

}
