/*
 * Holds a user's profile, how they logged in (authType, authName, authUnionId) and a local login
 * timestamp. Both constructors stamp loginTime with the device clock, and setLoginTime can
 * overwrite it. The helper methods work out display values: authType decides which contact field
 * is shown, and the display name falls back from name to authName to userid. Every field is
 * mutable and set without validation.
 */
package com.ixvavik.rc.network.model;

/**
 * 用户信息数据模型
 * 
 * 用于处理微信登录和验证码登录返回的用户数据
 * 
 */
public class UserModel {

    /**
     * 用户ID
     */
    private String userid;

    /**
     * 用户名称
     */
    private String name;

    /**
     * 性别
     */
    private String sex;

    /**
     * QQ号
     */
    private String qq;

    /**
     * 手机号
     */
    private String telephone;

    /**
     * 微信号
     */
    private String wexin;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 头像URL地址
     */
    private String photo;

    /**
     * 是否第一次登录
     */
    private boolean isfirstlogin;

    /**
     * 登录类型（weixin, sms等）
     */
    private String authType;

    /**
     * 登录用户名
     */
    private String authName;

    /**
     * 微信UnionId
     */
    private String authUnionId;

    /**
     * 登录时间戳（用于记录登录时间）
     */
    private long loginTime;

    // 默认构造函数
    public UserModel() {
        // Milliseconds since the epoch on the device at construction, not a value from the server.
        this.loginTime = System.currentTimeMillis();
    }

    // Getter方法
    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getQq() {
        return qq;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWexin() {
        return wexin;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isIsfirstlogin() {
        return isfirstlogin;
    }

    public long getLoginTime() {
        return loginTime;
    }

    // Setter方法
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setWexin(String wexin) {
        this.wexin = wexin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setIsfirstlogin(boolean isfirstlogin) {
        this.isfirstlogin = isfirstlogin;
    }

    public String getAuthType() {
        return authType;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthUnionId() {
        return authUnionId;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAuthUnionId(String authUnionId) {
        this.authUnionId = authUnionId;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    // 工具方法
    /**
     * 检查用户ID是否有效
     * 
     * @return 如果用户ID存在且有效返回true
     */
    public boolean hasValidUserId() {
        // Rejects null, blank or whitespace-only ids, and the exact string "0".
        return userid != null && !userid.trim().isEmpty() && !"0".equals(userid);
    }

    /**
     * 获取显示名称
     * 优先级：用户姓名 > 登录用户名 > 用户ID
     * 
     * @return 用户显示名称
     */
    public String getDisplayName() {
        // For example, a blank name, a null authName and userid "42" give "用户42".
        if (name != null && !name.trim().isEmpty()) {
            return name;
        }
        if (authName != null && !authName.trim().isEmpty()) {
            return authName;
        }
        // When userid is null as well, the result is just "用户".
        return "用户" + (userid != null ? userid : "");
    }

    /**
     * 判断是否为微信登录用户
     * 
     * @return 如果是微信登录返回true
     */
    public boolean isWechatUser() {
        // An exact, case-sensitive match. A null authType gives false here and in isSmsUser.
        return "weixin".equals(authType);
    }

    /**
     * 判断是否为验证码登录用户
     * 
     * @return 如果是验证码登录返回true
     */
    public boolean isSmsUser() {
        return "sms".equals(authType);
    }

    /**
     * 获取显示信息（根据身份显示微信号或手机号）
     * @return 显示信息
     */
    public String getDisplayContact() {   
        // 根据authType判断身份，而不是根据是否有wexin字段
        if (isWechatUser()) {
            // 微信号用户显示微信号
            if (wexin != null && !wexin.trim().isEmpty()) {
                // Reached only for a "weixin" user with a non-blank wexin. Such a user with a
                // blank wexin gets "" and never falls back to telephone.
                return wexin;
            }
        } else if (isSmsUser()) {
            // 验证码用户显示手机号
            if (telephone != null && !telephone.trim().isEmpty()) {
                return telephone;
            }
        }
        // Returned for any other or null authType, or when the chosen field is blank.
        return "";
    }

    @Override
    public String toString() {
        // Lists every field, including the contact details and loginTime.
        return "UserModel{" +
                "userid='" + userid + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", qq='" + qq + '\'' +
                ", telephone='" + telephone + '\'' +
                ", wexin='" + wexin + '\'' +
                ", email='" + email + '\'' +
                ", photo='" + photo + '\'' +
                ", isfirstlogin=" + isfirstlogin +
                ", authType='" + authType + '\'' +
                ", authName='" + authName + '\'' +
                ", authUnionId='" + authUnionId + '\'' +
                ", loginTime=" + loginTime +
                '}';
    }

    /**
     * Leaves authType, authName and authUnionId null. Until setAuthType is called, isWechatUser
     * and isSmsUser are false and getDisplayContact returns "".
     */
    public UserModel(String userid, String name, String sex, String qq, String telephone, String wexin, String email, String photo, boolean isfirstlogin) {
        this.userid = userid;
        this.name = name;
        this.sex = sex;
        this.qq = qq;
        this.telephone = telephone;
        this.wexin = wexin;
        this.email = email;
        this.photo = photo;
        this.isfirstlogin = isfirstlogin;
        this.loginTime = System.currentTimeMillis();
    }
}
