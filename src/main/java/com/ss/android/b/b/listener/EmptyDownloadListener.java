/*
 * DownloadListener whose callbacks, covering creation, start, progress, pause, failure, finish and
 * install, are all final and empty, so passing it produces no reaction to any download event.
 */
package com.ss.android.b.b.listener;

import com.ss.android.b.b.info.DownloadListener;
import com.ss.android.b.b.info.DownloadStatus;
import com.ss.android.b.b.info.Tag2;
import com.ss.android.b.b.model.DownloadModel;

public class EmptyDownloadListener implements DownloadListener {

    @Override
    public final void onDownloadCreate() {

    }

    @Override
    public final void onDownloadStart(Tag2 downloadInfo, DownloadStatus downloadStatus) {

    }

    @Override
    public final void onDownloadActive(DownloadModel downloadModel, int progress) {

    }

    @Override
    public final void onDownloadPaused(DownloadModel downloadModel, int progress) {

    }

    @Override
    public final void onDownloadFailed(DownloadModel downloadModel) {

    }

    @Override
    public final void onDownloadFinished(DownloadModel downloadModel) {

    }

    @Override
    public final void onInstalled(DownloadModel downloadModel) {

    }
}
