package com.bytedance.ads.convert.event;

import org.json.JSONObject;

/**
 * Stand-in for BDConvert's event reporter (com.bytedance.ads.convert.event.ConvertReportHelper, not
 * served), with the obfuscated member the app calls. Plain: it reports nothing.
 */
public final class ConvertReportHelper {
    private ConvertReportHelper() {
    }

    /** Reports a conversion event in the real SDK; the stand-in reports nothing. */
    public static void b(String eventName, JSONObject params) {
    }
}
