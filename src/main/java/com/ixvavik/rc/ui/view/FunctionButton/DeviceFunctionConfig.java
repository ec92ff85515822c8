/*
 * Builds display data for remote-control function buttons and classifies key names by device type.
 * Type ids are compared as strings: "14" and "15" (lightAirTypeIds) send lookups to LightKeyMapper
 * and AirKeyMapper, while any other type uses the IRKeyMapper enum and the eight fixed entries in
 * buttonInfoMap. resolveButtonInfo falls back to resolveDisplayName when no fixed entry applies.
 * groupSupportedFunctions drops power keys through isPowerFunction before grouping, and
 * sortFunctions orders finished infos by label. The static sets are filled once in the class
 * initializer and are public and mutable, so a change by any caller is seen by all others.
 */
package com.ixvavik.rc.ui.view.FunctionButton;

import com.ixvavik.rc.model.IRKeyMapper.AirKeyMapper;
import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper;
import com.ixvavik.rc.model.IRKeyMapper.LightKeyMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备功能按键配置类
 * 负责根据设备类型和支持的按键功能生成按键列表
 */
public abstract class DeviceFunctionConfig {

    // 按键信息结构
    public static class FunctionButtonInfo {
        /**
         * Function key name; buttonInfoMap stores each fixed entry under this same string, and
         * both click paths hand it to their listener.
         */
        public final String key;
        /**
         * Text shown on the button and the sort key in sortFunctions; for keys without a fixed
         * entry it is whatever resolveDisplayName returned.
         */
        public final String label;
        /**
         * Base name the adapter and layout look up as a mipmap resource; null, or a name with no
         * matching resource, makes them draw a text-only button instead.
         */
        public final String iconName; // 固定图标名称（不含扩展名）

        public FunctionButtonInfo(String key, String label, String iconName) {
            this.key = key;
            this.label = label;
            this.iconName = iconName;
        }
    }

    // 功能按键信息映射
    public static final HashMap<String, FunctionButtonInfo> buttonInfoMap = new HashMap<>();
    /**
     * Device type ids kept as strings, so membership is exact string equality: "10" is a member
     * but "010" is not.
     */
    public static final HashSet<String> irTypeIds = new HashSet<>();
    /**
     * IRKeyMapper function names; FunctionButtonsLayout skips these when it collects extra keys
     * from a non-light, non-air device's key codes.
     */
    public static final HashSet<String> irFunctionNames = new HashSet<>();
    /**
     * Types whose keys come straight from the keyCode JSON; membership makes resolveButtonInfo
     * ignore buttonInfoMap and makes detectSupportedKeys take its JSON-only branch.
     */
    public static final HashSet<String> lightAirTypeIds = new HashSet<>();

    static {
        // 设备类型ID
        irTypeIds.add("1");
        irTypeIds.add("5");
        irTypeIds.add("12");
        irTypeIds.add("10");
        
        // 灯光、空调设备：使用JSON格式的keyCode
        lightAirTypeIds.add("14");  // 灯光
        lightAirTypeIds.add("15");  // 空调

        // IR功能名称
        irFunctionNames.add(IRKeyMapper.IRFunction.POWER.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.POWER_ON.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.POWER_OFF.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.UP.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.DOWN.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.LEFT.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.RIGHT.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.OK.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.SELECT.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.ENTER.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.VOLUME_UP.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.VOLUME_DOWN.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.CHANNEL_UP.name());
        irFunctionNames.add(IRKeyMapper.IRFunction.CHANNEL_DOWN.name());

        // 常用功能固定按键
        buttonInfoMap.put("HOME", new FunctionButtonInfo("HOME", "主页", "ic_function_home"));
        buttonInfoMap.put("MENU", new FunctionButtonInfo("MENU", "菜单", "ic_function_menu"));
        buttonInfoMap.put("BACK", new FunctionButtonInfo("BACK", "返回", "ic_function_back"));
        buttonInfoMap.put("EXIT", new FunctionButtonInfo("EXIT", "退出", "ic_function_exit"));
        buttonInfoMap.put("SETTINGS", new FunctionButtonInfo("SETTINGS", "设置", "ic_function_settings"));
        buttonInfoMap.put("MUTE", new FunctionButtonInfo("MUTE", "静音", "ic_function_mute"));
        buttonInfoMap.put("SWITCH", new FunctionButtonInfo("SWITCH", "切换信号源", "ic_function_source"));
        buttonInfoMap.put("PAUSE", new FunctionButtonInfo("PAUSE", "暂停", "ic_function_pause"));
    }

    /**
     * 获取按键信息
     *
     * @param functionKey  功能键名，如 "POWER"
     * @param deviceTypeId 设备类型ID，用于灯光、空调设备区分显示名称
     * @return 按键信息，包含图标名称和标签
     */
    public static FunctionButtonInfo resolveButtonInfo(String functionKey, String deviceTypeId) {
        // 灯光、空调设备（lightAirTypeIds）：不使用固定按键信息，直接解析显示名称
        if (lightAirTypeIds.contains(deviceTypeId)) {
            // Light and air keys never get an icon, even a name such as "HOME" that has a fixed
            // entry, so these buttons always render as text.
            String fallbackLabel = resolveDisplayName(functionKey, deviceTypeId);
            return new FunctionButtonInfo(functionKey, fallbackLabel, null);
        }

        // A hit returns the shared map instance itself; its fields are final, so sharing it
        // between buttons cannot let one change another.
        FunctionButtonInfo info = buttonInfoMap.get(functionKey);
        if (info != null) {
            return info;
        }

        // Unknown keys get a null icon; for example "KEY_X" on type "10", if IRFunction has no
        // constant of that name, comes back labelled "KEY_X" through resolveDisplayName's last
        // fallback.
        String fallbackLabel = resolveDisplayName(functionKey, deviceTypeId);
        return new FunctionButtonInfo(functionKey, fallbackLabel, null);
    }

    /**
     * 解析按键显示名称（根据设备类型选择合适的显示名称）
     *
     * @param keyName      按键名称
     * @param deviceTypeId 设备类型ID
     * @return 显示名称
     */
    public static String resolveDisplayName(String keyName, String deviceTypeId) {
        // For types "14" and "15" an UNKNOWN mapping skips the inner return and reaches the final
        // return keyName; only an IllegalArgumentException from a mapper or valueOf reaches the
        // catch.
        try {
            // 灯光设备
            if ("14".equals(deviceTypeId)) {
                // 灯光控制：使用LightKeyMapper
                LightKeyMapper.LightFunction function = LightKeyMapper.mapLightKey(keyName);
                if (function != LightKeyMapper.LightFunction.UNKNOWN) {
                    return LightKeyMapper.getLightFunctionName(function);
                }
            }
            // 空调设备
            else if ("15".equals(deviceTypeId)) {
                // 空调控制：使用AirKeyMapper
                AirKeyMapper.AirFunction function = AirKeyMapper.mapAirKey(keyName);
                if (function != AirKeyMapper.AirFunction.UNKNOWN) {
                    return AirKeyMapper.getAirFunctionName(function);
                }
            }
            // 其他设备：使用IRKeyMapper
            else {
                // valueOf needs the exact constant name, case included, so "power" throws and is
                // finally returned unchanged; a null keyName throws NullPointerException, which
                // neither catch handles.
                IRKeyMapper.IRFunction function = IRKeyMapper.IRFunction.valueOf(keyName);
                return function.getDisplayName();
            }
        } catch (IllegalArgumentException e) {
            // 如果映射器无法识别，尝试直接使用枚举名称
            try {
                // For types other than "14" and "15" this repeats the valueOf that just failed, so
                // keyName is returned; it can succeed only when the exception came from a light or
                // air mapper.
                IRKeyMapper.IRFunction function = IRKeyMapper.IRFunction.valueOf(keyName);
                return function.getDisplayName();
            } catch (IllegalArgumentException e2) {
                // 如果都无法识别，使用原始键名
                return keyName;
            }
        }
        return keyName;
    }

    /**
     * 将支持的功能键按类别分组
     *
     * @param deviceTypeId 设备类型ID
     * @param functionKeys 支持的所有功能键（可能包含POWER相关按键）
     * @return 分组后的按键列表（不包含POWER相关按键）
     */
    public static Map<String, List<String>> groupSupportedFunctions(
            String deviceTypeId,
            ArrayList<String> functionKeys) {

        // 过滤掉POWER相关的按键（POWER、POWER_ON、POWER_OFF等）
        ArrayList<String> nonPowerKeys = new ArrayList<>();
        // functionKeys must not be null; the loop keeps the caller's order and duplicates and
        // leaves the caller's list unchanged.
        for (String key : functionKeys) {
            if (!isPowerFunction(key)) {
                nonPowerKeys.add(key);
            }
        }

        Map<String, List<String>> result;
        
        // 根据设备类型选择对应的映射器进行分组
        // 灯光控制：使用LightKeyMapper分组
        if ("14".equals(deviceTypeId)) {
            // The mapper's map must be mutable, because removeIf below edits it in place.
            result = LightKeyMapper.groupFunctionsByCategory(nonPowerKeys);
        }
        // 空调控制：使用AirKeyMapper分组
        else if ("15".equals(deviceTypeId)) {
            result = AirKeyMapper.groupFunctionsByCategory(nonPowerKeys);
        }
        // 其他设备：不分组
        else {
            // Starting empty means removeIf has nothing to drop, so every type other than "14" and
            // "15" gets an empty map.
            result = new HashMap<>();
        }

        // 过滤掉空列表
        result.entrySet().removeIf(entry -> entry.getValue() == null || entry.getValue().isEmpty());

        // Groups that were null or emptied by the power filter are gone, so each list in the
        // returned map holds at least one key.
        return result;
    }

    /**
     * 判断是否是POWER相关的按键
     *
     * @param functionName 功能键名称
     * @return 是否是POWER相关按键
     */
    public static boolean isPowerFunction(String functionName) {
        // Null or empty names are never power keys; other names go through three independent
        // checks, and the first match returns true.
        if (functionName == null || functionName.isEmpty()) {
            return false;
        }

        // 检查是否是IR的POWER相关按键
        try {
            // toUpperCase lets "power_on" match POWER_ON here, while the light and air mappers
            // below receive the name exactly as given.
            IRKeyMapper.IRFunction function = IRKeyMapper.IRFunction.valueOf(functionName.toUpperCase());
            if (function == IRKeyMapper.IRFunction.POWER ||
                    function == IRKeyMapper.IRFunction.POWER_ON ||
                    function == IRKeyMapper.IRFunction.POWER_OFF) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            // 不是IR功能名
        }

        // 检查是否是灯光的POWER相关按键
        try {
            // For lights, switch keys (SWITCH, LIGHT_SWITCH, MASTER_SWITCH, FAN_SWITCH) count as
            // power keys too, so groupSupportedFunctions drops them as well.
            LightKeyMapper.LightFunction function = LightKeyMapper.mapLightKey(functionName);
            if (function == LightKeyMapper.LightFunction.POWER ||
                    function == LightKeyMapper.LightFunction.POWER_ON ||
                    function == LightKeyMapper.LightFunction.POWER_OFF ||
                    function == LightKeyMapper.LightFunction.SWITCH ||
                    function == LightKeyMapper.LightFunction.LIGHT_SWITCH ||
                    function == LightKeyMapper.LightFunction.MASTER_SWITCH ||
                    function == LightKeyMapper.LightFunction.FAN_SWITCH) {
                return true;
            }
        } catch (Exception e) {
            // 灯光映射失败，继续检查空调
        }

        // 检查是否是空调的POWER相关按键
        try {
            // This check returns its own answer; only an exception from mapAirKey falls through to
            // the final false.
            AirKeyMapper.AirFunction function = AirKeyMapper.mapAirKey(functionName);
            return function == AirKeyMapper.AirFunction.POWER ||
                    function == AirKeyMapper.AirFunction.POWER_ON ||
                    function == AirKeyMapper.AirFunction.POWER_OFF;
        } catch (Exception e) {
            // 不是空调的POWER相关按键
        }

        return false;
    }

    /**
     * 对功能键排序
     */
    public static void sortFunctions(List<FunctionButtonInfo> functionButtons) {
        // Empty and one-element lists are already in order; a null list throws here.
        if (functionButtons.size() <= 1) {
            return;
        }

        // 按显示名称排序
        functionButtons.sort((button1, button2) -> {
            // Order comes from the labels the buttons already carry, as shown to the user.
            // String.compareTo compares UTF-16 char values, not locale collation.
            return button1.label.compareTo(button2.label);
        });
    }

    /**
     * 从字符串中提取第一个数字
     *
     * @param str 字符串
     * @return 第一个数字，如果未找到返回 null
     */
    public static Integer parseFirstNumber(String str) {
        // Example: "CH12-3" returns 12, while "AUTO" returns null.
        if (str == null || str.isEmpty()) {
            return null;
        }

        // 查找第一个数字
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(str);

        // Without flags \d matches only ASCII 0-9, so the group parses unless it exceeds
        // Integer.MAX_VALUE, as "99999999999" does, which yields null.
        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }

}
