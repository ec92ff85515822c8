package com.bytedance.ads.convert.flat.i;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for BDConvert's play-session reporter (obfuscated com.bytedance.ads.convert.flat.i.g, not
 * served), with the members AIRcApplication drives: a lock, an activity-lifecycle callback and the
 * timer with its task. Plain: nothing is reported.
 */
public final class g {
    /** Lock around the timer. */
    public static final Object e = new Object();
    /** Watches activities for play sessions in the real SDK; the stand-in records nothing. */
    public static final Application.ActivityLifecycleCallbacks d = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    /** The play-session timer. */
    public static Timer b;

    private g() {
    }

    /** The periodic play-session report; the stand-in reports nothing. */
    public static final class b extends TimerTask {
        @Override
        public void run() {
        }
    }
}
