/*
 * Runs tasks so that failures reach qp's error monitor. Here b adapts a Runnable into a task that
 * returns null, and a runs any task, passing failures that are not b to qp.d before rethrowing
 * them.
 */
package com.ss.android.downloadlib.nr;

import android.text.TextUtils;

public abstract class iz {

    public interface b<T> {
        Object iz();
    }

    public static void b(Runnable runnable) {
        a(new b<Void>() {
            @Override
            public Object iz() {
                runnable.run();
                return null;
            }
        });
    }

    // Runs the task; any failure other than b is reported and then rethrown.
    public static Object a(b task) {
        try {
            return task.iz();
        } catch (Throwable throwable) {
            if (!(throwable instanceof com.ss.android.downloadlib.nr.b)) {
                // In a debuggable app with monitoring on, qp.d throws b wrapping this failure, and
                // that exception replaces the original one.
                qp.d(true, throwable, null);
                if (TextUtils.isEmpty(null)) {
                    throw throwable;
                }
                return null;
            }
            throw throwable;
        }
    }
}
