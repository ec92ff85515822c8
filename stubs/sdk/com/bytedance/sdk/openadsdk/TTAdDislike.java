package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's TTAdDislike (com.bytedance.sdk.openadsdk, not served): only the
 * dislike callback type the app implements.
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
