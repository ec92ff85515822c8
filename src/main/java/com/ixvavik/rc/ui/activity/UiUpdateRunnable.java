/*
 * Applies a finished load or location result to one of several selection screens, choosing the
 * branch by taskType and casting target and payload to the types that branch expects. Depending on
 * the branch, the payload is an error message, an address, a list or a JSON response. Some
 * branches chain further work. Operator parsing posts branch 6 to the activity's handler, and
 * loaded cities may post branch 12 one second later to open an auto-located city. The province
 * default branch may also start location with a ProvinceLocationCallback.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvavik.rc.adapter.AllBrandAdapter;
import com.ixvavik.rc.adapter.ProvinceAdapter;
import com.ixvavik.rc.manager.LocationManager;
import com.ixvavik.rc.model.City;
import com.ixvavik.rc.model.Province;
import com.ixvavik.rc.utils.ToastUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Tasks that take a payload object and apply it to an activity's UI.
 *
 * <ul>
 *   <li>0 — BrandSelectionActivity: brand loading failed</li>
 *   <li>1, 2 — CitySelectionActivity: location failed / located</li>
 *   <li>3 — IRTestActivity: IR code groups loaded</li>
 *   <li>4 — IRTestActivity: match reported</li>
 *   <li>5, 6 — OperatorSelectionActivity: parse and show operators</li>
 *   <li>7, 8, 9 — ProvinceSelectionActivity: location results</li>
 *   <li>10 — BrandSelectionActivity: search results</li>
 *   <li>11, 12 — CitySelectionActivity: cities loaded / open a city</li>
 *   <li>other — ProvinceSelectionActivity: provinces loaded</li>
 * </ul>
 */
public final class UiUpdateRunnable implements Runnable {

    /**
     * Any value outside 0 to 12 runs the province-list default branch.
     */
    public final int taskType;
    /**
     * This is the callback or activity that each branch casts to; a mismatch with taskType throws
     * ClassCastException.
     */
    public final Object target;
    /**
     * Cast without checks to String, AddressInfo, List, JSONObject or City, as each branch needs.
     */
    public final Object payload;

    public UiUpdateRunnable(int taskType, Object target, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                {
                    BrandDataLoadCallback owner = (BrandDataLoadCallback) target;
                    String msg = (String) payload;
                    BrandSelectionActivity a = owner.activity;
                    // A finishing or destroyed activity only gets a log entry, so no toast or view
                    // change lands on a screen that is going away.
                    if (!a.isFinishing() && !a.isDestroyed()) {
                        a.showToast("\u52a0\u8f7d\u54c1\u724c\u6570\u636e\u5931\u8d25: " + msg);
                        // Each view is null-checked separately, so a missing one does not stop the
                        // others; showing both sections and hiding the loading view takes the
                        // screen out of its loading state.
                        if (a.popularSection != null) {
                            a.popularSection.setVisibility(View.VISIBLE);
                        }
                        if (a.allBrandsContainer != null) {
                            a.allBrandsContainer.setVisibility(View.VISIBLE);
                        }
                        if (a.loadingView != null) {
                            a.loadingView.setVisibility(View.GONE);
                        }
                    } else {
                        KLog.d("BrandSelection", Log.INFO,
                                "Activity已被销毁，跳过错误处理");
                    }
                    return;
                }
            case 1:
                {
                    CitySelectionActivity.AutoLocationCallback owner = (CitySelectionActivity.AutoLocationCallback) target;
                    String msg = (String) payload;
                    ToastUtil.showErrorToast(owner.activity, "\u5b9a\u4f4d\u5931\u8d25\uff1a" + msg);
                    return;
                }
            case 2:
                {
                    CitySelectionActivity.AutoLocationCallback owner = (CitySelectionActivity.AutoLocationCallback) target;
                    LocationManager.AddressInfo address = (LocationManager.AddressInfo) payload;
                    CitySelectionActivity activity = owner.activity;
                    // A matched city is passed to onCityClick; an unmatched one only gets an error
                    // toast naming the located city.
                    City matched = activity.findCityByName(address.city);
                    if (matched != null) {
                        activity.onCityClick(matched);
                    } else {
                        ToastUtil.showErrorToast(activity,
                                "\u5b9a\u4f4d\u6210\u529f\uff0c\u4f46\u672a\u627e\u5230\u5339\u914d\u7684\u57ce\u5e02\uff1a"
                                + address.city);
                    }
                    return;
                }
            case 3:
                {
                    MatchKeysLoadCallback owner = (MatchKeysLoadCallback) target;
                    List list = (List) payload;
                    IRTestActivity a = owner.activity;
                    // Clearing and then adding keeps the same entities list object, which the save
                    // branch of ActivityActionRunnable indexes by currentGroup.
                    a.entities.clear();
                    a.entities.addAll(list);
                    if (!a.entities.isEmpty()) {
                        // The if/else gives the same result as size(): for example, 5 loaded
                        // groups set totalGroups to 5, and an empty list sets 0.
                        a.totalGroups = a.entities.size();
                    } else {
                        a.totalGroups = 0;
                    }
                    // Always restarts at group 1, which maps to index 0 of entities.
                    a.currentGroup = 1;
                    a.updateGroupTitle();
                    break;
                }
            case 4:
                {
                    IRTestActivity.GroupCodesCallback owner = (IRTestActivity.GroupCodesCallback) target;
                    owner.activity.reportMatchSuccess();
                    break;
                }
            case 5:
                {
                    OperatorLoadCallback owner = (OperatorLoadCallback) target;
                    JSONObject response = (JSONObject) payload;
                    OperatorSelectionActivity a = owner.activity;
                    try {
                        // Parsing runs on the thread executing this task; any exception, including
                        // one from a malformed response, posts OperatorLoadErrorTask with kind 1
                        // instead of branch 6.
                        ArrayList operators = OperatorSelectionActivity.parseOperators(a, response);
                        // Apply the parsed list through case 6 on the handler.
                        a.handler.post(new UiUpdateRunnable(6, owner, operators));
                    } catch (Exception e) {
                        KLog.d("OperatorSelection", 5, "运营商API数据解析失败", e);
                        a.handler.post(new OperatorLoadErrorTask(owner, 1));
                    }
                    break;
                }
            case 6:
                {
                    OperatorLoadCallback owner = (OperatorLoadCallback) target;
                    List operators = (List) payload;
                    OperatorSelectionActivity a = owner.activity;
                    // The list, adapter and views are used without null checks here, so branch 6
                    // requires them to be bound.
                    a.operators.clear();
                    a.operators.addAll(operators);
                    a.operatorAdapter.notifyDataSetChanged();
                    a.loadingView.setVisibility(View.GONE);
                    a.operatorRecyclerView.setVisibility(View.VISIBLE);
                    Log.d("OperatorSelection", "运营商API数据加载成功，数量: " + operators.size());
                    break;
                }
            case 7:
                {
                    ProvinceLocationCallback owner = (ProvinceLocationCallback) target;
                    LocationManager.AddressInfo address = (LocationManager.AddressInfo) payload;
                    ProvinceSelectionActivity a = owner.activity;
                    // Only a province match opens city selection; the located city name travels in
                    // the auto_located_city extra along with the device type and room.
                    Province matched = ProvinceSelectionActivity.findProvinceByName(a, address.province);
                    if (matched != null) {
                        Intent intent = new Intent(a, CitySelectionActivity.class);
                        intent.putExtra("DEVICE_TYPE", a.deviceType);
                        intent.putExtra("ROOM_NAME", a.roomName);
                        intent.putExtra("ROOM_ID", a.roomId);
                        intent.putExtra("province_id", matched.getProvinceId());
                        intent.putExtra("province_name", matched.getProvinceName());
                        intent.putExtra("auto_located_city", address.city);
                        a.startActivity(intent);
                    }
                    break;
                }
            case 8:
                {
                    ProvinceSelectionActivity.AutoLocationRowCallback owner = (ProvinceSelectionActivity.AutoLocationRowCallback) target;
                    LocationManager.AddressInfo address = (LocationManager.AddressInfo) payload;
                    ProvinceSelectionActivity a = owner.activity;
                    // Builds the same intent as branch 7, but this path also shows a toast naming
                    // the province when nothing matches.
                    Province matched = ProvinceSelectionActivity.findProvinceByName(a, address.province);
                    if (matched != null) {
                        Intent intent = new Intent(a, CitySelectionActivity.class);
                        intent.putExtra("DEVICE_TYPE", a.deviceType);
                        intent.putExtra("ROOM_NAME", a.roomName);
                        intent.putExtra("ROOM_ID", a.roomId);
                        intent.putExtra("province_id", matched.getProvinceId());
                        intent.putExtra("province_name", matched.getProvinceName());
                        intent.putExtra("auto_located_city", address.city);
                        a.startActivity(intent);
                    } else {
                        ToastUtil.showErrorToast(a,
                                "\u5b9a\u4f4d\u6210\u529f\uff0c\u4f46\u672a\u627e\u5230\u5339\u914d\u7684\u7701\u4efd\uff1a"
                                + address.province);
                    }
                    break;
                }
            case 9:
                {
                    ProvinceSelectionActivity.AutoLocationRowCallback owner = (ProvinceSelectionActivity.AutoLocationRowCallback) target;
                    String msg = (String) payload;
                    // Shows the same failure toast as branch 1, but on the province screen.
                    ToastUtil.showErrorToast(owner.activity, "\u5b9a\u4f4d\u5931\u8d25\uff1a" + msg);
                    return;
                }
            case 10:
                {
                    BrandSelectionActivity a = (BrandSelectionActivity) target;
                    List searchResults = (List) payload;
                    AllBrandAdapter adapter = a.searchAdapter;
                    // If either the adapter or the title is null, the results are dropped with
                    // only a log entry.
                    if (adapter != null && a.searchTitle != null) {
                        adapter.updateBrands(searchResults);
                        // For example, three results give a title ending in "(3)".
                        a.searchTitle.setText(String.format("搜索结果 (%d)", searchResults.size()));
                    } else {
                        KLog.d("BrandSelection", 4, "Activity已被回收，跳过搜索结果更新");
                    }
                    return;
                }
            case 11:
                {
                    CitySelectionActivity a = (CitySelectionActivity) target;
                    List cities = (List) payload;
                    // cities is refilled in place, so the adapter sees the new contents after
                    // notifyDataSetChanged.
                    a.cities.clear();
                    a.cities.addAll(cities);
                    a.cityAdapter.notifyDataSetChanged();
                    a.loadingView.setVisibility(View.GONE);
                    a.cityRecycler.setVisibility(View.VISIBLE);
                    KLog.d("CitySelectionActivity", Log.VERBOSE, "加载了 " + cities.size() + " 个城市");
                    // An auto-located city name that is null, empty or unmatched leaves the list
                    // shown with no toast.
                    if (a.autoLocatedCity != null && !a.autoLocatedCity.isEmpty()) {
                        String cityName = a.autoLocatedCity;
                        City matchedCity = a.findCityByName(cityName);
                        if (matchedCity != null) {
                            ToastUtil.showSuccessToast(a, "已自动匹配到城市：" + cityName);
                            // Branch 12 opens the matched city on the main looper one second after
                            // the success toast.
                            new Handler(Looper.getMainLooper()).postDelayed(new UiUpdateRunnable(12, a, matchedCity), 1000L);
                        }
                    }
                    return;
                }
            case 12:
                {
                    CitySelectionActivity a = (CitySelectionActivity) target;
                    City city = (City) payload;
                    // Hands the city to onCityClick, the same call branch 2 makes for a located
                    // match.
                    a.onCityClick(city);
                    return;
                }
            default:
                {
                    // Reached by every taskType not matched above.
                    ProvinceSelectionActivity a = (ProvinceSelectionActivity) target;
                    List provinces = (List) payload;
                    a.provinces.clear();
                    a.provinces.addAll(provinces);
                    ProvinceAdapter adapter = a.provinceAdapter;
                    // After this the adapter's provinces and a.provinces are the same list
                    // object.
                    ArrayList current = a.provinces;
                    if (current != null) {
                        adapter.provinces = current;
                        adapter.notifyDataSetChanged();
                    }
                    // Each view is null-checked separately, so a missing one skips only its own
                    // visibility change.
                    if (a.provinceRecyclerView != null) {
                        a.provinceRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (a.loadingView != null) {
                        a.loadingView.setVisibility(View.GONE);
                    }
                    KLog.d("ProvinceSelectionActivity", Log.VERBOSE, "加载了 " + provinces.size() + " 个省份");
                    // Location starts only if fine location is already granted; no permission is
                    // requested here. Case 7 takes a ProvinceLocationCallback owner and opens
                    // city selection without a toast when nothing matches.
                    if (ContextCompat.checkSelfPermission(a,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // Each pass through this branch creates a new ProvinceLocationCallback
                        // bound to this activity and starts another location request.
                        a.locationManager.startLocation(new ProvinceLocationCallback(a));
                    }
                    break;
                }
        }
    }
}
