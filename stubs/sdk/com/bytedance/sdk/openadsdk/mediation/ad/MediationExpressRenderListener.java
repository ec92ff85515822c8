package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

/**
 * Stand-in for the ad SDK's MediationExpressRenderListener (com.bytedance.sdk.openadsdk.mediation.ad,
 * not served): render and interaction callbacks of an express feed ad.
 */
public interface MediationExpressRenderListener {
    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height, boolean isExpress);

    void onAdClick();

    void onAdShow();
}
