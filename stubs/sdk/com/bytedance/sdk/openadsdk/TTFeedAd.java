package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's TTFeedAd (com.bytedance.sdk.openadsdk, not served): a loaded feed ad.
 * The stand-in SDK never fills an ad, so no instance is ever handed to the app.
 */
public interface TTFeedAd extends TTNativeAd {
}
