/*
 * Shares a main-thread Handler and reports whether the device has an infrared emitter.
 */
package com.ixvavik.rc.utils;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Handler;
import android.os.Looper;

import com.socks.library.KLog;

public abstract class AndroidUtils {
    /**
     * Created at class load, it runs posted work on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean hasInfraredEmitter(Context context) {
        try {
            ConsumerIrManager irManager = (ConsumerIrManager)
                    context.getSystemService(Context.CONSUMER_IR_SERVICE);
            // A missing IR service, or any exception while asking, is reported as no emitter.
            return irManager != null && irManager.hasIrEmitter();
        } catch (Exception e) {
            KLog.d("AndroidUtils", 5, "检查红外功能失败", e);
            return false;
        }
    }
}
