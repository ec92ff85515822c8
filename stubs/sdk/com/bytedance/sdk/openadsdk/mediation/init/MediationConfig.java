package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Stand-in for the ad SDK's MediationConfig (com.bytedance.sdk.openadsdk.mediation.init, not
 * served): the mediation part of TTAdConfig.
 */
public class MediationConfig {
    private MediationConfigUserInfoForSegment userInfoForSegment;

    public static class Builder {
        private final MediationConfig config = new MediationConfig();

        public Builder setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment userInfo) {
            config.userInfoForSegment = userInfo;
            return this;
        }

        public MediationConfig build() {
            return config;
        }
    }
}
