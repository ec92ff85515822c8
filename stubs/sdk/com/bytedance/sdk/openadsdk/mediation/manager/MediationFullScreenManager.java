package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad SDK's MediationFullScreenManager (com.bytedance.sdk.openadsdk.mediation.manager, not
 * served).
 */
public interface MediationFullScreenManager extends MediationBaseManager {
}
