/*
 * Lists provinces for choosing a region and can pick one from the device's location. initData
 * reads the room and device extras, then runs ProvinceLoadTask on a new thread. initView creates
 * the main-looper handler and the province list, hiding the list and showing the loading text at
 * first. Location results reach the UI only as UiUpdateRunnable posts on that handler, with codes
 * 7, 8 or 9. findProvinceByName maps a located name onto a loaded Province.
 */
package com.ixvavik.rc.ui.activity;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.R;
import com.ixvavik.rc.adapter.ProvinceAdapter;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.database.STBDataService;
import com.ixvavik.rc.manager.LocationManager;
import com.ixvavik.rc.model.Province;
import com.ixvavik.rc.ui.dialog.BasePermissionDialog;
import com.ixvavik.rc.ui.dialog.LocationPermissionDialog;
import com.ixvavik.rc.utils.PermissionManager;
import com.ixvavik.rc.utils.ToastUtil;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;

import java.util.ArrayList;

import app.ui.ProvinceLoadTask;

public class ProvinceSelectionActivity extends BaseActivity implements ProvinceAdapter.OnProvinceClickListener {
    public static final int defaultCode = 0;
    public RecyclerView provinceRecyclerView;
    public ProvinceAdapter provinceAdapter;
    public TextView loadingView;
    public ArrayList<Province> provinces;
    public Handler handler;
    public STBDataService dataService;
    public LocationManager locationManager;

    public String deviceType;
    public String roomName;
    public String roomId;

    /**
     * Both names lose 省, 市, 自治区 and 特别行政区, and a province matches when either name contains the
     * other; the first match in list order wins. For example "广东省" and "广东" both reduce to "广东"
     * and match. Returns null for a null name, a null list or no match.
     */
    public static Province findProvinceByName(ProvinceSelectionActivity that, String provinceName) {
        if (provinceName == null || that.provinces == null) {
            return null;
        }

        // 标准化省份名称（去除可能的后缀）
        String normalizedName = provinceName.replace("省", "").replace("市", "")
                .replace("自治区", "").replace("特别行政区", "");

        for (Province province : that.provinces) {
            // Each loaded Province must have a non-null name, because replace is called on it
            // directly.
            String dbProvinceName = province.getProvinceName();
            String normalizedDbName = dbProvinceName.replace("省", "").replace("市", "")
                    .replace("自治区", "").replace("特别行政区", "");

            if (normalizedDbName.contains(normalizedName) || normalizedName.contains(normalizedDbName)) {
                return province;
            }
        }

        return null;
    }


    @Override
    public final int getLayoutId() {
        return R.layout.activity_province_selection;
    }

    @Override
    public final void initData() {
        setToolbarTitle("选择地区");

        // 获取页面参数
        deviceType = getIntent().getStringExtra("DEVICE_TYPE");
        roomName = getIntent().getStringExtra("ROOM_NAME");
        roomId = getIntent().getStringExtra("ROOM_ID");

        this.dataService = new STBDataService(this);
        this.locationManager = new LocationManager(this);
        // Loading runs on a plain background thread, so its view updates have to go through
        // handler.
        ProvinceLoadTask task = new ProvinceLoadTask(this, 0);
        new Thread(task).start();
    }

    @Override
    public final void initView() {
        handler = new Handler(Looper.getMainLooper());
        setupToolbar();
        loadingView = findViewById(R.id.tv_loading);
        provinceRecyclerView = findViewById(R.id.rv_provinces);
        provinceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        provinces = new ArrayList<>();

        provinceAdapter = new ProvinceAdapter();
        provinceAdapter.hasAutoLocation = true;
        provinceAdapter.listener = this;
        provinceAdapter.provinces = provinces;
        provinceAdapter.context = this;
        provinceRecyclerView.setAdapter(provinceAdapter);

        // 初始状态显示加载中
        if (provinceRecyclerView != null) {
            provinceRecyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void initListener() {
    }

    /**
     * 开始定位
     */
    public final void onAutoLocationClick() {
        // 检查位置权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 有权限，直接开始定位
            ToastUtil.showToast(this, "正在定位中...");
            // Only fine location is checked here, so a device holding only coarse permission still
            // gets the dialog.
            locationManager.startLocation(new AutoLocationRowCallback(this));
        } else {
            // 没有权限，显示申请权限对话框
            LocationPermissionDialog dialog = new LocationPermissionDialog(this);
            dialog.listener = new BasePermissionDialog.OnPermissionDialogListener() {
                @Override
                public void onConfirm() {
                    // 用户确认，直接申请位置权限
                    String[] permissions = {
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    };
                    // Both permissions are requested with code 1001, and the result comes back
                    // through onRequestPermissionsResult to PermissionManager.
                    ActivityCompat.requestPermissions(ProvinceSelectionActivity.this, permissions, 1001);
                }

                @Override
                public void onCancel() {
                    // 用户取消，显示提示
                    ToastUtil.showErrorToast(ProvinceSelectionActivity.this, "需要位置权限才能使用自动定位功能");
                }
            };
            // Confirm sends the system permission request; cancel only shows the error toast.
            dialog.show();
        }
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
        // Stops the location manager created in initData.
        if (locationManager != null) {
            locationManager.destroy();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results, including those for code 1001, go to
        // PermissionManager.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 使用PermissionManager处理权限回调
        PermissionManager.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Location requested from the auto-location row. Both results go through the main-looper handler,
     * with code 9 for failure and 8 for success.
     */
    static final class AutoLocationRowCallback implements LocationManager.LocationCallback {
        public final ProvinceSelectionActivity activity;

        public AutoLocationRowCallback(ProvinceSelectionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocationFailed(String msg) {
            // The failure message is passed on to UiUpdateRunnable rather than logged here, unlike
            // ProvinceLocationCallback.
            activity.handler.post(new UiUpdateRunnable(9, this, msg));
        }

        @Override
        public void onLocationSuccess(LocationManager.AddressInfo info) {
            // Uses code 8, not the 7 that ProvinceLocationCallback posts, so UiUpdateRunnable can
            // tell the auto-location row's result apart from the other location result.
            activity.handler.post(new UiUpdateRunnable(8, this, info));
        }
    }
}
