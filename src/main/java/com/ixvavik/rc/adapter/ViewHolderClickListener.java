/*
 * Routes a click on a RecyclerView row to its handler by a view-type code, reaching the adapter,
 * listener and data through the stored holder. Codes 0, 3 and 5 forward auto-location row taps.
 * Codes 1, 4 and the default turn the holder's adapter position into a data index, skipping a
 * leading auto-location row when the adapter shows one. They then report a city or start the next
 * selection screen with extras taken from the hosting activity. Code 2 toggles a device card's
 * power behind fast-click, network, login and reward-ad checks, sends an infrared command, then
 * saves the new state in the background or puts the old one back when nothing was sent.
 */
package com.ixvavik.rc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.irlib.manager.KKACManager;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.ir.ACWaveCodeParams;
import com.ixvavik.rc.ir.IRCommand;
import com.ixvavik.rc.ir.IRSender;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.model.City;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.model.Province;
import com.ixvavik.rc.ui.activity.BrandSelectionActivity;
import com.ixvavik.rc.ui.activity.CitySelectionActivity;
import com.ixvavik.rc.ui.activity.IRTestActivity;
import com.ixvavik.rc.ui.activity.OperatorSelectionActivity;
import com.ixvavik.rc.ui.activity.ProvinceSelectionActivity;
import com.ixvavik.rc.ui.fragment.HomeFragment;
import com.ixvavik.rc.utils.NetworkUtils;
import com.ixvavik.rc.utils.StringUtil;
import com.galtatec.baseutils.utils.BaseUtils;
import com.socks.library.KLog;

/**
 * ViewHolder点击监听器
 */
public final class ViewHolderClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick and so decides which holder subclass viewHolder is cast to; a
     * mismatched pair throws ClassCastException.
     */
    public final int viewType;

    public final RecyclerView.ViewHolder viewHolder;

    public ViewHolderClickListener(RecyclerView.ViewHolder viewHolder, int viewType) {
        this.viewType = viewType;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        switch (viewType) {
            case 0: {
                // city list: auto location row
                final CityAdapter.AutoLocationViewHolder locationHolder =
                        ((CityAdapter.AutoLocationViewHolder) viewHolder);

                // Auto-location rows need no position; a null adapter listener makes the tap a
                // no-op.
                if (locationHolder.adapter.listener != null) {
                    locationHolder.adapter.listener.onAutoLocationClick();
                }
                break;
            }

            case 1: {
                // city list: city row
                final CityAdapter.CityViewHolder cityHolder =
                        ((CityAdapter.CityViewHolder) viewHolder);

                // Position is read at click time rather than bind time, so rows shifted by later
                // updates still resolve; NO_POSITION, returned while the item is removed or layout
                // is pending, makes the tap a no-op.
                int position = cityHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION &&
                        cityHolder.adapter.listener != null) {
                    // When the auto-location row is shown it sits at position 0, so list position
                    // 3 maps to cities index 2; without it positions and indices match.
                    int dataPosition = cityHolder.adapter.showAutoLocation ?
                            position - 1 : position;
                    City city = (City) cityHolder.adapter.cities.get(dataPosition);
                    cityHolder.adapter.listener.onCityClick(city);
                }
                break;
            }

            case 2: {
                // device card: power toggle
                final DeviceCardAdapter.DeviceViewHolder deviceHolder =
                        (DeviceCardAdapter.DeviceViewHolder) viewHolder;

                // Rapid repeat taps are dropped before the network and login checks run.
                if (!BaseUtils.isFastClick()) {
                    Activity activity = (Activity) v.getContext();
                    // 检查网络连接
                    if (!NetworkUtils.checkNetworkConnected(activity)) {
                        return;
                    }
                    // 检查登录状态
                    if (!UserManager.instance(activity).loginIfNeed(activity, 1)) {
                        return;
                    }

                    boolean isNeedShowAd = AdManager.needShowRewardAd(activity, "Reward_Android_Home_Device_OnOff"); //是否需要显示广告
                    // When a reward ad is needed the toggle is not done here at all; only the ad
                    // is shown, with a PowerToggleRewardListener built without the holder or
                    // device.
                    if (isNeedShowAd) {
                        AdManager.showRewardAd(activity, "Reward_Android_Home_Device_OnOff", new DeviceCardAdapter.PowerToggleRewardListener());
                    } else {
                        // newState is the inverse of the device's flag; updateState applies it to
                        // the card before any command is sent.
                        boolean newState = !deviceHolder.device.isOn();
                        deviceHolder.updateState(newState);
                        if (deviceHolder.listener != null) {
                            final DeviceEntity device = deviceHolder.device;
                            final HomeFragment fragment = (HomeFragment) deviceHolder.listener;
                            // wasOn is the value written back and passed to refreshDeviceCard when
                            // no command goes out.
                            final boolean wasOn = device.isOn();
                            // sent turns true only after IRSender.send returns for a valid
                            // command; every log-only path and every exception leaves it false.
                            boolean sent = false;
                            try {
                                // Missing IR data and missing match data only log a warning, which
                                // leads to the rollback branch below.
                                if (!device.hasValidIRData()) {
                                    KLog.w("HomeFragment",
                                            "\u8bbe\u5907\u6ca1\u6709\u6709\u6548\u7684\u7ea2\u5916\u6570\u636e: "
                                            + device.getName());
                                } else {
                                    IRDatabaseEntity irMatchData = device.getIRMatchData();
                                    if (irMatchData == null) {
                                        KLog.w("HomeFragment",
                                                "\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u7684\u7ea2\u5916\u5339\u914d\u6570\u636e: "
                                                + device.getName());
                                    } else {
                                        int remoteId = StringUtil.parseInt(0, irMatchData.getRemoteID(), "remoteID");
                                        int frequency = StringUtil.parseInt(38000, irMatchData.getFrequency(), "frequency");
                                        String keyCode = irMatchData.getKeyCode();
                                        String deviceTypeId = device.getDeviceTypeId();
                                        IRCommand command = null;
                                        // Device type id "3" builds ACWaveCodeParams after setting
                                        // up KKACManager; every other type gets a POWER command
                                        // from IRCommand.create.
                                        if ("3".equals(deviceTypeId)) {
                                            // air conditioner codes come from the KKACManager native library
                                            int power = device.isOn() ? 1 : 0;
                                            // acReady stays false when init returns false or when
                                            // init or initManager throws, so command stays null
                                            // and nothing is sent.
                                            boolean acReady = false;
                                            try {
                                                if (!KKACManager.init(fragment.getActivity())) {
                                                    KLog.e("HomeFragment",
                                                            "KKACManager so\u5e93\u521d\u59cb\u5316\u5931\u8d25");
                                                } else {
                                                    KLog.d("HomeFragment", 2,
                                                            "KKACManager so\u5e93\u521d\u59cb\u5316\u6210\u529f");
                                                    // Runs only after init succeeded, with the same
                                                    // remoteId and keyCode later placed in the wave-code
                                                    // params.
                                                    KKACManager.initManager(remoteId, keyCode);
                                                    KLog.d("HomeFragment", 2,
                                                            "KKACManager Manager\u521d\u59cb\u5316\u6210\u529f");
                                                    acReady = true;
                                                }
                                            } catch (Exception e) {
                                                KLog.e("HomeFragment",
                                                        "\u521d\u59cb\u5316KKACManager\u65f6\u53d1\u751f\u5f02\u5e38",
                                                        e);
                                            }
                                            if (acReady) {
                                                // Only power, remoteId, frequency and keyCode vary
                                                // between taps; the other four arguments are
                                                // constants.
                                                ACWaveCodeParams params = new ACWaveCodeParams(remoteId, power, 0, 26, 1, 1,
                                                        frequency, keyCode);
                                                command = new IRCommand(params);
                                            }
                                        } else {
                                            KLog.d("HomeFragment", 2,
                                                    "\u521b\u5efa\u975e\u7a7a\u8c03\u8bbe\u5907\u7ea2\u5916\u547d\u4ee4 - \u8bbe\u5907\u7c7b\u578b: "
                                                    + deviceTypeId);
                                            command = IRCommand.create(remoteId, deviceTypeId, frequency, "POWER", keyCode);
                                        }
                                        // A null command, as when AC setup failed, skips sending
                                        // without a log; an invalid one logs a warning; both leave
                                        // sent false.
                                        if (command != null) {
                                            if (!command.isValid()) {
                                                KLog.w("HomeFragment",
                                                        "\u7ea2\u5916\u547d\u4ee4\u65e0\u6548: null");
                                            } else {
                                                new IRSender(fragment.getActivity()).send(command);
                                                KLog.d("HomeFragment", 2,
                                                        "\u7ea2\u5916\u6307\u4ee4\u53d1\u9001\u5f00\u59cb - \u8bbe\u5907: "
                                                        + device.getName() + ", \u6307\u4ee4: POWER");
                                                // Finishes any pull-to-refresh or load-more once the
                                                // command is handed to IRSender.
                                                if (fragment.refreshState.isRefreshing()) {
                                                    fragment.refreshView.finishRefresh();
                                                }
                                                if (fragment.refreshState.isLoading()) {
                                                    fragment.refreshView.finishLoading();
                                                }
                                                sent = true;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while building or sending, including one from
                                // IRSender.send, is logged, the indicators are finished, and sent
                                // stays false.
                                KLog.e("HomeFragment",
                                        "\u53d1\u9001\u7ea2\u5916\u6307\u4ee4\u5f02\u5e38", e);
                                if (fragment.refreshState.isRefreshing()) {
                                    fragment.refreshView.finishRefresh();
                                }
                                if (fragment.refreshState.isLoading()) {
                                    fragment.refreshView.finishLoading();
                                }
                            }
                            // The entity takes newState and a fresh update time on the calling
                            // thread; only the database write runs on a new Thread.
                            if (sent) {
                                device.setOn(newState);
                                device.setUpdateTime(System.currentTimeMillis());
                                new Thread(() -> fragment.updateDeviceInDatabase(device)).start();
                            } else {
                                // sending failed: restore the previous state
                                device.setOn(wasOn);
                                // The redraw with wasOn is posted to the UI thread, and only when
                                // the fragment's deviceAdapter exists, so the card that
                                // updateState flipped earlier shows the old state again.
                                if (fragment.deviceAdapter != null) {
                                    fragment.getActivity().runOnUiThread(
                                            () -> fragment.refreshDeviceCard(device, wasOn));
                                }
                            }
                            // Reached on every path through the toggle, so a refresh or load still
                            // open after the tap is finished here.
                            if (fragment.refreshState.isRefreshing()) {
                                fragment.refreshView.finishRefresh();
                            }
                            if (fragment.refreshState.isLoading()) {
                                fragment.refreshView.finishLoading();
                            }
                        }
                    }
                }
                break;
            }

            case 3: {
                // operator list: auto location row
                final OperatorAdapter.AutoLocationViewHolder locationHolder =
                        ((OperatorAdapter.AutoLocationViewHolder) viewHolder);

                // Same handling as view type 0, against OperatorAdapter's listener.
                if (locationHolder.adapter.listener != null) {
                    locationHolder.adapter.listener.onAutoLocationClick();
                }
                break;
            }

            case 4: {
                // operator list: operator row
                final OperatorAdapter.OperatorViewHolder operatorHolder =
                        ((OperatorAdapter.OperatorViewHolder) viewHolder);

                // As for cities, a NO_POSITION or a null listener ignores the tap, and a shown
                // auto-location row moves every operator down by one.
                int position = operatorHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION &&
                        operatorHolder.adapter.listener != null) {
                    int dataPosition = operatorHolder.adapter.showAutoLocation ?
                            position - 1 : position;
                    Operator operator = (Operator) operatorHolder.adapter.operators.get(dataPosition);
                    // The listener is cast to OperatorSelectionActivity because the room, province
                    // and city context is read from its fields.
                    OperatorSelectionActivity activity = (OperatorSelectionActivity) operatorHolder.adapter.listener;
                    // Operator type 0 goes straight to IRTestActivity with the full room,
                    // province, city and operator context, the operator's name and id also sent as
                    // brandName and brandId. Type 1 opens BrandSelectionActivity with only device
                    // type, room and operator. Any other type does nothing.
                    if (operator.getType() == 0) {
                        Intent intent = new Intent(activity, IRTestActivity.class);
                        intent.putExtra("deviceType", DeviceType.getDeviceTypeName(activity.deviceType));
                        intent.putExtra("deviceTypeId", activity.deviceType);
                        intent.putExtra("operator", operator);
                        intent.putExtra("roomName", activity.roomName);
                        intent.putExtra("roomId", activity.roomId);
                        intent.putExtra("province_id", activity.provinceId);
                        intent.putExtra("province_name", activity.provinceName);
                        intent.putExtra("city_id", activity.cityId);
                        intent.putExtra("city_name", activity.cityName);
                        intent.putExtra("brandName", operator.getName());
                        intent.putExtra("brandId", operator.getId());
                        activity.startActivity(intent);
                    } else if (operator.getType() == 1) {
                        Intent intent = new Intent(activity, BrandSelectionActivity.class);
                        // This screen gets the upper-case keys DEVICE_TYPE, ROOM_NAME and ROOM_ID,
                        // not the camel-case keys sent to IRTestActivity.
                        intent.putExtra("DEVICE_TYPE", activity.deviceType);
                        intent.putExtra("ROOM_NAME", activity.roomName);
                        intent.putExtra("ROOM_ID", activity.roomId);
                        intent.putExtra("operator", operator);
                        activity.startActivity(intent);
                    }
                }
                break;
            }

            case 5: {
                // province list: auto location row
                final ProvinceAdapter.AutoLocationViewHolder locationHolder =
                        ((ProvinceAdapter.AutoLocationViewHolder) viewHolder);

                // Same handling as view type 0, against ProvinceAdapter's listener.
                if (locationHolder.adapter.listener != null) {
                    locationHolder.adapter.listener.onAutoLocationClick();
                }
                break;
            }

            // Every view type other than 0 to 5 is treated as a province row.
            default: {
                // province list: province row
                final ProvinceAdapter.ProvinceViewHolder provinceHolder =
                        ((ProvinceAdapter.ProvinceViewHolder) viewHolder);

                int position = provinceHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION &&
                        provinceHolder.adapter.listener != null) {
                    // This adapter's flag is hasAutoLocation rather than showAutoLocation; the
                    // one-row offset works the same way, so position 1 maps to provinces index 0.
                    int dataPosition = provinceHolder.adapter.hasAutoLocation ?
                            position - 1 : position;
                    Province province = provinceHolder.adapter.provinces.get(dataPosition);
                    // The listener is cast to ProvinceSelectionActivity to read the device type
                    // and room fields carried on to city selection.
                    ProvinceSelectionActivity activity = (ProvinceSelectionActivity) provinceHolder.adapter.listener;
                    Intent intent = new Intent(activity, CitySelectionActivity.class);
                    intent.putExtra("DEVICE_TYPE", activity.deviceType);
                    intent.putExtra("ROOM_NAME", activity.roomName);
                    intent.putExtra("ROOM_ID", activity.roomId);
                    // Province id and name join the room context, so city selection receives both
                    // the chosen province and the room the device is being added to.
                    intent.putExtra("province_id", province.getProvinceId());
                    intent.putExtra("province_name", province.getProvinceName());
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }
}
