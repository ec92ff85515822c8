package com.ixvavik.rc.ui.fragment;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.UserInfo;
import com.ixvavik.rc.UserSystem.network.request.VipInfoApi;
import com.socks.library.KLog;

/**
 * Applies the VIP info result to the "My" tab.
 */
class MyFragment$1 implements VipInfoApi.Callback {

    private final MyFragment fragment;
    private final UserManager userManager;

    MyFragment$1(MyFragment fragment, UserManager userManager) {
        this.fragment = fragment;
        this.userManager = userManager;
    }

    @Override
    public void onSuccess(UserInfo data) {
        // VIP end time is in seconds
        if ((data.getVipendtime() > (System.currentTimeMillis() / 1000))) {
            userManager.setVipEndTime(data.getVipendtime());
            fragment.vipTagView.setImageResource(AppResources.mipmap.icon_vip_tag);
            fragment.vipBannerView.setImageResource(AppResources.mipmap.img_vip_banner);
        } else {
            fragment.vipTagView.setImageResource(AppResources.mipmap.icon_vip_null_tag);
            fragment.vipBannerView.setImageResource(AppResources.mipmap.img_openvip_banner);
        }
    }

    @Override
    public void onFailed(int code, String message) {
        // Failure only logs. The tag and banner keep the images already set.
        KLog.d("MyFragment", 2, "VIP-Error: " + message);
    }
}
