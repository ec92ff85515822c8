/*
 * Fetches the server config entry "appCustomConfig" through AppConfigByKeyApi and turns its text
 * value into an AppConfigModel with Gson. An empty value or text that cannot be parsed is reported
 * as onFailed with code -1. A failure of the key lookup itself passes through with its own code
 * and message.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvavik.rc.network.model.AppConfigModel;
import com.socks.library.KLog;

/**
 * 应用自定义配置查询（新版本信息）。配置项appCustomConfig的value是AppConfigModel的JSON文本。
 */
public class AppConfigApi {
    private static final String TAG = "AppConfigApi";

    public interface Callback {
        void onSuccess(AppConfigModel model);

        void onFailed(int code, String msg);
    }

    public static void queryAppCustomConfig(Context context, final Callback callback) {
        AppConfigByKeyApi.getAppConfigByKey(context, "appCustomConfig", new AppConfigByKeyApi.Callback() {
            @Override
            public void onSuccess(String value) {
                // TextUtils.isEmpty treats null and "" alike, so both end up here.
                if (TextUtils.isEmpty(value)) {
                    callback.onFailed(-1, "应用配置为空");
                    return;
                }
                AppConfigModel model;
                try {
                    // Every exception Gson throws is caught, so bad JSON reaches the caller as a
                    // failure instead of a crash on the callback thread.
                    model = new Gson().fromJson(value, AppConfigModel.class);
                } catch (Exception e) {
                    KLog.d(TAG, 5, "应用配置解析失败: " + value, e);
                    callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                    return;
                }
                callback.onSuccess(model);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
