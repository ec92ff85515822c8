package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.IRDataManager;
import com.ixvavik.rc.model.IRDatabaseEntity;

import org.json.JSONObject;

/**
 * Code data for the tested group of IRTestActivity, handed to the UI thread.
 */
class IRTestActivity$2 implements IRDataManager.CodeCallback {
    public final IRTestActivity activity;
    public final IRDatabaseEntity entity;
    public final int currentIndex;

    public IRTestActivity$2(IRTestActivity activity, IRDatabaseEntity entity, int currentIndex) {
        this.activity = activity;
        this.entity = entity;
        this.currentIndex = currentIndex;
    }

    @Override
    public void onSuccess(JSONObject codeData) {
        activity.runOnUiThread(new KeyCodeParseTask(this, codeData, entity, currentIndex));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new UiUpdateRunnable(4, this, error));
    }
}
