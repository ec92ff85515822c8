/*
 * Turns a device's JSON key table into a DeviceMappingResult by passing each JSON key name through
 * IRKeyMapper.mapKey(name, 0).getGeneralFunction() and recording each recognized function with
 * that name. The result then answers power and fan-speed capability questions from its function
 * set. areDevicesCompatible intersects two results' sets and requires POWER plus one function from
 * isSpeedFunction's list.
 */
package com.ixvavik.rc.model.IRKeyMapper;

import com.ixvavik.rc.model.IRKeyMapper.IRKeyMapper.IRFunction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 设备按键分析器
 * 用于分析设备配置中的IR码，确定设备支持的功能
 */
public class DeviceKeyAnalyzer {

    /**
     * 设备按键映射结果
     */
    public static class DeviceMappingResult {
        private String remoteID;
        private String keyCode;
        private String frequency;
        /**
         * addFunctionKey writes this map and the set below together, keeping their functions in
         * step.
         */
        private Map<IRFunction, String> functionKeys;  // 功能到IR码的映射
        private java.util.Set<IRFunction> availableFunctions;

        public DeviceMappingResult(String remoteID, String keyCode, String frequency) {
            this.remoteID = remoteID;
            this.keyCode = keyCode;
            this.frequency = frequency;
            this.functionKeys = new HashMap<>();
            this.availableFunctions = new java.util.HashSet<>();
        }

        /**
         * A second key for the same function replaces the stored name and leaves the set
         * unchanged, so JSON iteration order decides which name is kept.
         */
        public void addFunctionKey(IRFunction function, String irCode) {
            functionKeys.put(function, irCode);
            availableFunctions.add(function);
        }

        public Set<IRFunction> getAvailableFunctions() {
            return availableFunctions;
        }

        public String getFrequency() {
            return frequency;
        }

        public Map<IRFunction, String> getFunctionKeys() {
            return functionKeys;
        }

        public String getKeyCode() {
            return keyCode;
        }

        /**
         * Null when no key was recorded for the function.
         */
        public String getKeyForFunction(IRFunction function) {
            return functionKeys.get(function);
        }

        public String getRemoteID() {
            return remoteID;
        }

        /**
         * 获取风速档位按键
         */
        public IRFunction getSpeedFunction(int speed) {
            // Values outside 1 to 9 return null, so callers must handle null.
            switch (speed) {
                case 1: return IRFunction.NUM_1;
                case 2: return IRFunction.NUM_2;
                case 3: return IRFunction.NUM_3;
                case 4: return IRFunction.NUM_4;
                case 5: return IRFunction.NUM_5;
                case 6: return IRFunction.NUM_6;
                case 7: return IRFunction.NUM_7;
                case 8: return IRFunction.NUM_8;
                case 9: return IRFunction.NUM_9;
                default: return null;
            }
        }

        /**
         * 获取设备支持的风速档位数量
         */
        public int getSpeedLevels() {
            // Takes the highest level present rather than counting keys: SPEED_LOW plus NUM_4
            // gives max(1, 4) = 4, and SPEED_MEDIUM alone gives 2. WIND_SPEED, SPEED_UP and
            // SPEED_DOWN add nothing here.
            int speedCount = 0;

            // 检查低中高三档
            if (hasFunction(IRFunction.SPEED_LOW)) speedCount = Math.max(speedCount, 1);
            if (hasFunction(IRFunction.SPEED_MEDIUM)) speedCount = Math.max(speedCount, 2);
            if (hasFunction(IRFunction.SPEED_HIGH)) speedCount = Math.max(speedCount, 3);

            // 检查数字档位 1-9
            for (int i = 1; i <= 9; i++) {
                IRFunction f = getSpeedFunction(i);
                if (f != null && hasFunction(f)) {
                    speedCount = Math.max(speedCount, i);
                }
            }

            return speedCount;
        }

        public boolean hasFunction(IRFunction function) {
            return availableFunctions.contains(function);
        }

        public boolean supportsGeneralWindSpeed() {
            return hasFunction(IRFunction.WIND_SPEED);
        }

        /**
         * 检查设备是否支持风速加减调节
         */
        public boolean supportsSpeedAdjustment() {
            return hasFunction(IRFunction.SPEED_UP) || hasFunction(IRFunction.SPEED_DOWN);
        }

        /**
         * 检查设备是否支持风速档位（有明确的档位按键）
         */
        public boolean supportsSpeedLevels() {
            // A device with only WIND_SPEED or up/down keys returns false here.
            return getSpeedLevels() > 0;
        }
    }

    /**
     * 分析设备按键支持
     * @param remoteID 设备ID
     * @param keyCode 设备按键IR码（JSON格式）
     * @param frequency 设备频率
     * @return 设备按键映射结果
     */
    public static DeviceMappingResult analyzeDeviceKeys(String remoteID, String keyCode, String frequency) {
        DeviceMappingResult result = new DeviceMappingResult(remoteID, keyCode, frequency);

        try {
            // Any exception is caught below, so a malformed or null keyCode yields a result with
            // no functions. Keys mapped before a failure stay recorded.
            JSONObject jsonKeyCodes = new JSONObject(keyCode);
            Iterator<String> keys = jsonKeyCodes.keys();

            while (keys.hasNext()) {
                // The key name, not its JSON value, is mapped and stored as the IR code.
                String irCode = keys.next();

                // 使用现有的IRKeyMapper来识别IR码对应的功能
                IRFunction function = IRKeyMapper.mapKey(irCode, 0).getGeneralFunction();

                // Unrecognized keys are dropped.
                if (function != null && function != IRFunction.UNKNOWN) {
                    result.addFunctionKey(function, irCode);
                }
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 检查两个设备是否兼容（可以互相控制）
     * @param device1 设备1的映射结果
     * @param device2 设备2的映射结果
     * @return 是否兼容
     */
    public static boolean areDevicesCompatible(DeviceMappingResult device1, DeviceMappingResult device2) {
        // 检查是否有共同的功能
        Set<IRFunction> commonFunctions = new java.util.HashSet<>(device1.getAvailableFunctions());
        // Copying first keeps retainAll from shrinking device1's own live set.
        commonFunctions.retainAll(device2.getAvailableFunctions());

        // 必须有电源功能
        if (!commonFunctions.contains(IRFunction.POWER)) {
            return false;
        }

        // 必须有基本风速相关功能之一
        boolean hasSpeedControl = commonFunctions.stream()
                .anyMatch(DeviceKeyAnalyzer::matchesSpeedFunction);

        // Both devices must share the same speed function: SPEED_UP on one and only SPEED_HIGH on
        // the other fails.
        return hasSpeedControl;
    }

    /**
     * 风速相关功能判断，供外部谓词调用
     */
    public static boolean matchesSpeedFunction(IRFunction function) {
        // A public wrapper lets the private check serve as a method reference in stream
        // predicates.
        return isSpeedFunction(function);
    }

    private static boolean isSpeedFunction(IRFunction function) {
        // Unlike getSpeedLevels, this check ignores NUM_1 to NUM_9.
        return function == IRFunction.SPEED_LOW ||
                function == IRFunction.SPEED_MEDIUM ||
                function == IRFunction.SPEED_HIGH ||
                function == IRFunction.WIND_SPEED ||
                function == IRFunction.SPEED_UP ||
                function == IRFunction.SPEED_DOWN;
    }
}
