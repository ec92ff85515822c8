/*
 * Lists the districts of the city passed in the intent and returns the pick to the caller.
 * initView reads the province and city extras and builds the views. initData needs both extras and
 * tvLoading, so it must run after initView. A background thread uses the parcelled city's
 * districts, or else asks ThreeLevelCityDataManager by the city's province name and city name, and
 * posts the outcome to mainHandler. When no districts are found, applyDistricts adds one entry
 * standing for the city itself. Picking that entry returns the city without a district.
 */
package com.ixvavik.rc.weather.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.weather.manager.ThreeLevelCityDataManager;
import com.ixvavik.rc.weather.model.City;
import com.ixvavik.rc.weather.model.District;
import com.ixvavik.rc.weather.model.Province;
import com.ixvavik.rc.weather.ui.adapter.AllDistrictAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 区县选择Activity
 * 根据用户选定的城市显示该城市下的所有区县
 * 用户可以选择区县或直接返回城市级别
 * 使用纯后台线程异步加载数据，避免阻塞主线程
 */
public class DistrictSelectionActivity extends BaseActivity implements AllDistrictAdapter.OnDistrictClickListener{

    private static final String TAG = "DistrictSelection";

    /**
     * Present in the result only when a real district was picked, not the city placeholder.
     */
    public static final String EXTRA_SELECTED_DISTRICT = "selected_district";
    public static final String EXTRA_PROVINCE = "province";
    /**
     * The same key CitySelectionActivity uses for the city in its own result.
     */
    public static final String EXTRA_CITY = "city";

    private Province selectedProvince;
    private City selectedCity;
    private RecyclerView rvAllDistricts;
    private TextView tvLoading;

    // 数据列表
    private List<District> allDistricts;

    // 适配器
    private AllDistrictAdapter allDistrictAdapter;

    // 数据管理器
    private ThreeLevelCityDataManager cityDataManager;

    // 主线程Handler用于UI更新
    private Handler mainHandler;

    /**
     * Must run on the main thread. Example: city "Guangzhou" with no districts becomes one item
     * named "选择 Guangzhou". That item carries the city's code, province name and city name, so the
     * list is never empty.
     */
    void applyDistricts(List<District> cityDistricts) {
        allDistricts.clear();
        allDistricts.addAll(cityDistricts);

        if (allDistricts.isEmpty()) {
            District defaultDistrict = new District();
            defaultDistrict.setName("选择 " + selectedCity.getName());
            defaultDistrict.setCode(selectedCity.getCode());
            defaultDistrict.setProvinceName(selectedCity.getProvinceName());
            defaultDistrict.setCityName(selectedCity.getName());
            allDistricts.add(defaultDistrict);
        }

        allDistrictAdapter.updateData(allDistricts);

        tvLoading.setVisibility(View.GONE);

        allDistricts.size();
    }

    /**
     * tvLoading stays visible and only its text is replaced.
     */
    void showLoadError() {
        tvLoading.setText("加载失败，请重试");
    }

    // 设置RecyclerView
    private void setupRecyclerViews() {
        // The adapter receives whatever allDistricts refers to at this moment; its content is
        // supplied later through updateData.
        allDistrictAdapter = new AllDistrictAdapter(this, allDistricts, this);
        rvAllDistricts.setLayoutManager(new LinearLayoutManager(this));
        rvAllDistricts.setAdapter(allDistrictAdapter);
    }

    @Override
    public int getLayoutId() {
        return AppResources.layout.activity_simple_district_selection;
    }

    @Override
    public void initData() {
        // 缺少省份或城市信息时直接关闭
        if (selectedProvince == null || selectedCity == null) {
            // Both extras are needed: the city drives loading and the province is returned in the
            // result.
            finish();
            return;
        }

        // 初始化Handler
        mainHandler = new Handler(Looper.getMainLooper());

        allDistricts = new ArrayList<>();


        // 初始化数据管理器
        cityDataManager = ThreeLevelCityDataManager.getInstance(this);

        // 加载区县数据
        loadDistrictData();
    }

    @Override
    public void initView() {
        // 获取传递的省份和城市数据显示标题
        setupToolbar();
        selectedProvince = getIntent().getParcelableExtra(EXTRA_PROVINCE);
        // Read under the "city" key that CitySelectionActivity uses when it opens this screen.
        selectedCity = getIntent().getParcelableExtra(EXTRA_CITY);
        if (selectedProvince != null && selectedCity != null) {
            setToolbarTitle(selectedCity.getName() + " - 选择区县");
        } else {
            setToolbarTitle("选择区县");
        }

        // 初始化RecyclerView
        rvAllDistricts = findViewById(AppResources.id.rv_all_districts);
        tvLoading = findViewById(AppResources.id.tv_loading);

        // 设置RecyclerView
        setupRecyclerViews();
    }

    @Override
    public void initListener() {

    }

    /**
     * 加载区县数据
     */
    private void loadDistrictData() {
        // The loading state is shown before the thread starts and remains until applyDistricts or
        // showLoadError runs.
        tvLoading.setText("正在加载区县数据...");
        tvLoading.setVisibility(View.VISIBLE);

        // The thread is not tied to the lifecycle; its results reach the UI only through
        // mainHandler.
        new Thread(this::loadDistrictsInBackground).start();
    }

    /**
     * Uses the parcelled city's districts when there are any. Otherwise it fetches them by name,
     * and an empty result becomes the city placeholder in applyDistricts. Any exception shows the
     * load error.
     */
    void loadDistrictsInBackground() {
        try {
            // 首先检查传递的city对象中是否已有区县数据
            List<District> cityDistricts = selectedCity.getDistricts();
            selectedCity.getName();
            (cityDistricts != null ? cityDistricts.size() : "null").toString();

            if (cityDistricts != null && !cityDistricts.isEmpty()) {
                cityDistricts.size();
                for (int i = 0; i < Math.min(5, cityDistricts.size()); i++) {
                    District district = cityDistricts.get(i);
                    district.getName();
                }
            } else {
                selectedCity.getName();

                // 使用省份名称重新从数据管理器获取
                String provinceName = selectedCity.getProvinceName();
                if (provinceName != null) {
                    // 直接使用省份和市名称获取区县
                    cityDistricts = cityDataManager.getDistrictsByCity(provinceName, selectedCity.getName());
                    cityDistricts.size();
                } else {
                    cityDistricts = new ArrayList<>();
                }
            }

            final List<District> finalDistricts = cityDistricts;
            // The result is posted to the main thread because applyDistricts updates the adapter
            // and views.
            mainHandler.post(() -> applyDistricts(finalDistricts));

        } catch (Exception e) {
            e.getMessage();
            mainHandler.post(this::showLoadError);
        }
    }

    @Override
    public void onDistrictClick(District district) {
        // The result always carries province and city, and it ends this screen;
        // CitySelectionActivity forwards it unchanged.
        district.getName();

        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_PROVINCE, selectedProvince);
        resultIntent.putExtra(EXTRA_CITY, selectedCity);

        // 如果不是"选择 XXX"这种默认项，则记录实际区县
        if (!district.getName().startsWith("选择 ")) {
            // The placeholder is recognized only by the "选择 " prefix set in applyDistricts, so any
            // item with that prefix returns the city alone.
            resultIntent.putExtra(EXTRA_SELECTED_DISTRICT, district);
        }

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理Handler
        if (mainHandler != null) {
            // Drops applyDistricts or showLoadError posts still queued at this point, so they do
            // not touch a destroyed activity's views.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
