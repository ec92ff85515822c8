/*
 * Guards against repeated taps with one timestamp shared across all callers.
 */
package com.galtatec.baseutils.utils;

import android.annotation.SuppressLint;

@SuppressLint("WrongConstant")
public abstract class BaseUtils {

    public static long lastClickTime;

    /**
     * 判断是否快速点击 ，距上次记录的点击在800ms以内是快速点击，否则不是快速点击并记录本次时间
     * @return 是否快速点击
     */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        long interval = currentClickTime - lastClickTime;
        // A click at 1500 after one accepted at 1000 gives 500, which counts as fast, and
        // lastClickTime is not moved. An interval of zero or less is treated as a normal click.
        if (0L < interval && interval < 800L) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }
}
