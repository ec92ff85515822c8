/*
 * Defines the string keys for each ad placement in the app, grouped by format (splash, banner,
 * interstitial, reward and feed), plus a tag string. Every key follows the same pattern: the
 * format, then _Android_, then a page name with an optional number, so the key's value, not the
 * constant's name, identifies the placement. BannerConfig wraps most banner keys with a readable
 * label so they can be handled as a fixed set.
 */
package com.ixvavik.ad.gromore.constant;

public class ADConstant {
    public static final String TAG = "GROMORE_AD";
    /**
     * 开屏页
     */
    public static final String SPLASH_LOCATION = "Splash_Android_Splash";
    /**
     * banner 广告
     */

    public static final String BANNER_HOME_LOCATION = "Banner_Android_Home";//首页 banner广告
    public static final String BANNER_HOME2_LOCATION = "Banner_Android_Home2";//首页中部  banner广告(300*75)
    public static final String BANNER_HOME3_LOCATION = "Banner_Android_Home3";//首页下方     banner广告(300*75)

    /**
     * Numeric suffixes do not follow on-screen order: here the 2 key is the top slot and the
     * unnumbered key is the bottom, while for home the 2 key is the middle slot and 3 the bottom.
     */
    public static final String BANNER_DEVICE2_LOCATION = "Banner_Android_Device2";//设备页顶部  banner广告(300*75)
    public static final String BANNER_DEVICE_LOCATION = "Banner_Android_Device";//设备页底部  banner广告(300*150)

    public static final String BANNER_ROOM2_LOCATION = "Banner_Android_Room2";//房间头部    banner广告(300*75)
    public static final String BANNER_ROOM_LOCATION = "Banner_Android_Room";//房间底部    banner广告(300*150)

    public static final String BANNER_MINE2_LOCATION = "Banner_Android_Mine2";//个人中心顶部    banner广告(300*75)
    public static final String BANNER_MINE3_LOCATION = "Banner_Android_Mine3";//个人中心中部     banner广告(300*75)
    public static final String BANNER_MINE4_LOCATION = "Banner_Android_Mine4";//个人中心底部     banner广告(300*75)
    public static final String BANNER_MINE_LOCATION = "Banner_Android_Mine";//个人中心     banner广告

    /**
     * All four weather keys carry the same 300*250 note, so only the suffix tells them apart.
     */
    public static final String BANNER_WEATHER_LOCATION = "Banner_Android_Weather";//天气页面     banner广告(300*250)
    public static final String BANNER_WEATHER2_LOCATION = "Banner_Android_Weather2";//天气页面      banner广告(300*250)
    public static final String BANNER_WEATHER3_LOCATION = "Banner_Android_Weather3";//天气页面      banner广告(300*250)
    public static final String BANNER_WEATHER4_LOCATION = "Banner_Android_Weather4";//天气页面     banner广告(300*250)

    public static final String BANNER_BRAND_LOCATION = "Banner_Android_Brand";//品牌选择页     banner广告(300*75)
    public static final String BANNER_BRAND2_LOCATION = "Banner_Android_Brand2";//品牌选择页     banner广告(300*75)
    public static final String BANNER_MATCH_LOCATION = "Banner_Android_Match";//设备匹配页     banner广告(300*75)
    public static final String BANNER_MATCH2_LOCATION = "Banner_Android_Match2";//设备匹配页     banner广告(300*75)
    public static final String BANNER_CONTROLLER_LOCATION = "Banner_Android_Controller";//遥控面板页     banner广告(300*75)


    /**
     * Each constant ties a label to one banner key; labels repeat (HOME_MIDDLE and HOME_BOTTOM
     * share the same text, for example), so use location or the constant itself to tell entries
     * apart.
     */
    public enum BannerConfig {
        HOME_MIDDLE("首页banner广告(300*75)", BANNER_HOME2_LOCATION),
        HOME_BOTTOM("首页banner广告(300*75)", BANNER_HOME3_LOCATION),
        DEVICE_TOP("设备banner广告(300*75)", BANNER_DEVICE2_LOCATION),
        DEVICE_BOTTOM("设备banner广告(300*150)", BANNER_DEVICE_LOCATION),
        ROOM_TOP("房间banner广告(300*75)", BANNER_ROOM2_LOCATION),
        ROOM_BOTTOM("房间banner广告(300*150)", BANNER_ROOM_LOCATION),
        MINE_TOP("我的页面banner广告(300*75)", BANNER_MINE2_LOCATION),
        MINE_MIDDLE("我的页面banner广告(300*75)", BANNER_MINE3_LOCATION),
        MINE_BOTTOM("我的页面banner广告(300*75)", BANNER_MINE4_LOCATION),
        WEATHER("天气页面banner广告(300*250)", BANNER_WEATHER_LOCATION),
        WEATHER2("天气页面banner广告(300*250)", BANNER_WEATHER2_LOCATION),
        WEATHER3("天气页面banner广告(300*250)", BANNER_WEATHER3_LOCATION),
        WEATHER4("天气页面banner广告(300*250)", BANNER_WEATHER4_LOCATION),
        BRAND("品牌选择页面banner广告(300*75)", BANNER_BRAND_LOCATION),
        BRAND2("品牌选择页面banner广告(300*75)", BANNER_BRAND2_LOCATION),
        MATCH("设备匹配页面banner广告(300*75)", BANNER_MATCH_LOCATION),
        MATCH2("设备匹配页面banner广告(300*75)", BANNER_MATCH2_LOCATION),
        CONTROLLER("遥控面板页面banner广告(300*75)", BANNER_CONTROLLER_LOCATION),
        ;
        /**
         * This field holds the label, while the built-in name() method still returns the constant
         * identifier, so HOME_MIDDLE.name gives the Chinese label and HOME_MIDDLE.name() gives
         * HOME_MIDDLE.
         */
        public final String name;
        public final String location;

        /**
         * Enum constructors are implicitly private, so the set of entries is fixed to the list
         * above.
         */
        BannerConfig(String name, String location) {
            this.name = name;
            this.location = location;
        }
    }

    /**
     * 插屏 广告
     */

    public static final String INTERSTITIAL_HOME_LOCATION = "Interstitial_Android_Home";//首页
    /**
     * HOME2 to HOME4 share the home comment but are separate keys with separate values.
     */
    public static final String INTERSTITIAL_HOME2_LOCATION = "Interstitial_Android_Home2";//首页
    public static final String INTERSTITIAL_HOME3_LOCATION = "Interstitial_Android_Home3";//首页
    public static final String INTERSTITIAL_HOME4_LOCATION = "Interstitial_Android_Home4";//首页

    public static final String INTERSTITIAL_LAUNCH_LOCATION = "Interstitial_Android_Launch";//启动页
    public static final String INTERSTITIAL_FOREGROUND_LOCATION = "Interstitial_Android_Foreground";//APP后台被唤起时
    public static final String INTERSTITIAL_ACTIVATE_LOCATION = "Interstitial_Android_Activate";//激活
    public static final String INTERSTITIAL_BRAND_LOCATION = "Interstitial_Android_Brand";//品牌选择页
    public static final String INTERSTITIAL_DEVICE_TYPE_LOCATION = "Interstitial_Android_DeviceType";//设备品类选择页
    public static final String INTERSTITIAL_ROOM_LOCATION = "Interstitial_Android_Room";//房型选择页
    public static final String INTERSTITIAL_ASSISTANT_LOCATION = "Interstitial_Android_Assistant";//生活助手页面
    public static final String INTERSTITIAL_MINE_LOCATION = "Interstitial_Android_Mine";//个人中心
    public static final String INTERSTITIAL_WEATHER_LOCATION = "Interstitial_Android_Weatger";//天气页面
    /**
     * Despite the word Reward, this is an interstitial key, as its Interstitial prefix shows.
     */
    public static final String INTERSTITIAL_REWARD_OVERLAY_LOCATION = "Interstitial_Android_Reward_Overlay";//激励页

    /**
     * 激励 广告
     */
    public static final String REWARD_HOME_DEVICE_ONOFF_LOCATION = "Reward_Android_Home_Device_OnOff";//首页设备列表开关按钮
    /**
     * Remote panel placements are split by action, so the on/off button and every other button
     * click use different keys.
     */
    public static final String REWARD_CONTROL_DEVICE_ONOFF_LOCATION = "Reward_Android_Control_Device_OnOff";//遥控面板开关
    public static final String REWARD_CONTROL_DEVICE_CLICK_LOCATION = "Reward_Android_Control_Device_Click";//遥控面板其他按钮点击
    public static final String REWARD_ADD_DEVICE_LOCATION = "Reward_Android_AddDevice";//添加设备
    public static final String REWARD_ADD_DEVICE_CARD_LOCATION = "Reward_Android_AddDevice_Card";//添加设备卡片
    public static final String REWARD_ADD_DEVICE_SUCCESS_LOCATION = "Reward_Android_AddDevice_Success";//添加设备成功时
    public static final String REWARD_BRAND_SELECT_LOCATION = "Reward_Android_Brand_Select";//品牌选择
    public static final String REWARD_DEVICE_TYPE_SELECT_LOCATION = "Reward_Android_DeviceType_Select";//设备品类选择
    public static final String REWARD_ROOM_SELECT_LOCATION = "Reward_Android_Room_Select";//房型选择



    /**
     * feeds  广告
     */
    public static final String FEED_ASSISTANT_LOCATION = "Feed_Android_Assistant";//助手页面
    public static final String FEED_DIALOG_LOCATION = "Feed_Android_Dialog";//助手弹窗
}
