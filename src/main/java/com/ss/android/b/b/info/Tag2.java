/*
 * Marker type with no members; AdDownloadManager casts such values to AdDownloadInfo.
 */
package com.ss.android.b.b.info;

public interface Tag2 {

}
