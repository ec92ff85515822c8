/*
 * Turns remote-control key labels, written in English or Chinese and in several spellings, into
 * LightFunction constants, and sorts functions and names into categories. The static initializer
 * fills a private HashMap from exact label to constant once, and the map is only read after that.
 * mapLightKey and isLightKey look labels up in it exactly, while fuzzyMatchLightKey scores every
 * label by normalized edit distance. Three category schemes sit side by side: substring rules on
 * plain names that yield the CATEGORY_ constants for groupFunctionsByCategory, fixed constant sets
 * keyed by short words for getFunctionsByCategory and isFunctionInCategory, and rules on enum
 * names that yield their own Chinese labels.
 */
package com.ixvavik.rc.model.IRKeyMapper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 灯光键映射器
 * 用于将灯光相关的按键名称映射到标准功能
 */
public class LightKeyMapper {
    
    // 预定义的功能分类常量
    public static final String CATEGORY_BRIGHTNESS = "亮度控制";
    /**
     * Together with CATEGORY_BRIGHTNESS above, these eight labels are the only non-null values
     * getFunctionCategory(String) returns, and they become the keys of the map built by
     * groupFunctionsByCategory. getFunctionsByCategory does not accept them as input: it expects
     * short words such as "brightness" or "亮度", so passing CATEGORY_BRIGHTNESS there yields an
     * empty set.
     */
    public static final String CATEGORY_COLOR_TEMP = "色温控制";
    public static final String CATEGORY_COLOR = "颜色控制";
    public static final String CATEGORY_SCENE_MODE = "场景模式";
    public static final String CATEGORY_EFFECTS = "特效";
    public static final String CATEGORY_TIMER = "定时控制";
    public static final String CATEGORY_NUMBERS = "数字按键";
    public static final String CATEGORY_DIRECTION = "方向控制";
    
    /**
     * 计算两个字符串之间的编辑距离
     * @param s1 第一个字符串
     * @param s2 第二个字符串
     * @return 编辑距离
     */
    private static int calculateEditDistance(String s1, String s2) {
        // dp[i][j] holds the edit distance between the first i characters of s1 and the first j
        // characters of s2, so the table needs one extra row and column for the empty prefixes.
        // Memory and time both grow with the product of the two lengths, and a null argument
        // throws NullPointerException at the length() call.
        int[][] dp = new int[s1.length() + 1][s2.length() + 1];
        
        // Turning a prefix of length i into the empty string takes exactly i deletions, which
        // seeds the first column.
        for (int i = 0; i <= s1.length(); i++) {
            dp[i][0] = i;
        }
        // Likewise, building a prefix of length j from nothing takes j insertions, which seeds the
        // first row.
        for (int j = 0; j <= s2.length(); j++) {
            dp[0][j] = j;
        }
        
        for (int i = 1; i <= s1.length(); i++) {
            for (int j = 1; j <= s2.length(); j++) {
                // Characters are compared as UTF-16 units and case-sensitively; fuzzyMatchLightKey
                // lowercases both sides before calling, so case differences cost nothing there.
                // Each Chinese character in the table is a single unit, so it counts as one edit.
                int cost = (s1.charAt(i - 1) == s2.charAt(j - 1)) ? 0 : 1;
                // Each cell takes the cheapest of deleting from s1, inserting into s1, or
                // keeping/substituting the diagonal character. For "blu" against "blue", the first
                // three characters match diagonally at cost 0, and the final cell dp[3][4] comes
                // from dp[3][3] plus one insertion of 'e', giving 1.
                dp[i][j] = Math.min(Math.min(
                    dp[i - 1][j] + 1,      // 删除
                    dp[i][j - 1] + 1),     // 插入
                    dp[i - 1][j - 1] + cost); // 替换
            }
        }
        
        // The bottom-right cell covers both whole strings, so it is the full edit distance.
        return dp[s1.length()][s2.length()];
    }
    
    /**
     * 计算两个字符串的相似度（0.0-1.0）
     * @param s1 第一个字符串
     * @param s2 第二个字符串
     * @return 相似度，1.0表示完全相同，0.0表示完全不同
     */
    private static double calculateSimilarity(String s1, String s2) {
        // Identical strings skip the quadratic table entirely; this also covers two empty strings.
        if (s1.equals(s2)) {
            return 1.0;
        }
        
        // The distance can never exceed the longer length, so dividing by it keeps the result
        // between 0.0 and 1.0.
        int maxLen = Math.max(s1.length(), s2.length());
        if (maxLen == 0) {
            return 1.0;
        }
        
        // Example: "blu" against "blue" gives distance 1 over maxLen 4, so 1 - 1/4 = 0.75. "red"
        // against "blu" differs at all three positions, giving 1 - 3/3 = 0.0.
        int distance = calculateEditDistance(s1, s2);
        return 1.0 - (double) distance / maxLen;
    }
    
    /**
     * 模糊匹配灯光按键
     * @param keyName 按键名称
     * @param threshold 相似度阈值（0.0-1.0）
     * @return 匹配到的灯光功能列表
     */
    public static List<LightFunction> fuzzyMatchLightKey(String keyName, double threshold) {
        // Null or blank names, and thresholds outside [0, 1], return a new empty list instead of
        // throwing. Since similarity is never negative, a threshold of 0 accepts every label, and
        // the result then contains every constant that has at least one label in the table.
        if (keyName == null || keyName.trim().isEmpty() || threshold < 0 || threshold > 1) {
            return new ArrayList<>();
        }
        
        // The map is keyed by function because many labels share one function. Each value is the
        // best score any of its labels reached, so a function appears at most once in the result.
        // The stream below orders entries by descending score, and functions with equal scores
        // come out in the HashMap's unspecified iteration order.
        Map<LightFunction, Double> matches = new HashMap<>();
        // The input is trimmed and lowercased, and table labels are lowercased at compare time but
        // not trimmed. As a result "RED", "Red" and "red" all score the same against the input.
        String normalizedKeyName = keyName.toLowerCase().trim();
        
        // Every label in the table is scored with a full edit-distance computation on each call,
        // so the cost grows with table size times label lengths. The call does not stop early on
        // an exact hit.
        for (Map.Entry<String, LightFunction> entry : LIGHT_KEY_MAPPING.entrySet()) {
            double similarity = calculateSimilarity(normalizedKeyName, entry.getKey().toLowerCase());
            // The comparison is inclusive. With threshold 0.75, the input "blu" keeps BLUE at
            // score 0.75, while a threshold of 0.76 drops it.
            if (similarity >= threshold) {
                // 保留相似度最高的匹配
                matches.put(entry.getValue(), Math.max(matches.getOrDefault(entry.getValue(), 0.0), similarity));
            }
        }
        
        // 按相似度排序
        return matches.entrySet().stream()
                .sorted(Map.Entry.<LightFunction, Double>comparingByValue().reversed())
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }
    
    /**
     * 获取灯光功能的排序顺序
     * @return 功能分类数组，按排序优先级排列
     */
    public static String[] getCategoryOrder() {
        // A new array is built on each call, so callers may reorder or overwrite it without
        // affecting anyone else. It must list every category getFunctionCategory(String) can
        // return, because groupFunctionsByCategory seeds its groups only from this array and then
        // calls get on them without a null check.
        return new String[] {
            CATEGORY_BRIGHTNESS,      // 亮度控制优先
            CATEGORY_COLOR_TEMP,      // 色温控制第二
            CATEGORY_COLOR,           // 颜色控制第三
            CATEGORY_SCENE_MODE,      // 场景模式第四
            CATEGORY_EFFECTS,         // 特效模式第五
            CATEGORY_TIMER,           // 定时控制第六
            CATEGORY_NUMBERS,         // 数字按键第七
            CATEGORY_DIRECTION        // 方向控制第八
        };
    }
    
    /**
     * 获取功能所属的分类
     * @param functionName 功能名称
     * @return 功能分类
     */
    public static String getFunctionCategory(String functionName) {
        // Null and empty names return null. A blank name such as " " passes this check, fails
        // every rule below and also ends with null.
        if (functionName == null || functionName.isEmpty()) {
            return null;
        }
        
        // Lowercasing makes every rule below case-insensitive. The rules are tested in order and
        // the first hit wins, so a name containing words from two categories lands in the earlier
        // one.
        String name = functionName.toLowerCase();
        
        // 亮度控制
        if (name.contains("bright") || name.contains("dimming") || name.contains("brightness")) {
            // These are substring tests, so "bright_up", "Bright5" and "TV Light Brightness+" all
            // land here.
            return CATEGORY_BRIGHTNESS;
        }
        
        // 色温控制
        if (name.contains("temp") || name.contains("warm") || name.contains("cold") || name.contains("daylight")) {
            // Because this test runs before the color words, "warm_white" returns color
            // temperature here and never reaches the "white" check below.
            return CATEGORY_COLOR_TEMP;
        }
        
        // 颜色控制
        if (name.contains("red") || name.contains("green") || name.contains("blue") || 
            name.contains("yellow") || name.contains("purple") || name.contains("orange") || 
            name.contains("pink") || name.contains("white") || name.contains("color")) {
            // Only names free of the brightness and temperature words above reach this test. Any
            // name merely containing "red" or "color" as a substring is treated as a color.
            return CATEGORY_COLOR;
        }
        
        // 场景模式
        if (name.contains("scene") || name.contains("room") || name.contains("kitchen") || 
            name.contains("bedroom") || name.contains("living") || name.contains("bathroom") || 
            name.contains("reading") || name.contains("relax") || name.contains("party") || 
            name.contains("work") || name.contains("daily") || name.contains("entertainment") || 
            name.contains("night_light") || name.contains("automatic")) {
            // "night_light" is matched only with the underscore: "Night Light" lowercases to
            // "night light", misses every rule and returns null. "Living Room" matches through
            // "living" (and "room"). Any name containing "work" also lands here.
            return CATEGORY_SCENE_MODE;
        }
        
        // 特效
        if (name.contains("flash") || name.contains("fade") || name.contains("strobe") || 
            name.contains("gradient") || name.contains("jump") || name.contains("transition")) {
            // Effects are tested after scenes, so a name containing both a scene word and an
            // effect word is reported as a scene.
            return CATEGORY_EFFECTS;
        }
        
        // 定时控制
        if (name.contains("timer") || name.contains("timing") || name.contains("delay")) {
            // "timing" and "timer" both contain "tim" but are tested separately, so names like
            // "Timing 5" and "timer_off" both return the timer category.
            return CATEGORY_TIMER;
        }
        
        // 数字按键
        if (name.matches("^[0-9]+$") || name.matches("num_[0-9]+")) {
            // String.matches must match the whole string, so "10" and "num_12" (from "NUM_12")
            // qualify but "5%" and "num_3x" do not. Pure digit strings contain no letters, so they
            // always get past the substring rules above to this test.
            return CATEGORY_NUMBERS;
        }
        
        // 方向控制
        if (name.equals("up") || name.equals("down") || name.equals("left") || name.equals("right")) {
            // Direction needs exact equality after lowercasing: "UP" and "Up" qualify, but
            // "up_key" or "continuous left" do not.
            return CATEGORY_DIRECTION;
        }
        
        // Names matching no rule return null, and groupFunctionsByCategory drops them.
        return null;
    }
    
    /**
     * 获取指定分类的所有灯光功能
     * @param category 功能分类
     * @return 该分类的所有灯光功能集合
     */
    public static java.util.Set<LightFunction> getFunctionsByCategory(String category) {
        // A new mutable set is returned on every call, including the empty set for unknown or
        // blank input, so callers may add to it freely.
        Set<LightFunction> functions = new HashSet<>();
        
        // Null or blank categories return the empty set before normalization is attempted.
        if (category == null || category.trim().isEmpty()) {
            return functions;
        }
        
        // The accepted keys are seven English words and seven Chinese terms, compared after trim
        // and lowercase, so " Brightness " works while "effects", "color temp" or a CATEGORY_
        // label such as "亮度控制" match nothing.
        String normalizedCategory = category.toLowerCase().trim();
        
        // 电源控制
        if (normalizedCategory.equals("power") || normalizedCategory.equals("电源")) {
            // The branches are exclusive else-ifs, so one call fills at most one group. The power
            // group holds these four constants.
            functions.add(LightFunction.POWER);
            functions.add(LightFunction.POWER_ON);
            functions.add(LightFunction.POWER_OFF);
            functions.add(LightFunction.SWITCH);
        }
        
        // 亮度控制
        else if (normalizedCategory.equals("brightness") || normalizedCategory.equals("亮度")) {
            // The brightness set ends with 23 members: these 13 fixed constants plus BRIGHT_1
            // through BRIGHT_10 from the loop below.
            functions.add(LightFunction.BRIGHTNESS_UP);
            functions.add(LightFunction.BRIGHTNESS_DOWN);
            functions.add(LightFunction.BRIGHT);
            functions.add(LightFunction.DIMMING);
            functions.add(LightFunction.FULL_BRIGHT);
            functions.add(LightFunction.HALF_BRIGHT);
            functions.add(LightFunction.BRIGHTNESS_5);
            functions.add(LightFunction.BRIGHTNESS_10);
            functions.add(LightFunction.BRIGHTNESS_20);
            functions.add(LightFunction.BRIGHTNESS_30);
            functions.add(LightFunction.BRIGHTNESS_50);
            functions.add(LightFunction.BRIGHTNESS_60);
            functions.add(LightFunction.BRIGHTNESS_100);
            // 按档位添加
            for (int i = 1; i <= 10; i++) {
                try {
                    // The constant name is built as a string, so renaming a BRIGHT_n constant
                    // breaks no compile step; valueOf would throw IllegalArgumentException, and
                    // the catch below would quietly leave that level out of the set.
                    functions.add(LightFunction.valueOf("BRIGHT_" + i));
                } catch (IllegalArgumentException e) {
                    // 忽略不存在的枚举值
                }
            }
        }
        
        // 色温控制
        else if (normalizedCategory.equals("color_temp") || normalizedCategory.equals("色温")) {
            // The color temperature set is these eight constants plus WARM_LIGHT_1 through
            // WARM_LIGHT_10, 18 in all.
            functions.add(LightFunction.COLOR_TEMP_UP);
            functions.add(LightFunction.COLOR_TEMP_DOWN);
            functions.add(LightFunction.WARM_LIGHT);
            functions.add(LightFunction.COLD_LIGHT);
            functions.add(LightFunction.WARM_YELLOW);
            functions.add(LightFunction.DAYLIGHT_COLOR);
            functions.add(LightFunction.MIXED_LIGHT);
            functions.add(LightFunction.WARM_AND_COLD);
            // 按档位添加
            for (int i = 1; i <= 10; i++) {
                try {
                    // The same string-built lookup as the brightness loop applies here: a renamed
                    // WARM_LIGHT_n constant would silently drop out of the set instead of failing.
                    functions.add(LightFunction.valueOf("WARM_LIGHT_" + i));
                } catch (IllegalArgumentException e) {
                    // 忽略不存在的枚举值
                }
            }
        }
        
        // 颜色控制
        else if (normalizedCategory.equals("color") || normalizedCategory.equals("颜色")) {
            // Membership is exactly this list of 21 constants. ORANGE_YELLOW, AMARELO, AMARELO2
            // and the *_WHITE variants are not in it, so isFunctionInCategory(AMARELO, "color")
            // returns false.
            functions.add(LightFunction.RED);
            functions.add(LightFunction.GREEN);
            functions.add(LightFunction.BLUE);
            functions.add(LightFunction.YELLOW);
            functions.add(LightFunction.PURPLE);
            functions.add(LightFunction.ORANGE);
            functions.add(LightFunction.PINK);
            functions.add(LightFunction.WHITE);
            functions.add(LightFunction.LIGHT_BLUE);
            functions.add(LightFunction.LIGHT_GREEN);
            functions.add(LightFunction.LIGHT_YELLOW);
            functions.add(LightFunction.LIGHT_ORANGE);
            functions.add(LightFunction.DARK_BLUE);
            functions.add(LightFunction.DARK_GREEN);
            functions.add(LightFunction.DARK_YELLOW);
            functions.add(LightFunction.MAGENTA);
            functions.add(LightFunction.CYAN);
            functions.add(LightFunction.FUCHSIA);
            functions.add(LightFunction.LAVENDER);
            functions.add(LightFunction.AZURE);
            functions.add(LightFunction.PALE_GREEN);
        }
        
        // 场景模式
        else if (normalizedCategory.equals("scene") || normalizedCategory.equals("场景")) {
            // Rooms plus SCENE_1 to SCENE_8 form this set. Modes such as READING or PARTY are not
            // included, although getFunctionCategory(String) files "reading" and "party" under
            // CATEGORY_SCENE_MODE.
            functions.add(LightFunction.LIVING_ROOM);
            functions.add(LightFunction.MASTER_BEDROOM);
            functions.add(LightFunction.SECOND_BEDROOM);
            functions.add(LightFunction.GUEST_BEDROOM);
            functions.add(LightFunction.KITCHEN);
            functions.add(LightFunction.BATHROOM);
            functions.add(LightFunction.MASTER_TOILET);
            functions.add(LightFunction.GUEST_TOILET);
            functions.add(LightFunction.STUDY_ROOM);
            functions.add(LightFunction.RESTAURANT);
            functions.add(LightFunction.CORRIDOR);
            functions.add(LightFunction.BALCONY);
            functions.add(LightFunction.TOILETS);
            // 预设场景
            for (int i = 1; i <= 8; i++) {
                try {
                    // SCENE_1 through SCENE_8 are looked up by built names; any that fail valueOf
                    // are left out through the catch below.
                    functions.add(LightFunction.valueOf("SCENE_" + i));
                } catch (IllegalArgumentException e) {
                    // 忽略不存在的枚举值
                }
            }
        }
        
        // 定时控制
        else if (normalizedCategory.equals("timer") || normalizedCategory.equals("定时")) {
            // The timer set is exactly these 18 constants. Other timing and delay constants such
            // as TIMING_2M or DELAY_0S are outside it, even though
            // getFunctionCategory(LightFunction) labels them 定时功能.
            functions.add(LightFunction.TIMER);
            functions.add(LightFunction.TIMER_ON);
            functions.add(LightFunction.TIMER_OFF);
            functions.add(LightFunction.DELAY);
            functions.add(LightFunction.TIMING_1M);
            functions.add(LightFunction.TIMING_5M);
            functions.add(LightFunction.TIMING_10M);
            functions.add(LightFunction.TIMING_15M);
            functions.add(LightFunction.TIMING_20M);
            functions.add(LightFunction.TIMING_30M);
            functions.add(LightFunction.TIMING_60M);
            functions.add(LightFunction.TIMING_120M);
            functions.add(LightFunction.TIMING_0_5H);
            functions.add(LightFunction.TIMING_1H);
            functions.add(LightFunction.TIMING_2H);
            functions.add(LightFunction.TIMING_3H);
            functions.add(LightFunction.TIMING_5H);
            functions.add(LightFunction.TIMING_8H);
        }
        
        // 特效模式
        else if (normalizedCategory.equals("effect") || normalizedCategory.equals("特效")) {
            // Only the singular "effect" (or "特效") reaches these 13 constants. Names such as
            // SEVEN_COLOR_JUMP, which the enum overload files under 特效模式, are not in this set.
            functions.add(LightFunction.FLASH);
            functions.add(LightFunction.FADE);
            functions.add(LightFunction.SMOOTH);
            functions.add(LightFunction.STROBE);
            functions.add(LightFunction.FLASHING);
            functions.add(LightFunction.GRADIENT);
            functions.add(LightFunction.COLOR_JUMP);
            functions.add(LightFunction.COLOR_TRANSITION);
            functions.add(LightFunction.COLOR_ALTERNATING);
            functions.add(LightFunction.COLOR_GRADIENT);
            functions.add(LightFunction.SMOOTH_AND_FAST);
            functions.add(LightFunction.ROUND_TRANSFORMATION);
            functions.add(LightFunction.TRANSITION);
        }
        
        // When no branch matched, the set is returned still empty.
        return functions;
    }
    
    /**
     * 灯光功能枚举
     */
    public enum LightFunction {
        // 电源控制
        POWER,           // 电源开关
        POWER_ON,        // 开灯
        POWER_OFF,       // 关灯
        SWITCH,          // 开关
        
        // 亮度控制
        BRIGHTNESS_UP,   // 亮度+
        BRIGHTNESS_DOWN, // 亮度-
        BRIGHT,          // 亮度
        DIMMING,         // 调光
        FULL_BRIGHT,     // 最亮
        HALF_BRIGHT,     // 半亮
        BRIGHTNESS_5,    // 5%亮度
        BRIGHTNESS_10,   // 10%亮度
        BRIGHTNESS_20,   // 20%亮度
        BRIGHTNESS_30,   // 30%亮度
        BRIGHTNESS_50,   // 50%亮度
        BRIGHTNESS_60,   // 60%亮度
        BRIGHTNESS_100,  // 100%亮度
        // 亮度档位
        BRIGHT_1,        // 亮度1档
        BRIGHT_2,        // 亮度2档
        BRIGHT_3,        // 亮度3档
        BRIGHT_4,        // 亮度4档
        BRIGHT_5,        // 亮度5档
        BRIGHT_6,        // 亮度6档
        BRIGHT_7,        // 亮度7档
        BRIGHT_8,        // 亮度8档
        BRIGHT_9,        // 亮度9档
        BRIGHT_10,       // 亮度10档
        
        // 色温控制
        COLOR_TEMP_UP,   // 色温+
        COLOR_TEMP_DOWN, // 色温-
        WARM_LIGHT,      // 暖光
        COLD_LIGHT,      // 冷光
        WARM_YELLOW,     // 暖黄光
        DAYLIGHT_COLOR,  // 日光色
        MIXED_LIGHT,     // 混合光
        WARM_AND_COLD,   // 冷暖光
        // 色温档位
        WARM_LIGHT_1,    // 暖光1档
        WARM_LIGHT_2,    // 暖光2档
        WARM_LIGHT_3,    // 暖光3档
        WARM_LIGHT_4,    // 暖光4档
        WARM_LIGHT_5,    // 暖光5档
        WARM_LIGHT_6,    // 暖光6档
        WARM_LIGHT_7,    // 暖光7档
        WARM_LIGHT_8,    // 暖光8档
        WARM_LIGHT_9,    // 暖光9档
        WARM_LIGHT_10,   // 暖光10档
        
        // 颜色控制
        RED,             // 红色
        GREEN,           // 绿色
        BLUE,            // 蓝色
        YELLOW,          // 黄色
        PURPLE,          // 紫色
        ORANGE,          // 橙色
        PINK,            // 粉色
        WHITE,           // 白色
        LIGHT_BLUE,      // 浅蓝色
        LIGHT_GREEN,     // 浅绿色
        LIGHT_YELLOW,    // 浅黄色
        LIGHT_ORANGE,    // 浅橙色
        DARK_BLUE,       // 深蓝色
        DARK_GREEN,      // 深绿色
        DARK_YELLOW,     // 深黄色
        MAGENTA,         // 洋红色
        CYAN,            // 青色
        FUCHSIA,         // 紫红色
        LAVENDER,        // 薰衣草色
        AZURE,           // 天蓝色
        PALE_GREEN,      // 淡绿色
        ORANGE_YELLOW,   // 橙黄色
        AMARELO,         // 黄色
        AMARELO2,        // 黄色2
        // 亮色背景按键
        WARM_WHITE,      // 暖白色
        COOL_WHITE,      // 冷白色
        NATURAL_WHITE,   // 自然白
        
        // 场景模式
        LIVING_ROOM,     // 客厅模式
        MASTER_BEDROOM,  // 主卧模式
        SECOND_BEDROOM,  // 次卧模式
        GUEST_BEDROOM,   // 客房模式
        KITCHEN,         // 厨房
        BATHROOM,        // 浴室
        MASTER_TOILET,   // 主卫
        GUEST_TOILET,    // 客卫
        STUDY_ROOM,      // 书房
        RESTAURANT,      // 餐厅
        CORRIDOR,        // 走廊
        BALCONY,         // 阳台
        TOILETS,         // 卫生间
        // 预设场景
        SCENE_1,         // 场景1
        SCENE_2,         // 场景2
        SCENE_3,         // 场景3
        SCENE_4,         // 场景4
        SCENE_5,         // 场景5
        SCENE_6,         // 场景6
        SCENE_7,         // 场景7
        SCENE_8,         // 场景8
        DAILY,           // 日常模式
        ENTERTAINMENT,   // 娱乐模式
        NIGHT_LIGHT,     // 夜灯模式
        NIGHT_LIGHTS,    // 夜灯组
        NOCTILUCENT,     // 夜光模式
        SLEEP,           // 睡眠模式
        AUTOMATIC,       // 自动模式
        READING,         // 阅读模式
        WORK,            // 工作模式
        RELAX,           // 放松模式
        PARTY,           // 聚会模式
        
        // 夜灯模式
        NIGHT_LIGHTS_1,  // 夜灯1档
        NIGHT_LIGHTS_2,  // 夜灯2档
        NIGHT_LIGHTS_3,  // 夜灯3档
        NIGHT_LIGHTS_4,  // 夜灯4档
        NIGHT_LIGHTS_5,  // 夜灯5档
        
        // 特效
        FLASH,           // 闪烁
        FADE,            // 渐变
        SMOOTH,          // 平滑
        STROBE,          // 频闪
        FLASHING,        // 闪光
        GRADIENT,        // 渐变色
        COLOR_JUMP,      // 跳色
        COLOR_TRANSITION, // 颜色过渡
        COLOR_ALTERNATING, // 颜色交替
        COLOR_GRADIENT,  // 颜色渐变
        SMOOTH_AND_FAST, // 平滑快速
        ROUND_TRANSFORMATION, // 圆形变换
        TRANSITION,      // 过渡
        GRADIENT_WARM_WHITE, // 暖白渐变
        GRADIENT_DAYLIGHT, // 日光渐变
        LIGHT_GRADIENT,  // 灯光渐变
        THREE_COLOR_TRANSITIONS, // 三色过渡
        SIX_COLOR_ALTERNATING, // 六色交替
        SEVEN_COLOR_JUMP, // 七色跳变
        SEVEN_COLOR_GRADIENT, // 七色渐变
        
        // 定时控制
        TIMER,           // 定时
        TIMER_ON,        // 定时开
        TIMER_OFF,       // 定时关
        DELAY,           // 延时
        TIMING_1M,       // 定时1分钟
        TIMING_2M,       // 定时2分钟
        TIMING_5M,       // 定时5分钟
        TIMING_10M,      // 定时10分钟
        TIMING_15M,      // 定时15分钟
        TIMING_20M,      // 定时20分钟
        TIMING_30M,      // 定时30分钟
        TIMING_60M,      // 定时60分钟
        TIMING_120M,     // 定时120分钟
        TIMING_0_5H,     // 定时0.5小时
        TIMING_1H,       // 定时1小时
        TIMING_2H,       // 定时2小时
        TIMING_3H,       // 定时3小时
        TIMING_5H,       // 定时5小时
        TIMING_8H,       // 定时8小时
        
        // 延时设置
        DELAY_0S,        // 延时0秒
        DELAY_2M,        // 延时2分钟
        DELAY_20M,       // 延时20分钟
        
        // 特殊控制
        DELAY_1,         // 延时档位1
        DELAY_2,         // 延时档位2
        DELAY_3,         // 延时档位3
        MEMORY,          // 记忆
        MODE,            // 模式
        PRESET,          // 预设
        FAVORITES,       // 收藏
        LOCK,            // 锁定
        STATUS,          // 状态
        FUNCTION,        // 功能
        SET,             // 设置
        OK,              // 确认
        STOP,            // 停止
        
        // 特殊场景
        LED_LIGHTS,      // LED灯
        DOME_LIGHT,      // 吸顶灯
        SPOTLIGHT,       // 射灯
        TV_LIGHT_ON,     // 电视灯开
        TV_LIGHT_OFF,    // 电视灯关
        TV_LIGHT_BRIGHTNESS_UP, // 电视灯亮度+
        TV_LIGHT_BRIGHTNESS_DOWN, // 电视灯亮度-
        TV_LIGHT_GRADIENT, // 电视灯渐变
        
        // 全局控制
        ALL_LIGHTS,      // 全部灯光
        ALL_ON,          // 全开
        LIGHTS_OFF,      // 灯光关闭
        FULL_OFF,        // 全关
        LIGHT_BULB,      // 灯泡
        LIGHT_SWITCH,    // 灯光开关
        MASTER_SWITCH,   // 主开关
        AUXILIARY_LIGHT, // 辅助光源
        
        // 特殊功能
        BOUNCE_FLASH,    // 弹跳闪烁
        CONTINUOUS_LIGHT, // 连续光
        INDUCER,         // 感应器
        SUPPLY_ELECTRICITY, // 供电
        MUSIC_SOUND_CONTROL, // 声控
        SOUND,           // 声音
        ENERGY_SAVE,     // 节能
        BACKLIGHT,       // 背光
        
        // 数字按键
        NUM_0,           // 数字0
        NUM_1,           // 数字1
        NUM_2,           // 数字2
        NUM_3,           // 数字3
        NUM_4,           // 数字4
        NUM_5,           // 数字5
        NUM_6,           // 数字6
        NUM_7,           // 数字7
        NUM_8,           // 数字8
        NUM_9,           // 数字9
        NUM_10,          // 数字10
        NUM_11,          // 数字11
        NUM_12,          // 数字12
        
        // 方向控制
        UP,              // 上
        DOWN,            // 下
        LEFT,            // 左
        RIGHT,           // 右
        
        // 连续控制
        CONTINUOUS_LEFT,   // 连续左转
        CONTINUOUS_RIGHT,  // 连续右转
        CONTINUOUS_ON,     // 连续开启
        UNDER_CONTINUOUS,  // 连续模式
        
        // 灯具编号
        LAMP_1,          // 灯1
        LAMP_2,          // 灯2
        LAMP_3,          // 灯3
        LAMP_4,          // 灯4
        
        // 清洁、风向与档位
        AUTOMATIC_CLEANING,      // 自动清洁
        ARCH_CLEANING,           // 弧形清洁
        AUTOMATIC_RETURN_CHARGING, // 自动返回充电
        FIXED_POINT_CLEANING,    // 定点清洁
        UP_WIND_MODE,            // 上风模式
        DOWN_WIND_MODE,          // 下风模式
        ALONG_WALL_MODE,         // 沿墙模式
        HIGH,                    // 高
        MEDIUM,                  // 中
        LOW,                     // 低
        
        // 类似按键
        CHANGE,          // 改变
        FINE_TUNE,       // 微调
        LIGHTING,        // 照明
        LIGHT_CHANGE,    // 光线变化
        STOP_LIGHT_CONTROL, // 停止光控
        BIG_ADJUSTMENT,  // 大调节
        ROUND_BUTTON,    // 圆形按钮
        FAN_SWITCH,      // 风扇开关
        
        // 特殊按键
        TXT,             // 文本
        DARK,            // 暗
        NIGHT,           // 夜间
        AB,              // AB键
        
        /**
         * UNKNOWN is what mapLightKey returns when it has no mapping. isLightKey depends on no
         * label ever mapping to this constant. It is still part of getSupportedFunctions, and
         * getFunctionCategory(LightFunction) files it under 其他功能.
         */
        UNKNOWN          // 未知功能
    }
    
    // 灯光键名映射表
    private static final Map<String, LightFunction> LIGHT_KEY_MAPPING = new HashMap<>();
    
    static {
        // 初始化映射表
        initializeLightKeyMapping();
    }
    
    /**
     * Runs once from the static initializer, before any public method can read the table. The
     * order of the calls matters because each label is put into a HashMap, so a label listed twice
     * ends up with its last function. In this list that means "All On" ends at ALL_ON, "Full Off"
     * at FULL_OFF, "warm_white" and "暖白" at WARM_WHITE, "cool_white" and "冷白" at COOL_WHITE,
     * "natural_white" and "自然白" at NATURAL_WHITE, "黄色" at AMARELO, and "5" and "10" at NUM_5 and
     * NUM_10. Labels are stored exactly as written, so each case variant must be listed
     * separately.
     */
    private static void initializeLightKeyMapping() {
        // 电源控制
        mapLightKeys(LightFunction.POWER, "power", "Power", "POWER", "power_r", "POWER 2", "POWER SAVE", "电源", "开关");
        // "All On" is mapped again to ALL_ON further down, which replaces this entry; "ON" and the
        // other labels here stay with POWER_ON.
        mapLightKeys(LightFunction.POWER_ON, "ON", "All On", "power_on", "开灯", "打开", "开启");
        // "Full Off" is remapped to FULL_OFF further down, so only "OFF", "Lights Off",
        // "power_off", "关灯" and "关闭" still resolve to POWER_OFF.
        mapLightKeys(LightFunction.POWER_OFF, "OFF", "Full Off", "Lights Off", "power_off", "关灯", "关闭");
        mapLightKeys(LightFunction.SWITCH, "switch", "Light Switch", "Master Switch", "主开关", "灯光开关");
        
        // 亮度控制
        mapLightKeys(LightFunction.BRIGHTNESS_UP, "brightness+", "Brighter", "Brighten", "bright_up", "亮度+", "增亮", "调亮");
        mapLightKeys(LightFunction.BRIGHTNESS_DOWN, "brightness-", "DARKEN", "bright_down", "亮度-", "调暗", "变暗");
        mapLightKeys(LightFunction.BRIGHT, "Bright", "bright", "亮度", "明亮");
        mapLightKeys(LightFunction.DIMMING, "dimming", "dim", "调光", "调节");
        mapLightKeys(LightFunction.FULL_BRIGHT, "Full Bright", "Full Power", "max_bright", "最亮", "全亮");
        mapLightKeys(LightFunction.HALF_BRIGHT, "Half Bright", "mid_bright", "半亮", "中等亮度");
        // The bare label "5" is overwritten later by NUM_5, so only "5 Brightness" and "5%" keep
        // resolving to BRIGHTNESS_5.
        mapLightKeys(LightFunction.BRIGHTNESS_5, "5 Brightness", "5%", "5");
        // "10" is likewise taken over by NUM_10 later. "20" through "100" have no numeric-key
        // counterpart and stay with their brightness constants.
        mapLightKeys(LightFunction.BRIGHTNESS_10, "10 Brightness", "10%", "10");
        mapLightKeys(LightFunction.BRIGHTNESS_20, "20 Brightness", "20%", "20");
        mapLightKeys(LightFunction.BRIGHTNESS_30, "30 Brightness", "30%", "30");
        mapLightKeys(LightFunction.BRIGHTNESS_50, "50 Brightness", "50%", "50");
        mapLightKeys(LightFunction.BRIGHTNESS_60, "60 Brightness", "60%", "60");
        mapLightKeys(LightFunction.BRIGHTNESS_100, "100 Brightness", "100%", "100");
        // 亮度档位
        mapLightKeys(LightFunction.BRIGHT_1, "Bright1", "brightness_1", "亮度1");
        mapLightKeys(LightFunction.BRIGHT_2, "Bright2", "brightness_2", "亮度2");
        mapLightKeys(LightFunction.BRIGHT_3, "Bright3", "brightness_3", "亮度3");
        mapLightKeys(LightFunction.BRIGHT_4, "Bright4", "brightness_4", "亮度4");
        mapLightKeys(LightFunction.BRIGHT_5, "Bright5", "brightness_5", "亮度5");
        mapLightKeys(LightFunction.BRIGHT_6, "Bright6", "brightness_6", "亮度6");
        mapLightKeys(LightFunction.BRIGHT_7, "Bright7", "brightness_7", "亮度7");
        mapLightKeys(LightFunction.BRIGHT_8, "Bright8", "brightness_8", "亮度8");
        mapLightKeys(LightFunction.BRIGHT_9, "Bright9", "brightness_9", "亮度9");
        mapLightKeys(LightFunction.BRIGHT_10, "Bright10", "brightness_10", "亮度10");
        
        // 色温控制
        mapLightKeys(LightFunction.COLOR_TEMP_UP, "clr temp+", "color_temp_up", "temp_up", "色温+", "色温调高");
        mapLightKeys(LightFunction.COLOR_TEMP_DOWN, "clr temp-", "color_temp_down", "temp_down", "色温-", "色温调低");
        // "warm_white" and "暖白" are remapped to WARM_WHITE later, so exact lookups of those two
        // labels no longer give WARM_LIGHT. "color temperature" (lowercase) stays here and is a
        // separate key from the "Color Temperature1" labels mapped at the end.
        mapLightKeys(LightFunction.WARM_LIGHT, "Warm Light", "warm_white", "warm", "color temperature", "暖光", "暖白");
        // "cool_white" and "冷白" are later claimed by COOL_WHITE, leaving "Cold Light", "cold" and
        // "冷光" on COLD_LIGHT.
        mapLightKeys(LightFunction.COLD_LIGHT, "Cold Light", "cool_white", "cold", "冷光", "冷白");
        mapLightKeys(LightFunction.WARM_YELLOW, "Warm Yellow", "warm_yellow", "暖黄", "暖黄光");
        // "natural_white" and "自然白" are later claimed by NATURAL_WHITE.
        mapLightKeys(LightFunction.DAYLIGHT_COLOR, "Daylight Color", "daylight", "natural_white", "日光色", "自然白");
        mapLightKeys(LightFunction.MIXED_LIGHT, "Mixed Light", "mixed", "混合光");
        mapLightKeys(LightFunction.WARM_AND_COLD, "Warm And Cold", "warm_cold", "冷暖光");
        // 色温档位
        mapLightKeys(LightFunction.WARM_LIGHT_1, "Warm Light1", "暖光1");
        mapLightKeys(LightFunction.WARM_LIGHT_2, "Warm Light2", "暖光2");
        mapLightKeys(LightFunction.WARM_LIGHT_3, "Warm Light3", "暖光3");
        mapLightKeys(LightFunction.WARM_LIGHT_4, "Warm Light4", "暖光4");
        mapLightKeys(LightFunction.WARM_LIGHT_5, "Warm Light5", "暖光5");
        mapLightKeys(LightFunction.WARM_LIGHT_6, "Warm Light6", "暖光6");
        mapLightKeys(LightFunction.WARM_LIGHT_7, "Warm Light7", "暖光7");
        mapLightKeys(LightFunction.WARM_LIGHT_8, "Warm Light8", "暖光8");
        mapLightKeys(LightFunction.WARM_LIGHT_9, "Warm Light9", "暖光9");
        mapLightKeys(LightFunction.WARM_LIGHT_10, "Warm Light10", "暖光10");
        
        // 颜色控制
        mapLightKeys(LightFunction.RED, "red", "Red", "RED", "红色", "红");
        mapLightKeys(LightFunction.GREEN, "green", "Green", "GREEN", "绿色", "绿");
        mapLightKeys(LightFunction.BLUE, "blue", "Blue", "BLUE", "蓝色", "蓝");
        // The label "黄色" is reassigned to AMARELO below, so a lookup of "黄色" gives AMARELO, while
        // "黄" and the English spellings still give YELLOW.
        mapLightKeys(LightFunction.YELLOW, "yellow", "Yellow", "YELLOW", "黄色", "黄");
        mapLightKeys(LightFunction.PURPLE, "purple", "Purple", "PURPLE", "紫色", "紫");
        // "Orange Yellow" resolves to ORANGE here; no label in this list maps to ORANGE_YELLOW.
        mapLightKeys(LightFunction.ORANGE, "ORANGE", "orange", "Orange Yellow", "橙色", "橙");
        mapLightKeys(LightFunction.PINK, "PINK", "pink", "粉色", "粉红");
        mapLightKeys(LightFunction.WHITE, "WHITE", "white", "White Light", "白色", "白");
        mapLightKeys(LightFunction.LIGHT_BLUE, "LIGHT BLUE", "light_blue", "浅蓝", "浅蓝色");
        mapLightKeys(LightFunction.LIGHT_GREEN, "LIGHT GREEN", "light_green", "浅绿", "浅绿色");
        mapLightKeys(LightFunction.LIGHT_YELLOW, "LIGHT YELLOW", "light_yellow", "浅黄", "浅黄色");
        mapLightKeys(LightFunction.LIGHT_ORANGE, "Light Orange", "light_orange", "浅橙", "浅橙色");
        mapLightKeys(LightFunction.DARK_BLUE, "DEEP BLUE", "dark_blue", "DARK BLUE", "深蓝", "深蓝色");
        mapLightKeys(LightFunction.DARK_GREEN, "DARK GREEN", "dark_green", "深绿", "深绿色");
        mapLightKeys(LightFunction.DARK_YELLOW, "DARK YELLOW", "dark_yellow", "深黄", "深黄色");
        mapLightKeys(LightFunction.MAGENTA, "MAGENTA", "magenta", "洋红", "洋红色");
        mapLightKeys(LightFunction.CYAN, "Cyanine", "cyan", "CYAN", "青色", "青");
        mapLightKeys(LightFunction.FUCHSIA, "Fuchsia", "fuchsia", "紫红", "紫红色");
        mapLightKeys(LightFunction.LAVENDER, "Lavender", "lavender", "薰衣草色");
        mapLightKeys(LightFunction.AZURE, "AZURE", "azure", "天蓝", "天蓝色");
        mapLightKeys(LightFunction.PALE_GREEN, "Pale Green", "pale_green", "淡绿", "淡绿色");
        // Because this call comes after YELLOW's, it takes over the label "黄色".
        mapLightKeys(LightFunction.AMARELO, "AMARELO", "黄色");
        mapLightKeys(LightFunction.AMARELO2, "AMARELO2", "黄色2");
        // 亮色背景按键
        mapLightKeys(LightFunction.WARM_WHITE, "Warm White", "warm_white", "暖白");
        mapLightKeys(LightFunction.COOL_WHITE, "Cool White", "cool_white", "冷白");
        mapLightKeys(LightFunction.NATURAL_WHITE, "Natural White", "natural_white", "自然白");
        
        // 场景模式
        mapLightKeys(LightFunction.LIVING_ROOM, "Living Room", "living_room", "客厅");
        mapLightKeys(LightFunction.MASTER_BEDROOM, "Master Bedroom", "master_bedroom", "主卧室", "主卧");
        mapLightKeys(LightFunction.SECOND_BEDROOM, "Second Bedroom", "second_bedroom", "次卧室", "次卧");
        mapLightKeys(LightFunction.GUEST_BEDROOM, "Guest Bedroom", "guest_bedroom", "客房");
        mapLightKeys(LightFunction.KITCHEN, "Kitchen", "kitchen", "厨房");
        mapLightKeys(LightFunction.BATHROOM, "Bathroom", "bathroom", "卫生间");
        mapLightKeys(LightFunction.MASTER_TOILET, "Master Toilet", "master_toilet", "主卫生间", "主卫");
        mapLightKeys(LightFunction.GUEST_TOILET, "Guest Toilet", "guest_toilet", "客卫生间", "客卫");
        mapLightKeys(LightFunction.STUDY_ROOM, "Study Room", "study_room", "书房");
        mapLightKeys(LightFunction.RESTAURANT, "Restaurant", "restaurant", "餐厅");
        mapLightKeys(LightFunction.CORRIDOR, "Corridor", "corridor", "过道", "走廊");
        mapLightKeys(LightFunction.BALCONY, "Balcony", "balcony", "阳台");
        mapLightKeys(LightFunction.TOILETS, "Toilets", "toilets", "卫生间总称");
        // 预设场景
        mapLightKeys(LightFunction.SCENE_1, "SCENE1", "scene_1", "Scene1", "场景1");
        mapLightKeys(LightFunction.SCENE_2, "SCENE2", "scene_2", "Scene2", "场景2");
        mapLightKeys(LightFunction.SCENE_3, "SCENE3", "scene_3", "Scene3", "场景3");
        mapLightKeys(LightFunction.SCENE_4, "SCENE4", "scene_4", "Scene4", "场景4");
        mapLightKeys(LightFunction.SCENE_5, "SCENE5", "scene_5", "Scene5", "场景5");
        mapLightKeys(LightFunction.SCENE_6, "SCENE6", "scene_6", "Scene6", "场景6");
        mapLightKeys(LightFunction.SCENE_7, "SCENE7", "scene_7", "Scene7", "场景7");
        mapLightKeys(LightFunction.SCENE_8, "SCENE8", "scene_8", "Scene8", "场景8");
        mapLightKeys(LightFunction.DAILY, "Daily", "daily", "日常", "日常模式");
        mapLightKeys(LightFunction.ENTERTAINMENT, "entertainment", "Entertainment", "娱乐", "娱乐模式");
        // Both "Night light" and "Night Light" are listed because lookups are case-sensitive.
        mapLightKeys(LightFunction.NIGHT_LIGHT, "Night light", "Night Light", "night_light", "夜灯模式");
        mapLightKeys(LightFunction.NIGHT_LIGHTS, "Night Lights", "night_lights", "夜灯组");
        mapLightKeys(LightFunction.NOCTILUCENT, "Noctilucent", "noctilucent", "夜光", "夜光模式");
        mapLightKeys(LightFunction.SLEEP, "sleep", "Sleep", "睡眠", "睡眠模式");
        mapLightKeys(LightFunction.AUTOMATIC, "automatic", "Automatic", "auto", "自动", "自动模式");
        mapLightKeys(LightFunction.READING, "Reading", "reading", "阅读", "阅读模式");
        mapLightKeys(LightFunction.WORK, "Work", "work", "工作", "工作模式");
        mapLightKeys(LightFunction.RELAX, "Relax", "relax", "放松", "放松模式");
        mapLightKeys(LightFunction.PARTY, "Party", "party", "聚会", "聚会模式");
        
        // 夜灯模式
        mapLightKeys(LightFunction.NIGHT_LIGHTS_1, "Night Lights1", "夜灯1");
        mapLightKeys(LightFunction.NIGHT_LIGHTS_2, "Night Lights2", "夜灯2");
        mapLightKeys(LightFunction.NIGHT_LIGHTS_3, "Night Lights3", "夜灯3");
        mapLightKeys(LightFunction.NIGHT_LIGHTS_4, "Night Lights4", "夜灯4");
        mapLightKeys(LightFunction.NIGHT_LIGHTS_5, "Night Lights5", "夜灯5");
        
        // 特效
        mapLightKeys(LightFunction.FLASH, "FLASH");
        mapLightKeys(LightFunction.FADE, "FADE");
        mapLightKeys(LightFunction.SMOOTH, "SMOOTH");
        mapLightKeys(LightFunction.STROBE, "strobe");
        mapLightKeys(LightFunction.FLASHING, "Flashing");
        // "Light Gradient" and "Gradient Warm White" resolve to GRADIENT, not to LIGHT_GRADIENT or
        // GRADIENT_WARM_WHITE.
        mapLightKeys(LightFunction.GRADIENT, "Light Gradient", "Gradient Warm White");
        mapLightKeys(LightFunction.GRADIENT_DAYLIGHT, "Gradient Daylight Color");
        mapLightKeys(LightFunction.COLOR_JUMP, "7 COLORS JUMP");
        mapLightKeys(LightFunction.COLOR_TRANSITION, "3 COLOR TRANSITIONS");
        mapLightKeys(LightFunction.COLOR_ALTERNATING, "6-COLOR ALTERNATING");
        mapLightKeys(LightFunction.COLOR_GRADIENT, "7 COLOR GRADIENT");
        mapLightKeys(LightFunction.SMOOTH_AND_FAST, "Smooth And Fast");
        mapLightKeys(LightFunction.ROUND_TRANSFORMATION, "Round Transformation");
        mapLightKeys(LightFunction.TRANSITION, "Transition");
        
        // 定时控制
        mapLightKeys(LightFunction.TIMER, "timer", "Timer");
        mapLightKeys(LightFunction.TIMING_1M, "Timing 1 Minute", "Timing1");
        mapLightKeys(LightFunction.TIMING_2M, "Timing2");
        mapLightKeys(LightFunction.TIMER_OFF, "Timer Off");
        // "Delay1", "Delay2" and "Delay3" resolve to the plain DELAY constant rather than DELAY_1
        // to DELAY_3.
        mapLightKeys(LightFunction.DELAY, "delay", "Delay1", "Delay2", "Delay3");
        mapLightKeys(LightFunction.TIMING_5M, "5M", "Timing 5");
        mapLightKeys(LightFunction.TIMING_10M, "Timing 10");
        mapLightKeys(LightFunction.TIMING_15M, "15M", "Timing 15");
        mapLightKeys(LightFunction.TIMING_30M, "30M", "Timing 30");
        mapLightKeys(LightFunction.TIMING_60M, "Timing 60");
        mapLightKeys(LightFunction.TIMING_120M, "Timing 120");
        mapLightKeys(LightFunction.TIMING_1H, "Timing 1h");
        mapLightKeys(LightFunction.TIMING_3H, "Timing 3H");
        mapLightKeys(LightFunction.TIMING_5H, "Timing 5H");
        mapLightKeys(LightFunction.TIMING_8H, "Timing 8H");
        mapLightKeys(LightFunction.DELAY_0S, "Delay0s");
        mapLightKeys(LightFunction.TIMING_0_5H, "Timing 0_5h");
        mapLightKeys(LightFunction.DELAY_2M, "Delay2M");
        // "Delay5M" resolves to TIMING_5M, which also keeps "5M" and "Timing 5"; mapping an extra
        // label to an existing function only adds a key.
        mapLightKeys(LightFunction.TIMING_5M, "Delay5M");
        mapLightKeys(LightFunction.DELAY_20M, "Delay20M");
        
        // 特殊控制
        mapLightKeys(LightFunction.MEMORY, "memory");
        mapLightKeys(LightFunction.MODE, "mode", "MODE");
        mapLightKeys(LightFunction.PRESET, "preset");
        mapLightKeys(LightFunction.FAVORITES, "favorites");
        mapLightKeys(LightFunction.LOCK, "lock");
        mapLightKeys(LightFunction.STATUS, "status");
        mapLightKeys(LightFunction.FUNCTION, "function");
        mapLightKeys(LightFunction.SET, "set");
        mapLightKeys(LightFunction.OK, "ok");
        // "Stop Light Control" resolves to STOP, alongside "STOP" and "stop".
        mapLightKeys(LightFunction.STOP, "STOP", "stop", "Stop Light Control");
        mapLightKeys(LightFunction.LED_LIGHTS, "led", "LED Lights1", "LED Lights2");
        
        // 特殊场景
        mapLightKeys(LightFunction.DOME_LIGHT, "Dome Light");
        mapLightKeys(LightFunction.SPOTLIGHT, "Spotlight");
        mapLightKeys(LightFunction.TV_LIGHT_ON, "TV Lights On");
        mapLightKeys(LightFunction.TV_LIGHT_OFF, "TV Lights Off");
        mapLightKeys(LightFunction.TV_LIGHT_BRIGHTNESS_UP, "TV Light Brightness+");
        mapLightKeys(LightFunction.TV_LIGHT_BRIGHTNESS_DOWN, "TV Light Brightness-");
        mapLightKeys(LightFunction.TV_LIGHT_GRADIENT, "TV Light Gradient");
        
        // 全局控制
        mapLightKeys(LightFunction.ALL_LIGHTS, "All Lights");
        // This call replaces the earlier POWER_ON mapping of "All On", and the next one does the
        // same for "Full Off" and POWER_OFF.
        mapLightKeys(LightFunction.ALL_ON, "All On");
        mapLightKeys(LightFunction.FULL_OFF, "Full Off");
        mapLightKeys(LightFunction.LIGHT_BULB, "Light Bulb");
        mapLightKeys(LightFunction.AUXILIARY_LIGHT, "Auxiliary Light Source", "Security Ball");
        
        // 特殊功能
        mapLightKeys(LightFunction.BOUNCE_FLASH, "Bounce Flash");
        mapLightKeys(LightFunction.CONTINUOUS_LIGHT, "Continuous Light");
        mapLightKeys(LightFunction.INDUCER, "Inducer");
        mapLightKeys(LightFunction.SUPPLY_ELECTRICITY, "Supply Electricity");
        mapLightKeys(LightFunction.MUSIC_SOUND_CONTROL, "Music Sound Control");
        mapLightKeys(LightFunction.SOUND, "sound");
        mapLightKeys(LightFunction.ENERGY_SAVE, "energy save", "ECO");
        mapLightKeys(LightFunction.BACKLIGHT, "backlight");
        
        // 数字按键
        mapLightKeys(LightFunction.NUM_0, "0", "NUM_0");
        mapLightKeys(LightFunction.NUM_1, "1", "NUM_1");
        mapLightKeys(LightFunction.NUM_2, "2", "NUM_2");
        mapLightKeys(LightFunction.NUM_3, "3", "NUM_3");
        mapLightKeys(LightFunction.NUM_4, "4", "NUM_4");
        mapLightKeys(LightFunction.NUM_5, "5", "NUM_5");
        mapLightKeys(LightFunction.NUM_6, "6", "NUM_6");
        mapLightKeys(LightFunction.NUM_7, "7", "NUM_7");
        mapLightKeys(LightFunction.NUM_8, "8", "NUM_8");
        mapLightKeys(LightFunction.NUM_9, "9", "NUM_9");
        mapLightKeys(LightFunction.NUM_10, "10", "NUM_10");
        mapLightKeys(LightFunction.NUM_11, "11", "NUM_11");
        mapLightKeys(LightFunction.NUM_12, "12", "NUM_12");
        
        // 方向控制
        mapLightKeys(LightFunction.UP, "up");
        mapLightKeys(LightFunction.DOWN, "down");
        mapLightKeys(LightFunction.LEFT, "left");
        mapLightKeys(LightFunction.RIGHT, "right");
        
        // 连续控制
        mapLightKeys(LightFunction.CONTINUOUS_LEFT, "continuous left");
        mapLightKeys(LightFunction.CONTINUOUS_RIGHT, "continuous right");
        mapLightKeys(LightFunction.CONTINUOUS_ON, "continuous on");
        mapLightKeys(LightFunction.UNDER_CONTINUOUS, "under continuous");
        
        // 灯具编号
        mapLightKeys(LightFunction.LAMP_1, "LAMP1");
        mapLightKeys(LightFunction.LAMP_2, "LAMP2");
        mapLightKeys(LightFunction.LAMP_3, "LAMP3");
        mapLightKeys(LightFunction.LAMP_4, "LAMP4");
        
        // 清洁、风向与档位
        mapLightKeys(LightFunction.AUTOMATIC_CLEANING, "Automatic cleaning");
        mapLightKeys(LightFunction.ARCH_CLEANING, "Arch cleaning");
        mapLightKeys(LightFunction.AUTOMATIC_RETURN_CHARGING, "Automatic return charging");
        mapLightKeys(LightFunction.FIXED_POINT_CLEANING, "Fixed point cleaning");
        mapLightKeys(LightFunction.UP_WIND_MODE, "UP_WIND_MODE");
        mapLightKeys(LightFunction.DOWN_WIND_MODE, "DOWN_WIND_MODE");
        mapLightKeys(LightFunction.ALONG_WALL_MODE, "Along the wall mode");
        mapLightKeys(LightFunction.HIGH, "HIGH");
        mapLightKeys(LightFunction.MEDIUM, "MEDIUM");
        mapLightKeys(LightFunction.LOW, "LOW");
        
        // 类似按键
        mapLightKeys(LightFunction.CHANGE, "CHANGE");
        mapLightKeys(LightFunction.FINE_TUNE, "FINE TUNE");
        mapLightKeys(LightFunction.LIGHTING, "Lighting", "Light");
        mapLightKeys(LightFunction.LIGHT_CHANGE, "Light Change");
        mapLightKeys(LightFunction.BIG_ADJUSTMENT, "Big Adjustment");
        mapLightKeys(LightFunction.ROUND_BUTTON, "Round Button");
        mapLightKeys(LightFunction.FAN_SWITCH, "Fan Switch");
        
        // 特殊按键
        mapLightKeys(LightFunction.TXT, "txt");
        mapLightKeys(LightFunction.DARK, "dark");
        mapLightKeys(LightFunction.NIGHT, "night");
        mapLightKeys(LightFunction.AB, "AB");
        
        // 色温档位
        mapLightKeys(LightFunction.COLOR_TEMP_UP, "Color Temperature Segment", "Color Temperature1", "Color Temperature2", "Color Temperature3");
    }
    
    /**
     * 将多个按键名称映射到同一个灯光功能
     */
    private static void mapLightKeys(LightFunction function, String... keyNames) {
        for (String keyName : keyNames) {
            // put replaces any existing mapping, which is why call order in
            // initializeLightKeyMapping decides duplicate labels. Labels are stored unchanged,
            // without trimming or case folding.
            LIGHT_KEY_MAPPING.put(keyName, function);
        }
    }
    
    /**
     * 检查按键名称是否属于灯光控制键
     * @param keyName 按键名称
     * @return 是否为灯光控制键
     */
    public static boolean isLightKey(String keyName) {
        // True exactly when the trimmed name is a key in the table, because no label is ever
        // mapped to UNKNOWN.
        return mapLightKey(keyName) != LightFunction.UNKNOWN;
    }
    
    /**
     * 将按键名称映射到灯光功能
     * @param keyName 按键名称
     * @return 对应的灯光功能，如果不是灯光键则返回UNKNOWN
     */
    public static LightFunction mapLightKey(String keyName) {
        // Null or blank names map to UNKNOWN instead of throwing.
        if (keyName == null || keyName.trim().isEmpty()) {
            return LightFunction.UNKNOWN;
        }
        
        // 直接匹配
        String trimmedName = keyName.trim();
        // Only surrounding whitespace is removed; the lookup is case-sensitive. " Red " finds RED,
        // but "rED" finds nothing and returns UNKNOWN. fuzzyMatchLightKey is the case-insensitive
        // alternative.
        LightFunction function = LIGHT_KEY_MAPPING.get(trimmedName);
        if (function != null) {
            return function;
        }
        
        return LightFunction.UNKNOWN;
    }
    
    /**
     * 获取灯光功能的分类
     */
    public static String getFunctionCategory(LightFunction function) {
        // This overload classifies by enum constant and returns its own Chinese labels, not the
        // CATEGORY_ constants. 场景控制, 定时功能 and 特效模式 differ from CATEGORY_SCENE_MODE, CATEGORY_TIMER
        // and CATEGORY_EFFECTS, and 电源控制, 照明模式, 控制功能 and 其他功能 have no constant. A null function
        // returns "未知".
        if (function == null) {
            return "未知";
        }
        
        if (function == LightFunction.POWER || function == LightFunction.POWER_ON || 
            function == LightFunction.POWER_OFF || function == LightFunction.SWITCH) {
            return "电源控制";
        }
        // The tests run in order on name() substrings, and the first hit wins. Any name containing
        // BRIGHT lands here, including FULL_BRIGHT and TV_LIGHT_BRIGHTNESS_UP.
        if (function.name().contains("BRIGHT") || function.name().contains("DIMMING") || 
            function == LightFunction.BRIGHTNESS_UP || function == LightFunction.BRIGHTNESS_DOWN) {
            return "亮度控制";
        }
        // WARM_LIGHT_3 also contains "LIGHT_", but it stops here because this test runs before the
        // color test below.
        if (function.name().contains("COLOR_TEMP") || function.name().contains("WARM_LIGHT") || 
            function == LightFunction.COLD_LIGHT || function == LightFunction.WARM_YELLOW || 
            function == LightFunction.DAYLIGHT_COLOR || function == LightFunction.MIXED_LIGHT || 
            function == LightFunction.WARM_AND_COLD) {
            return "色温控制";
        }
        // The "LIGHT_" and "DARK_" substring tests take every name containing them that reached
        // this point, e.g. LIGHT_BLUE and DARK_GREEN, but also LIGHT_BULB, LIGHT_GRADIENT and
        // LIGHT_SWITCH. NIGHT_LIGHTS_1 does not match because its text is "LIGHTS_", not "LIGHT_".
        if (function == LightFunction.RED || function == LightFunction.GREEN || 
            function == LightFunction.BLUE || function == LightFunction.YELLOW || 
            function == LightFunction.PURPLE || function == LightFunction.ORANGE || 
            function == LightFunction.PINK || function == LightFunction.WHITE || 
            function.name().contains("LIGHT_") || function.name().contains("DARK_") || 
            function == LightFunction.MAGENTA || function == LightFunction.CYAN || 
            function == LightFunction.FUCHSIA || function == LightFunction.LAVENDER || 
            function == LightFunction.AZURE || function == LightFunction.PALE_GREEN || 
            function == LightFunction.ORANGE_YELLOW || function == LightFunction.AMARELO || 
            function == LightFunction.AMARELO2) {
            return "颜色控制";
        }
        // "ROOM" and "SCENE" substrings cover LIVING_ROOM, SECOND_BEDROOM, STUDY_ROOM and SCENE_1
        // to SCENE_8. Rooms without those substrings are listed explicitly.
        if (function.name().contains("ROOM") || function.name().contains("SCENE") || 
            function == LightFunction.KITCHEN || function == LightFunction.BATHROOM || 
            function == LightFunction.TOILETS || function == LightFunction.BALCONY || 
            function == LightFunction.CORRIDOR) {
            return "场景控制";
        }
        // Substring tests put TIMER_ON, TIMING_0_5H, DELAY_0S and DELAY_1 through DELAY_3 all
        // under 定时功能.
        if (function.name().contains("TIMER") || function.name().contains("TIMING") || 
            function.name().contains("DELAY")) {
            return "定时功能";
        }
        // The compound test needs "COLOR_" plus an effect word, so COLOR_JUMP, SEVEN_COLOR_JUMP
        // and THREE_COLOR_TRANSITIONS match. COLOR_TEMP_UP and COLOR_TEMP_DOWN were already taken
        // by the color temperature test above.
        if (function == LightFunction.FLASH || function == LightFunction.FADE || 
            function == LightFunction.SMOOTH || function == LightFunction.STROBE || 
            function == LightFunction.FLASHING || function == LightFunction.GRADIENT || 
            (function.name().contains("COLOR_") && (function.name().contains("JUMP") || 
             function.name().contains("TRANSITION") || function.name().contains("ALTERNATING") || 
             function.name().contains("GRADIENT")))) {
            return "特效模式";
        }
        // These modes get their own label here, whereas getFunctionCategory(String) puts names
        // like "reading" or "party" under CATEGORY_SCENE_MODE.
        if (function == LightFunction.DAILY || function == LightFunction.ENTERTAINMENT || 
            function == LightFunction.NIGHT_LIGHT || function == LightFunction.NIGHT_LIGHTS || 
            function == LightFunction.NOCTILUCENT || function == LightFunction.SLEEP || 
            function == LightFunction.AUTOMATIC || function == LightFunction.READING || 
            function == LightFunction.WORK || function == LightFunction.RELAX || 
            function == LightFunction.PARTY) {
            return "照明模式";
        }
        if (function == LightFunction.MEMORY || function == LightFunction.MODE || 
            function == LightFunction.PRESET || function == LightFunction.FAVORITES || 
            function == LightFunction.LOCK || function == LightFunction.STATUS || 
            function == LightFunction.FUNCTION || function == LightFunction.SET || 
            function == LightFunction.OK || function == LightFunction.STOP) {
            return "控制功能";
        }
        // Prefix test on the constant name covers NUM_0 through NUM_12.
        if (function.name().startsWith("NUM_")) {
            return "数字按键";
        }
        // Any name containing CONTINUOUS lands here, so CONTINUOUS_LIGHT is labelled 方向控制 along
        // with CONTINUOUS_LEFT and CONTINUOUS_RIGHT.
        if (function == LightFunction.UP || function == LightFunction.DOWN || 
            function == LightFunction.LEFT || function == LightFunction.RIGHT || 
            function.name().contains("CONTINUOUS")) {
            return "方向控制";
        }
        
        // Everything else falls through to here, e.g. UNKNOWN, WARM_WHITE and NIGHT_LIGHTS_1.
        return "其他功能";
    }
    
    /**
     * 检测指定的灯光功能是否在某个分类中
     * @param function 灯光功能
     * @param category 分类名称
     * @return 是否在指定分类中
     */
    public static boolean isFunctionInCategory(LightFunction function, String category) {
        // Null arguments give false; a blank or unrecognized category also ends false, because the
        // set built for it is empty.
        if (function == null || category == null) {
            return false;
        }
        
        // A fresh set is built on every call, and the category must be one of the short keys
        // getFunctionsByCategory accepts (such as "color" or "色温"), not a label returned by either
        // getFunctionCategory method.
        Set<LightFunction> categoryFunctions = getFunctionsByCategory(category);
        return categoryFunctions.contains(function);
    }
    
    /**
     * 获取所有支持的灯光功能
     */
    public static Set<LightFunction> getSupportedFunctions() {
        // A new mutable EnumSet is returned on each call. It iterates in declaration order and
        // holds every constant, including UNKNOWN and constants that no label maps to.
        return EnumSet.allOf(LightFunction.class);
    }
    
    /**
     * 按分类分组灯光功能
     */
    public static Map<String, List<String>> groupFunctionsByCategory(List<String> functionNames) {
        // Every category starts with an empty list, so all eight keys are present even when
        // nothing lands in them. The HashMap does not keep the seeding order, so callers that need
        // the order should iterate getCategoryOrder and look each key up here.
        Map<String, List<String>> groups = new HashMap<>();
        String[] categories = getCategoryOrder();

        for (String category : categories) {
            groups.put(category, new ArrayList<>());
        }

        // A null list throws NullPointerException here. A null element is harmless, because
        // getFunctionCategory returns null for it and it is skipped.
        for (String functionName : functionNames) {
            String category = getFunctionCategory(functionName);
            if (category != null) {
                // get never returns null here, because every non-null value
                // getFunctionCategory(String) returns is in the array used for seeding. Names keep
                // their input order within a group, and duplicates are kept.
                groups.get(category).add(functionName);
            }
        }

        return groups;
    }


    /**
     * Gives the Chinese display label of a constant: null and UNKNOWN both give "未知功能", and any
     * constant without its own case falls to default, which returns the enum name. Labels are not
     * unique, since YELLOW and AMARELO both give "黄色" and BATHROOM and TOILETS both give "卫生间", so
     * a label cannot be turned back into one constant. They are also separate from the lookup
     * table's keys.
     */
    public static String getLightFunctionName(LightFunction function) {
        if (function == null) {
            return "未知功能";
        }
        // The null check above is needed because switching on a null enum reference throws
        // NullPointerException.
        switch (function) {
            case POWER: return "电源";
            case POWER_ON: return "开灯";
            case POWER_OFF: return "关灯";
            case SWITCH: return "开关";
            case BRIGHTNESS_UP: return "亮度+";
            case BRIGHTNESS_DOWN: return "亮度-";
            case BRIGHT: return "亮度";
            case DIMMING: return "调光";
            case FULL_BRIGHT: return "最亮";
            case HALF_BRIGHT: return "半亮";
            case BRIGHTNESS_5: return "5%亮度";
            case BRIGHTNESS_10: return "10%亮度";
            case BRIGHTNESS_20: return "20%亮度";
            case BRIGHTNESS_30: return "30%亮度";
            case BRIGHTNESS_50: return "50%亮度";
            case BRIGHTNESS_60: return "60%亮度";
            case BRIGHTNESS_100: return "100%亮度";
            case BRIGHT_1: return "亮度1档";
            case BRIGHT_2: return "亮度2档";
            case BRIGHT_3: return "亮度3档";
            case BRIGHT_4: return "亮度4档";
            case BRIGHT_5: return "亮度5档";
            case BRIGHT_6: return "亮度6档";
            case BRIGHT_7: return "亮度7档";
            case BRIGHT_8: return "亮度8档";
            case BRIGHT_9: return "亮度9档";
            case BRIGHT_10: return "亮度10档";
            case COLOR_TEMP_UP: return "色温+";
            case COLOR_TEMP_DOWN: return "色温-";
            case WARM_LIGHT: return "暖光";
            case COLD_LIGHT: return "冷光";
            case WARM_YELLOW: return "暖黄光";
            case DAYLIGHT_COLOR: return "日光色";
            case MIXED_LIGHT: return "混合光";
            case WARM_AND_COLD: return "冷暖光";
            case WARM_LIGHT_1: return "暖光1档";
            case WARM_LIGHT_2: return "暖光2档";
            case WARM_LIGHT_3: return "暖光3档";
            case WARM_LIGHT_4: return "暖光4档";
            case WARM_LIGHT_5: return "暖光5档";
            case WARM_LIGHT_6: return "暖光6档";
            case WARM_LIGHT_7: return "暖光7档";
            case WARM_LIGHT_8: return "暖光8档";
            case WARM_LIGHT_9: return "暖光9档";
            case WARM_LIGHT_10: return "暖光10档";
            case RED: return "红色";
            case GREEN: return "绿色";
            case BLUE: return "蓝色";
            case YELLOW: return "黄色";
            case PURPLE: return "紫色";
            case ORANGE: return "橙色";
            case PINK: return "粉色";
            case WHITE: return "白色";
            case LIGHT_BLUE: return "浅蓝色";
            case LIGHT_GREEN: return "浅绿色";
            case LIGHT_YELLOW: return "浅黄色";
            case LIGHT_ORANGE: return "浅橙色";
            case DARK_BLUE: return "深蓝色";
            case DARK_GREEN: return "深绿色";
            case DARK_YELLOW: return "深黄色";
            case MAGENTA: return "玫红色";
            case CYAN: return "青色";
            case FUCHSIA: return "紫红色";
            case LAVENDER: return "淡紫色";
            case AZURE: return "天蓝色";
            case PALE_GREEN: return "淡绿色";
            case ORANGE_YELLOW: return "橙黄色";
            // Same text as YELLOW, so the two constants cannot be told apart by label.
            case AMARELO: return "黄色";
            case AMARELO2: return "黄色变体2";
            case WARM_WHITE: return "暖白";
            case COOL_WHITE: return "冷白";
            case NATURAL_WHITE: return "自然白";
            case LIVING_ROOM: return "客厅";
            case MASTER_BEDROOM: return "主卧";
            case SECOND_BEDROOM: return "次卧";
            case GUEST_BEDROOM: return "客房";
            case KITCHEN: return "厨房";
            case BATHROOM: return "卫生间";
            case MASTER_TOILET: return "主卫";
            case GUEST_TOILET: return "客卫";
            case STUDY_ROOM: return "书房";
            case RESTAURANT: return "餐厅";
            case CORRIDOR: return "走廊";
            case BALCONY: return "阳台";
            // Same text as BATHROOM.
            case TOILETS: return "卫生间";
            case SCENE_1: return "场景1";
            case SCENE_2: return "场景2";
            case SCENE_3: return "场景3";
            case SCENE_4: return "场景4";
            case SCENE_5: return "场景5";
            case SCENE_6: return "场景6";
            case SCENE_7: return "场景7";
            case SCENE_8: return "场景8";
            case DAILY: return "日常模式";
            case ENTERTAINMENT: return "娱乐模式";
            case NIGHT_LIGHT: return "夜灯模式";
            case NIGHT_LIGHTS: return "夜灯";
            case NOCTILUCENT: return "夜光模式";
            case SLEEP: return "睡眠模式";
            case AUTOMATIC: return "自动模式";
            case READING: return "阅读模式";
            case WORK: return "工作模式";
            case RELAX: return "放松模式";
            case PARTY: return "聚会模式";
            case NIGHT_LIGHTS_1: return "夜灯1档";
            case NIGHT_LIGHTS_2: return "夜灯2档";
            case NIGHT_LIGHTS_3: return "夜灯3档";
            case NIGHT_LIGHTS_4: return "夜灯4档";
            case NIGHT_LIGHTS_5: return "夜灯5档";
            case FLASH: return "闪烁";
            case FADE: return "渐变";
            case SMOOTH: return "平滑";
            case STROBE: return "频闪";
            case FLASHING: return "闪光";
            case GRADIENT: return "渐变色";
            case COLOR_JUMP: return "跳色";
            case COLOR_TRANSITION: return "颜色过渡";
            case COLOR_ALTERNATING: return "颜色交替";
            case COLOR_GRADIENT: return "颜色渐变";
            case SMOOTH_AND_FAST: return "平滑快速";
            case ROUND_TRANSFORMATION: return "圆形变换";
            case TRANSITION: return "过渡";
            case GRADIENT_WARM_WHITE: return "暖白渐变";
            case GRADIENT_DAYLIGHT: return "日光渐变";
            case LIGHT_GRADIENT: return "灯光渐变";
            case THREE_COLOR_TRANSITIONS: return "三色过渡";
            case SIX_COLOR_ALTERNATING: return "六色交替";
            case SEVEN_COLOR_JUMP: return "七色跳变";
            case SEVEN_COLOR_GRADIENT: return "七色渐变";
            case TIMER: return "定时";
            case TIMER_ON: return "定时开";
            case TIMER_OFF: return "定时关";
            case DELAY: return "延时";
            case TIMING_1M: return "定时1分钟";
            case TIMING_2M: return "定时2分钟";
            case TIMING_5M: return "定时5分钟";
            case TIMING_10M: return "定时10分钟";
            case TIMING_15M: return "定时15分钟";
            case TIMING_20M: return "定时20分钟";
            case TIMING_30M: return "定时30分钟";
            case TIMING_60M: return "定时60分钟";
            case TIMING_120M: return "定时120分钟";
            case TIMING_0_5H: return "定时0.5小时";
            case TIMING_1H: return "定时1小时";
            case TIMING_2H: return "定时2小时";
            case TIMING_3H: return "定时3小时";
            case TIMING_5H: return "定时5小时";
            case TIMING_8H: return "定时8小时";
            case DELAY_0S: return "延时0秒";
            case DELAY_2M: return "延时2分钟";
            case DELAY_20M: return "延时20分钟";
            case DELAY_1: return "延时档位1";
            case DELAY_2: return "延时档位2";
            case DELAY_3: return "延时档位3";
            case MEMORY: return "记忆";
            case MODE: return "模式";
            case PRESET: return "预设";
            case FAVORITES: return "收藏";
            case LOCK: return "锁定";
            case STATUS: return "状态";
            case FUNCTION: return "功能";
            case SET: return "设置";
            case OK: return "确认";
            case STOP: return "停止";
            case LED_LIGHTS: return "LED灯";
            case DOME_LIGHT: return "吸顶灯";
            case SPOTLIGHT: return "射灯";
            case TV_LIGHT_ON: return "电视灯开";
            case TV_LIGHT_OFF: return "电视灯关";
            case TV_LIGHT_BRIGHTNESS_UP: return "电视灯亮度+";
            case TV_LIGHT_BRIGHTNESS_DOWN: return "电视灯亮度-";
            case TV_LIGHT_GRADIENT: return "电视灯渐变";
            case ALL_LIGHTS: return "全部灯光";
            case ALL_ON: return "全开";
            case LIGHTS_OFF: return "灯光关闭";
            case FULL_OFF: return "全关";
            case LIGHT_BULB: return "灯泡";
            case LIGHT_SWITCH: return "灯光开关";
            case MASTER_SWITCH: return "主开关";
            case AUXILIARY_LIGHT: return "辅助光源";
            case BOUNCE_FLASH: return "弹跳闪烁";
            case CONTINUOUS_LIGHT: return "连续光";
            case INDUCER: return "感应器";
            case SUPPLY_ELECTRICITY: return "供电";
            case MUSIC_SOUND_CONTROL: return "声控";
            case SOUND: return "声音";
            case ENERGY_SAVE: return "节能";
            case BACKLIGHT: return "背光";
            // Numeric keys are labelled with their plain digits, which equal the bare digit keys
            // mapped to NUM_0 to NUM_12 in the lookup table.
            case NUM_0: return "0";
            case NUM_1: return "1";
            case NUM_2: return "2";
            case NUM_3: return "3";
            case NUM_4: return "4";
            case NUM_5: return "5";
            case NUM_6: return "6";
            case NUM_7: return "7";
            case NUM_8: return "8";
            case NUM_9: return "9";
            case NUM_10: return "10";
            case NUM_11: return "11";
            case NUM_12: return "12";
            case UP: return "上";
            case DOWN: return "下";
            case LEFT: return "左";
            case RIGHT: return "右";
            case CONTINUOUS_LEFT: return "连续左转";
            case CONTINUOUS_RIGHT: return "连续右转";
            case CONTINUOUS_ON: return "连续开启";
            case UNDER_CONTINUOUS: return "连续模式";
            case LAMP_1: return "灯1";
            case LAMP_2: return "灯2";
            case LAMP_3: return "灯3";
            case LAMP_4: return "灯4";
            case AUTOMATIC_CLEANING: return "自动清洁";
            case ARCH_CLEANING: return "弧形清洁";
            case AUTOMATIC_RETURN_CHARGING: return "自动返回充电";
            case FIXED_POINT_CLEANING: return "定点清洁";
            case UP_WIND_MODE: return "上风模式";
            case DOWN_WIND_MODE: return "下风模式";
            case ALONG_WALL_MODE: return "沿墙模式";
            case HIGH: return "高";
            case MEDIUM: return "中";
            case LOW: return "低";
            case CHANGE: return "改变";
            case FINE_TUNE: return "微调";
            case LIGHTING: return "照明";
            case LIGHT_CHANGE: return "光线变化";
            case STOP_LIGHT_CONTROL: return "停止光控";
            case BIG_ADJUSTMENT: return "大调节";
            case ROUND_BUTTON: return "圆形按钮";
            case FAN_SWITCH: return "风扇开关";
            case TXT: return "文本";
            case DARK: return "暗";
            case NIGHT: return "夜间";
            case AB: return "AB键";
            // Gives the same text as the null branch at the top.
            case UNKNOWN: return "未知功能";
            // Reached for any constant without a case above; it returns the enum constant's name
            // unchanged.
            default: return function.name();
        }
    }
}
