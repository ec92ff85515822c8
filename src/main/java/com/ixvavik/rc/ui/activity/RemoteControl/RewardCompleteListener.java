package com.ixvavik.rc.ui.activity.RemoteControl;

import com.ixvavik.rc.manager.AdManager;

/**
 * Completing the video unlocks the reward for this control page and runs the action it guarded.
 */
class RewardCompleteListener implements AdManager.RewardVideoListener {
    private final Runnable action;

    @Override
    public final void onVideoComplete() {
        BaseControlActivity.rewardUnlocked = true;
        if (action != null) {
            action.run();
        }
    }

    public RewardCompleteListener(Runnable action) {
        this.action = action;
    }
}
