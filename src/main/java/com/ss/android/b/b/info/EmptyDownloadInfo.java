/*
 * No-op DownloadInfo: every getter returns null, false or 0, and setUrl and reset ignore their
 * calls. All methods are final, so a subclass cannot replace any of these fixed defaults.
 */
package com.ss.android.b.b.info;

import org.json.JSONObject;

@Deprecated
public class EmptyDownloadInfo implements DownloadInfo {

    /**
     * getUrl stays null even after setUrl, because nothing is stored.
     */
    @Override
    public final String getUrl() {
        return null;
    }

    @Override
    public final void reset() {

    }

    @Override
    public final void setUrl(String url) {

    }

    @Override
    public final String getAppName() {
        return null;
    }

    @Override
    public final boolean isAd() {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final String getSavePath() {
        return null;
    }

    /**
     * A progress of 0 makes AdDownloadManager.setModelOptions set the model's notStarted flag to
     * true.
     */
    @Override
    public final int getProgress() {
        return 0;
    }

    @Override
    public final String getDownloadDir() {
        return null;
    }

    @Override
    public final String getFileName() {
        return null;
    }

    @Override
    public final String getMimeType() {
        return null;
    }

    @Override
    public final String getKey() {
        return null;
    }

    @Override
    public final Object getTag() {
        return null;
    }

    @Override
    public final JSONObject getExtras() {
        return null;
    }

    @Override
    public final JSONObject getExtraJson() {
        return null;
    }

    @Override
    public final String getPackageName() {
        return null;
    }

}
