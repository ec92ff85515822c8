/*
 * Serializable record for one consultant entry in the assistant list that can also carry a feed ad
 * through HasTTFeedAd. AssistantFragment treats any item whose ad is non-null as an ad slot and
 * removes it before new ads are loaded.
 */
package com.ixvavik.rc.assistant.internal.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ixvavik.ad.gromore.bean.HasTTFeedAd;

import java.io.Serializable;

/**
 * 百事通数据类
 */
public class ConsultantData implements Serializable , HasTTFeedAd {

    public String name;
    public String describe;
    public int id;
    public String ask;

    public TTFeedAd feedAd;

    @Override
    public final TTFeedAd getTTFeedAd() {
        return feedAd;
    }

    @Override
    public final void setTTFeedAd(TTFeedAd ad) {
        this.feedAd = ad;
    }
}
