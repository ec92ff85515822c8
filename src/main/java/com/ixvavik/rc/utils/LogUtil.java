/*
 * Static helpers that send debug, info and error messages to Android Log or KLog under tags
 * starting with "lflog_". Each method skips a null message, and the methods without a tag argument
 * take the calling class's name through callerTag.
 */
package com.ixvavik.rc.utils;

import android.util.Log;

import com.socks.library.KLog;

/**
 * Has only static members, and declaring it abstract keeps it from being instantiated directly.
 */
public abstract class LogUtil {

    public static void logDebug(String msg) {
        if (msg != null) {
            // callerTag runs one frame below this wrapper, so its stack walk must skip LogUtil
            // frames to reach the real caller.
            Log.d(callerTag(), msg);
        }
    }

    public static void logDebugTagged(String tag, String msg) {
        if (msg != null) {
            // The given tag is prefixed, so "Net" becomes "lflog_Net"; a null tag makes concat
            // throw NullPointerException.
            Log.d("lflog_".concat(tag), msg);
        }
    }

    public static void logKLogDebug(String msg) {
        if (msg != null) {
            // The KLog calls differ in the integer passed second: 5 in the debug wrappers, 4 in
            // the info ones, 3 in logKLogTagged.
            KLog.d(callerTag(), 5, msg);
        }
    }

    public static void logKLogDebugTagged(String tag, String msg) {
        if (msg != null) {
            KLog.d("lflog_".concat(tag), 5, msg);
        }
    }

    public static void logErrorTagged(String tag, String msg, Throwable tr) {
        if (msg != null) {
            Log.e("lflog_".concat(tag), msg, tr);
        }
    }

    public static void logKLogDebugThrowable(String msg, Throwable tr) {
        if (msg != null) {
            KLog.d(callerTag(), 5, msg, tr);
        }
    }

    /**
     * Tag is "lflog_" plus the simple name of the first stack frame outside LogUtil, so the
     * wrapper frames here are skipped. For example, caller com.ixvavik.rc.Foo gives "lflog_Foo",
     * and a nested class keeps "Foo$Bar". Yields "lflog_Unknown" if no frame qualifies.
     */
    public static String callerTag() {
        StringBuilder buf = new StringBuilder("lflog_");
        String className = "Unknown";
        try {
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                String elementClassName = stackTraceElement.getClassName();
                // Comparing fully qualified names passes over callerTag itself and every wrapper
                // frame in this class.
                if (!elementClassName.equals(LogUtil.class.getName())) {
                    // With no dot, lastIndexOf gives -1 and +1 gives 0, so the whole name is kept;
                    // "a.b.Foo" gives "Foo".
                    className = elementClassName.substring(elementClassName.lastIndexOf('.') + 1);
                    break;
                }
            }
        } catch (Exception ex) {
            // fall back to "Unknown"
        }
        return buf.append(className).toString();
    }

    public static void logKLogTagged(String tag, String msg) {
        if (msg != null) {
            KLog.d("lflog_".concat(tag), 3, msg);
        }
    }

    public static void logKLogInfo(String msg) {
        if (msg != null) {
            KLog.d(callerTag(), 4, msg);
        }
    }

    public static void logKLogInfoTagged(String tag, String msg) {
        if (msg != null) {
            KLog.d("lflog_".concat(tag), 4, msg);
        }
    }

}
