package com.ixvavik.rc.adapter;

import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.ui.fragment.HomeFragment;

class DeviceCardAdapter$AddDeviceViewHolder$1 implements AdManager.RewardVideoListener {
    public final DeviceCardAdapter.OnDeviceClickListener listener;
    
    public DeviceCardAdapter$AddDeviceViewHolder$1(DeviceCardAdapter.OnDeviceClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onVideoComplete() {
        if (this.listener != null) {
            ((HomeFragment) this.listener).onAddDeviceClick();
        }
    }
}
