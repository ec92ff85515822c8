package com.socks.library;

import android.util.Log;

/**
 * Stand-in for KLog (com.socks.library), which no registry serves: a small working replacement with
 * only the members this app calls. Everything is written through android.util.Log.
 */
public final class KLog {

    private static boolean showLog = true;
    private static String globalTag = "KLog";

    private KLog() {
    }

    public static void init(boolean isShowLog, String tag) {
        showLog = isShowLog;
        globalTag = tag;
    }

    /** The app's own form: a tag, an android.util.Log priority (2..7), the message and an optional throwable. */
    public static void d(String tag, int priority, Object msg, Throwable... tr) {
        print(priority, tag, String.valueOf(msg), tr.length > 0 ? tr[0] : null);
    }

    public static void i(Object... objects) {
        print(Log.INFO, objects);
    }

    public static void w(Object... objects) {
        print(Log.WARN, objects);
    }

    public static void e(Object... objects) {
        print(Log.ERROR, objects);
    }

    public static void a(Object msg) {
        print(Log.ASSERT, globalTag, String.valueOf(msg), null);
    }

    /** A first String of several is the tag; a Throwable is logged with its stack trace; the rest is the message. */
    private static void print(int priority, Object... objects) {
        String tag = globalTag;
        int start = 0;
        if (objects.length > 1 && objects[0] instanceof String) {
            tag = (String) objects[0];
            start = 1;
        }
        StringBuilder msg = new StringBuilder();
        Throwable tr = null;
        for (int i = start; i < objects.length; i++) {
            if (objects[i] instanceof Throwable) {
                tr = (Throwable) objects[i];
            } else {
                msg.append(msg.length() > 0 ? " " : "").append(objects[i]);
            }
        }
        print(priority, tag, msg.toString(), tr);
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        if (!showLog) {
            return;
        }
        Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }
}
