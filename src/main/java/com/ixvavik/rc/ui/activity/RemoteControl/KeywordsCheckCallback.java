/*
 * Receives the keyword check result for a proposed device name and passes it to the UI thread: a
 * failure runs ControlActionRunnable mode 0, and a success runs KeywordCheckRunnable with the
 * model and the name. Both callbacks only post work, so the calling thread does not matter.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import com.ixvavik.rc.network.interfaces.KeywordsCheckApi;
import com.ixvavik.rc.network.model.KeywordsCheckModel;

class KeywordsCheckCallback implements KeywordsCheckApi.Callback {
    public final BaseControlActivity activity;
    public final String newName;

    public KeywordsCheckCallback(BaseControlActivity activity, String newName) {
        this.activity = activity;
        this.newName = newName;
    }

    @Override
    public final void onFailed(int code, String msg) {
        ControlActionRunnable task = new ControlActionRunnable(this, 0);
        activity.runOnUiThread(task);
    }

    @Override
    public final void onSuccess(KeywordsCheckModel model) {
        // Throws if model is null, because toString is called on it before anything is posted.
        model.toString();
        KeywordCheckRunnable task = new KeywordCheckRunnable(this, model, newName);
        activity.runOnUiThread(task);
    }
}
