/*
 * Runnable that passes the application to one of two static tasks, chosen by the action code fixed
 * at construction.
 */
package app.startup;

import com.ixvavik.rc.AIRcApplication;

/** 按 action 执行应用的两个启动任务之一。 */
public final class AppActionRunnable implements Runnable {

    public final int action;
    public final AIRcApplication app;

    public AppActionRunnable(AIRcApplication app, int action) {
        this.action = action;
        this.app = app;
    }

    @Override
    public final void run() {
        // Action 0 runs the startup task; every other value, not only 1, runs the deferred task.
        switch (action) {
            case 0: AIRcApplication.runStartupTask(app); break;
            default: AIRcApplication.runDeferredTask(app); break;
        }
    }
}
