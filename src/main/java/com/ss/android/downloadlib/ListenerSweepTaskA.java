/*
 * Runnable bound to one AdDownloadManager. It walks that manager's listeners and, for each
 * SoftReference entry still holding a ListenerCallback, reads the referent; direct
 * ListenerCallback entries and other objects are passed over, and the list is left unchanged.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.base.info.callback.ListenerCallback;

import java.lang.ref.SoftReference;

class ListenerSweepTaskA
        implements Runnable {
    public final AdDownloadManager manager;

    public ListenerSweepTaskA(AdDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (Object listener : manager.listeners) {
            if (!(listener instanceof ListenerCallback) && listener instanceof SoftReference) {
                SoftReference<ListenerCallback> softReference =
                        (SoftReference<ListenerCallback>) listener;
                if ((softReference.get() instanceof ListenerCallback)) {
                    softReference.get();
                }
            }
        }
    }
}
