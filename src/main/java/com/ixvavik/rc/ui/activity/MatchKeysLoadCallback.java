package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.IRDataManager;
import com.ixvavik.rc.model.IRDatabaseEntity;

import java.util.ArrayList;

/**
 * Match key groups for IRTestActivity. Results are posted through runOnUiThread because the
 * callbacks may not run on the UI thread.
 */
class MatchKeysLoadCallback implements IRDataManager.DataLoadCallback {
    public final IRTestActivity activity;

    public MatchKeysLoadCallback(IRTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(ArrayList<IRDatabaseEntity> result) {
        activity.runOnUiThread(new UiUpdateRunnable(3, this, result));
    }

    @Override
    public void onLoadFailed() {
        activity.runOnUiThread(new ActivityActionRunnable(this, 2));
    }
}
