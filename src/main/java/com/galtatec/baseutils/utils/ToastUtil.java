/*
 * Keeps one public, shared, writable Toast reference and nothing else.
 */
package com.galtatec.baseutils.utils;

import android.widget.Toast;

/**
 * describe : Toast封装
 */
public abstract class ToastUtil {

    public static Toast toast;

}
