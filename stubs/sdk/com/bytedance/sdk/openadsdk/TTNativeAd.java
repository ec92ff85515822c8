package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/**
 * Stand-in for the ad SDK's TTNativeAd (com.bytedance.sdk.openadsdk, not served): a loaded native
 * ad. The stand-in SDK never fills an ad, so no instance is ever handed to the app.
 */
public interface TTNativeAd {
    View getAdView();

    MediationNativeManager getMediationManager();

    void setExpressRenderListener(MediationExpressRenderListener listener);

    void render();

    void uploadDislikeEvent(String event);

    void destroy();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
