/*
 * Lists the cities of the province passed in the intent and forwards the chosen city to
 * OperatorSelectionActivity, together with the device type, room and province extras it received.
 * initView creates an empty cities list and hands that same list object to CityAdapter. initData
 * reads the extras, creates the data service and location manager, and starts a CityLoadTask on a
 * new thread. Auto-location goes through LocationManager, and AutoLocationCallback posts its
 * result to the main-thread handler. findCityByName matches a name loosely against the list. Going
 * back posts a refresh event on the bus.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.adapter.CityAdapter;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.database.STBDataService;
import com.ixvavik.rc.manager.LocationManager;
import com.ixvavik.rc.model.City;
import com.ixvavik.rc.utils.PermissionManager;
import com.ixvavik.rc.utils.ToastUtil;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;

import java.util.ArrayList;

import app.ui.CityLoadTask;

/**
 * 城市选择页面
 */
public class CitySelectionActivity extends BaseActivity implements CityAdapter.OnCityClickListener {

    
    public TextView loadingView;
    public RecyclerView cityRecycler;
    public String deviceType;
    public String roomName;
    public String roomId;
    public String provinceId;
    public String provinceName;
    /**
     * Read from the auto_located_city extra and kept for use with the city list.
     */
    public String autoLocatedCity;

    public STBDataService dataService;
    public LocationManager locationManager;
    public Handler handler;
    /**
     * Raw list of City objects, shared by reference with cityAdapter, so entries added to it are
     * what the adapter holds.
     */
    public ArrayList cities;
    public CityAdapter cityAdapter;

    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_city_selection;
    }
    
    @Override
    public final void initView() {
        // Main-looper handler that AutoLocationCallback posts to, so location results reach the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        setupToolbar();
        
        loadingView = (TextView) findViewById(AppResources.id.tv_loading);
        cityRecycler = (RecyclerView) findViewById(AppResources.id.rv_cities);
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cityRecycler.setLayoutManager(layoutManager);
        
        cities = new ArrayList<City>();
        // 启用自动定位功能
        boolean showAutoLocation = true;

        // 使用默认构造函数创建适配器
        cityAdapter = new CityAdapter();
        // 手动设置参数
        cityAdapter.showAutoLocation = showAutoLocation;
        cityAdapter.context = this;
        // Assigning the list reference, rather than copying it, is what lets later additions to
        // cities show up in the adapter.
        cityAdapter.cities = cities;
        cityAdapter.listener = this;
        cityRecycler.setAdapter(cityAdapter);

    }
    
    @Override
    public final void initData() {
        // 获取从运营商选择传递过来的参数
        deviceType = getIntent().getStringExtra("DEVICE_TYPE");
        roomName = getIntent().getStringExtra("ROOM_NAME");
        roomId = getIntent().getStringExtra("ROOM_ID");
        provinceId = getIntent().getStringExtra("province_id");
        provinceName = getIntent().getStringExtra("province_name");
        autoLocatedCity = getIntent().getStringExtra("auto_located_city");
        
        // 更新标题
        setToolbarTitle(provinceName);
        
        // The data service and location manager are created here, after initView, so
        // AutoLocationCallback and the load task find them set.
        dataService = new STBDataService(this);
        locationManager = new LocationManager(this);

        // 异步加载城市数据
        new Thread(new CityLoadTask(this, 0)).start();
    }

    /**
     * 按名称查找城市
     */
    public final City findCityByName(String cityName) {
        // A null name or list returns null rather than throwing.
        if (cityName == null || cities == null) return null;
        
        // 处理城市名称匹配（去掉"市"字等）
        String normalizedCityName = cityName.replace("市", "");
        
        for (City city : (ArrayList<City>) cities) {
            // "市" is stripped from both names and either may contain the other, so "杭州市" matches a
            // stored "杭州"; the first match in list order wins. An empty stripped input matches the
            // first city.
            String normalizedStoredCity = city.getName().replace("市", "");
            if (normalizedStoredCity.contains(normalizedCityName) ||
                normalizedCityName.contains(normalizedStoredCity)) {
                return city;
            }
        }
        return null;
    }

    /**
     * 开始自动定位，没有位置权限时先请求权限
     */
    public final void onAutoLocationClick() {
        // 检查位置权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast(this, "正在定位中...");
            // With permission already granted, location starts at once with a callback bound to
            // this activity.
            locationManager.startLocation(new AutoLocationCallback(this));
        } else
        {
            // 请求位置权限
            PermissionManager.requestLocationPermission(this, null, new PermissionManager.PermissionCallback() {
                @Override
                public void onGranted() {
                    // 权限授予后重新开始定位
                    ToastUtil.showToast(CitySelectionActivity.this, "正在定位中...");
                    // The callback is bound to the outer activity through
                    // CitySelectionActivity.this, since this here is the anonymous callback.
                    locationManager.startLocation(new AutoLocationCallback(CitySelectionActivity.this));
                }
                
                @Override
                public void onDenied() {
                    ToastUtil.showErrorToast(CitySelectionActivity.this, "需要位置权限才能使用自动定位功能");
                }
            });
        }
    }
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is forwarded to PermissionManager, which the location request
        // above was made through.
        PermissionManager.handlePermissionResult(this, requestCode, grantResults);
    }
    
    @Override
    public final void initListener() {
        // 城市项点击事件已在CityAdapter中处理
    }

    @Override
    public final void onCityClick(City city) {
        // 跳转到运营商选择页面（传递城市和省份信息）
        Intent intent = new Intent(this, OperatorSelectionActivity.class);
        // 传递原始的设备类型ID
        intent.putExtra("DEVICE_TYPE", deviceType);
        intent.putExtra("ROOM_NAME", roomName);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("province_id", provinceId);
        intent.putExtra("province_name", provinceName);
        intent.putExtra("city_id", city.getId());
        intent.putExtra("city_name", city.getName());
        // This page is not finished, so going back from operator selection returns here.
        startActivity(intent);
    }

    @Override
    public final void onBackPressed() {
        // The refresh event goes to the "app_to_main" tag after the normal back handling runs.
        super.onBackPressed();
        // 发送刷新事件
        RxBus.get().post("app_to_main", new RefreshEvent());
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initData created the location manager.
        if (locationManager != null) {
            locationManager.destroy();
        }
    }

    /**
     * Auto-location result for CitySelectionActivity, handed to the UI thread through its handler.
     */
    static final class AutoLocationCallback implements LocationManager.LocationCallback {
        /**
         * Explicit reference to the activity, since a static nested class has no implicit outer
         * reference.
         */
        public final CitySelectionActivity activity;

        public AutoLocationCallback(CitySelectionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocationSuccess(LocationManager.AddressInfo addressInfo) {
            // 使用Handler在UI线程执行
            activity.handler.post(new UiUpdateRunnable(2, this, addressInfo));
        }

        @Override
        public void onLocationFailed(String error) {
            // 使用Handler在UI线程执行
            activity.handler.post(new UiUpdateRunnable(1, this, error));
        }
    }
}
