/*
 * Turns raw infrared key labels into fixed air-appliance function constants, gives each constant a
 * Chinese display name, and sorts labels into nine display categories. A static initializer fills
 * one shared label-to-function table once, when the class loads. mapAirKey and isAirKey only read
 * that table, trimming the label but otherwise matching it exactly and with case. Category
 * assignment does not use the table: getFunctionCategory runs ordered substring and pattern tests
 * on a lowercased label. groupFunctionsByCategory uses it to bucket a list of labels under the
 * category strings that getCategoryOrder returns.
 */
package com.ixvavik.rc.model.IRKeyMapper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, and the class holds no per-instance state.
 */
public class AirKeyMapper {

    /**
     * Label-to-function table keyed by the exact label string, written only by mapAirKeys during
     * class initialization and read by mapAirKey. Lookups are case-sensitive, so "power" and
     * "POWER" each need their own entry.
     */
    private static final Map<String, AirFunction> AIR_KEY_MAPPING = new HashMap<>();
    /**
     * Category labels returned by getFunctionCategory and used as keys by
     * groupFunctionsByCategory; getCategoryOrder lists all nine in display order.
     */
    public static final String CATEGORY_FAN_ADJUST="风扇调节";
    public static final String CATEGORY_WIND_SPEED="风速模式";
    public static final String CATEGORY_WORK_MODE="工作模式";
    public static final String CATEGORY_TEMPERATURE="温度控制";
    public static final String CATEGORY_HUMIDITY="湿度控制";
    public static final String CATEGORY_AIR_QUALITY="空气质量";
    public static final String CATEGORY_TIMER="定时控制";
    public static final String CATEGORY_NUMBERS="数字按键";
    public static final String CATEGORY_DIRECTION="方向控制";
    static {
        // Static initializers run in source order, so AIR_KEY_MAPPING already exists when this
        // runs; placing this block above the field declaration would call put on a null map.
        initializeAirKeyMapping();
    }

    /**
     * Constants that labels resolve to. Several, such as POWER_ON, POWER_OFF, ECO_MODE,
     * FILTER_RESET and NUM_1 to NUM_4, get no label in initializeAirKeyMapping, so mapAirKey never
     * returns them. UNKNOWN is the result for any blank or unmatched label.
     */
    public enum AirFunction {
        // 基本控制
        POWER,              // power, Power, POWER, power_r    - 空调总开关功能。
        POWER_ON,
        POWER_OFF,
        FAN_SPEED_UP,       // fanspeed+,fanspeed+_r    - 风扇速度增加键。
        FAN_SPEED_DOWN,     // fanspeed-,fanspeed-_r    - 风扇速度减小键。
        WIND_SPEED,         // wind_speed, wind_type
        FAN_SPEED,          // fanspeed    - 控制风扇速度。
        FAN_SPEED_1,        // 1TH GEAR, FAN SPEED1, 1    - 风扇速度的第1档。
        FAN_SPEED_2,        // 2TH GEAR, FAN SPEED2, 2    - 风扇速度的第2档。
        FAN_SPEED_3,        // 3TH GEAR, FAN SPEED3, 3    - 风扇速度的第3档。
        FAN_SPEED_4,        // 4TH GEAR, FAN SPEED4, 4    - 风扇速度的第4档。
        SPEED_HIGH,         // HIGH    - 风速调至高速。
        SPEED_MEDIUM,       // MEDIUM    - 风速调至中速。
        SPEED_LOW,          // LOW    - 风速调至低速。
        ULTRA_HIGH_SPEED,   // Ultra High Speed    - 风速调至超高速。
        UP_SHIFT,           // UpShift    - 风速键上移。
        DOWN_SHIFT,         // DownShift    - 风速键下移。
        MODE,               // mode, MODE    - 模式选择键。
        AUTO_MODE,          // automatic, automatic_r, Auto Speed, AUTO, Auto    - 自动模式。

        MANUAL_MODE,        // Manual    - 手动模式。
        SMART_MODE,         // Smart_Mode    - 智能模式。
        TURBO_MODE,         // TURBO    - 强劲模式。
        SLEEP_MODE,         // sleep    - 睡眠模式。
        NIGHT_MODE,         // night, night_r    - 夜间模式。
        NORMAL_MODE,        // normal_mode    - 正常模式。
        COMFORT_MODE,       // Comfort    - 舒适模式。
        PERSONAL_MODE,      // Personal Mode, Personal Mode_r    - 个人模式。
        ECO_MODE,

        RAPID_MODE,         // Rapidly    - 快速模式。

        // 温度控制
        TEMPERATURE_UP,     // temperature_up, temperature_up_r    - 温度上升键。
        TEMPERATURE_DOWN,   // temperature_down, temperature_down_r    - 温度下降键。
        HEATER_ON,          // HEATER    - 加热模式。
        HEATER_UP,          // Heater+    - 加热温度提高。
        HEATER_DOWN,        // Heater-    - 加热温度降低。
        COOL_MODE,          // COOL    - 制冷模式。
        COLD_WIND,          // COLD WIND, COLD WIND+, COLD WIND-, COLD WIND_r    - 冷风功能。

        // 湿度控制
        HUMIDITY_UP,        // Humidity+    - 湿度增加键。
        HUMIDITY_DOWN,      // Humidity-    - 湿度减小键。
        HUMIDIFICATION,     // Humidification    - 加湿功能。
        AUTOMATIC_HUMIDITY, // Automatic Humidity    - 自动湿度调节。
        CONSTANT_HUMIDITY,  // Constant Humidity    - 恒湿模式。
        FOG_VOLUME,         // Fog Volume    - 喷雾量调节。

        // 空气质量
        ANION,              // anion    - 负离子功能。
        NEGATIVE_OXYGEN_IONS, // Negative Oxygen Ions    - 负氧离子功能。
        UV_STERILIZATION,   // UV, UV Sterilization    - 紫外线杀菌。
        OZONE,              // Ozone    - 臭氧模式。
        STERILIZATION,      // Sterilization    - 杀菌功能。
        DISINFECTION,       // Disinfection    - 消毒功能。
        PHOTOCATALYTIC,     // Photocatalytic    - 光触媒功能。
        FILTER,             // filter    - 滤清器控制键。
        FILTER_RESET,
        HEPA_CLEAR,         // HEPA Clear Timing    - HEPA滤网清除定时。
        CLEAN_RESET,        // Clean Reset    - 清洁重置。
        CLEANSE,            // Cleanse    - 清洗功能。
        SMOKE_REMOVAL,      // Smoke Removal, Rapid Clear Smoke    - 快速清除烟雾模式。

        POLLEN_MODE,        // Pollen    - 花粉模式。

        // 定时控制
        TIMER,              // timer, timer_r, TIMER, Timer    - 定时功能
        TIMER_ON,           // Timer On    - 定时开机。
        TIMER_OFF,          // Timer Off, Clear Timing    - 定时关机。
        TIMER_UP,           // TIMER+, TIMER+_r    - 定时增加键。
        TIMER_DOWN,         // TIMER-, TIMER-_r    - 定时减小键。
        HOUR,               // Hour    - 定时小时调整键。
        MINUTE,             // Minute    - 定时分钟调整键。

        // 方向控制
        SHAKE_WIND,         // shake_wind, shake_wind_r    - 摆风功能。
        OSCILLATION,        // Osc    - 摆动模式。
        LEFT_RIGHT_WIND,    // lr_wind_mode    - 左右摆风模式。
        UP_DOWN_WIND,       // ud_wind_mode    - 上下摆风模式。
        H_WIND,             // H-WIND    - 横向送风模式。
        DISPLAY,
        // 其他功能
        LIGHT,              // Light    - 灯光控制
        LED_LIGHTS,         // LED Lights    - LED灯光控制。
        DECORATIVE_LIGHTS,  // Decorative Lights    - 装饰灯控制。
        BACKLIGHT,          // backlight    - 背光功能。
        BRIGHT,             // Bright    - 亮度调节。
        EXTINGUISHING_SCREEN, // Extinguishing Screen    - 灭屏功能。
        MUTE,               // mute, MUTE    - 静音功能
        CHILD_LOCK,         // child_lock    - 童锁功能
        LOCK,               //lock
        UNLOCK,             //Unlock


        // 导航键
        UP,                 // up    - 向上方向
        DOWN,               // down    - 向下方向
        LEFT,               // left, Nav_ Left    - 向左方向
        RIGHT,              // right, Nav_ Right    - 向右方向
        PLUS,               // plus    - 加号
        MINUS,              // minus    - 减号
        SET,                // set    - 设置/确认
        RESET,              // reset    - 重置
        PRESET,             // preset    - 预设
        FRESH_AIR,          // Fresh, Fresh Air    - 新风模式。
        RECIRCULATING_AIR,  // Recirculating Air    - 内循环模式。
        MIXED_OPERATION,    // Mixed Operation    - 混合运行模式。

        // 其他
        MULTIPLAYER,        // Multiplayer, Multiplayer_r    - 多功能。
        WIFI,               // WIFI    - WiFi功能。
        INFO,               // info    - 信息显示
        INTELLIGENCE,       // intelligence    - 智能模式
        /**
         * NUM_1 to NUM_4 still have display names and appear in getSupportedFunctions, even though
         * no label resolves to them.
         */
        NUM_1,
        NUM_2,
        NUM_3,
        NUM_4,
        NUM_5,              // 5

        CYCLE, DIAPLASIS, STRENGTH, CLEARED,

        /**
         * UNKNOWN is an ordinary member, so it also appears in getSupportedFunctions and has its
         * own display name.
         */
        UNKNOWN;            // 未知功能
    }

    /**
     * 判断按键名称是否为空调按键
     */
    public static boolean isAirKey(String keyName) {
        // True only when the trimmed label has an entry in the table; null and blank labels give
        // UNKNOWN and therefore false.
        return mapAirKey(keyName) != AirFunction.UNKNOWN;
    }

    /**
     * 将按键名称映射为空调功能枚举
     */
    public static AirFunction mapAirKey(String keyName) {
        // Null, empty and whitespace-only labels return early, so trim below never runs on null.
        if (keyName == null || keyName.trim().isEmpty()) {
            return AirFunction.UNKNOWN;
        }

        // Only surrounding whitespace is removed; inner spacing and case must match exactly. For
        // example, " Auto Speed " finds AUTO_MODE, but "auto speed" and "Auto  Speed" return
        // UNKNOWN.
        String cleanKey = keyName.trim();
        AirFunction air= AIR_KEY_MAPPING.get(cleanKey);
        // HashMap.get gives null for an absent key; this turns that into UNKNOWN, so callers never
        // receive null.
        return air != null ? air : AirFunction.UNKNOWN;
    }


    private static void mapAirKeys(AirFunction function, String... keyNames) {
        for (String keyName : keyNames) {
            // put replaces any earlier entry, so a label registered for two functions would keep
            // the one from the later call in initializeAirKeyMapping.
            AIR_KEY_MAPPING.put(keyName, function);
        }
    }

    // 获取功能的中文名称
    public static String getAirFunctionName(AirFunction function) {
        // Null yields the same text as UNKNOWN instead of reaching the switch, which would throw
        // NullPointerException on a null enum.
        if (function == null) return "未知功能";

        switch (function) {
            case POWER: return "电源";
            case POWER_ON: return "开机";
            case POWER_OFF: return "关机";
            case FAN_SPEED_UP: return "风速+";
            case FAN_SPEED_DOWN: return "风速-";
            case WIND_SPEED: return "风速模式";
            case FAN_SPEED: return "风扇调速";
            case FAN_SPEED_1: return "1档风速";
            case FAN_SPEED_2: return "2档风速";
            case FAN_SPEED_3: return "3档风速";
            case FAN_SPEED_4: return "4档风速";
            case SPEED_HIGH: return "高速";
            case SPEED_MEDIUM: return "中速";
            case SPEED_LOW: return "低速";
            case ULTRA_HIGH_SPEED: return "超高速";
            case UP_SHIFT: return "档位+";
            case DOWN_SHIFT: return "档位-";
            case MODE: return "模式";
            case AUTO_MODE: return "自动模式";
            case MANUAL_MODE: return "手动模式";
            case SMART_MODE: return "智能模式";
            case TURBO_MODE: return "强力模式";
            case SLEEP_MODE: return "睡眠模式";
            case NIGHT_MODE: return "夜间模式";
            case NORMAL_MODE: return "正常模式";
            case COMFORT_MODE: return "舒适模式";
            case PERSONAL_MODE: return "个人模式";
            case ECO_MODE: return "节能模式";
            case RAPID_MODE: return "快速模式";
            case TEMPERATURE_UP: return "温度+";
            case TEMPERATURE_DOWN: return "温度-";
            case HEATER_ON: return "加热";
            case HEATER_UP: return "加热+";
            case HEATER_DOWN: return "加热-";
            case COOL_MODE: return "制冷";
            case COLD_WIND: return "冷风";
            case HUMIDITY_UP: return "湿度+";
            case HUMIDITY_DOWN: return "湿度-";
            case HUMIDIFICATION: return "加湿";
            case AUTOMATIC_HUMIDITY: return "自动湿度";
            case CONSTANT_HUMIDITY: return "恒湿";
            case FOG_VOLUME: return "雾量";
            case ANION: return "负离子";
            case NEGATIVE_OXYGEN_IONS: return "负氧离子";
            case UV_STERILIZATION: return "紫外线杀菌";
            case OZONE: return "臭氧";
            case STERILIZATION: return "杀菌";
            case DISINFECTION: return "消毒";
            case PHOTOCATALYTIC: return "光触媒";
            case FILTER: return "过滤器";
            case FILTER_RESET: return "过滤器重置";
            case HEPA_CLEAR: return "HEPA清除";
            case CLEAN_RESET: return "清洁重置";
            case CLEANSE: return "清洁";
            case SMOKE_REMOVAL: return "除烟";
            case POLLEN_MODE: return "花粉模式";
            case TIMER: return "定时";
            case TIMER_ON: return "定时开";
            case TIMER_OFF: return "定时关";
            case TIMER_UP: return "定时+";
            case TIMER_DOWN: return "定时-";
            case HOUR: return "小时";
            case MINUTE: return "分钟";
            case SHAKE_WIND: return "摆风";
            case OSCILLATION: return "摆动";
            case LEFT_RIGHT_WIND: return "左右摆风";
            case UP_DOWN_WIND: return "上下摆风";
            case H_WIND: return "横向送风";
            case DISPLAY: return "显示";
            case LIGHT: return "灯光";
            case LED_LIGHTS: return "LED灯";
            case DECORATIVE_LIGHTS: return "装饰灯";
            case BACKLIGHT: return "背光";
            case BRIGHT: return "亮度";
            case EXTINGUISHING_SCREEN: return "熄屏";
            case MUTE: return "静音";
            case CHILD_LOCK: return "童锁";
            case LOCK: return "锁定";
            case UNLOCK: return "解锁";
            case UP: return "上";
            case DOWN: return "下";
            case LEFT: return "左";
            case RIGHT: return "右";
            case PLUS: return "增加";
            case MINUS: return "减少";
            case SET: return "设置";
            case RESET: return "重置";
            case PRESET: return "预设";
            case FRESH_AIR: return "新风";
            case RECIRCULATING_AIR: return "内循环";
            case MIXED_OPERATION: return "混合运行";
            case MULTIPLAYER: return "多功能";
            case WIFI: return "WiFi";
            case INFO: return "信息";
            case INTELLIGENCE: return "智能";
            case NUM_1: return "1";
            case NUM_2: return "2";
            case NUM_3: return "3";
            case NUM_4: return "4";
            case NUM_5: return "5";
            case CYCLE: return "循环";
            case DIAPLASIS: return "自检";
            case STRENGTH: return "强度";
            case CLEARED: return "清除完成";
            case UNKNOWN: return "未知功能";
            // Every current constant has a case above; this returns the constant's identifier for
            // any constant added later without a case.
            default: return function.name();
        }
    }

    // 获取分类的顺序（用于显示）
    public static String[] getCategoryOrder() {
        // Builds a new array on each call, so a caller that reorders or overwrites it does not
        // affect later callers or groupFunctionsByCategory.
        return new String[] {
                CATEGORY_FAN_ADJUST,
                CATEGORY_WIND_SPEED,
                CATEGORY_WORK_MODE,
                CATEGORY_TEMPERATURE,
                CATEGORY_HUMIDITY,
                CATEGORY_AIR_QUALITY,
                CATEGORY_TIMER,
                CATEGORY_NUMBERS,
                CATEGORY_DIRECTION

        };
    }

    // 根据功能名称确定分类
    public static String getFunctionCategory(String functionName) {
        // Unlike mapAirKey, this does not trim the label; null or empty means no category.
        if (functionName == null || functionName.isEmpty()) {
            return null;
        }

        // The tests below run in this order and the first match wins, so a label that fits several
        // groups lands in the earliest one. For example, "COLD WIND" becomes "cold wind" and goes
        // to the wind category, never to temperature.
        String lowerName = functionName.toLowerCase();

        // 风扇控制类别
        if (lowerName.contains("fanspeed") || lowerName.contains("fan_speed") ||
                (lowerName.contains("fan") && (lowerName.contains("+") || lowerName.contains("-"))) ||
                lowerName.matches(".*fan.*speed.*[0-9].*") || lowerName.contains("gear")) {
            // Reached by labels like "fanspeed+" or "1TH GEAR" (through "gear"). "FAN SPEED1"
            // lowercases to "fan speed1", which contains neither "fanspeed" nor "fan_speed" but
            // matches the fan-speed-digit pattern.
            return CATEGORY_FAN_ADJUST;
        }

        // 风模式类别
        if (lowerName.contains("wind_speed") || lowerName.contains("wind_type") ||
                (lowerName.contains("wind") && !lowerName.contains("fanspeed"))) {
            // Any label still unplaced that contains "wind" lands here, including "shake_wind",
            // "lr_wind_mode" and "H-WIND", so swing-direction labels never reach the direction
            // group.
            return CATEGORY_WIND_SPEED;
        }

        // 模式类别
        if (lowerName.contains("mode") || lowerName.contains("auto") ||
                lowerName.contains("manual") || lowerName.contains("sleep") ||
                lowerName.contains("turbo") || lowerName.contains("smart")) {
            // The substring tests are broad. "Automatic Humidity" contains "auto" and is placed
            // here before the humidity test runs, and "normal_mode" and "Personal Mode" match
            // "mode".
            return CATEGORY_WORK_MODE;
        }

        // 温度控制
        if (lowerName.contains("temperature") || lowerName.contains("heater") ||
                lowerName.contains("cool")) {
            // "Heater+" and "COOL" reach this group; "COLD WIND" does not, because the wind test
            // matched first.
            return CATEGORY_TEMPERATURE;
        }

        // 湿度控制
        if (lowerName.contains("humidity") || lowerName.contains("humidification") ||
                lowerName.contains("fog")) {
            // Only labels that passed every earlier test arrive here, for example "Humidity+",
            // "Humidification" or "Fog Volume".
            return CATEGORY_HUMIDITY;
        }

        // 空气质量
        if (lowerName.contains("anion") || lowerName.contains("ozone") || lowerName.contains("sterilization")
                || lowerName.contains("filter") || lowerName.contains("clean") || lowerName.contains("smoke")
                || lowerName.contains("pollen") || lowerName.contains("uv")) {
            // "uv" is a plain substring test, so any label containing those two letters in
            // sequence is placed here. "HEPA Clear Timing" contains "clear", not "clean", and
            // matches none of these tests.
            return CATEGORY_AIR_QUALITY;
        }

        // 定时控制
        if (lowerName.contains("timer") || lowerName.contains("hour") || lowerName.contains("minute")) {
            // The label must contain "timer" itself: "Timer On" and "TIMER+" match, while "Clear
            // Timing" does not and ends with null.
            return CATEGORY_TIMER;
        }

        // 数字按键
        if (lowerName.matches("^[0-9]+$") || lowerName.matches("num_[0-9]+")) {
            // String.matches must match the whole string, so "1" and "num_3" qualify; "1TH GEAR"
            // was already taken by the gear test.
            return CATEGORY_NUMBERS;
        }

        // 方向控制
        if (lowerName.equals("up") || lowerName.equals("down") ||
                lowerName.equals("left") || lowerName.equals("right")) {
            // These are exact comparisons on the lowercased label, so "Nav_ Left" and "UpShift"
            // are not directions.
            return CATEGORY_DIRECTION;
        }

        // Labels that pass no test, such as "power", "mute" or "Clear Timing", get no category and
        // are left out by groupFunctionsByCategory.
        return null;
    }



    /**
     * 获取所有支持的空调功能列表
     */
    public static Set<AirFunction> getSupportedFunctions() {
        // Returns a new set of every constant, UNKNOWN included, whether or not any label maps to
        // it.
        return EnumSet.allOf(AirFunction.class);
    }

    /**
     * Returns one list per category, keeping the input order, dropping labels with no category and
     * keeping duplicates. The result is a HashMap, so its iteration order is not display order;
     * walk getCategoryOrder and look each category up. A null list throws NullPointerException in
     * the loop.
     */
    public static Map<String, List<String>> groupFunctionsByCategory(List<String> functionNames) {
        Map<String, List<String>> groups = new HashMap<>();

        // 按固定顺序初始化分组
        for (String category : getCategoryOrder()) {
            // Creating every category up front keeps categories with no labels present as empty
            // lists. It also means the get below never returns null, because getFunctionCategory
            // returns only one of these nine strings or null.
            groups.put(category, new ArrayList<String>());
        }

        // 分组功能
        for (String name : functionNames) {
            String category = getFunctionCategory(name);
            // A null name in the list is skipped, because getFunctionCategory returns null for it.
            if (category != null) {
                groups.get(category).add(name);
            }
        }
        return groups;
    }

    /**
     * 初始化空调功能映射表
     */
    private static void initializeAirKeyMapping() {
        // 基本控制
        mapAirKeys(AirFunction.POWER,"power", "Power", "POWER", "power_r");
        // The "_r" variants are separate exact keys that point to the same function as their base
        // label.
        mapAirKeys(AirFunction.FAN_SPEED_UP,"fanspeed+", "fanspeed+_r");
        mapAirKeys(AirFunction.FAN_SPEED_DOWN,"fanspeed-", "fanspeed-_r");
        mapAirKeys(AirFunction.WIND_SPEED,"wind_speed", "wind_type");
        mapAirKeys(AirFunction.FAN_SPEED,"fanspeed");
        // The labels "1" to "4" are bound to fan-speed steps, so mapAirKey("3") gives FAN_SPEED_3
        // while getFunctionCategory("3") gives the numbers category.
        mapAirKeys(AirFunction.FAN_SPEED_1,"1TH GEAR", "FAN SPEED1", "1");
        mapAirKeys(AirFunction.FAN_SPEED_2,"2TH GEAR", "FAN SPEED2", "2");
        mapAirKeys(AirFunction.FAN_SPEED_3,"3TH GEAR", "FAN SPEED3", "3");
        mapAirKeys(AirFunction.FAN_SPEED_4,"4TH GEAR", "FAN SPEED4", "4");
        mapAirKeys(AirFunction.SPEED_HIGH,"HIGH");
        mapAirKeys(AirFunction.SPEED_MEDIUM,"MEDIUM");
        mapAirKeys(AirFunction.SPEED_LOW,"LOW");
        mapAirKeys(AirFunction.ULTRA_HIGH_SPEED,"Ultra High Speed");
        mapAirKeys(AirFunction.UP_SHIFT,"UpShift");
        mapAirKeys(AirFunction.DOWN_SHIFT,"DownShift");
        mapAirKeys(AirFunction.MODE,"mode", "MODE");
        // Five spellings share AUTO_MODE; lowercase "auto" is not among them and returns UNKNOWN.
        mapAirKeys(AirFunction.AUTO_MODE,"automatic","automatic_r", "Auto Speed", "AUTO", "Auto");
        mapAirKeys(AirFunction.MANUAL_MODE,"Manual");
        mapAirKeys(AirFunction.SMART_MODE,"Smart_Mode");
        mapAirKeys(AirFunction.TURBO_MODE,"TURBO");
        mapAirKeys(AirFunction.SLEEP_MODE,"sleep");
        mapAirKeys(AirFunction.NIGHT_MODE,"night", "night_r");
        mapAirKeys(AirFunction.NORMAL_MODE,"normal_mode");
        mapAirKeys(AirFunction.COMFORT_MODE,"Comfort");
        mapAirKeys(AirFunction.PERSONAL_MODE,"Personal Mode", "Personal Mode_r");
        mapAirKeys(AirFunction.RAPID_MODE,"Rapidly");

        // 温度控制
        mapAirKeys(AirFunction.TEMPERATURE_UP,"temperature_up", "temperature_up_r");
        mapAirKeys(AirFunction.TEMPERATURE_DOWN,"temperature_down", "temperature_down_r");
        mapAirKeys(AirFunction.HEATER_ON,"HEATER");
        mapAirKeys(AirFunction.HEATER_UP,"Heater+");
        mapAirKeys(AirFunction.HEATER_DOWN,"Heater-");
        mapAirKeys(AirFunction.COOL_MODE,"COOL");
        // The "+" and "-" variants resolve to the same COLD_WIND constant as the plain label, so
        // mapAirKey cannot tell them apart.
        mapAirKeys(AirFunction.COLD_WIND,"COLD WIND", "COLD WIND+", "COLD WIND-", "COLD WIND_r");

        // 湿度控制
        mapAirKeys(AirFunction.HUMIDITY_UP,"Humidity+");
        mapAirKeys(AirFunction.HUMIDITY_DOWN,"Humidity-");
        mapAirKeys(AirFunction.HUMIDIFICATION,"Humidification");
        mapAirKeys(AirFunction.AUTOMATIC_HUMIDITY,"Automatic Humidity");
        mapAirKeys(AirFunction.CONSTANT_HUMIDITY,"Constant Humidity");
        mapAirKeys(AirFunction.FOG_VOLUME,"Fog Volume");

        // 空气质量
        mapAirKeys(AirFunction.ANION,"anion");
        mapAirKeys(AirFunction.NEGATIVE_OXYGEN_IONS,"Negative Oxygen Ions");
        mapAirKeys(AirFunction.UV_STERILIZATION,"UV", "UV Sterilization");
        mapAirKeys(AirFunction.OZONE,"Ozone");
        mapAirKeys(AirFunction.STERILIZATION,"Sterilization");
        mapAirKeys(AirFunction.DISINFECTION,"Disinfection");
        mapAirKeys(AirFunction.PHOTOCATALYTIC,"Photocatalytic");
        mapAirKeys(AirFunction.FILTER,"filter");
        // "HEPA Clear Timing" maps to HEPA_CLEAR here, yet getFunctionCategory gives this label no
        // category.
        mapAirKeys(AirFunction.HEPA_CLEAR,"HEPA Clear Timing");
        mapAirKeys(AirFunction.CLEAN_RESET,"Clean Reset");
        mapAirKeys(AirFunction.CLEANSE,"Cleanse");
        mapAirKeys(AirFunction.SMOKE_REMOVAL,"Smoke Removal", "Rapid Clear Smoke");
        mapAirKeys(AirFunction.POLLEN_MODE,"Pollen");

        // 定时控制
        mapAirKeys(AirFunction.TIMER,"timer", "timer_r", "TIMER", "Timer");
        mapAirKeys(AirFunction.TIMER_ON,"Timer On");
        // "Clear Timing" is a second TIMER_OFF label, and it also has no category in
        // getFunctionCategory.
        mapAirKeys(AirFunction.TIMER_OFF,"Timer Off", "Clear Timing");
        mapAirKeys(AirFunction.TIMER_UP,"TIMER+", "TIMER+_r");
        mapAirKeys(AirFunction.TIMER_DOWN,"TIMER-", "TIMER-_r");
        mapAirKeys(AirFunction.HOUR,"Hour");
        mapAirKeys(AirFunction.MINUTE,"Minute");

        // 方向控制
        mapAirKeys(AirFunction.SHAKE_WIND,"shake_wind", "shake_wind_r");
        mapAirKeys(AirFunction.OSCILLATION,"Osc");
        mapAirKeys(AirFunction.LEFT_RIGHT_WIND,"lr_wind_mode");
        mapAirKeys(AirFunction.UP_DOWN_WIND,"ud_wind_mode");
        mapAirKeys(AirFunction.H_WIND,"H-WIND");
        mapAirKeys(AirFunction.DISPLAY,"display");

        // 其他功能
        mapAirKeys(AirFunction.LIGHT,"Light");
        mapAirKeys(AirFunction.LED_LIGHTS,"LED Lights");
        mapAirKeys(AirFunction.DECORATIVE_LIGHTS,"Decorative Lights");
        mapAirKeys(AirFunction.BACKLIGHT,"backlight");
        mapAirKeys(AirFunction.BRIGHT,"Bright");
        mapAirKeys(AirFunction.EXTINGUISHING_SCREEN,"Extinguishing Screen");
        mapAirKeys(AirFunction.MUTE,"mute", "MUTE");
        mapAirKeys(AirFunction.CHILD_LOCK,"child_lock");
        mapAirKeys(AirFunction.LOCK,"lock");
        mapAirKeys(AirFunction.UNLOCK,"Unlock");

        // 导航键
        mapAirKeys(AirFunction.UP,"up");
        mapAirKeys(AirFunction.DOWN,"down");
        // "Nav_ Left" must arrive with its inner space exactly as written, because only outer
        // whitespace is trimmed.
        mapAirKeys(AirFunction.LEFT,"left", "Nav_ Left");
        mapAirKeys(AirFunction.RIGHT,"right", "Nav_ Right");
        mapAirKeys(AirFunction.PLUS,"plus");
        mapAirKeys(AirFunction.MINUS,"minus");
        mapAirKeys(AirFunction.SET,"set");
        mapAirKeys(AirFunction.RESET,"reset");
        mapAirKeys(AirFunction.PRESET,"preset");
        mapAirKeys(AirFunction.FRESH_AIR,"Fresh", "Fresh Air");
        mapAirKeys(AirFunction.RECIRCULATING_AIR,"Recirculating Air");
        mapAirKeys(AirFunction.MIXED_OPERATION,"Mixed Operation");

        // 其他
        mapAirKeys(AirFunction.MULTIPLAYER,"Multiplayer", "Multiplayer_r");
        mapAirKeys(AirFunction.WIFI,"WIFI");
        mapAirKeys(AirFunction.INFO,"info");
        mapAirKeys(AirFunction.INTELLIGENCE,"intelligence");
        // Only "5" maps to a NUM constant, because the digits 1 to 4 were bound to fan-speed steps
        // earlier.
        mapAirKeys(AirFunction.NUM_5,"5");
        mapAirKeys(AirFunction.CYCLE,"cycle");
        mapAirKeys(AirFunction.DIAPLASIS,"diaplasis");
        mapAirKeys(AirFunction.STRENGTH,"Strength");
        // This is the last registration; once the method returns the table is complete, and no
        // other method here writes to it.
        mapAirKeys(AirFunction.CLEARED,"CLEARED");
    }
}
