/*
 * Runnable whose run does nothing, for callers that need a task but no action.
 */
package app.ui;

/** 空操作任务。 */
public final class IRTestNoopTask implements Runnable {

    @Override
    public final void run() { // 空操作
            }
}
