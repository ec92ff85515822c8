package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad SDK's MediationRewardManager (com.bytedance.sdk.openadsdk.mediation.manager, not
 * served).
 */
public interface MediationRewardManager extends MediationBaseManager {
}
