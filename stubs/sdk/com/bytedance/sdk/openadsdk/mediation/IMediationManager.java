package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for the ad SDK's IMediationManager (com.bytedance.sdk.openadsdk.mediation, not served),
 * returned by TTAdSdk.getMediationManager(): only the batch preload the app asks for.
 */
public interface IMediationManager {
    void preload(Activity activity, List<? extends IMediationPreloadRequestInfo> requests, int concurrent, int interval);
}
