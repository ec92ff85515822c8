package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad SDK's MediationNativeManager (com.bytedance.sdk.openadsdk.mediation.manager,
 * not served): the mediation side of a native/feed ad.
 */
public interface MediationNativeManager extends MediationBaseManager {
    boolean isExpress();
}
