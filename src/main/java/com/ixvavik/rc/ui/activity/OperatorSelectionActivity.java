/*
 * Shows the TV-box carriers for a city chosen earlier and can reorder them by the device's
 * location. initData reads the room, device type and region from the intent and asks OperatorApi
 * for carriers by province and city name, passing the reply to OperatorLoadCallback. initView
 * creates the list that the adapter holds by reference, so sorting that list in place and calling
 * notifyDataSetChanged is enough to redraw it. The auto-location path checks location permission,
 * asks through PermissionManager if it is missing, then starts LocationManager and sorts with
 * OperatorComparator.
 */
package com.ixvavik.rc.ui.activity;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.R;
import com.ixvavik.rc.adapter.OperatorAdapter;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.database.STBDataService;
import com.ixvavik.rc.manager.LocationManager;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.network.interfaces.OperatorApi;
import com.ixvavik.rc.utils.PermissionManager;
import com.ixvavik.rc.utils.ToastUtil;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.OperatorComparator;

public class OperatorSelectionActivity extends BaseActivity implements OperatorAdapter.OnOperatorClickListener {
    public static final int defaultCode = 0;
    public RecyclerView operatorRecyclerView;
    public OperatorAdapter operatorAdapter;
    public TextView loadingView;
    /**
     * The same instance is handed to the adapter in initView, so in-place sorting shows up once
     * the adapter is notified.
     */
    public ArrayList<Operator> operators;
    public Handler handler;

    public String deviceType;
    public String roomName;
    public String roomId;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;

    public LocationManager locationManager;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_operator_selection;
    }

    @Override
    public final void initData() {

        // Room and device keys are upper case and region keys are lower snake case; any absent
        // extra is null, and a null cityName makes the title read "null - 选择运营商" through string
        // concatenation.
        deviceType = getIntent().getStringExtra("DEVICE_TYPE");
        roomName = getIntent().getStringExtra("ROOM_NAME");
        roomId = getIntent().getStringExtra("ROOM_ID");
        provinceId = getIntent().getStringExtra("province_id");
        provinceName = getIntent().getStringExtra("province_name");
        cityId = getIntent().getStringExtra("city_id");
        cityName = getIntent().getStringExtra("city_name");

        setToolbarTitle(cityName + " - 选择运营商");

        STBDataService dataService = new STBDataService(this);
        this.locationManager = new LocationManager(this);
        // Province and city are sent as display names, not as the ids read above.
        OperatorApi.getTvboxs(this, provinceName, cityName, new OperatorLoadCallback(this));
    }

    @Override
    public final void initView() {
        handler = new Handler(Looper.getMainLooper());
        setupToolbar();
        loadingView = findViewById(R.id.tv_loading);
        operatorRecyclerView = findViewById(R.id.rv_operators);
        operatorRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        operators = new ArrayList<>();

        operatorAdapter = new OperatorAdapter();
        operatorAdapter.showAutoLocation = true;
        operatorAdapter.listener = this;
        operatorAdapter.operators = operators;
        operatorAdapter.context = this;
        operatorRecyclerView.setAdapter(operatorAdapter);
    }

    @Override
    public final void initListener() {

    }

    /**
     * 解析运营商数据 - 使用sp作为运营商标识
     */
    public static ArrayList<Operator> parseOperators(OperatorSelectionActivity that, JSONObject jsonObject) throws JSONException {
        // Returns an empty list when the reply has no "data" key. Each array element becomes one
        // Operator whose id and spid both take "sp", so two entries with the same sp get the same
        // id; a missing name or sp becomes "" and a missing type becomes 0. getJSONArray and
        // getJSONObject throw JSONException when "data" or an element has the wrong JSON type.
        ArrayList<Operator> result = new ArrayList<>();

        if (jsonObject.has("data")) {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject operatorJson = dataArray.getJSONObject(i);
                String name = operatorJson.optString("name", "");
                String sp = operatorJson.optString("sp", "");
                int type = operatorJson.optInt("type", 0);
                Operator operator = new Operator();
                operator.setId(sp); // 使用sp作为ID
                operator.setName(name);
                operator.setSpid(sp);
                operator.setType(type);
                result.add(operator);
            }
        }

        return result;
    }

    /**
     * 计算运营商与用户位置的匹配分数
     */
    public static int matchScore(Operator operator, String userProvince, String userCity) {
        // Score is a city hit (100) plus a carrier preference (up to 50) plus 10. For example,
        // name "北京联通" with province "北京" and city "北京市" gives 100 (the city becomes "北京" once 市 is
        // removed), plus 50 for 联通 in a big city, plus 10, for 160. Name "移动" with province "四川"
        // and null city gives 50 + 10 = 60, and with both location values null every operator gets
        // 10. getName() must be non-null.
        if (operator == null) return 0;

        int score = 0;
        String name = operator.getName().toLowerCase();

        // 1. 城市匹配加分（最高权重）
        if (userCity != null && name.contains(userCity.toLowerCase().replace("市", ""))) {
            score += 100;
        }

        // 2. 地区偏好加分
        String provinceCity = (userProvince != null ? userProvince : "") + (userCity != null ? userCity : "");
        if (!provinceCity.isEmpty()) {
            provinceCity = provinceCity.toLowerCase();

            // 北京、上海、广州、深圳的特殊加分
            if (provinceCity.contains("北京") || provinceCity.contains("上海") ||
                    provinceCity.contains("广州") || provinceCity.contains("深圳")) {
                if (name.contains("联通") || name.contains("电信")) {
                    score += 50; // 大城市优先联通或电信
                } else if (name.contains("移动")) {
                    score += 20;
                }
            } else {
                // 其他地区按传统偏好
                if (name.contains("移动")) {
                    score += 50;
                } else if (name.contains("联通") || name.contains("电信")) {
                    score += 30;
                }
            }
        }

        // 3. 基础分数（所有运营商都有基础分）
        score += 10;

        return score;
    }

    /**
     * 开始定位功能
     */
    public final void onAutoLocationClick() {
        // The permission prompt appears only when both fine and coarse location are missing;
        // holding either one goes straight to locating.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // After a grant this runs the same locate, sort and refresh steps as the direct path
            // below.
            PermissionManager.requestLocationPermission(this, null, new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted() {
                    ToastUtil.showToast(OperatorSelectionActivity.this, "正在定位中...");
                    locationManager.startLocation(new LocationManager.LocationCallback() {
                        @Override
                        public void onLocationFailed(String msg) {
                            KLog.d("OperatorSelection", 5, "定位失败: " + msg);
                        }

                        @Override
                        public void onLocationSuccess(LocationManager.AddressInfo info) {
                            String userProvince = info.province;
                            String userCity = info.city;

                            // If the location arrives while the list is still empty, for example
                            // before the carrier request has answered, the user sees an error and
                            // the list stays as it is.
                            if (operators == null || operators.isEmpty()) {
                                ToastUtil.showErrorToast(OperatorSelectionActivity.this, "暂无运营商数据");
                                return;
                            }

                            // 按运营商偏好和用户地理位置排序
                            operators.sort(new OperatorComparator(OperatorSelectionActivity.this, userProvince, userCity));

                            // 刷新列表
                            operatorAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onDenied() {
                    ToastUtil.showErrorToast(OperatorSelectionActivity.this, "需要位置权限才能使用自动定位功能");
                }
            });
            return;
        }

        // 获取用户位置
        ToastUtil.showToast(this, "正在定位中...");
        locationManager.startLocation(new LocationManager.LocationCallback() {
            @Override
            public void onLocationFailed(String msg) {
                // A failed location is only logged, so the user gets no message beyond the earlier
                // "locating" toast.
                KLog.d("OperatorSelection", 5, "定位失败: " + msg);
            }

            @Override
            public void onLocationSuccess(LocationManager.AddressInfo info) {
                String userProvince = info.province;
                String userCity = info.city;

                // Same empty-list guard as the granted path; otherwise the list is sorted in place
                // with OperatorComparator built from the located province and city.
                if (operators == null || operators.isEmpty()) {
                    ToastUtil.showErrorToast(OperatorSelectionActivity.this, "暂无运营商数据");
                    return;
                }

                // 按运营商偏好和用户地理位置排序
                operators.sort(new OperatorComparator(OperatorSelectionActivity.this, userProvince, userCity));

                // 刷新列表
                operatorAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results go to PermissionManager, which issued the request at
        // requestLocationPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 使用PermissionManager处理权限回调
        PermissionManager.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Posts a RefreshEvent on the "app_to_main" tag after leaving, so subscribers to that tag
        // can reload.
        RxBus.get().post("app_to_main", new RefreshEvent());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the location manager started by initData so it does not outlive the screen.
        if (locationManager != null) {
            locationManager.destroy();
        }

        // 清理可能存在的待处理权限回调
        String activityName = getClass().getSimpleName();
        // The keys are the simple class name plus "_location" or "_storage"; removing them drops
        // any callback still waiting under this screen's name.
        PermissionManager.pendingCallbacks.remove(activityName + "_location");
        PermissionManager.pendingCallbacks.remove(activityName + "_storage");
    }
}
