/*
 * Reports errors to monitoring, doing nothing unless the "enable_monitor" setting from v.f()
 * equals 1 (its default). A single instance from a() serves the b interface by forwarding to d.
 * Methods c, d and e follow one pattern: in a debuggable app they throw b wrapping the error
 * instead of reporting it. Otherwise they fill a JSON object with "msg" and "stack" entries and
 * then call v.a().
 */
package com.ss.android.downloadlib.nr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.downloadlib.addownload.v;
import com.ss.android.downloadlib.l.cd;

import org.json.JSONObject;

public class qp implements com.ss.android.b.b.yo.b {

    public static abstract class b {
        /**
         * Created when the nested class is first initialised, which happens on the first a() call.
         */
        public static final qp a = new qp();
    }

    public static qp a() {
        return b.a;
    }

    @Override
    public final void b(Throwable throwable, String message) {
        d(true, throwable, message);
    }

    /**
     * With no throwable given, the stack comes from a new Throwable created here, so it records
     * the path that led into c.
     */
    public static void c(boolean throwIfDebuggable, String message) {
        if (v.f().optInt("enable_monitor", 1) != 1) {
            return;
        }
        if (throwIfDebuggable) {
            RuntimeException runtimeException = new RuntimeException(message);
            Context context = v.getContext();
            // If the application info can't be read, the app counts as not debuggable and the
            // report goes ahead.
            try {
                // 2 is ApplicationInfo.FLAG_DEBUGGABLE
                throwIfDebuggable = (context.getApplicationInfo().flags & 2) != 0;
            } catch (Exception e) {
                throwIfDebuggable = false;
            }
            if (throwIfDebuggable) {
                throw new com.ss.android.downloadlib.nr.b(runtimeException);
            }
        }
        JSONObject json = new JSONObject();
        cd.h(json, "msg", message);
        Throwable trace = new Throwable();
        String stack = null;
        try {
            stack = Log.getStackTraceString(trace);
        } catch (Exception e) {
        }
        cd.h(json, "stack", stack);
        v.a();
    }

    /**
     * The message falls back to the throwable's own message when the given one is null or empty.
     */
    public static void d(boolean throwIfDebuggable, Throwable throwable, String message) {
        if (v.f().optInt("enable_monitor", 1) != 1) {
            return;
        }
        if (throwIfDebuggable) {
            Context context = v.getContext();
            try {
                // 2 is ApplicationInfo.FLAG_DEBUGGABLE
                throwIfDebuggable = (context.getApplicationInfo().flags & 2) != 0;
            } catch (Exception e) {
                throwIfDebuggable = false;
            }
            if (throwIfDebuggable) {
                throw new com.ss.android.downloadlib.nr.b(throwable);
            }
        }
        JSONObject json = new JSONObject();
        cd.h(json, "msg", TextUtils.isEmpty(message) ? throwable.getMessage() : message);
        cd.h(json, "stack", Log.getStackTraceString(throwable));
        v.a();
    }

    /**
     * This method always runs the debuggable check, so it behaves exactly like c(true, message).
     */
    public static void e(String message) {
        if (v.f().optInt("enable_monitor", 1) != 1) {
            return;
        }
        RuntimeException runtimeException = new RuntimeException(message);
        Context context = v.getContext();
        boolean debuggable = true;
        try {
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE
            if ((context.getApplicationInfo().flags & 2) == 0) {
                debuggable = false;
            }
        } catch (Exception e) {
            debuggable = false;
        }
        if (debuggable) {
            throw new com.ss.android.downloadlib.nr.b(runtimeException);
        }
        JSONObject json = new JSONObject();
        cd.h(json, "msg", message);
        Throwable trace = new Throwable();
        String stack = null;
        try {
            stack = Log.getStackTraceString(trace);
        } catch (Exception e) {
        }
        cd.h(json, "stack", stack);
        v.a();
    }
}
