/*
 * Dispatches a click on a home-screen list item by an integer action code fixed at construction,
 * with two untyped references whose roles depend on that code. Code 0 runs the add-device flow
 * behind fast-click, network, login and reward-ad checks. Code 1 starts the control screen built
 * for a device. Code 2 hands a device type to its listener, and any other code hands a room to a
 * room listener. Codes 0 and 1 cast the listener to HomeFragment, so callers must pass that
 * fragment there.
 */
package com.ixvavik.rc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.database.DeviceTypeEntity;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.model.RoomModel;
import com.ixvavik.rc.ui.fragment.HomeFragment;
import com.ixvavik.rc.utils.NetworkUtils;
import com.galtatec.baseutils.utils.BaseUtils;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is the add card, 1 a device card, 2 a device type, and any
     * other value a room.
     */
    public final int action;
    /**
     * Codes 0 and 1 keep the listener in data and the device (or nothing) here; code 2 and rooms
     * keep the listener here and the item in data.
     */
    public final Object target;
    public final Object data;

    public ActionClickListener(int action, Object target, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // add device card
                final DeviceCardAdapter.OnDeviceClickListener listener =
                        (DeviceCardAdapter.OnDeviceClickListener) data;

                // Taps that the fast-click check rejects are dropped before anything else,
                // including the analytics event.
                if (!BaseUtils.isFastClick()) {
                    GEManager.getInstance().onHomeActionEvent("home_card_add_device_event", null);
                    Activity activity = (Activity) v.getContext();
                    // 检查网络连接
                    if (!NetworkUtils.checkNetworkConnected(activity)) {
                        return;
                    }
                    // 二次判读是否登录
                    if (!UserManager.instance(activity).loginIfNeed(activity, 1)) {
                        return;
                    }
                    boolean isNeedShowAd = AdManager.needShowRewardAd(activity, "Reward_Android_AddDevice_Card");
                    if (isNeedShowAd) {
                        // With an ad, adding a device happens only from onVideoComplete after the reward.
                        // The return below keeps onAddDeviceClick from also running directly.
                        AdManager.showRewardAd(activity, "Reward_Android_AddDevice_Card", new DeviceCardAdapter.AddCardRewardListener(listener));
                        return;
                    }
                    // Without an ad the add screen opens directly; a null listener makes the tap a
                    // no-op after the event was logged.
                    if (listener != null) {
                        ((HomeFragment) listener).onAddDeviceClick();
                    }
                }
                break;
            }

            case 1: {
                // open the device's control screen
                final DeviceCardAdapter.OnDeviceClickListener listener =
                        (DeviceCardAdapter.OnDeviceClickListener) data;
                final DeviceEntity device = (DeviceEntity) target;
                // A null intent from DeviceType.createIntent, meaning the type id has no screen,
                // starts nothing.
                if (!BaseUtils.isFastClick() && listener != null) {
                    Fragment fragment = (HomeFragment) listener;
                    Intent intent = DeviceType.createIntent(fragment.getActivity(), device.getDeviceTypeId(), device);
                    if (intent != null) {
                        fragment.startActivity(intent);
                    } else {
                        device.getDeviceTypeId();
                    }
                }
                break;
            }

            case 2: {
                final DeviceTypeAdapter.OnDeviceTypeClickListener listener = (DeviceTypeAdapter.OnDeviceTypeClickListener) target;
                final DeviceTypeEntity deviceType = (DeviceTypeEntity) data;
                // Unlike the other branches there is no null check here, so target must hold a
                // listener or this throws NullPointerException.
                listener.onDeviceTypeClick(deviceType);
                break;
            }

            // Every action other than 0, 1 and 2 is treated as a room click.
            default: {
                final RoomAdapter.OnRoomClickListener listener = (RoomAdapter.OnRoomClickListener) target;
                final RoomModel room = (RoomModel) data;
                if (listener != null) {
                    listener.onRoomClick(room);
                }
                break;
            }
        }
    }

    /**
     * Equivalent to new ActionClickListener(1, device, listener): the device goes in target and
     * the listener in data.
     */
    public ActionClickListener(DeviceCardAdapter.OnDeviceClickListener listener, DeviceEntity device) {
        action = 1;
        data = listener;
        target = device;
    }
}
