/*
 * Holds a QR code link together with its lifetime. isValid accepts it only when both are present.
 */
package com.ixvavik.rc.network.model;

/**
 * 企业微信二维码数据模型
 * 
 * 用于处理企业微信二维码API的响应数据
 * 
 */
public class QyQrCodeModel {

    /**
     * 跳转二维码url
     */
    private String qrcode;

    /**
     * 过期时间，单位s
     */
    private int expirein;

    // 默认构造函数
    public QyQrCodeModel() {}

    // Getter方法
    public String getQrcode() {
        return qrcode;
    }

    public int getExpirein() {
        return expirein;
    }

    // Setter方法
    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setExpirein(int expirein) {
        this.expirein = expirein;
    }

    // 工具方法
    /**
     * 检查数据是否有效
     * 
     * @return 如果二维码URL和过期时间都存在则返回true
     */
    public boolean isValid() {
        // ("abc", 300) is valid, while ("", 300), ("abc", 0) and any negative lifetime are not. A
        // no-arg instance is invalid because its link is null and its lifetime is 0.
        return qrcode != null && !qrcode.isEmpty() && expirein > 0;
    }

    @Override
    public String toString() {
        return "QyQrCodeModel{" +
                "qrcode='" + qrcode + '\'' +
                ", expirein=" + expirein +
                '}';
    }

    public QyQrCodeModel(String qrcode, int expirein) {
        this.qrcode = qrcode;
        this.expirein = expirein;
    }
}
