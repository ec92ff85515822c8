/*
 * Hooks into the downloader through interface u. Method b reads package info from the downloaded
 * file via qp_2.f and stores its versionCode on the download. Method iz returns true only for a
 * non-null download while the "fix_notification_anr" setting is on and cq() is null.
 */
package com.ss.android.downloadlib.qp;

import android.content.pm.PackageInfo;

import com.ss.android.downloadlib.addownload.v;
import com.ss.android.socialbase.appdownloader.qp_2;
import com.ss.android.socialbase.downloader.yo.u;

public class iz implements u {
    // Stores the version code read from the downloaded package
    @Override
    public final void b(com.ss.android.socialbase.downloader.l.qp downloadInfo) {
        v.getContext();
        PackageInfo packageInfo = qp_2.f(downloadInfo, downloadInfo.g(), downloadInfo.am());
        // When no package info comes back, the stored version is left as it was.
        if (packageInfo != null) {
            downloadInfo.am(packageInfo.versionCode);
        }
    }

    @Override
    public final boolean iz(com.ss.android.socialbase.downloader.l.qp downloadInfo) {
        return downloadInfo != null && com.ss.android.socialbase.downloader.cd.b.qp().b("fix_notification_anr") && downloadInfo.cq() == null;
    }
}
