/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.ss.android.downloadlib.addownload;

public interface DownloadEntry {
    // 此接口为空
}
