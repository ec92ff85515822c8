/*
 * Holds a snapshot of a download's id, status, sizes and url, which copyFrom fills from a
 * DownloadTaskInfo. equals and hashCode treat two snapshots as the same when id, status, total
 * bytes and url agree.
 */
package com.ss.android.b.b.model;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.extra.DownloadExtra;
import com.ss.android.socialbase.downloader.model.DownloadTaskInfo;

import java.util.Arrays;

public class DownloadModel {

    public long downloadId;
    public int status;
    public long totalBytes;
    public long fileSize;

    public String url;

    /**
     * A null argument returns at once and leaves every field as it was.
     */
    public final void copyFrom(DownloadTaskInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        downloadId = downloadInfo.getId();
        status = downloadInfo.getStatus();
        fileSize = downloadInfo.getFileSize();
        totalBytes = downloadInfo.getTotalBytes();
        url = downloadInfo.getUrl();
        DownloadExtra downloadExtra = downloadInfo.getDownloadExtra();
        // When the task has a DownloadExtra, its load() runs before getExtraInfo is called.
        if (downloadExtra != null) {
            downloadExtra.load();
        }
        downloadInfo.getExtraInfo();
    }

    @Override
    public final boolean equals(Object obj) {
        // Anything that is not a DownloadModel falls back to Object identity, which gives false
        // for null and for other types.
        if (!(obj instanceof DownloadModel) || obj == null) {
            return super.equals(obj);
        }
        DownloadModel other = (DownloadModel) obj;
        boolean sameDownloadId = downloadId == other.downloadId;
        boolean sameStatus = status == other.status;
        boolean sameTotalBytes = totalBytes == other.totalBytes;
        // Null and "" count as the same url, so a model with url null equals one with url "" when
        // the other fields match; fileSize is never compared.
        boolean sameUrl = (TextUtils.isEmpty(url) && TextUtils.isEmpty(other.url))
                || (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(other.url)
                && url.equals(other.url));
        return sameDownloadId && sameStatus && sameTotalBytes && sameUrl;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{downloadId, status, totalBytes, url});
    }
}
