package com.ixvavik.rc.network.model;

/**
 * 应用自定义配置（新版本信息），由AppConfigApi从服务器配置解析，字段名即服务器JSON字段名
 */
public class AppConfigModel {
    /** 最新版本号（versionCode的文本） */
    public String newversioncode;

    /** 新版本说明 */
    public String newversiondesc;

    /** 新版本APK下载地址 */
    public String newversionurl;

    /** "1"为强制更新 */
    public String updatecancelable;
}
