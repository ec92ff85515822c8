/*
 * Runnable that performs the same pass as ListenerSweepTaskA over a snapshot of the manager's
 * listeners: only SoftReference entries whose referent is a ListenerCallback are read, direct
 * callbacks are skipped, and no entry is removed.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.base.info.callback.ListenerCallback;

import java.lang.ref.SoftReference;

class ListenerSweepTaskB implements Runnable {

    public final AdDownloadManager manager;

    public ListenerSweepTaskB(AdDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (Object listener : manager.listeners) {
            if (!(listener instanceof ListenerCallback) && listener instanceof SoftReference) {
                SoftReference<ListenerCallback> softReference = (SoftReference<ListenerCallback>)
                        listener;
                if ((softReference.get() instanceof ListenerCallback)) {
                    softReference.get();
                }
            }
        }
    }
}
