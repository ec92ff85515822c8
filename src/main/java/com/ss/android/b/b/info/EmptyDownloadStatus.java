/*
 * No-op DownloadStatus with final methods: show, dismiss and autoOpen do nothing, priority and
 * type are 0, and the flags report clickable, enabled, retryable and visible but not blocked,
 * finished or intercepted.
 */
package com.ss.android.b.b.info;

@Deprecated
public class EmptyDownloadStatus implements DownloadStatus {

    @Override
    public final void dismiss() {

    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final int getType() {
        return 0;
    }

    /**
     * AdDownloadManager.setModelOptions may call autoOpen and show; on this type both calls have
     * no effect.
     */
    @Override
    public final void autoOpen() {

    }

    @Override
    public final boolean isBlocked() {
        return false;
    }

    @Override
    public final boolean isClickable() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final boolean isRetryable() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final boolean isIntercepted() {
        return false;
    }

    @Override
    public final void show() {

    }
}
