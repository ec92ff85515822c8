/*
 * Lets the user pick a brand for a device type and room, then opens the next step of the device
 * setup. initView binds the views and hides the lists behind a loading label. initData reads the
 * intent extras, logs a page-view event and asks BrandDataManager for brands through
 * BrandDataLoadCallback. setupAdapters fills the popular grid, the full list, the search list and
 * the letter sidebar from popularBrands and allBrands. Typing calls filterBrands, which filters in
 * memory for type "5" and otherwise starts a thread. searchBrands runs the database query and
 * posts its result through mainHandler. A brand tap may first require a reward video;
 * openDeviceFlow then starts the next page and finishes this one.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.adapter.AllBrandAdapter;
import com.ixvavik.rc.adapter.PopularBrandAdapter;
import com.ixvavik.rc.adapter.SidebarAdapter;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.BrandEntity;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.BrandDataManager;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.utils.BrandSortUtils;
import com.ixvavik.rc.utils.NetworkUtils;
import com.galtatec.baseutils.utils.BaseUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.BrandScrollTask;
import app.ui.BrandSearchTask;

/**
 * 品牌选择页面
 */
public class BrandSelectionActivity extends BaseActivity implements PopularBrandAdapter.OnBrandClickListener, AllBrandAdapter.OnBrandClickListener, SidebarAdapter.OnLetterClickListener {

    public EditText searchEditText;
    public LinearLayout popularSection;
    public RelativeLayout allBrandsSection;
    public LinearLayout searchSection;
    public LinearLayout sidebarContainer;
    public NestedScrollView scrollView;
    public TextView searchTitle;
    public TextView letterHint;
    public TextView loadingView;
    public RelativeLayout allBrandsContainer;

    public RecyclerView popularRecycler;
    public RecyclerView allBrandsRecycler;
    public RecyclerView searchRecycler;
    public RecyclerView sidebarRecycler;

    /**
     * Device type ID from the DEVICE_TYPE extra: "5" selects the operator loader and the in-memory
     * search, and "1" sends a chosen brand to PowerStatusActivity.
     */
    private String deviceType;
    public String roomName;
    public String roomId;
    /**
     * Null when the caller passed no operator; every use in this class checks for null first.
     */
    public Operator operator;

    // 主线程Handler和数据缓存
    public Handler mainHandler;
    /**
     * Package-private and null until assigned; setupAdapters and the empty-keyword branch of
     * filterBrands check for null or empty before using it.
     */
    List<BrandEntity> popularBrands;
    List<BrandEntity> allBrands;
    /**
     * Bound to allBrandsRecycler only when allBrands has entries; it is cleared to null in
     * onDestroy.
     */
    public AllBrandAdapter allBrandAdapter;
    /**
     * A second AllBrandAdapter, bound to searchRecycler and refilled from searchResults by the
     * operator-mode search.
     */
    public AllBrandAdapter searchAdapter;
    /**
     * The in-memory search results for type "5", handed to searchAdapter after each refill. It is
     * created only when allBrands is non-empty.
     */
    public ArrayList searchResults;
    
    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_brand_selection;
    }
    
    @Override
    public final void initView() {
        // Bound to the main looper, so runnables posted from the search thread run on the UI
        // thread and can touch views.
        mainHandler = new Handler(Looper.getMainLooper());
        setupToolbar();
        
        searchEditText = findViewById(AppResources.id.et_search);
        popularSection = findViewById(AppResources.id.ll_popular_section);
        allBrandsSection = findViewById(AppResources.id.ll_all_section);
        searchSection = findViewById(AppResources.id.ll_search_section);
        sidebarContainer = findViewById(AppResources.id.sidebar_container);
        scrollView = findViewById(AppResources.id.scroll_view);
        searchTitle = findViewById(AppResources.id.tv_search_title);
        letterHint = findViewById(AppResources.id.tv_letter_hint);
        loadingView = findViewById(AppResources.id.tv_loading);
        allBrandsContainer = findViewById(AppResources.id.rl_all_brands_container);
        
        popularRecycler = findViewById(AppResources.id.rv_popular_brands);
        allBrandsRecycler = findViewById(AppResources.id.rv_all_brands);
        searchRecycler = findViewById(AppResources.id.rv_search_brands);
        sidebarRecycler = findViewById(AppResources.id.rv_sidebar);
        
        // 设置RecyclerView
        GridLayoutManager popularLayoutManager = new GridLayoutManager(this, 3);
        // The popular brands are laid out three per row, while the full, search and sidebar lists
        // are single columns.
        popularRecycler.setLayoutManager(popularLayoutManager);
        
        LinearLayoutManager allLayoutManager = new LinearLayoutManager(this);
        allBrandsRecycler.setLayoutManager(allLayoutManager);
        
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this);
        searchRecycler.setLayoutManager(searchLayoutManager);
        
        LinearLayoutManager sidebarLayoutManager = new LinearLayoutManager(this);
        sidebarRecycler.setLayoutManager(sidebarLayoutManager);

        // 初始状态隐藏所有内容，等待数据加载完成
        if (popularSection != null) popularSection.setVisibility(View.INVISIBLE);
        // The lists stay invisible and the loading label stays up until setupAdapters swaps them.
        if (allBrandsContainer != null) allBrandsContainer.setVisibility(View.INVISIBLE);
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);

        // 返回按钮
        backButton = findView(AppResources.id.iv_back);
        // The back button listener is ButtonClickListener with index 0, holding a reference to
        // this activity.
        backButton.setOnClickListener(new ButtonClickListener(this, 0));
    }
    
    @Override
    public final void initData() {
        setToolbarTitle("选择品牌");

        // 隐藏toolbar背景，使用透明背景
        View toolbarContainer = findViewById(AppResources.id.iv_back);
        // Only the parent of the back icon is made transparent; the check skips this when the icon
        // is missing or its parent is not a View.
        if (toolbarContainer != null && toolbarContainer.getParent() instanceof View) {
            View parentView = (View) toolbarContainer.getParent();
            parentView.setBackgroundColor(0x00000000); // 设置透明背景
        }

        // 获取传递的参数
        deviceType = getIntent().getStringExtra("DEVICE_TYPE");
        roomName = getIntent().getStringExtra("ROOM_NAME");
        roomId = getIntent().getStringExtra("ROOM_ID");
        // The operator arrives as a Serializable extra and is cast straight to Operator.
        operator = (Operator) getIntent().getSerializableExtra("operator");

        // 页面浏览埋点
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("device_type_prop", DeviceType.getDeviceTypeName(deviceType));
        eventParams.put("room_type_prop", roomName);
        if (operator != null) {
            eventParams.put("operator_name", operator.getName());
            eventParams.put("operator_type", operator.getType());
        }
        // The page-view event is logged before brand loading starts. Loading then uses
        // loadStbBrandData only when the type is "5" and an operator is present, and loadBrands
        // otherwise; both report to the same callback.
        GEManager.getInstance().trackEvent("enter_brand_selection_event", eventParams);

        // 使用统一的BrandDataManager获取数据
        BrandDataManager.BrandDataCallback callback = new BrandDataLoadCallback(this);

        // 检查是否为运营商选择相关设备（使用operator模式）
        if ("5".equals(deviceType) && operator != null) {
            // 运营商选择：使用运营商品牌接口
            BrandDataManager.getInstance(this).loadStbBrandData(deviceType, operator, callback);
        } else {
            // 普通设备：使用普通品牌接口
            BrandDataManager.getInstance(this).loadBrands(deviceType, callback);
        }

        // 检查并显示插屏广告
        AdManager.showInterstitial(this, "Interstitial_Android_Brand", new AdManager.InterstitialListener() {
        });
    }

    /**
     * 设置适配器
     */
    void setupAdapters() {
        // 设置热门品牌适配器
        if (popularBrands != null && !popularBrands.isEmpty()) {
            // Passing this as the listener routes taps in every list to onBrandClick.
            PopularBrandAdapter popularAdapter = new PopularBrandAdapter(this, popularBrands, this);
            popularRecycler.setAdapter(popularAdapter);
            popularSection.setVisibility(View.VISIBLE);
        } else {
            popularSection.setVisibility(View.GONE);
        }
        
        // 设置所有品牌适配器
        if (allBrands != null && !allBrands.isEmpty()) {
            // The sidebar and the search list are created only in this branch, so with no brands
            // the sidebar keeps its earlier visibility and searchResults stays null.
            allBrandAdapter = new AllBrandAdapter(this, allBrands, this);
            allBrandsRecycler.setAdapter(allBrandAdapter);
            
            // 设置搜索适配器
            searchResults = new ArrayList<BrandEntity>();
            // The search adapter starts out with the new empty searchResults list.
            searchAdapter = new AllBrandAdapter(this, searchResults, this);
            searchRecycler.setAdapter(searchAdapter);
            
            // 设置侧边栏适配器
            List<String> existingLetters = BrandSortUtils.getExistingFirstLetters(allBrands);
            // The sidebar lists only the first letters that actually begin some brand, as
            // BrandSortUtils collects them from allBrands.
            SidebarAdapter sidebarAdapter = new SidebarAdapter(this, existingLetters, this);
            sidebarRecycler.setAdapter(sidebarAdapter);
            
            sidebarContainer.setVisibility(View.VISIBLE);
        }
        
        // 数据加载完成后，显示所有内容
        if (popularSection != null) popularSection.setVisibility(View.VISIBLE);
        if (allBrandsContainer != null) allBrandsContainer.setVisibility(View.VISIBLE);
        // The loading label is hidden whether or not any brands came back.
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    /**
     * 在数据库中按关键词搜索品牌（后台线程执行）
     */
    public final void searchBrands(String keyword) {
        try {
            // The DAO call is synchronous and blocks the calling thread until the query returns.
            // The matches are sorted by pinyin on that same thread before being posted.
            List<BrandEntity> results = BrandSortUtils.sortBrandsByPinyin(AppDatabase.getInstance(this).brandDao()
                    .searchBrandsSync(deviceType, keyword));
            // The sorted list is posted to the main thread as a UiUpdateRunnable with code 10.
            mainHandler.post(new UiUpdateRunnable(10, this, results));
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the trace is printed and a BrandSearchTask with index 0 is posted
            // to the main thread in place of results.
            mainHandler.post(new BrandSearchTask(this, 0));
        }
    }

    /**
     * 根据搜索关键词过滤品牌
     */
    public final void filterBrands(String keyword) {
        // The keyword arrives already trimmed, so a box holding only spaces also restores the
        // normal list.
        if (keyword.isEmpty()) {
            // 显示正常品牌列表
            if (popularBrands != null && !popularBrands.isEmpty()) {
                popularSection.setVisibility(View.VISIBLE);
            } else {
                popularSection.setVisibility(View.GONE);
            }
            allBrandsSection.setVisibility(View.VISIBLE);
            searchSection.setVisibility(View.GONE);
            sidebarContainer.setVisibility(View.VISIBLE);
        } else {
            // Type "5" filters the in-memory list; other types query the database. In operator
            // mode, nothing changes until setupAdapters has made searchResults, which it makes
            // only for a non-empty allBrands.
            boolean isOperatorMode = "5".equals(deviceType);
            if (isOperatorMode) {
                if (searchResults != null) {
                    searchResults.clear();
                    for (BrandEntity brand : allBrands) {
                        // Both sides are lowercased, so the match ignores case: keyword "ab"
                        // matches the name "XAB Box". An empty keyword never reaches this loop.
                        if (brand.getName().toLowerCase().contains(keyword.toLowerCase())) {
                            searchResults.add(brand);
                        }
                    }

                    // 显示搜索结果（适配器持有自己的分组列表，需要重新填充）
                    searchAdapter.updateBrands(searchResults);
                    popularSection.setVisibility(View.GONE);
                    allBrandsSection.setVisibility(View.GONE);
                    searchSection.setVisibility(View.VISIBLE);
                    sidebarContainer.setVisibility(View.GONE);
                    // The title shows the match count, for example three matches give "搜索结果（3）".
                    searchTitle.setText("搜索结果（" + searchResults.size() + "）");
                }
            } else {
                // 在后台线程中搜索数据库
                new Thread(new BrandScrollTask(this, keyword, 0)).start();
                // Each non-empty keystroke starts its own thread. The sections switch right away,
                // without waiting for the query to finish.
                popularSection.setVisibility(View.GONE);
                allBrandsSection.setVisibility(View.GONE);
                searchSection.setVisibility(View.VISIBLE);
                sidebarContainer.setVisibility(View.GONE);
            }


        }
    }
    
    @Override
    public final void initListener() {
        // 搜索框文本监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes leading and trailing spaces irrelevant, so " ab " searches the
                // same as "ab".
                String keyword = s.toString().trim();
                filterBrands(keyword);
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            // Clears every runnable still queued on the handler, so search results or failure
            // tasks posted after destruction never run.
            mainHandler.removeCallbacksAndMessages(null);
        }

        // 清理适配器引用，防止内存泄漏
        allBrandAdapter = null;
        searchAdapter = null;

        Log.d("BrandSelection", "Activity销毁，已清理资源");
    }

    @Override
    public final void onBrandClick(BrandEntity brand) {
        // The fast-click check comes first, so a rapid second tap neither logs an event nor opens
        // a page.
        if (BaseUtils.isFastClick()) return;

        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("device_type_prop", DeviceType.getDeviceTypeName(deviceType));
        eventParams.put("room_type_prop", roomName);
        eventParams.put("brand_name_prop", brand.getName());
        if (operator != null) {
            eventParams.put("operator_name", operator.getName());
            eventParams.put("operator_type", operator.getType());
        }
        // The click event is logged before the network check, so taps made while offline are still
        // counted.
        GEManager.getInstance().trackEvent("click_brand_type_event", eventParams);

        //判断网络是否正常
        if (!NetworkUtils.checkNetworkConnected(this)) return;

        //判断是否显示激励视频广告
        if (AdManager.isRewardEnabled(this, "Reward_Android_Brand_Select")) {
            // When the reward ad is enabled, openDeviceFlow runs only from onVideoComplete; no
            // other listener method here opens the page.
            AdManager.showRewardVideo(this, "Reward_Android_Brand_Select", new AdManager.RewardVideoListener() {
                @Override
                public void onVideoComplete() {
                    Log.d("BrandSelectionActivity", "激励视频观看完成，允许选择品牌");

                    openDeviceFlow(brand);
                }
            });
        } else {
            openDeviceFlow(brand);
        }
    }

    /**
     * Builds the intent for the next setup step from the current type, room and operator, starts
     * it and closes this page.
     */
    public final void openDeviceFlow(BrandEntity brand) {

        // The readable type name and the raw ID are both passed on, as "deviceType" and
        // "deviceTypeId".
        String deviceTypeName = DeviceType.getDeviceTypeName(deviceType);

        Log.d("BrandSelection", "选择品牌: " + brand.getName() +
                ", ID: " + brand.getOriginalBrandId());

        // 根据设备类型决定跳转目标
        Intent intent;
        // Only type "1" goes through the power-status page; every other type, including null, goes
        // to IRTestActivity.
        if ("1".equals(deviceType)) {
            // 电视设备：跳转到开机状态确认页面
            intent = new Intent(this, PowerStatusActivity.class);
            KLog.d("BrandSelection", 2, "电视设备，跳转到开机状态确认页面");
        } else {
            // 其他设备：直接跳转到IRTestActivity进行设备匹配
            intent = new Intent(this, IRTestActivity.class);
            KLog.d("BrandSelection", 2, "非电视设备，直接跳转到设备匹配页面");
        }

        intent.putExtra("deviceType", deviceTypeName);
        intent.putExtra("deviceTypeId", deviceType);
        intent.putExtra("brandName", brand.getName());
        // The original brand ID is sent as a string, for example 123 becomes "123".
        intent.putExtra("brandId", String.valueOf(brand.getOriginalBrandId())); // 传递原始品牌ID
        intent.putExtra("roomName", roomName);
        intent.putExtra("roomId", roomId);
        // The operator extra is added only when one is present.
        if (operator != null) {
            intent.putExtra("operator", operator);
        }
        startActivity(intent);
        // finish removes this page, so going back from the next page skips brand selection.
        finish();
    }
}
