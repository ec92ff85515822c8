/*
 * Holds the visitor login response: a user id, a guest id, a name, a bind flag, a session id and a
 * first-login flag. VisitorLoginApi fills it with Gson and accepts it only if hasValidUserId
 * holds. getEffectiveUserId then picks which of the two ids to use. Ids are plain ints that
 * default to 0 when unset.
 */
package com.ixvavik.rc.network.model;

/**
 * 游客登录数据模型
 * 
 * 用于处理10008游客登录API的响应数据
 * 
 */
public class VisitorLoginModel {

    /**
     * 用户ID
     */
    private int userid;

    /**
     * 访客ID
     */
    private int guestid;

    /**
     * 用户名称
     */
    private String name;

    /**
     * 是否已绑定
     */
    private boolean isbind;

    /**
     * 会话ID
     */
    private String sid;

    /**
     * 是否第一次登录
     */
    private boolean isfirstlogin;

    // 默认构造函数
    public VisitorLoginModel() {}

    // Getter方法
    public int getUserid() {
        return userid;
    }

    public int getGuestid() {
        return guestid;
    }

    public String getName() {
        return name;
    }

    public boolean isIsbind() {
        return isbind;
    }

    public String getSid() {
        return sid;
    }

    public boolean isIsfirstlogin() {
        return isfirstlogin;
    }

    // Setter方法
    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setGuestid(int guestid) {
        this.guestid = guestid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsbind(boolean isbind) {
        this.isbind = isbind;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setIsfirstlogin(boolean isfirstlogin) {
        this.isfirstlogin = isfirstlogin;
    }

    // 工具方法
    /**
     * 检查用户ID是否有效
     * 
     * @return 如果用户ID存在且有效返回true
     */
    public boolean hasValidUserId() {
        // Valid when either id is positive. userid 0 with guestid 57 passes, but both 0 or
        // negative fails.
        return userid > 0 || guestid > 0;
    }

    /**
     * 获取有效的用户ID
     * 
     * @return 用户ID，如果userid无效则返回guestid
     */
    public int getEffectiveUserId() {
        // Prefers userid when it is positive: (12, 57) gives 12 and (0, 57) gives 57. With (0, 0)
        // it returns 0, so call hasValidUserId first to tell this case apart.
        return userid > 0 ? userid : guestid;
    }

    @Override
    public String toString() {
        // Includes sid as it is.
        return "VisitorLoginModel{" +
                "userid=" + userid +
                ", guestid=" + guestid +
                ", name='" + name + '\'' +
                ", isbind=" + isbind +
                ", sid='" + sid + '\'' +
                ", isfirstlogin=" + isfirstlogin +
                '}';
    }

    public VisitorLoginModel(int userid, int guestid, String name, boolean isbind, String sid) {
        this.userid = userid;
        this.guestid = guestid;
        this.name = name;
        this.isbind = isbind;
        this.sid = sid;
        this.isfirstlogin = false; // 默认为false
    }
    
    /**
     * Stores every value as given without checks. Validity is judged later only by hasValidUserId.
     */
    public VisitorLoginModel(int userid, int guestid, String name, boolean isbind, String sid, boolean isfirstlogin) {
        this.userid = userid;
        this.guestid = guestid;
        this.name = name;
        this.isbind = isbind;
        this.sid = sid;
        this.isfirstlogin = isfirstlogin;
    }
}
