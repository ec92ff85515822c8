package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

/**
 * Stand-in for BDConvert's config (com.bytedance.ads.convert.config.BDConvertConfig, not served),
 * with the obfuscated fields the app sets and reads.
 */
public class BDConvertConfig {
    /** Start reporting (BDConvert.a(Context)) on init. */
    public boolean a;
    /** Log what the SDK does. */
    public boolean b;
    /** Report play sessions (activity lifecycle and a 60 s timer). */
    public boolean c;
    /** Set by the app; read by no code here. */
    public boolean d;
    /** Told the outcome of init. */
    public BDConvertLifecycleCallback e;
}
