/*
 * Holds one user's profile as plain fields. UserManager turns it into JSON with Gson, encrypts
 * that for the local cache, and merges updates into it field by field. Strings default to null,
 * and numbers and the first-login flag default to 0 or false. UserManager's merge skips null
 * strings and end times of 0 or below.
 */
package com.ixvavik.rc.UserSystem.network.bean;

public class UserInfo {
    /**
     * When merging into an existing profile, UserManager.updateUserInfo copies none of appid, df,
     * status or uuid.
     */
    private String appid;
    /**
     * A null or empty value makes UserManager.isLoggedIn report false.
     */
    private String userid;
    private String sid;
    private String name;
    private String sex;
    private String qq;
    private String telephone;
    private String wexin;
    private String email;
    private String photo;
    private boolean isfirstlogin;
    /**
     * UserManager.isVip reads this as seconds since the epoch, comparing it with the clock divided
     * by 1000; a value of 0 reads as not VIP.
     */
    private long vipendtime;
    private long svipendtime;
    /**
     * UserManager.getCoins returns 0 for this when there is no user at all.
     */
    private int coins;
    private String df;
    private String status;
    private String uuid;
    private String authType;

    public String getAppid() {
        return appid;
    }

    public String getAuthType() {
        return authType;
    }

    public int getCoins() {
        return coins;
    }

    public String getDf() {
        return df;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getQq() {
        return qq;
    }

    public String getSex() {
        return sex;
    }

    public String getSid() {
        return sid;
    }

    public String getStatus() {
        return status;
    }

    public long getSvipendtime() {
        return svipendtime;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUserid() {
        return userid;
    }

    public String getUuid() {
        return uuid;
    }

    public long getVipendtime() {
        return vipendtime;
    }

    public String getWexin() {
        return wexin;
    }

    public boolean isIsfirstlogin() {
        return isfirstlogin;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsfirstlogin(boolean isfirstlogin) {
        this.isfirstlogin = isfirstlogin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSvipendtime(long svipendtime) {
        this.svipendtime = svipendtime;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVipendtime(long vipendtime) {
        this.vipendtime = vipendtime;
    }

    public void setWexin(String wexin) {
        this.wexin = wexin;
    }
}
