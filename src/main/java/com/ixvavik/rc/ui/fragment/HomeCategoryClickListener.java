/*
 * Routes clicks on the home screen's room tabs and add-device button to HomeFragment, using a
 * fixed index given at construction. Indexes 0 to 4 each select one room filter. Any other index
 * runs the add-device flow, which debounces fast clicks, tracks an event, checks the network and
 * login, and then either plays a reward video or opens the device type screen directly.
 */
package com.ixvavik.rc.ui.fragment;

import android.view.View;

import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.utils.NetworkUtils;
import com.galtatec.baseutils.utils.BaseUtils;

public final class HomeCategoryClickListener implements View.OnClickListener {
    /**
     * Fixed per button. HomeFragment.initListener passes 0 to 4 for the tabs and 5 for the add
     * button, which falls to the default branch.
     */
    public final int index;
    public final HomeFragment fragment;

    public HomeCategoryClickListener(HomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // These room ids must match the cases in HomeFragment.selectCategory and the room ids
        // stored on devices, or the tab highlight and the filtered list go out of step.
        switch (index) {
            case 0:
                fragment.selectCategory("all");
                break;
            case 1:
                fragment.selectCategory("living_room");
                break;
            case 2:
                fragment.selectCategory("bedroom");
                break;
            case 3:
                fragment.selectCategory("dining_room");
                break;
            case 4:
                fragment.selectCategory("company");
                break;
            default:
                // Add-device button: may show a reward video before opening the device type screen
                
                if (!BaseUtils.isFastClick()) {
                    GEManager.getInstance();
                    // The event is recorded before the network check, so it is counted even when
                    // the device is offline.
                    GEManager.trackEvent("home_add_button_click_event" , null);
                    
                    // When there is no connection the click ends here, with no login prompt and no
                    // ad.
                    if (!NetworkUtils.checkNetworkConnected(fragment.getActivity())) {
                        return;
                    }
                    
                    // Only a true result from loginIfNeed lets this click continue to the ad check
                    // or the device screen.
                    if (UserManager.instance(fragment.getActivity()).loginIfNeed(fragment.getActivity(), 1)) {
                        // When the ad is shown, the device screen opens only from
                        // HomeFragment.AddDeviceRewardListener after the video completes. Otherwise
                        // it opens directly.
                        if (AdManager.shouldShowRewardAd(fragment.getActivity(), "Reward_Android_AddDevice")) {
                            AdManager.showRewardVideo(fragment.getActivity(), "Reward_Android_AddDevice", new HomeFragment.AddDeviceRewardListener(fragment));
                        } else {
                            fragment.onAddDeviceClick();
                        }
                    }
                }
        }

    }
}
