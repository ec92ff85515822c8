/*
 * Shows the home screen's devices in a two-column grid, filtered by room tabs, with two banner ad
 * slots. The database observer in initData refills allDevices and reapplies the filter for
 * selectedRoom. Tab clicks go through selectRoom, which restyles the tabs and calls filterDevices;
 * filterDevices copies the matching devices into the adapter's items. The add button plays a
 * reward video, then checks login, then opens the device type screen. Each banner is first checked
 * against the ad strategy, then gets its container sized or collapsed according to the load
 * result.
 */
package com.ixvavik.rc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.ad.gromore.constant.ADConstant;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.R;
import com.ixvavik.rc.adapter.DeviceCardAdapter;
import com.ixvavik.rc.base.BaseFragment;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.manager.UserManager;
import com.ixvavik.rc.ui.activity.DeviceTypeActivity;
import com.ixvavik.rc.utils.FeedbackUtil;

import java.util.ArrayList;

/**
 * Its fields are public, and the adapter is handed a reference to this fragment through
 * deviceAdapter.fragment.
 */
public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeFragment";
    
    public TextView tabAll, tabLivingRoom, tabBedroom, tabDiningRoom, tabCompany;
    public ImageView addDeviceButton;
    public RecyclerView deviceRecycler;

    public AppDatabase database;
    public FeedbackUtil feedbackUtil;
    public SettingsManager settingsManager;

    public DeviceCardAdapter deviceAdapter;
    /**
     * allDevices always holds the latest full list from the database observer; filteredDevices
     * holds the subset for the selected room and is what gets copied into the adapter.
     */
    public final ArrayList<DeviceEntity> allDevices = new ArrayList<>();
    public final ArrayList<DeviceEntity> filteredDevices = new ArrayList<>();
    /**
     * Holds one of "all", "living_room", "bedroom", "dining_room" or "company", so a later
     * database emission reapplies the tab the user last picked.
     */
    public String selectedRoom = "all";
    /**
     * If the layout lacks these ids the fields stay null, and loadBanner and setBannerVisible then
     * leave that slot alone.
     */
    public FrameLayout middleBannerContainer;
    public FrameLayout bottomBannerContainer;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
    
    @Override
    public void initView(View view) {
        tabAll = view.findViewById(R.id.tabAll);
        tabLivingRoom = view.findViewById(R.id.tabLivingRoom);
        tabBedroom = view.findViewById(R.id.tabBedroom);
        tabDiningRoom = view.findViewById(R.id.tabDiningRoom);
        tabCompany = view.findViewById(R.id.tabCompany);
        addDeviceButton = view.findViewById(R.id.addDeviceButton);
        deviceRecycler = view.findViewById(R.id.deviceRecycler);
        ImageView settingsButton = view.findViewById(R.id.settingsButton);
        LinearLayout contentScrollView = view.findViewById(R.id.contentScrollView);
        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        if (coordinatorLayout != null) {
            // 安全地获取 AppBarLayout
            for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
                if (coordinatorLayout.getChildAt(i) instanceof com.google.android.material.appbar.AppBarLayout) {
                    com.google.android.material.appbar.AppBarLayout appBarLayout =
                            (com.google.android.material.appbar.AppBarLayout) coordinatorLayout.getChildAt(i);
                    break;
                }
            }
        }
        middleBannerContainer = view.findViewById(R.id.middle_banner_container);
        bottomBannerContainer = view.findViewById(R.id.bottom_banner_container);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The last adapter position spans both columns: with five items, positions 0 to 3 fill two
        // rows and position 4 takes a full row; with four, position 2 sits alone in column 0 and
        // position 3 moves to its own full-width row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 最后一个item占两列
                if (deviceAdapter != null && position == deviceAdapter.getItemCount() - 1) {
                    return 2;
                }
                return 1;
            }
        });
        deviceRecycler.setLayoutManager(layoutManager);
        // 添加间距装饰
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration();
        // spanCount must match the grid's 2 columns; spacing is in dp and is converted to pixels
        // inside the decoration.
        decoration.spanCount = 2;
        decoration.spacing = 8;
        deviceRecycler.addItemDecoration(decoration);
        // 初始化适配器
        deviceAdapter = new DeviceCardAdapter();
        deviceAdapter.fragment = this; // 设置 Fragment 引用
        deviceRecycler.setAdapter(deviceAdapter);
        // The device list may still be empty at this point, so this mainly styles the "all" tab
        // and clears the adapter until the observer delivers data.
        selectRoom("all"); // 初始化选中“全部”
    }
    
    @Override
    public void initData() {
        // 初始化数据
        if (database == null) {
            // database is normally already set in onCreate, so this branch only fills it if it is
            // still null.
            database = AppDatabase.getInstance(getContext());
        }
        // Bound to the view lifecycle, so updates stop when the view is destroyed; each emission
        // replaces the list wholesale and treats a null list as empty.
        database.deviceDao().getAllDevices().observe(getViewLifecycleOwner(), devices -> {
            allDevices.clear();
            if (devices != null) {
                allDevices.addAll(devices);
            }
            filterDevices(selectedRoom);
        });
        // 加载主页 Banner
        loadBanner(ADConstant.BannerConfig.HOME_MIDDLE);
        loadBanner(ADConstant.BannerConfig.HOME_BOTTOM);
    }
    
    @Override
    public void initListener() {
        // These listeners need initView to have run first, or the tab fields are null.
        tabAll.setOnClickListener(v -> selectRoom("all"));
        tabLivingRoom.setOnClickListener(v -> selectRoom("living_room"));
        tabBedroom.setOnClickListener(v -> selectRoom("bedroom"));
        tabDiningRoom.setOnClickListener(v -> selectRoom("dining_room"));
        tabCompany.setOnClickListener(v -> selectRoom("company"));

        // Only a completed video leads on to openDeviceType; the listener overrides no other
        // outcome, so nothing else opens the screen.
        addDeviceButton.setOnClickListener(v -> {
            // 看激励视频后跳转到添加设备页
            AdManager.showRewardVideo(getActivity(), new AdManager.RewardVideoListener() {
                @Override
                public void onVideoComplete() {
                    openDeviceType();
                }
            });
        });
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = AppDatabase.getInstance(getContext());
        feedbackUtil = new FeedbackUtil(getContext());
        settingsManager = SettingsManager.getInstance(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * roomId must be non-null. "all" copies every device; any other id keeps only devices whose
     * roomId is equal, so a device with a null roomId shows only under "all". The adapter list is
     * then replaced and fully redrawn.
     */
    public void filterDevices(String roomId) {
        filteredDevices.clear();
        if ("all".equals(roomId)) {
            filteredDevices.addAll(allDevices);
        } else {
            for (DeviceEntity d : allDevices) {
                if (roomId.equals(d.getRoomId())) {
                    filteredDevices.add(d);
                }
            }
        }
        if (deviceAdapter != null) {
            deviceAdapter.items.clear();
            deviceAdapter.items.addAll(filteredDevices);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All five tabs are reset before one is styled, so exactly one stays bold. An unknown id
     * leaves every tab deselected but still filters by that id.
     */
    public void selectRoom(String roomId) {
        selectedRoom = roomId;
        // 统一重置所有标签样式
        deselectTab(tabAll);
        deselectTab(tabLivingRoom);
        deselectTab(tabBedroom);
        deselectTab(tabDiningRoom);
        deselectTab(tabCompany);
        // 设置选中标签样式
        TextView selectedTab = null;
        switch (roomId) {
            case "all": selectedTab = tabAll; break;
            case "living_room": selectedTab = tabLivingRoom; break;
            case "bedroom": selectedTab = tabBedroom; break;
            case "dining_room": selectedTab = tabDiningRoom; break;
            case "company": selectedTab = tabCompany; break;
        }
        if (selectedTab != null) {
            selectedTab.setSelected(true);
            selectedTab.setTypeface(Typeface.DEFAULT_BOLD); // 加粗
            selectedTab.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 17); // 放大
        }
        filterDevices(roomId);
    }

    /**
     * Restores the 16sp regular style that matches the unselected look; tab must not be null.
     */
    public static void deselectTab(TextView tab) {
        tab.setSelected(false);
        tab.setTypeface(Typeface.DEFAULT);
        tab.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 16); // 恢复默认
    }

    public void openDeviceType() {
        // If checkLogin returns false, no activity is started from here.
        if (UserManager.getInstance(getContext()).checkLogin(getContext())) {
            startActivity(new Intent(getActivity(), DeviceTypeActivity.class));
        }
    }

    /**
     * placementId comes from the config's location and is checked against the ad strategy first; a
     * refused banner has its container collapsed and nothing is loaded.
     */
    public void loadBanner(ADConstant.BannerConfig bannerConfig) {
        AdStrategyManager strategyManager = AdStrategyManager.get(getContext());
        String placementId = bannerConfig.location;

        if (!strategyManager.canShowBanner(placementId, false)) {
            Log.d(TAG, bannerConfig.name + "广告策略不允许展示");
            setBannerVisible(bannerConfig, false);
            return;
        }
        Log.d(TAG, bannerConfig.name + "广告策略允许展示");
        Log.d(TAG, "开始展示" + bannerConfig.name + "广告");
        FrameLayout targetContainer = null;
        // Only HOME_MIDDLE and HOME_BOTTOM map to a container; any other config leaves
        // targetContainer null and returns without touching visibility.
        switch (bannerConfig) {
            case HOME_MIDDLE:
                targetContainer = middleBannerContainer;
                break;
            case HOME_BOTTOM:
                targetContainer = bottomBannerContainer;
                break;
        }
        if (targetContainer == null) {
            Log.e(TAG, bannerConfig.name + "容器为空，无法显示广告");
            return;
        }
        // 显示容器并加载广告
        setBannerVisible(bannerConfig, true);
        AdManager.showBanner(getActivity(), targetContainer, placementId, new AdManager.BannerListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, bannerConfig.name + "广告展示成功");
            }

            @Override
            public void onLoadError(int errorCode, String errorMsg) {
                Log.w(TAG, bannerConfig.name + "广告加载失败: " + errorCode + " " + errorMsg);
                // A failed load or a cancel collapses the slot so no empty gap remains on the
                // screen.
                setBannerVisible(bannerConfig, false);
            }

            @Override
            public void onCancel() {
                setBannerVisible(bannerConfig, false);
            }
        });
    }

    /**
     * Container layout params must already exist, since they are edited in place and reapplied.
     * Hiding sets the height to 0 and the view to GONE; showing sets wrap-content height and a
     * transparent background.
     */
    public void setBannerVisible(ADConstant.BannerConfig bannerConfig, boolean visible) {
        FrameLayout container = null;
        switch (bannerConfig) {
            case HOME_MIDDLE:
                container = middleBannerContainer;
                break;
            case HOME_BOTTOM:
                container = bottomBannerContainer;
                break;
        }
        if (container != null) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (visible) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setBackgroundColor(Color.TRANSPARENT);
            } else {
                layoutParams.height = 0;
                container.setVisibility(View.GONE);
                Log.d(TAG, bannerConfig.name + "无广告，隐藏容器");
            }
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * 网格间距装饰
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int spacing;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Example with spacing 8dp at density 2, so spacingPx is 16 and spanCount is 2: column
            // 0 gets left 0 and right 16 - 16/2 = 8; column 1 gets left 8 and right 16 - 32/2 = 0,
            // giving a 16px gap in the middle; a full-width item gets left 0 and right 0.
            if (view.getContext() != null) {
                // 需要将 dp 转换为 px
                float density = view.getContext().getResources().getDisplayMetrics().density;
                int spacingPx = (int)(spacing * density);

                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;
                int spanSize = 1;
                int row = position / spanCount;
                // The lookup's values are preferred so the full-width last item gets its real
                // column, span and row; the fallback assumes every item spans one column.
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager.SpanSizeLookup lookup =
                            ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
                    column = lookup.getSpanIndex(position, spanCount);
                    spanSize = lookup.getSpanSize(position);
                    row = lookup.getSpanGroupIndex(position, spanCount);
                }

                outRect.left = column * spacingPx / spanCount;
                outRect.right = spacingPx - (column + spanSize) * spacingPx / spanCount;
                // Only rows after the first get top spacing, so the first row sits flush with the
                // top of the list.
                if (row > 0) {
                    outRect.top = spacingPx;
                }
            }
        }
    }
}
