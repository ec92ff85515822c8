/*
 * Holds the settings that every ad slot strategy shares: name, id, location, a strategy number, an
 * on/off switch, a daily cap, a gap between two showings and reward text. The fields are public,
 * and the accessors only read or assign them, with no range or null checks.
 */
package com.ixvavik.ad.gromore.bean;

public class AdStrategyBaseBean {

    public String adName;
    public String adId;
    public int strategy;
    public boolean adStatus;//广告位开关
    public int dailyLimit;//每日上限
    public int displayInterval;//两次展示间隔
    public String location;
    /**
     * Unlike the other fields, this one has no getter or setter, so it is reached only through the
     * public field.
     */
    public String playReward;//奖励内容

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public String getLocation() {
        return location;
    }


    public int getStrategy() {
        return strategy;
    }

    public boolean isAdStatus() {
        return adStatus;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdStatus(boolean adStatus) {
        this.adStatus = adStatus;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setDisplayInterval(int displayInterval) {
        this.displayInterval = displayInterval;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }
}
