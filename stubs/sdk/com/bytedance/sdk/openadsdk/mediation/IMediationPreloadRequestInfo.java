package com.bytedance.sdk.openadsdk.mediation;

/**
 * Stand-in for the ad SDK's IMediationPreloadRequestInfo (com.bytedance.sdk.openadsdk.mediation,
 * not served): one entry of a batch preload request.
 */
public interface IMediationPreloadRequestInfo {
}
