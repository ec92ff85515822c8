package com.ixvavik.irlib.manager.ac;

import java.util.Map;

/**
 * 空调状态信息（KKACManager.getACStatus）
 */
public class ACStateV2 {
    /** 定时按键：9 = 开机定时，10 = 关机定时 */
    public Map<Integer, ACTimeKey> timeingkeyMap;
}
