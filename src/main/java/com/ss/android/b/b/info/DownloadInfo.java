/*
 * Contract for reading a download's descriptive data, progress, paths and JSON extras; setUrl and
 * reset are its only mutators.
 */
package com.ss.android.b.b.info;

import org.json.JSONObject;

public interface DownloadInfo {

    String getAppName();

    boolean isAd();

    boolean isCancelled();

    String getTitle();

    String getSavePath();

    int getProgress();

    String getDownloadDir();

    String getFileName();

    String getMimeType();

    String getUrl();

    void setUrl(String url);

    String getKey();

    Object getTag();

    JSONObject getExtras();

    JSONObject getExtraJson();

    String getPackageName();

    void reset();

}
