package com.ixvavik.rc.adapter;

import com.ixvavik.rc.manager.AdManager;

class DeviceCardAdapter$DeviceViewHolder$1 implements AdManager.RewardVideoListener {
    
	public DeviceCardAdapter$DeviceViewHolder$1() {
        
    }
    
    @Override
    public final void onVideoComplete() {
        
    }
    
}
