/*
 * Contract for a download's display flags, priority and type, plus the show, dismiss and autoOpen
 * actions.
 */
package com.ss.android.b.b.info;

public interface DownloadStatus {
    void autoOpen();

    void dismiss();

    int getPriority();

    int getType();

    boolean isBlocked();

    boolean isClickable();

    boolean isEnabled();

    boolean isFinished();

    boolean isIntercepted();

    boolean isRetryable();

    boolean isVisible();

    void show();
}
