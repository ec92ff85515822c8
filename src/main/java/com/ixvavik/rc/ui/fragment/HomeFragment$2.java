package com.ixvavik.rc.ui.fragment;

import com.ixvavik.rc.manager.AdManager;

/**
 * Reward-video callback for the add-device flow.
 */
class HomeFragment$2 implements AdManager.RewardVideoListener {
    
    private final HomeFragment fragment;

    HomeFragment$2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoComplete() {
        // The device type screen opens only after the video completes, and login is checked again
        // first.
        fragment.onAddDeviceClick();
    }
}
