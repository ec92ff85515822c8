/*
 * Turns a free-form remote key name into a function for one of three device kinds, chosen by a
 * numeric id. mapKey resolves the id to a DeviceType and trims the name. Light and air names then
 * go to LightKeyMapper and AirKeyMapper, while general names are looked up in a static table
 * filled once when the class loads. Each path packs the function and a Chinese label into a
 * MappingResult. The same id-to-type step feeds getSupportedFunctions, and isPowerCommand checks a
 * function name against the three power constants.
 */
package com.ixvavik.rc.model.IRKeyMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and there is no per-instance state. The only mutable state is the general
 * key table, which only mapGeneralKeys writes, and only during class initialisation.
 */
public class IRKeyMapper {

    // 通用按键映射表
    private static final Map<String, IRFunction> GENERAL_KEY_MAPPING = new HashMap<>();

    // 支持的设备类型
    public enum DeviceType {
        /**
         * These numeric ids are what callers pass to mapKey and getSupportedFunctions, and fromId
         * matches them exactly.
         */
        LIGHT(1),    // 灯控设备
        AIR(2),      // 空调设备
        GENERAL(0);  // 通用设备

        private final int id;

        DeviceType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Scans the constants in declaration order and falls back to GENERAL for any id not
         * listed, so fromId(2) gives AIR while fromId(7) or fromId(-1) gives GENERAL; it never
         * returns null.
         */
        public static DeviceType fromId(int id) {
            for (DeviceType type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return GENERAL; // 默认返回通用设备
        }
    }

    // 通用红外功能枚举
    public enum IRFunction {
        // 基本功能
        POWER,          // 电源
        POWER_ON,       // 开机
        POWER_OFF,      // 关机

        // 导航
        UP,             // 上
        DOWN,           // 下
        LEFT,           // 左
        RIGHT,          // 右
        OK,             // 确定
        SELECT,         // 选择
        ENTER,          // 回车

        // 菜单
        MENU,           // 菜单
        HOME,           // 主页
        BACK,           // 返回
        EXIT,           // 退出
        INFO,           // 信息
        DISPLAY,        // 显示
        SETTINGS,       // 设置

        // 音量
        VOLUME_UP,      // 音量+
        VOLUME_DOWN,    // 音量-
        MUTE,           // 静音

        // 频道
        CHANNEL_UP,     // 频道+
        CHANNEL_DOWN,   // 频道-
        CHANNEL_LIST,   // 频道列表

        // 数字
        NUM_0, NUM_1, NUM_2, NUM_3, NUM_4, NUM_5, NUM_6, NUM_7, NUM_8, NUM_9,

        // 播放控制
        PLAY,           // 播放
        PAUSE,          // 暂停
        STOP,           // 停止
        RECORD,         // 录制
        REWIND,         // 快退
        FORWARD,        // 快进
        PREVIOUS,       // 上一个
        NEXT,           // 下一个

        // 输入源
        SOURCE,         // 信号源
        INPUT,          // 输入
        TV_GUIDE,       // 电视指南

        // 画面设置
        ASPECT,         // 宽高比
        PICTURE,        // 图像
        SOUND,          // 声音

        // 空调专用功能
        COOL,           // 制冷
        HEAT,           // 制热
        DRY,            // 除湿
        AUTO,           // 自动
        FAN_ONLY,       // 仅送风
        TEMPERATURE_UP, // 温度+
        TEMPERATURE_DOWN, // 温度-
        SWING,          // 摆风
        AC_TIMER,       // 定时
        AC_MODE,        // 模式
        WIND_SPEED,     // 风速
        WIND_TYPE,      // 风类型
        SHAKE_WIND,     // 摇摆风
        OSCILLATION,    // 摆动
        ANION,          // 负离子

        // 灯控制专用功能
        LIGHT,          // 灯光
        TIMER,          // 定时
        MODE,           // 模式
        SPEED_HIGH,     // 高速
        SPEED_MEDIUM,   // 中速
        SPEED_LOW,      // 低速
        SPEED_UP,       // 风速+
        SPEED_DOWN,     // 风速-

        // 特殊功能
        NATURAL_WIND,   // 自然风
        SLEEP_MODE,     // 睡眠模式
        NIGHT_LIGHT,    // 夜灯
        FILTER,         // 过滤
        IONIZER,        // 离子发生器
        HEATER,         // 加热器
        HUMIDIFIER,     // 加湿器

        // 功能调节
        PLUS,           // 增加
        MINUS,          // 减少
        PRESET,         // 预设

        // 颜色按键
        RED,            // 红色
        GREEN,          // 绿色
        YELLOW,         // 黄色
        BLUE,           // 蓝色

        // 其他功能
        SUBTITLE,       // 字幕
        AUDIO,          // 音频
        TEXT,           // 文本
        EPG,            // 节目指南
        FAV,            // 收藏
        ZOOM,           // 缩放
        EJECT,          // 弹出
        REPEAT,         // 重复
        SHUFFLE,        // 随机

        // 设备特定功能
        ASPECT_RATIO,   // 宽高比
        PICTURE_MODE,   // 图像模式
        SOUND_MODE,     // 声音模式
        SLEEP_TIMER,    // 睡眠定时
        CHILD_LOCK,     // 童锁

        // 导航键
        GUIDE,          // 指南
        LIST,           // 列表
        OPTIONS,        // 选项
        TOOLS,          // 工具
        MORE,           // 更多

        // 默认
        UNKNOWN;        // 未知

        /**
         * 获取功能的显示名称
         */
        public String getDisplayName() {
            // Every constant has its own case, so the default branch returning name() only applies
            // to a constant that has no case here. Some labels differ from getGeneralFunctionName,
            // for example POWER is 电源 here but 电源开关 there.
            switch (this) {
                case POWER:
                    return "电源";
                case POWER_ON:
                    return "开机";
                case POWER_OFF:
                    return "关机";
                case UP:
                    return "上";
                case DOWN:
                    return "下";
                case LEFT:
                    return "左";
                case RIGHT:
                    return "右";
                case OK:
                    return "确定";
                case SELECT:
                    return "选择";
                case ENTER:
                    return "确认";
                case MENU:
                    return "菜单";
                case HOME:
                    return "主页";
                case BACK:
                    return "返回";
                case EXIT:
                    return "退出";
                case INFO:
                    return "信息";
                case DISPLAY:
                    return "显示";
                case SETTINGS:
                    return "设置";
                case VOLUME_UP:
                    return "音量+";
                case VOLUME_DOWN:
                    return "音量-";
                case MUTE:
                    return "静音";
                case CHANNEL_UP:
                    return "频道+";
                case CHANNEL_DOWN:
                    return "频道-";
                case CHANNEL_LIST:
                    return "频道列表";
                case NUM_0:
                    return "0";
                case NUM_1:
                    return "1";
                case NUM_2:
                    return "2";
                case NUM_3:
                    return "3";
                case NUM_4:
                    return "4";
                case NUM_5:
                    return "5";
                case NUM_6:
                    return "6";
                case NUM_7:
                    return "7";
                case NUM_8:
                    return "8";
                case NUM_9:
                    return "9";
                case PLAY:
                    return "播放";
                case PAUSE:
                    return "暂停";
                case STOP:
                    return "停止";
                case RECORD:
                    return "录制";
                case REWIND:
                    return "快退";
                case FORWARD:
                    return "快进";
                case PREVIOUS:
                    return "上一个";
                case NEXT:
                    return "下一个";
                case SOURCE:
                    return "信号源";
                case INPUT:
                    return "输入";
                case TV_GUIDE:
                    return "电视指南";
                case ASPECT:
                    return "宽高比";
                case PICTURE:
                    return "图像";
                case SOUND:
                    return "声音";
                case COOL:
                    return "制冷";
                case HEAT:
                    return "制热";
                case DRY:
                    return "除湿";
                case AUTO:
                    return "自动";
                case FAN_ONLY:
                    return "仅送风";
                case TEMPERATURE_UP:
                    return "温度+";
                case TEMPERATURE_DOWN:
                    return "温度-";
                case SWING:
                    return "摆风";
                case AC_TIMER:
                    return "空调定时";
                case AC_MODE:
                    return "空调模式";
                case WIND_SPEED:
                    return "风速";
                case WIND_TYPE:
                    return "风类型";
                case SHAKE_WIND:
                    return "摇摆风";
                case OSCILLATION:
                    return "摆动";
                case ANION:
                    return "负离子";
                case LIGHT:
                    return "灯光";
                case TIMER:
                    return "定时";
                case MODE:
                    return "模式";
                case SPEED_HIGH:
                    return "高速";
                case SPEED_MEDIUM:
                    return "中速";
                case SPEED_LOW:
                    return "低速";
                case SPEED_UP:
                    return "风速+";
                case SPEED_DOWN:
                    return "风速-";
                case NATURAL_WIND:
                    return "自然风";
                case SLEEP_MODE:
                    return "睡眠模式";
                case NIGHT_LIGHT:
                    return "夜灯";
                case FILTER:
                    return "过滤";
                case IONIZER:
                    return "离子发生器";
                case HEATER:
                    return "加热器";
                case HUMIDIFIER:
                    return "加湿器";
                case PLUS:
                    return "增加";
                case MINUS:
                    return "减少";
                case PRESET:
                    return "预设";
                case RED:
                    return "红色";
                case GREEN:
                    return "绿色";
                case YELLOW:
                    return "黄色";
                case BLUE:
                    return "蓝色";
                case SUBTITLE:
                    return "字幕";
                case AUDIO:
                    return "音频";
                case TEXT:
                    return "文本";
                case EPG:
                    return "节目指南";
                case FAV:
                    return "收藏";
                case ZOOM:
                    return "缩放";
                case EJECT:
                    return "弹出";
                case REPEAT:
                    return "重复";
                case SHUFFLE:
                    return "随机";
                case ASPECT_RATIO:
                    return "宽高比";
                case PICTURE_MODE:
                    return "图像模式";
                case SOUND_MODE:
                    return "声音模式";
                case SLEEP_TIMER:
                    return "睡眠定时";
                case CHILD_LOCK:
                    return "童锁";
                case GUIDE:
                    return "指南";
                case LIST:
                    return "列表";
                case OPTIONS:
                    return "选项";
                case TOOLS:
                    return "工具";
                case MORE:
                    return "更多";
                case UNKNOWN:
                    return "未知功能";
                default:
                    return name();
            }
        }
    }

    // 映射结果封装类
    public static class MappingResult {
        /**
         * deviceType decides which typed getter hands back the function. The constructor does not
         * check that the function's class matches it.
         */
        private final DeviceType deviceType;
        private final Object function; // 可以是IRFunction、LightFunction或AirFunction
        private final String functionName;

        public MappingResult(DeviceType deviceType, Object function, String functionName) {
            this.deviceType = deviceType;
            this.function = function;
            this.functionName = functionName;
        }

        public DeviceType getDeviceType() {
            return deviceType;
        }

        public Object getFunction() {
            return function;
        }

        public String getFunctionName() {
            return functionName;
        }

        // 类型安全的访问方法
        public LightKeyMapper.LightFunction getLightFunction() {
            // Returns null whenever the result is not for a light, so callers can test the kind
            // without catching. A LIGHT result built directly around an object of another class
            // makes this cast throw ClassCastException.
            return deviceType == DeviceType.LIGHT ? (LightKeyMapper.LightFunction) function : null;
        }

        /**
         * Same rule as getLightFunction: null unless the result was built for AIR, and the cast
         * assumes the stored object is an AirFunction.
         */
        public AirKeyMapper.AirFunction getAirFunction() {
            return deviceType == DeviceType.AIR ? (AirKeyMapper.AirFunction) function : null;
        }

        public IRFunction getGeneralFunction() {
            // Null for light and air results, so code holding only general functions must check
            // for null before switching on the value.
            return deviceType == DeviceType.GENERAL ? (IRFunction) function : null;
        }
    }

    // 静态初始化块
    static {
        // Runs once when the class is first initialised, so the table is already filled before any
        // mapping call can read it.
        initializeGeneralKeyMapping();
    }

    /**
     * 获取通用功能的显示名称
     */
    private static String getGeneralFunctionName(IRFunction function) {
        // Only some functions have a label here, and any other falls to default and returns the
        // constant name. For example, ENTER yields "ENTER" even though getDisplayName gives 确认. A
        // null argument makes the switch throw NullPointerException, but mapGeneralKey never
        // returns null.
        switch (function) {
            case POWER:
                return "电源开关";
            case UP:
                return "上";
            case DOWN:
                return "下";
            case LEFT:
                return "左";
            case RIGHT:
                return "右";
            case OK:
                return "确认";
            case MENU:
                return "菜单";
            case HOME:
                return "主页";
            case BACK:
                return "返回";
            case VOLUME_UP:
                return "音量+";
            case VOLUME_DOWN:
                return "音量-";
            case MUTE:
                return "静音";
            case CHANNEL_UP:
                return "频道+";
            case CHANNEL_DOWN:
                return "频道-";
            case PLAY:
                return "播放";
            case PAUSE:
                return "暂停";
            case STOP:
                return "停止";
            case SOURCE:
                return "信号源";
            case AUTO:
                return "自动";
            case TIMER:
                return "定时";
            case MODE:
                return "模式";
            case RED:
                return "红色键";
            case GREEN:
                return "绿色键";
            case YELLOW:
                return "黄色键";
            case BLUE:
                return "蓝色键";
            case UNKNOWN:
                return "未知功能";
            default:
                return function.name();
        }
    }

    /**
     * 根据设备类型ID获取支持的功能列表
     */
    public static List<?> getSupportedFunctions(int deviceTypeId) {
        // Unrecognised ids fall back to the general list through fromId, so id 9 returns every
        // IRFunction constant.
        return getSupportedFunctionsByType(DeviceType.fromId(deviceTypeId));
    }

    /**
     * 根据设备类型获取支持的功能列表
     */
    public static List<?> getSupportedFunctionsByType(DeviceType deviceType) {
        // The wildcard list holds LightFunction, AirFunction or IRFunction items depending on the
        // branch, so callers must cast elements themselves. A null deviceType makes the switch
        // throw NullPointerException.
        switch (deviceType) {
            case LIGHT:
                // Copied into a new ArrayList, so the caller gets a list of its own that it can
                // modify.
                return new ArrayList<>(LightKeyMapper.getSupportedFunctions());
            case AIR:
                return new ArrayList<>(AirKeyMapper.getSupportedFunctions());
            case GENERAL:
            default:
                // Arrays.asList over the fresh array from values() gives a fixed-size list: set
                // works, but add or remove throw UnsupportedOperationException. The list includes
                // UNKNOWN.
                return Arrays.asList(IRFunction.values());
        }
    }

    /**
     * 初始化通用按键映射
     */
    private static void initializeGeneralKeyMapping() {
        // 电源相关
        mapGeneralKeys(IRFunction.POWER, "power", "Power", "POWER", "开关", "电源");

        // 导航控制
        mapGeneralKeys(IRFunction.UP, "up", "Up", "UP", "上");
        // Each direction registers lower, capitalised and upper-case English spellings plus a
        // Chinese one. Any other casing, such as "uP", is not found and maps to UNKNOWN.
        mapGeneralKeys(IRFunction.DOWN, "down", "Down", "DOWN", "下");
        mapGeneralKeys(IRFunction.LEFT, "left", "Left", "LEFT", "左");
        mapGeneralKeys(IRFunction.RIGHT, "right", "Right", "RIGHT", "右");
        // "select" resolves to OK here, not to the SELECT constant. Constants never registered in
        // this table, such as SELECT, POWER_ON or INFO, can never come out of the general mapping.
        mapGeneralKeys(IRFunction.OK, "ok", "Ok", "OK", "确认", "select");
        mapGeneralKeys(IRFunction.ENTER, "enter", "Enter", "ENTER", "回车");

        // 菜单控制
        mapGeneralKeys(IRFunction.MENU, "menu", "Menu", "MENU", "菜单");
        mapGeneralKeys(IRFunction.HOME, "home", "Home", "HOME", "主页");
        mapGeneralKeys(IRFunction.BACK, "back", "Back", "BACK", "返回");
        mapGeneralKeys(IRFunction.EXIT, "exit", "Exit", "EXIT", "退出");

        // 音量控制
        mapGeneralKeys(IRFunction.VOLUME_UP, "vol+", "vol_up", "volume_up", "音量+");
        // Volume and channel keys accept only the listed symbol and underscore forms, all lower
        // case, so "VOL+" or "Volume_Up" map to UNKNOWN.
        mapGeneralKeys(IRFunction.VOLUME_DOWN, "vol-", "vol_down", "volume_down", "音量-");
        mapGeneralKeys(IRFunction.MUTE, "mute", "Mute", "MUTE", "静音");

        // 频道控制
        mapGeneralKeys(IRFunction.CHANNEL_UP, "ch+", "ch_up", "channel_up", "频道+");
        mapGeneralKeys(IRFunction.CHANNEL_DOWN, "ch-", "ch_down", "channel_down", "频道-");

        // 数字键
        mapGeneralKeys(IRFunction.NUM_0, "0", "NUM_0");
        // Digits accept only the bare digit and the upper-case constant name, so "2" and "NUM_2"
        // both give NUM_2 while "num_2" does not.
        mapGeneralKeys(IRFunction.NUM_1, "1", "NUM_1");
        mapGeneralKeys(IRFunction.NUM_2, "2", "NUM_2");
        mapGeneralKeys(IRFunction.NUM_3, "3", "NUM_3");
        mapGeneralKeys(IRFunction.NUM_4, "4", "NUM_4");
        mapGeneralKeys(IRFunction.NUM_5, "5", "NUM_5");
        mapGeneralKeys(IRFunction.NUM_6, "6", "NUM_6");
        mapGeneralKeys(IRFunction.NUM_7, "7", "NUM_7");
        mapGeneralKeys(IRFunction.NUM_8, "8", "NUM_8");
        mapGeneralKeys(IRFunction.NUM_9, "9", "NUM_9");

        // 播放控制
        mapGeneralKeys(IRFunction.PLAY, "play", "Play", "PLAY", "播放");
        mapGeneralKeys(IRFunction.PAUSE, "pause", "Pause", "PAUSE", "暂停");
        mapGeneralKeys(IRFunction.STOP, "stop", "Stop", "STOP", "停止");

        // 输入源
        mapGeneralKeys(IRFunction.SOURCE, "source", "Source", "SOURCE", "input", "信号源");

        // 空调功能
        mapGeneralKeys(IRFunction.AUTO, "auto", "Auto", "AUTO", "automatic", "自动");
        mapGeneralKeys(IRFunction.TIMER, "timer", "Timer", "TIMER", "定时");
        mapGeneralKeys(IRFunction.MODE, "mode", "Mode", "MODE", "模式");
        // The Chinese variant registered for OSCILLATION is 摇头, not the 摆动 label that
        // getDisplayName returns. A lookup with that label text therefore yields UNKNOWN.
        mapGeneralKeys(IRFunction.OSCILLATION, "oscillation", "Oscillation", "OSCILLATION", "摇头");

        // 颜色按键
        mapGeneralKeys(IRFunction.RED, "red", "Red", "RED");
        // Colour keys have no Chinese variants, so a name such as 红色 maps to UNKNOWN.
        mapGeneralKeys(IRFunction.GREEN, "green", "Green", "GREEN");
        mapGeneralKeys(IRFunction.YELLOW, "yellow", "Yellow", "YELLOW");
        mapGeneralKeys(IRFunction.BLUE, "blue", "Blue", "BLUE");
    }

    /**
     * 映射通用按键
     */
    private static void mapGeneralKeys(IRFunction function, String... keyVariants) {
        // Each variant is stored as given, with no trimming or case folding. A variant already
        // present is overwritten, so the later mapGeneralKeys call wins.
        for (String keyVariant : keyVariants) {
            GENERAL_KEY_MAPPING.put(keyVariant, function);
        }
    }

    /**
     * 主要映射方法 - 根据设备类型ID映射按键
     */
    public static MappingResult mapKey(String keyName, int deviceTypeId) {
        // Example: mapKey("  vol+ ", 0) resolves to GENERAL, trims the name to "vol+", finds
        // VOLUME_UP and labels it 音量+. The same name with id 1 goes to the light mapper instead.
        return mapKeyByDeviceType(keyName, DeviceType.fromId(deviceTypeId));
    }

    /**
     * 根据设备类型映射按键
     */
    public static MappingResult mapKeyByDeviceType(String keyName, DeviceType deviceType) {
        // Blank or null names skip the sub-mappers and return that device type's own UNKNOWN
        // constant with 未知功能, so the matching typed getter still returns a non-null value.
        if (keyName == null || keyName.trim().isEmpty()) {
            return new MappingResult(deviceType, getDefaultFunction(deviceType),
                                   getDefaultFunctionName(deviceType));
        }

        // Only surrounding whitespace is removed and the case is kept, so the sub-mappers and the
        // general table see the caller's casing.
        String keyNameTrimmed = keyName.trim();

        switch (deviceType) {
            case LIGHT:
                LightKeyMapper.LightFunction lightFunction = LightKeyMapper.mapLightKey(keyNameTrimmed);
                String lightFunctionName = LightKeyMapper.getLightFunctionName(lightFunction);
                // The result's device type is set to LIGHT to match the LightFunction it carries,
                // which getLightFunction relies on for its cast.
                return new MappingResult(DeviceType.LIGHT, lightFunction, lightFunctionName);

            case AIR:
                AirKeyMapper.AirFunction airFunction = AirKeyMapper.mapAirKey(keyNameTrimmed);
                String airFunctionName = AirKeyMapper.getAirFunctionName(airFunction);
                // Paired with an AirFunction so that getAirFunction can cast the stored value.
                return new MappingResult(DeviceType.AIR, airFunction, airFunctionName);

            // fromId only ever produces the three constants, so in practice this branch serves
            // GENERAL alone.
            case GENERAL:
            default:
                IRFunction generalFunction = mapGeneralKey(keyNameTrimmed);
                String generalFunctionName = getGeneralFunctionName(generalFunction);
                return new MappingResult(DeviceType.GENERAL, generalFunction, generalFunctionName);
        }
    }

    /**
     * 映射通用按键
     */
    private static IRFunction mapGeneralKey(String keyName) {
        // Keeps the method usable on its own: null or blank input yields UNKNOWN without touching
        // the map.
        if (keyName == null || keyName.trim().isEmpty()) {
            return IRFunction.UNKNOWN;
        }

        String trimmedKeyName = keyName.trim();
        // Misses, including other casings such as "pOwer", yield UNKNOWN rather than null, so
        // getGeneralFunctionName always receives a constant.
        return GENERAL_KEY_MAPPING.getOrDefault(trimmedKeyName, IRFunction.UNKNOWN);
    }

    /**
     * 获取默认功能
     */
    private static Object getDefaultFunction(DeviceType deviceType) {
        // Returns the UNKNOWN constant of the enum that matches deviceType, so blank-input results
        // stay consistent with the typed getters.
        switch (deviceType) {
            case LIGHT:
                return LightKeyMapper.LightFunction.UNKNOWN;
            case AIR:
                return AirKeyMapper.AirFunction.UNKNOWN;
            case GENERAL:
            default:
                return IRFunction.UNKNOWN;
        }
    }

    /**
     * 获取默认功能名称
     */
    private static String getDefaultFunctionName(DeviceType deviceType) {
        // Gives the same label for every device type; the argument does not affect the result.
        return "未知功能";
    }


    /**
     * 检查是否是电源相关命令
     */
    public static boolean isPowerCommand(String functionName) {
        // Expects a function name such as a constant name, not a raw key. Case is ignored because
        // the name is upper-cased before any comparison.
        if (functionName == null || functionName.isEmpty()) {
            return false;
        }

        try {
            // Example: "power_on" becomes POWER_ON and returns true, and "volume_up" becomes
            // VOLUME_UP and returns false. A name that is not an IRFunction constant, such as
            // "vol+", makes valueOf throw IllegalArgumentException, which is handled below.
            IRFunction function = IRFunction.valueOf(functionName.toUpperCase());
            return function == IRFunction.POWER ||
                   function == IRFunction.POWER_ON ||
                   function == IRFunction.POWER_OFF;
        } catch (IllegalArgumentException e) {
            // A name that failed valueOf is compared to the same three power names as strings, so
            // inputs like "on" or "vol+" return false rather than throwing.
            String upperName = functionName.toUpperCase();
            return "POWER".equals(upperName) ||
                   "POWER_ON".equals(upperName) ||
                   "POWER_OFF".equals(upperName);
        }
    }
}
