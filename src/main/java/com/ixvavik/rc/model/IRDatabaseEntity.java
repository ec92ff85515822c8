/*
 * Holds one stored infrared code group: a short remote ID cut from a longer ID, the key code and
 * frequency as strings, and a matchId that Room skips because of @Ignore. Both setRemoteID and the
 * three-argument constructor route the ID through extractRemoteIdFromFullId.
 */
package com.ixvavik.rc.model;

import androidx.room.Ignore;

public class IRDatabaseEntity {

    private String remoteID;

    private String keyCode;

    private String frequency;

    @Ignore
    private String matchId;

    public IRDatabaseEntity() {
    }

    // 从完整ID中提取 remoteID
    public static String extractRemoteIdFromFullId(String fullId) {
        if (fullId == null || fullId.isEmpty()) {
            return "";
        }

        // 找到最后一个下划线的位置
        int lastUnderscore = fullId.lastIndexOf('_');

        // Example: "tv_brand_12" gives "12" and "abc" gives "abc". "abc_" stays "abc_" because
        // nothing follows the underscore.
        if (lastUnderscore == -1 || lastUnderscore >= fullId.length() - 1) {
            // 没有下划线或下划线在最后，返回原字符串
            return fullId;
        }

        // 返回最后一个下划线后面的部分
        return fullId.substring(lastUnderscore + 1);
    }

    @Ignore
    public IRDatabaseEntity(String fullRemoteId, String keyCode, String frequency) {
        this.remoteID = extractRemoteIdFromFullId(fullRemoteId);
        this.keyCode = keyCode;
        this.frequency = frequency;
    }

    // 从完整ID中提取并设置 remoteID
    public void setRemoteID(String fullId) {
        this.remoteID = extractRemoteIdFromFullId(fullId);
    }

    public String getFrequency() { return frequency; }
    public String getKeyCode() { return keyCode; }
    /** 同 getKeyCode：该组的按键码（空调为空调编码数据） */
    public String getCode() { return keyCode; }
    public String getRemoteID() { return remoteID; }
    public void setFrequency(String frequency) { this.frequency = frequency; }
    public void setKeyCode(String keyCode) { this.keyCode = keyCode; }
    public String getMatchId() { return matchId;}
    public void setMatchId(String matchId) {this.matchId = matchId;}

    @Override
    public String toString() {
        return "IRDatabaseEntity{" +
                "remoteID='" + remoteID + '\'' +
                ", keyCode='" + keyCode + '\'' +
                ", frequency='" + frequency + '\'' +
                ", matchId='" + matchId + '\'' +
                '}';
    }
}
