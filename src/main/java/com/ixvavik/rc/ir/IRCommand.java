/*
 * Carries everything needed for one infrared send. Air-conditioner commands (device type "3") wrap
 * an ACWaveCodeParams, while other devices carry a key code string pulled by function name from a
 * JSON key set. IRSender reads deviceType to choose between the two paths, and isValid applies the
 * check that matches that type.
 */
package com.ixvavik.rc.ir;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 红外指令数据类
 * 用于存储和传递红外发射所需的参数
 */
public class IRCommand implements Serializable {
    /**
     * 设备类型 (1-电视, 3-空调)
     */
    public String deviceType;
    
    /**
     * 遥控器ID
     */
    public int remoteID;
    
    /**
     * AC参数（仅用于空调设备）
     */
    public ACWaveCodeParams acParams;
    
    /**
     * 按键码（用于普通按键设备）
     */
    public String keyCode;
    
    /**
     * 红外频率
     */
    public int frequency;
    
    /**
     * 功能名称
     */
    public String commandName;
    
    /**
     * 从AC参数创建空调指令
     */
    public IRCommand(ACWaveCodeParams acParams) {
        // Copies the AC values so both kinds of command expose remoteID, keyCode and frequency the
        // same way; a null argument throws here.
        deviceType = "3";
        this.acParams = acParams;
        remoteID = acParams.remoteID;
        keyCode = acParams.keyCode;
        frequency = acParams.frequency;
        commandName = acParams.getFunctionName();
    }
    
    /**
     * 从JSON键码集创建指令（用于普通红外设备）
     */
    public static IRCommand fromJson(int remoteID, String deviceType, int frequency, String functionName, String keyCodesJson) {
        IRCommand command = new IRCommand();
        command.deviceType = deviceType;
        command.remoteID = remoteID;
        command.commandName = functionName;
        command.frequency = frequency;
        
        // 从键码集JSON中提取对应功能的码字
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(keyCodesJson);
            if (jsonObject.has(functionName)) {
                // A JSON array value becomes its JSON text, e.g. {"power":[9000,4500]} with
                // functionName "power" gives "[9000,4500]", which is the bracketed form
                // IRSender.parseWaveCodes accepts.
                command.keyCode = jsonObject.get(functionName).toString();
            } else {
                command.keyCode = null;
            }
        } catch (Exception e) {
            // Any parse failure leaves keyCode null instead of failing the call, so the caller
            // only sees the problem through isValid.
            e.getMessage();
            command.keyCode = null;
        }
        
        return command;
    }
    
    /**
     * 同 fromJson（首页卡片开关使用）
     */
    public static IRCommand create(int remoteID, String deviceType, int frequency, String functionName, String keyCodesJson) {
        return fromJson(remoteID, deviceType, frequency, functionName, keyCodesJson);
    }

    /**
     * 验证指令是否有效
     */
    public final boolean isValid() {
        // Only presence is checked: an AC command passes with any non-null acParams, and any other
        // command passes with a non-empty keyCode and a positive frequency, even if the code is
        // not a parseable array.
        if ("3".equals(deviceType)) {
            // 空调设备需要有效的AC参数
            return acParams != null;
        } else {
            // 普通设备需要有效的按键码
            return keyCode != null && !keyCode.isEmpty() && frequency > 0;
        }
    }
    
    @Override
    public final String toString() {
        return "IRCommand{" +
                "deviceType='" + deviceType + '\'' +
                ", remoteID=" + remoteID +
                ", commandName='" + commandName + '\'' +
                ", brandName='" + null + '\'' +
                ", frequency=" + frequency +
                ", keyCode" + (keyCode) +
                '}';
    }

    public IRCommand() {}
}
