package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Stand-in for the ad SDK's MediationConfigUserInfoForSegment (com.bytedance.sdk.openadsdk.mediation.init,
 * not served): the user segment (channel) sent with mediation requests.
 */
public class MediationConfigUserInfoForSegment {
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
