package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

/**
 * Stand-in for BDConvert (com.bytedance.ads.convert.BDConvert, the ad-conversion SDK, not served by
 * any registry), with the obfuscated members the app touches: AIRcApplication runs the SDK's init
 * steps itself on these fields. Plain: it keeps the state and reports nothing.
 */
public final class BDConvert {
    /** The config of the last init. */
    public static BDConvertConfig a = new BDConvertConfig();
    /** Time of the first init in ms; -1 until then. */
    public static long b = -1L;

    private BDConvert() {
    }

    /** Starts conversion reporting for this context in the real SDK; the stand-in reports nothing. */
    public static void a(Context context) {
    }
}
