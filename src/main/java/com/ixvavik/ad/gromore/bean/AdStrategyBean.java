/*
 * Models an ad strategy configuration that Gson fills from JSON: an app id, a global showAd
 * switch, a few rule and count integers, and per-format slot strategies. Banner, feed,
 * interstitial, reward and splash2 are lists, while splash is a single entry; each element is one
 * of the nested types, which extend AdStrategyBaseBean with format-specific settings. Getters
 * return the stored list objects themselves and setters keep the given reference, so callers share
 * one list with this bean. Keys missing from the JSON leave the lists and splash null and the
 * numbers zero or false.
 */
package com.ixvavik.ad.gromore.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdStrategyBean {
    /**
     * Adds three interstitial-only counters to the shared slot fields; nothing here checks their
     * range, so zero or negative values pass through exactly as parsed.
     */
    public static class InterstitialAdStrategyBean extends AdStrategyBaseBean {
        private int interstitialFrequency;//间隔单数频率
        private int interstitialDelay;//延迟次数
        private int taskDelay;//任务延迟

        public int getInterstitialDelay() {
            return interstitialDelay;
        }

        public int getInterstitialFrequency() {
            return interstitialFrequency;
        }

        public int getTaskDelay() {
            return taskDelay;
        }

        public void setInterstitialDelay(int interstitialDelay) {
            this.interstitialDelay = interstitialDelay;
        }

        public void setInterstitialFrequency(int interstitialFrequency) {
            this.interstitialFrequency = interstitialFrequency;
        }

        public void setTaskDelay(int taskDelay) {
            this.taskDelay = taskDelay;
        }
    }

    /**
     * Its interstitialDelay is a separate field from the one in InterstitialAdStrategyBean,
     * although both are read from a key of the same name.
     */
    public static class SplashAdStrategyBean extends AdStrategyBaseBean {
        private int interstitialDelay;

        public int getInterstitialDelay() {
            return interstitialDelay;
        }

        public void setInterstitialDelay(int interstitialDelay) {
            this.interstitialDelay = interstitialDelay;
        }
    }

    public static class RewardAdStrategyBean extends AdStrategyBaseBean {
        private int rewardCount;
        private boolean skipEligible;//可跳过

        public int getRewardCount() {
            return rewardCount;
        }

        public boolean isSkipEligible() {
            return skipEligible;
        }

        public void setRewardCount(int rewardCount) {
            this.rewardCount = rewardCount;
        }

        public void setSkipEligible(boolean skipEligible) {
            this.skipEligible = skipEligible;
        }
    }

    /**
     * With Gson's default naming the JSON keys are the field names, so adIinterval is read from
     * the key spelled adIinterval, and renaming the field would change the expected key.
     */
    public static class FeedAdStrategyBean extends AdStrategyBaseBean {
        private int adCount; //广告数量
        private int firstIndex; //第一个广告出现的下标
        private int adIinterval;//广告间隔 x个真实对象插入一个广告位

        public int getAdCount() {
            return adCount;
        }

        public int getAdIinterval() {
            return adIinterval;
        }

        public int getFirstIndex() {
            return firstIndex;
        }

        public void setAdCount(int adCount) {
            this.adCount = adCount;
        }

        public void setAdIinterval(int adIinterval) {
            this.adIinterval = adIinterval;
        }

        public void setFirstIndex(int firstIndex) {
            this.firstIndex = firstIndex;
        }
    }

    public static class BannerAdStrategyBean extends AdStrategyBaseBean {
        private int refreshInterval;

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

    }

    private String ad_appid;
    private List<BannerAdStrategyBean> banner;
    private List<FeedAdStrategyBean> feed;
    /**
     * Either key name fills this list, so payloads that use the alternate spelling still parse
     * into the same field.
     */
    @SerializedName(value = "interstitial", alternate = "intersititial")
    private List<InterstitialAdStrategyBean> interstitial;
    private List<RewardAdStrategyBean> reward;
    /**
     * Single splash entry, separate from the splash2 list; the two are filled from different keys
     * and neither falls back to the other.
     */
    private SplashAdStrategyBean splash;
    private List<SplashAdStrategyBean> splash2;
    private boolean showAd;
    public int condId;//规则id
    public int freeYkqNum;//免费遥控器数量
    /**
     * This is an int, unlike the String playReward on AdStrategyBaseBean; the two share a name but
     * live on different classes and are parsed separately.
     */
    public int playReward;
    public int playRewardSkip;

    public String getAd_appid() {
        return ad_appid;
    }

    public List<BannerAdStrategyBean> getBanner() {
        return banner;
    }

    public int getCondId() {
        return condId;
    }

    public List<FeedAdStrategyBean> getFeed() {
        return feed;
    }

    public int getFreeYkqNum() {
        return freeYkqNum;
    }

    public List<InterstitialAdStrategyBean> getInterstitial() {
        return interstitial;
    }

    public int getPlayReward() {
        return playReward;
    }

    public int getPlayRewardSkip() {
        return playRewardSkip;
    }

    public List<RewardAdStrategyBean> getReward() {
        return reward;
    }

    public SplashAdStrategyBean getSplash() {
        return splash;
    }

    public List<SplashAdStrategyBean> getSplash2() {
        return splash2;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setAd_appid(String ad_appid) {
        this.ad_appid = ad_appid;
    }

    public void setBanner(List<BannerAdStrategyBean> banner) {
        this.banner = banner;
    }

    public void setCondId(int condId) {
        this.condId = condId;
    }

    public void setFeed(List<FeedAdStrategyBean> feed) {
        this.feed = feed;
    }

    public void setFreeYkqNum(int freeYkqNum) {
        this.freeYkqNum = freeYkqNum;
    }

    public void setInterstitial(List<InterstitialAdStrategyBean> interstitial) {
        this.interstitial = interstitial;
    }

    public void setPlayReward(int playReward) {
        this.playReward = playReward;
    }

    public void setPlayRewardSkip(int playRewardSkip) {
        this.playRewardSkip = playRewardSkip;
    }

    public void setReward(List<RewardAdStrategyBean> reward) {
        this.reward = reward;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setSplash(SplashAdStrategyBean splash) {
        this.splash = splash;
    }

    public void setSplash2(List<SplashAdStrategyBean> splash2) {
        this.splash2 = splash2;
    }
}
