package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's TTAdManager (com.bytedance.sdk.openadsdk, not served): hands out the
 * loader the app requests ads through (see TTAdSdk.getAdManager).
 */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
