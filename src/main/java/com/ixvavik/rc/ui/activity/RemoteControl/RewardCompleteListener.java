package com.ixvavik.rc.ui.activity.RemoteControl;

import com.ixvavik.rc.manager.AdManager;

/**
 * Completing the video here sends no key and changes no flag.
 */
class RewardCompleteListener implements AdManager.RewardVideoListener {
    @Override
    public final void onVideoComplete() {
    }

    public RewardCompleteListener() {
    }
}
