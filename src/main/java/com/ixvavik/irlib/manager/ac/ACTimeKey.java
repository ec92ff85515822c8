package com.ixvavik.irlib.manager.ac;

import java.util.List;

/**
 * 一种定时（开机或关机）可选的时长
 */
public class ACTimeKey {
    /** 可选的定时时长（分钟），发送定时用其下标 */
    public List<Integer> timeRangeList;
}
