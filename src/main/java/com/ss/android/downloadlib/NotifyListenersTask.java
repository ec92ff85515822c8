/*
 * Runnable that delivers onInfoChanged(info, url) to every listener of one AdDownloadManager,
 * whether held directly or through a SoftReference. The manager, task info and url are captured at
 * construction and used when run is called.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.base.info.callback.ListenerCallback;
import com.ss.android.socialbase.downloader.model.DownloadTaskInfo;

import java.lang.ref.SoftReference;

class NotifyListenersTask
        implements Runnable {
    public final AdDownloadManager manager;
    public final DownloadTaskInfo info;
    public final String url;

    public NotifyListenersTask(AdDownloadManager manager, DownloadTaskInfo info, String url) {
        this.manager = manager;
        this.info = info;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Entries that are neither a ListenerCallback nor a SoftReference are skipped without
        // error.
        for (Object listener : manager.listeners) {
            if (listener instanceof ListenerCallback) {
                ListenerCallback callback = (ListenerCallback) listener;
                callback.onInfoChanged(info, url);
            } else if (listener instanceof SoftReference) {
                SoftReference<ListenerCallback> softReference =
                        (SoftReference<ListenerCallback>) listener;
                // Reading get() once into a local keeps the referent strongly reachable between
                // the type check and the call, so it cannot be cleared in between; a cleared
                // reference yields null, which fails instanceof.
                Object referent = softReference.get();
                if ((referent instanceof ListenerCallback)) {
                    ListenerCallback callback = (ListenerCallback) referent;
                    callback.onInfoChanged(info, url);
                }
            }
        }
    }
}
