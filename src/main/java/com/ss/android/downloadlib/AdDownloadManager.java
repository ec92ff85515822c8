/*
 * Manages ad download models for a process-wide singleton. startDownload and startDownloadWithTag
 * take a pooled model from pendingModels or build a new one, then bind context, listener and tag,
 * prepare it, and file it in modelsByUrl. The tag variant also records the first key seen for each
 * download url in DownloadUrlIndex, which findModel and setModelOptions consult when the
 * "filter_download_url_key" setting is 1. setModelOptions only updates a model already registered,
 * so registration must come first. Listener passes run on the main thread through mainHandler.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.ad.download.impl.AdDownloadInfo;
import com.ss.android.b.b.info.DownloadInfo;
import com.ss.android.b.b.info.DownloadListener;
import com.ss.android.b.b.info.DownloadStatus;
import com.ss.android.b.b.info.Tag2;
import com.ss.android.download.base.info.callback.ListenerCallback;
import com.ss.android.b.b.listener.DownloadEventCallback;
import com.ss.android.b.b.listener.DownloadProgressCallback;
import com.ss.android.builder.util.JsonUtil;
import com.ss.android.downloadlib.addownload.AdDownloadModel;
import com.ss.android.downloadlib.addownload.DownloadEntry;
import com.ss.android.downloadlib.addownload.DownloadUrlIndex;
import com.ss.android.downloadlib.addownload.SettingsManager2;
import com.ss.android.downloadlib.addownload.cache.DownloadCallbackCache;
import com.ss.android.downloadlib.nr.ExceptionMonitor;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class AdDownloadManager {

  /**
   * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
   * object to other threads.
   */
  public static volatile AdDownloadManager instance;

  /**
   * Models waiting for reuse: both start methods remove index 0 and build a new model only when
   * the list is empty. Entries must be AdDownloadModel, or the cast fails.
   */
  public final CopyOnWriteArrayList pendingModels = new CopyOnWriteArrayList();

  /**
   * Registered models, keyed by the caller's key in the tag variants and by the tag's download url
   * in the plain variants; lookups cast the values to DownloadEntry.
   */
  public final ConcurrentHashMap modelsByUrl = new ConcurrentHashMap();

  /**
   * Holds ListenerCallback objects either directly or wrapped in SoftReference, and each pass
   * checks every entry's type. Copy-on-write lets a pass iterate over a snapshot while other
   * threads add or remove entries.
   */
  public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

  /**
   * Bound to the main looper, so posted listener passes run on the UI thread whichever thread
   * calls notifyListeners or cleanListeners.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public long lastUpdateTime;

  public static AdDownloadManager getInstance() {
    if (instance == null) {
      synchronized (AdDownloadManager.class) {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
          instance = new AdDownloadManager();
        }
      }
    }
    return instance;
  }

  /**
   * Returns null when the map is empty, the url is empty, nothing matches, or the match is not an
   * AdDownloadModel. With the filter setting at 1, the url is first mapped to its registered key;
   * for example, url U first registered under key "k1" is looked up as "k1".
   */
  public final AdDownloadModel findModel(String url) {
    if (modelsByUrl != null && modelsByUrl.size() != 0 && !TextUtils.isEmpty(url)) {
      // The setting is read on every call, so a change takes effect on the next lookup.
      boolean isOn = SettingsManager2.getSettings().optInt("filter_download_url_key", 0) == 1;
      DownloadEntry downloadModel;
      if (isOn) {
        String key = DownloadUrlIndex.UrlIndexHolder.INSTANCE.findKey(url);
        downloadModel = (DownloadEntry) modelsByUrl.get(key);
      } else {
        downloadModel = (DownloadEntry) modelsByUrl.get(url);
      }
      if (downloadModel instanceof AdDownloadModel) {
        return (AdDownloadModel) downloadModel;
      }

    }
    return null;
  }

  /**
   * Synchronized so the size check and remove(0) act as one step; otherwise two callers could both
   * see a single pooled model, and the second remove would throw. downloadInfo must be an
   * AdDownloadInfo, because its downloadUrl is read through a cast.
   */
  public final synchronized void startDownloadWithTag(final Context context, final int eventType,
      final DownloadListener downloadFinishListener, final Tag2 downloadInfo,
      final String key) {
    if (pendingModels.size() <= 0) {
      createModelWithTag(context, eventType, downloadFinishListener, downloadInfo, key);
      return;
    }
    AdDownloadModel adDownloadModel = (AdDownloadModel) pendingModels.remove(0);
    adDownloadModel.setContext(context);
    adDownloadModel.bindListener(eventType, downloadFinishListener);
    adDownloadModel.setTag(downloadInfo);

    // An empty key leaves the model's existing key unchanged, so a reused model keeps whatever key
    // it had before.
    if (!TextUtils.isEmpty(key)) {
      adDownloadModel.key = key;
    }
    // prepare runs only after context, listener, tag and key have been assigned.
    adDownloadModel.prepare();

    // The map entry uses the argument key rather than adDownloadModel.key, so an empty argument
    // does not fall back to the model's earlier key.
    modelsByUrl.put(key, adDownloadModel);
    DownloadUrlIndex urlIndex = DownloadUrlIndex.UrlIndexHolder.INSTANCE;
    String downloadUrl = ((AdDownloadInfo) downloadInfo).downloadUrl;
    // remember the first key registered for each download url
    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(key)) {
      ConcurrentHashMap urlKeys = urlIndex.urlKeys;
      // Example: registering url U with key "a" and later with key "b" leaves U mapped to "a",
      // while modelsByUrl holds entries for both keys.
      if (!urlKeys.containsKey(downloadUrl)) {
        urlKeys.put(downloadUrl, key);
      }
    }
  }

  /**
   * Does the same steps as the pooled path of startDownloadWithTag, but on a new model. It is not
   * synchronized itself and holds the lock only when reached from startDownloadWithTag.
   */
  public final void createModelWithTag(final Context context, final int eventType,
      final DownloadListener downloadFinishListener, final Tag2 downloadInfo,
      final String key) {
    AdDownloadModel downloadModel = new AdDownloadModel();
    downloadModel.setContext(context);
    downloadModel.bindListener(eventType, downloadFinishListener);
    downloadModel.setTag(downloadInfo);

    if (!TextUtils.isEmpty(key)) {
      downloadModel.key = key;
    }

    downloadModel.prepare();

    modelsByUrl.put(key, downloadModel);
    DownloadUrlIndex urlIndex = DownloadUrlIndex.UrlIndexHolder.INSTANCE;
    String downloadUrl = ((AdDownloadInfo) downloadInfo).downloadUrl;
    // remember the first key registered for each download url
    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(key)) {
      ConcurrentHashMap urlKeys = urlIndex.urlKeys;
      if (!urlKeys.containsKey(downloadUrl)) {
        urlKeys.put(downloadUrl, key);
      }
    }
  }

  /**
   * An empty url or an unknown model makes this call a no-op. The lookup uses the url's registered
   * key only when the filter setting is 1 and a key exists, and otherwise uses the raw url;
   * findModel, by contrast, uses the key whenever the setting is on.
   */
  public final void setModelOptions(String url, long downloadId, final int eventType,
      final DownloadInfo downloadModel, final DownloadStatus downloadStatus,
      DownloadEventCallback onEventListener, DownloadProgressCallback onProgressListener) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    boolean isOn = SettingsManager2.getSettings().optInt("filter_download_url_key", 0) == 1;
    String offerId = DownloadUrlIndex.UrlIndexHolder.INSTANCE.findKey(url);
    DownloadEntry minorDownloadModel;
    if (isOn && !TextUtils.isEmpty(offerId)) {
      minorDownloadModel = (DownloadEntry) modelsByUrl.get(offerId);
    } else {
      minorDownloadModel = (DownloadEntry) modelsByUrl.get(url);
    }
    if (minorDownloadModel != null) {
      AdDownloadModel adDownloadModel = (AdDownloadModel) minorDownloadModel;
      // A zero id skips the tag swap and is reported as "setModelId". A non-zero id whose tag is
      // not in the cache also leaves tag and modelId unchanged.
      if (downloadId != 0) {
        Tag2 downloadInfo = DownloadCallbackCache.getInstance().getTag(downloadId);
        if (downloadInfo != null) {
          adDownloadModel.tag = downloadInfo;
          adDownloadModel.modelId = downloadId;
          // The model and its downloadHandler both receive the new id.
          adDownloadModel.downloadHandler.setModelId(downloadId);
        }
      } else {
        ExceptionMonitor
            .reportMessage(false, "setModelId");
      }
      adDownloadModel.downloadInfo = downloadModel;
      // notStarted is true only when the reported progress is exactly 0; EmptyDownloadInfo, for
      // instance, always reports 0.
      adDownloadModel.notStarted = adDownloadModel.getDownloadInfo().getProgress() == 0;
      // The info is cached under modelId as it stands after the optional swap, so a failed tag
      // lookup files it under the model's old id.
      DownloadCallbackCache.getInstance().downloadInfoMap.put(adDownloadModel.modelId,
          adDownloadModel.getDownloadInfo());

      adDownloadModel.downloadStatus = downloadStatus;
      // There are three cases. No tag gives null settings. With mergeGlobalSettings, the global
      // settings are merged with the tag's downloadSettings through JsonUtil.mergeJson. Otherwise
      // only the tag's downloadSettings are used. A non-null tag must be an AdDownloadInfo.
      JSONObject settings = adDownloadModel.tag == null ? null :
              ((AdDownloadInfo) adDownloadModel.tag).mergeGlobalSettings ?
                      JsonUtil.mergeJson(SettingsManager2.getSettings(),
                              ((AdDownloadInfo) adDownloadModel.tag).downloadSettings)
                      : (((AdDownloadInfo) adDownloadModel.tag).downloadSettings);
      DownloadSettings configs = DownloadSettings.obtain(settings);
      // A "force_auto_open" value of 1 in the resolved settings triggers autoOpen on the status
      // stored just above.
      if (configs.optInt("force_auto_open") == 1) {
        adDownloadModel.getDownloadStatus().autoOpen();
      }
      // show runs only when the global "fix_show_dialog" switch is on and the tag's extraJson has
      // a positive "subprocess" value; optInt reads a missing key as 0.
      if (DownloadSettings.getGlobal().isEnabled("fix_show_dialog")) {
        JSONObject extraJson = ((AdDownloadInfo) adDownloadModel.tag).extraJson;
        if (extraJson != null && extraJson.optInt("subprocess") > 0) {
          adDownloadModel.getDownloadStatus().show();
        }
      }
      DownloadCallbackCache callbackCache = DownloadCallbackCache.getInstance();
      long modelId = adDownloadModel.modelId;
      DownloadStatus currentStatus = adDownloadModel.getDownloadStatus();
      // A null status is not cached, so any earlier entry for this modelId stays in place.
      if (currentStatus != null) {
        callbackCache.downloadStatusMap.put(modelId, currentStatus);
      }

      // Callbacks are held through soft references, so the model does not keep them alive; a null
      // argument clears any earlier callback.
      if (onEventListener == null) {
        adDownloadModel.eventCallbackRef = null;
      } else {
        adDownloadModel.eventCallbackRef = new SoftReference<>(onEventListener);
      }
      if (onProgressListener == null) {
        adDownloadModel.progressCallbackRef = null;
      } else {
        adDownloadModel.progressCallbackRef = new SoftReference<>(onProgressListener);
      }
      // refresh runs last, after tag, id, info, status and callbacks have all been updated.
      adDownloadModel.refresh(eventType);
    }
  }

  /**
   * Posts one pass over listeners to the main thread. For each SoftReference entry whose referent
   * is a ListenerCallback, the pass reads that referent with get() and leaves the list unchanged;
   * direct ListenerCallback entries and cleared references are passed over.
   */
  public final void notifyListeners() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        for (Object listener : listeners) {
          if (!(listener instanceof ListenerCallback) && listener instanceof SoftReference) {
            SoftReference<ListenerCallback> softReference = (SoftReference<ListenerCallback>)
                    listener;
            if ((softReference.get() instanceof ListenerCallback)) {
              softReference.get();
            }
          }
        }
      }
    });
  }

  /**
   * Posts a pass with the same body as notifyListeners; each call to either method queues a
   * separate pass.
   */
  public final void cleanListeners() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        for (Object listener : listeners) {
          if (!(listener instanceof ListenerCallback) && listener instanceof SoftReference) {
            SoftReference<ListenerCallback> softReference = (SoftReference<ListenerCallback>)
                    listener;
            if ((softReference.get() instanceof ListenerCallback)) {
              softReference.get();
            }
          }
        }
      }
    });
  }

  /**
   * Synchronized for the same check-then-remove reason as startDownloadWithTag. Unlike that
   * method, it keys models only by the tag's download url, and DownloadUrlIndex gains no entry
   * here.
   */
  public final synchronized void startDownload(final Context context, final int eventType,
      final DownloadListener downloadFinishListener, final Tag2 downloadInfo) {
    if (pendingModels.size() <= 0) {
      createModel(context, eventType, downloadFinishListener, downloadInfo);
      return;
    }
    AdDownloadModel adDownloadModel = (AdDownloadModel) pendingModels.remove(0);
    adDownloadModel.setContext(context);
    adDownloadModel.bindListener(eventType, downloadFinishListener);
    adDownloadModel.setTag(downloadInfo);
    adDownloadModel.prepare();

    // A second model with the same download url replaces the first one in the map.
    modelsByUrl.put(((AdDownloadInfo) downloadInfo).downloadUrl, adDownloadModel);
  }

  /**
   * Fresh-model counterpart to the pooled path in startDownload; downloadInfo must be an
   * AdDownloadInfo for the url cast.
   */
  public final void createModel(final Context context, final int eventType,
      final DownloadListener downloadFinishListener, final Tag2 downloadInfo) {
    AdDownloadModel downloadModel = new AdDownloadModel();
    downloadModel.setContext(context);
    downloadModel.bindListener(eventType, downloadFinishListener);
    downloadModel.setTag(downloadInfo);

    downloadModel.prepare();
    modelsByUrl.put(((AdDownloadInfo) downloadInfo).downloadUrl, downloadModel);
  }
}
