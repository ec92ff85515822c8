package com.bytedance.ads.convert.callback;

/**
 * Stand-in for BDConvert's lifecycle callback (com.bytedance.ads.convert.callback, not served); the
 * app implements it without overriding anything.
 */
public interface BDConvertLifecycleCallback {
}
