/*
 * Holds the weather locations as one list plus the selected entry, loads them from the local cache
 * when the single instance is built, and writes the whole list back after each change. A location
 * request passes the permission check first and then a one-shot LocationManager. A located
 * position reaches switchToLocation, which adds or replaces the entry, moves the selected flag,
 * saves, and then notifies listeners: first a list update, then the selection change.
 * removeLocation and updateLocationWeatherInfoByCoordinates change entries and save, but only
 * removal notifies listeners. After a restart, the selected entry is found again through the
 * currentSelected flag stored on each item.
 */
package com.ixvavik.rc.weather.manager;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.manager.LocationManager;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.utils.PermissionManager;
import com.ixvavik.rc.utils.ToastUtil;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气位置管理器
 * Keeps the user's weather locations (added cities and the located current position) and the
 * selected one, saved as JSON in the local cache, and tells listeners when the selection or the
 * list changes. All calls are made on the main thread.
 */
public class WeatherLocationManager {

    private static final String TAG = "WeatherLocationManager";
    /**
     * The whole list is stored under this key as one JSON array, so changing the key leaves
     * earlier saved locations unread.
     */
    private static final String KEY_LOCATIONS = "weather_locations";

    /**
     * Built lazily by getInstance, and the saved list is loaded only at that point.
     */
    private static WeatherLocationManager instance;

    private final Gson gson = new Gson();
    /**
     * Insertion order is kept, since switchToLocation appends new entries at the end.
     */
    private final List<WeatherLocation> locations = new ArrayList<>();
    /**
     * addWeatherLocationChangeListener keeps duplicates out. Notification loops iterate a copy, so
     * a listener may remove itself while it is being called.
     */
    private final List<WeatherLocationChangeListener> listeners = new ArrayList<>();
    /**
     * The same object as one entry of locations, compared by identity. It is null when nothing has
     * been selected or when the selected entry was removed.
     */
    private WeatherLocation currentSelected;

    /**
     * 天气位置变化监听器
     */
    public interface WeatherLocationChangeListener {
        /**
         * switchToLocation calls this after onLocationListUpdated, passing the entry that is now
         * selected.
         */
        void onLocationChanged(WeatherLocation location);
        /**
         * Each call gets a fresh copy of the list, so changing it leaves the manager's list alone.
         */
        void onLocationListUpdated(List<WeatherLocation> locations);
    }

    private WeatherLocationManager() {
        // Runs once, when getInstance first builds the object.
        loadLocations();
    }

    /**
     * The first call builds the instance and loads the saved list; later calls return the same
     * object.
     */
    public static synchronized WeatherLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherLocationManager();
        }
        return instance;
    }

    public void addWeatherLocationChangeListener(WeatherLocationChangeListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeWeatherLocationChangeListener(WeatherLocationChangeListener listener) {
        listeners.remove(listener);
    }

    public List<WeatherLocation> getAllLocations() {
        // Only the list itself is copied. Its entries are the manager's own objects, so setters
        // called on them change the stored state without saving it.
        return new ArrayList<>(locations);
    }

    /**
     * 当前选中的位置，未选择过时为null
     */
    public WeatherLocation getCurrentSelectedLocation() {
        return currentSelected;
    }

    /**
     * 天气页要显示的位置：选中的位置；还没有时先返回默认城市（北京市），并定位用户当前位置，
     * 定位成功后通过 onLocationChanged 切换过去。
     */
    public WeatherLocation getCurrentLocation(Activity activity) {
        // Once anything has been selected, no location request is started.
        if (currentSelected != null) {
            return currentSelected;
        }
        if (activity != null) {
            // The result arrives later through switchToLocation and onLocationChanged, not through
            // the return value. Failures only show a toast, because onFailed is null here.
            getUserRealLocation(activity, null);
        }
        // Returns a new, unsaved object on each call; it is neither added to the list nor
        // selected. Every call made while nothing is selected starts another location request.
        return WeatherLocation.createCity("北京市", "北京市", "中国", 116.4074, 39.9042);
    }

    /**
     * 获取用户真实位置（先申请位置权限），成功后作为当前定位城市切换过去；
     * 权限被拒或定位失败时运行 onFailed（可为null）
     */
    public void getUserRealLocation(Activity activity, Runnable onFailed) {
        // Locating starts only from onGranted; onDenied shows a toast and runs onFailed instead.
        PermissionManager.requestLocationPermission(activity, null, new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                startLocation(activity, onFailed);
            }

            @Override
            public void onDenied() {
                ToastUtil.showErrorToast(activity, "需要位置权限才能获取当前位置天气");
                if (onFailed != null) onFailed.run();
            }
        });
    }

    private void startLocation(Activity activity, Runnable onFailed) {
        // Each request makes a new LocationManager, and both callbacks destroy it first, so it is
        // released on success and on failure.
        LocationManager locationManager = new LocationManager(activity);
        locationManager.startLocation(new LocationManager.LocationCallback() {
            @Override
            public void onLocationSuccess(LocationManager.AddressInfo addressInfo) {
                locationManager.destroy();
                // 直辖市的定位结果可能没有城市，使用省份名称
                String city = addressInfo.city != null && !addressInfo.city.isEmpty()
                        ? addressInfo.city : addressInfo.province;
                // Built as a current-location entry, so switchToLocation replaces any older
                // located entry with it. For example, 广东省, 广州市 and 天河区 give the id
                // current_广东省_广州市_天河区.
                WeatherLocation location = WeatherLocation.createCurrentLocation(addressInfo.district, city,
                        addressInfo.province, addressInfo.longitude, addressInfo.latitude);
                switchToLocation(location);
            }

            @Override
            public void onLocationFailed(String errorMessage) {
                locationManager.destroy();
                KLog.d(TAG, 4, "定位失败: " + errorMessage);
                ToastUtil.showErrorToast(activity, "定位失败: " + errorMessage);
                if (onFailed != null) onFailed.run();
            }
        });
    }

    /**
     * 切换到指定位置；不在列表中的位置先加入列表（新的当前定位替换旧的）
     */
    public void switchToLocation(WeatherLocation location) {
        // Null is ignored, with no saving and no notification.
        if (location == null) {
            return;
        }
        // Matching is by locationId. When the id is already stored, the stored object is reused
        // and the passed one is dropped, so the stored temperature and description are kept.
        WeatherLocation target = findLocation(location.getLocationId());
        if (target == null) {
            // Only one located entry is kept: a new current location first removes every earlier
            // one. City and district entries are never removed here.
            if (location.isCurrentLocation()) {
                // Iterates backwards so that removing index i does not shift the entries still to
                // be checked.
                for (int i = locations.size() - 1; i >= 0; i--) {
                    if (locations.get(i).isCurrentLocation()) {
                        locations.remove(i);
                    }
                }
            }
            locations.add(location);
            target = location;
        }
        // Uses identity comparison, so exactly the target carries the selected flag; loadLocations
        // relies on that flag after a restart.
        for (WeatherLocation item : locations) {
            item.setCurrentSelected(item == target);
        }
        currentSelected = target;
        // Saved before listeners run, so the stored state is already updated even if a listener
        // throws.
        saveLocations();

        // The list update goes out first, then onLocationChanged with the selected entry.
        notifyLocationListUpdated();
        for (WeatherLocationChangeListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(target);
        }
    }

    /**
     * Removes the stored entry with the same locationId; an unknown id does nothing.
     */
    public void removeLocation(WeatherLocation location) {
        if (location == null) {
            return;
        }
        WeatherLocation target = findLocation(location.getLocationId());
        if (target == null) {
            return;
        }
        locations.remove(target);
        // Removing the selected entry leaves nothing selected, and onLocationChanged is not
        // called. getCurrentLocation then returns the default city again and starts a new location
        // request.
        if (target == currentSelected) {
            currentSelected = null;
        }
        saveLocations();
        notifyLocationListUpdated();
    }

    /**
     * 记录坐标相同的位置的温度和天气描述（城市列表中显示）
     */
    public void updateLocationWeatherInfoByCoordinates(double latitude, double longitude,
                                                       String temperature, String weatherDescription) {
        // Coordinates are compared with exact double equality, so only entries stored with the
        // very same values match. Every match is updated, not just the first.
        boolean updated = false;
        for (WeatherLocation item : locations) {
            if (item.getLatitude() == latitude && item.getLongitude() == longitude) {
                item.setTemperature(temperature);
                item.setWeatherDescription(weatherDescription);
                updated = true;
            }
        }
        // Saves only when something matched, and never notifies listeners.
        if (updated) {
            saveLocations();
        }
    }

    private WeatherLocation findLocation(String locationId) {
        for (WeatherLocation item : locations) {
            // Entries without an id are skipped, and a null locationId argument matches nothing.
            if (item.getLocationId() != null && item.getLocationId().equals(locationId)) {
                return item;
            }
        }
        return null;
    }

    private void notifyLocationListUpdated() {
        for (WeatherLocationChangeListener listener : new ArrayList<>(listeners)) {
            // Each listener receives its own copy of the list.
            listener.onLocationListUpdated(getAllLocations());
        }
    }

    private void loadLocations() {
        // A missing, empty or unparsable cache leaves the list empty. Exceptions are logged, not
        // thrown.
        try {
            String json = LocalCacheUtils.getString(KEY_LOCATIONS);
            if (json != null && !json.isEmpty()) {
                // The TypeToken keeps the element type, so Gson builds WeatherLocation objects
                // rather than maps.
                List<WeatherLocation> saved = gson.fromJson(json, new TypeToken<List<WeatherLocation>>() {}.getType());
                if (saved != null) {
                    locations.addAll(saved);
                }
            }
        } catch (Exception e) {
            KLog.d(TAG, 4, "读取天气位置失败: " + e.getMessage());
        }
        // If several saved entries carry the selected flag, the last one wins.
        for (WeatherLocation item : locations) {
            if (item.isCurrentSelected()) {
                currentSelected = item;
            }
        }
    }

    private void saveLocations() {
        // Writes the full list, including each entry's flags and weather text, replacing the
        // earlier stored value.
        LocalCacheUtils.putString(KEY_LOCATIONS, gson.toJson(locations));
    }
}
