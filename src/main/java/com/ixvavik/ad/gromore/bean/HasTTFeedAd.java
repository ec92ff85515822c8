/*
 * Lets an item carry a TTFeedAd, which is read and swapped through one getter and one setter.
 */
package com.ixvavik.ad.gromore.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

public interface HasTTFeedAd {
    TTFeedAd getTTFeedAd();

    void setTTFeedAd(TTFeedAd ttFeedAd);
}
