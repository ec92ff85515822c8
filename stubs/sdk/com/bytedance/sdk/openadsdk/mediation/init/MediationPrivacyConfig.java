package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Stand-in for the ad SDK's MediationPrivacyConfig (com.bytedance.sdk.openadsdk.mediation.init, not
 * served): privacy switches an app may override; the defaults are the real SDK's.
 */
public abstract class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}
