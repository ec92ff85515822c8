/*
 * Fetches the app's custom configuration through AppConfigApi, keeps the latest result in memory,
 * saves it as JSON in shared preferences and serves the new-version URL from it.
 */
package com.ixvavik.rc.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvavik.rc.network.interfaces.AppConfigApi;
import com.ixvavik.rc.network.model.AppConfigModel;

public class AppConfigManager {
  public static volatile AppConfigManager instance;
  
  public AppConfigModel config;
  
  public Gson gson;
  
  /**
   * Gson is set before the new manager is published to the volatile field, so no thread sees an
   * instance without it.
   */
  public static AppConfigManager getInstance() {
    if (instance == null)
      synchronized (AppConfigManager.class) {
        if (instance == null) {
          AppConfigManager manager = new AppConfigManager();
          manager.gson = new Gson();
          instance = manager;
        } 
      }  
    return instance;
  }
  
  public final void fetchConfig(final Context context, final AppConfigApi.Callback callback) {
    AppConfigApi.queryAppCustomConfig(context, new AppConfigApi.Callback() {
          public void onSuccess(AppConfigModel model) {
            AppConfigManager.this.config = model;
            String json = AppConfigManager.this.gson.toJson(model);
            // apply() queues the write in the background, so the callback below can run before the
            // JSON is on disk.
            context.getSharedPreferences("app_config_pref", Context.MODE_PRIVATE).edit().putString("app_config_json", json).apply();
            if (callback != null)
              callback.onSuccess(model); 
          }
          
          public void onFailed(int code, String msg) {
            if (callback != null)
              callback.onFailed(code, msg); 
          }
        });
  }
  
  public final String getNewVersionUrl() {
    // Returns an empty string until config is set, such as by a successful fetchConfig.
    return (this.config != null) ? this.config.newversionurl : "";
  }
}
