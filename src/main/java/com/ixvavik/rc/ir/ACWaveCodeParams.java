/*
 * Holds one immutable set of air-conditioner settings plus a key code and frequency. IRCommand
 * copies from it, and IRSender hands its fields one by one to KKACManager.getWaveCodes to build a
 * pulse pattern. The label helpers and toString only turn the numeric codes into readable text,
 * falling back to an unknown label that keeps the raw number.
 */
package com.ixvavik.rc.ir;

import java.io.Serializable;

/**
 * AC红外码生成参数类
 */
public class ACWaveCodeParams implements Serializable {
    /**
     * Passed as the first argument to KKACManager.getWaveCodes and copied into IRCommand.remoteID.
     */
    public final int remoteID;
    public final int powerStatus; // 0-开机, 1-关机
    public final int mode;        // 0-制冷, 1-制热, 2-自动, 3-送风, 4-除湿
    public final int temperature; // 温度值
    public final int windSpeed;   // 风速 1-低速, 2-中速, 3-高速
    public final int functionId;  // 功能ID
    public final String keyCode;  // 按键码
    public final int frequency;   // 红外频率
    
    /**
     * Frequency is the seventh argument and keyCode the eighth, the reverse of the field
     * declaration order.
     */
    public ACWaveCodeParams(int remoteID, int powerStatus, int mode, int temperature, 
                          int windSpeed, int functionId, int frequency, String keyCode) {
        this.remoteID = remoteID;
        this.powerStatus = powerStatus;
        this.mode = mode;
        this.temperature = temperature;
        this.windSpeed = windSpeed;
        this.functionId = functionId;
        this.keyCode = keyCode;
        this.frequency = frequency;
    }
    
    /**
     * 获取模式名称
     */
    public final String getModeName() {
        // Any mode outside 0 to 4 gives a label carrying the raw value, for example mode 7 gives
        // 未知模式(7).
        switch (mode) {
            case 0: return "制冷";
            case 1: return "制热";
            case 2: return "自动";
            case 3: return "送风";
            case 4: return "除湿";
            default: return "未知模式(" + mode + ")";
        }
    }
    
    /**
     * 获取功能名称
     */
    public final String getFunctionName() {
        switch (functionId) {
            case 1: return "切换电源状态";
            case 2: return "修改当前模式";
            case 3: return "温度+";
            case 4: return "温度-";
            case 5: return "切换风速";
            case 6: return "摆风开启";
            case 7: return "摆风关闭";
            default: return "未知功能(" + functionId + ")";
        }
    }
    
    @Override
    public final String toString() {
        // Each coded field prints as a label followed by the raw number, e.g. windSpeed 2 prints
        // as 中速(2); udWindMode is always printed as 0 because no field holds it.
        return "ACWaveCodeParams{" +
                "remoteID=" + remoteID +
                ", powerStatus=" + (powerStatus == 0 ? "开机" : powerStatus == 1 ? "关机" : "未知(" + powerStatus + ")") +
                "(" + powerStatus + ")" +
                ", model=" + getModeName() +
                "(" + mode + ")" +
                ", temperature=" + temperature + "°C" +
                ", windSpeed=" + (windSpeed == 1 ? "低速" : windSpeed == 2 ? "中速" : windSpeed == 3 ? "高速" : "档位" + windSpeed) +
                "(" + windSpeed + ")" +
                ", udWindMode=0" +
                ", functionID=" + getFunctionName() +
                "(" + functionId + ")" +
                ", keyCode=" + keyCode +
                '}';
    }
}
