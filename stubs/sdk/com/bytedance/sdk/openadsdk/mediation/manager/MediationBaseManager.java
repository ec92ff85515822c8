package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * Stand-in for the ad SDK's MediationBaseManager (com.bytedance.sdk.openadsdk.mediation.manager, not
 * served): the mediation side of a loaded ad.
 */
public interface MediationBaseManager {
    MediationAdEcpmInfo getShowEcpm();

    void destroy();
}
