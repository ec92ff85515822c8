package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad SDK's MediationSplashManager (com.bytedance.sdk.openadsdk.mediation.manager, not
 * served).
 */
public interface MediationSplashManager extends MediationBaseManager {
}
