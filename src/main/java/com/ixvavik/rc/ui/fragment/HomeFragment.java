/*
 * Shows saved devices as a two-column card grid filtered by room tabs. initData observes the Room
 * device list through HomeFragmentDataObserver. filterDevices reads the static allDevices list and
 * copies the matching subset into filteredDevices and then into the adapter. selectCategory ties
 * tab styling to filtering, and the add-device button reaches onAddDeviceClick either directly or
 * after a reward video. Toggled devices are saved through updateDeviceInDatabase, and a card's
 * state can be set on the UI thread through refreshDeviceCard.
 */
package com.ixvavik.rc.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ir.DeviceStateTask;
import app.ui.observer.HomeFragmentDataObserver;
import com.google.android.material.appbar.AppBarLayout;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.adapter.DeviceCardAdapter;
import com.ixvavik.rc.base.BaseFragment;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.ui.activity.DeviceTypeActivity;
import com.ixvavik.rc.utils.FeedbackUtil;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements DeviceCardAdapter.OnDeviceClickListener {
    
    public ImageView addDeviceButton;
    public RecyclerView devicesRecyclerView;
    
    public TextView categoryAllView;
    public TextView categoryLivingRoomView;
    public TextView categoryBedroomView;
    public TextView categoryDiningRoomView;
    public TextView categoryCompanyView;
    
    public FeedbackUtil feedbackUtil;
    
    public AppDatabase database;
    public DeviceCardAdapter deviceAdapter;
    
    /**
     * Static, so every HomeFragment instance shares it and it outlives any one view; filterDevices
     * only reads it.
     */
    public static final ArrayList<DeviceEntity> allDevices = new ArrayList<DeviceEntity>();
    /**
     * Cleared and rebuilt on each filterDevices call. The adapter receives its entries through
     * addAll into its own list, not this list object.
     */
    public final ArrayList<DeviceEntity> filteredDevices = new ArrayList<DeviceEntity>();
    /**
     * The last room id passed to selectCategory. It starts as "all", matching the call at the end
     * of initView.
     */
    public String currentRoomId = "all";
    
    public SettingsManager settingsManager;

    /**
     * Refresh and load-more state of the device grid, which ViewHolderClickListener stops after a
     * power toggle. The grid has neither: it follows the Room LiveData, so nothing is ever pending.
     */
    public static final class RefreshState {
        public boolean isRefreshing() { return false; }
        public boolean isLoading() { return false; }
        public void finishRefresh() { }
        public void finishLoading() { }
    }
    /**
     * refreshView names the same object, so either field reaches the one no-op state.
     */
    public final RefreshState refreshState = new RefreshState();
    public final RefreshState refreshView = refreshState;
    
    @Override
    public final int getLayoutId() {
        return AppResources.layout.fragment_home;
    }
    
    @Override
    public final void initData() {
        // onCreate normally sets database already; this guard covers initData running while it is
        // still null.
        if (database == null) {
            database = AppDatabase.getInstance(getContext());
        }
        
        // Observing with the view lifecycle owner ties updates to the view, so a recreated view
        // registers a fresh observer and the old one is dropped.
        database.deviceDao().getAllDevices()
            .observe(getViewLifecycleOwner(), new HomeFragmentDataObserver(this));
    }
    
    @Override
    public final void initListener() {
        // The indexes must match the switch in HomeCategoryClickListener. 0 to 4 follow the same
        // tab order as selectCategory's cases, and 5 takes the add-device branch.
        categoryAllView.setOnClickListener(new HomeCategoryClickListener(this, 0));
        categoryLivingRoomView.setOnClickListener(new HomeCategoryClickListener(this, 1));
        categoryBedroomView.setOnClickListener(new HomeCategoryClickListener(this, 2));
        categoryDiningRoomView.setOnClickListener(new HomeCategoryClickListener(this, 3));
        categoryCompanyView.setOnClickListener(new HomeCategoryClickListener(this, 4));
        addDeviceButton.setOnClickListener(new HomeCategoryClickListener(this, 5));
    }
    
    @Override
    public final void initView(View contentView) {
        categoryAllView = contentView.findViewById(AppResources.id.tv_category_all);
        categoryLivingRoomView = contentView.findViewById(AppResources.id.tv_category_living_room);
        categoryBedroomView = contentView.findViewById(AppResources.id.tv_category_bedroom);
        categoryDiningRoomView = contentView.findViewById(AppResources.id.tv_category_dining_room);
        categoryCompanyView = contentView.findViewById(AppResources.id.tv_category_company);
        
        addDeviceButton = contentView.findViewById(AppResources.id.btn_add_device);
        devicesRecyclerView = contentView.findViewById(AppResources.id.rv_devices);
        
        ImageView ivTitle = contentView.findViewById(AppResources.id.iv_title);
        LinearLayout llTitleBar = contentView.findViewById(AppResources.id.ll_title_bar);
        
        CoordinatorLayout coordinatorLayout = contentView.findViewById(AppResources.id.coordinator_layout);
        
        if (coordinatorLayout != null) {
            for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
                if (coordinatorLayout.getChildAt(i) instanceof AppBarLayout) {
                    AppBarLayout appBarLayout = (AppBarLayout) coordinatorLayout.getChildAt(i);
                    break;
                }
            }
        }
        
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Two columns, with LastItemFullSpanLookup widening the final card across both.
        gridLayoutManager.setSpanSizeLookup(new LastItemFullSpanLookup(this));
        devicesRecyclerView.setLayoutManager(gridLayoutManager);
        
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration();
        // 8 dp with includeEdge false puts gaps only between cards and none on the outer edges.
        decoration.spanCount = 2;
        decoration.spacing = 8;
        decoration.includeEdge = false;
        devicesRecyclerView.addItemDecoration(decoration);
        
        deviceAdapter = new DeviceCardAdapter();
        // The fragment receives card clicks through DeviceCardAdapter.OnDeviceClickListener.
        deviceAdapter.listener = this;
        devicesRecyclerView.setAdapter(deviceAdapter);
        
        // Selecting "all" here both highlights the first tab and fills the adapter, because
        // selectCategory ends with filterDevices.
        selectCategory("all");
    }
    
    /**
     * Splits the spacing among the columns so every cell gets an even share, using the grid's span
     * lookup so that a full-width item is placed correctly.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        // Spacing in dp, converted to pixels per item
        public int spacing;
        public boolean includeEdge;
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (view.getContext() == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            // Plain modulo and division are used only when the layout manager is not a
            // GridLayoutManager. Otherwise the lookup's span index, span size and row replace
            // them, so a wide item is not treated as a single cell.
            int column = position % spanCount;
            int spanSize = 1;
            int row = position / spanCount;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.SpanSizeLookup lookup =
                        ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
                column = lookup.getSpanIndex(position, spanCount);
                spanSize = lookup.getSpanSize(position);
                row = lookup.getSpanGroupIndex(position, spanCount);
            }
            
            float density = view.getContext().getResources().getDisplayMetrics().density;
            // Example: 8 dp at density 2.5 gives 20 px; the cast truncates any fraction.
            int pixelSpacing = (int) (spacing * density);
            
            if (includeEdge) {
                // With edges and 20 px over 2 columns, column 0 gets left 20 and right 10, and
                // column 1 gets left 10 and right 20. Every row also gets a bottom gap, and the
                // first row gets a top gap.
                outRect.left = pixelSpacing - column * pixelSpacing / spanCount;
                outRect.right = (column + spanSize) * pixelSpacing / spanCount;
                
                if (row == 0) {
                    outRect.top = pixelSpacing;
                }
                outRect.bottom = pixelSpacing;
            } else {
                // Without edges and 20 px over 2 columns, column 0 gets left 0 and right 20 -
                // 1*20/2 = 10, and column 1 gets left 10 and right 20 - 2*20/2 = 0. The inner gap
                // totals 20. A full-width item in column 0 with span 2 gets 0 on both sides.
                outRect.left = column * pixelSpacing / spanCount;
                outRect.right = pixelSpacing - (column + spanSize) * pixelSpacing / spanCount;
                
                // Only rows after the first get a top gap, so the first row sits flush with the
                // top.
                if (row > 0) {
                    outRect.top = pixelSpacing;
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is fetched here so that it is ready before initData. FeedbackUtil and
        // SettingsManager are held for later use.
        database = AppDatabase.getInstance(getContext());
        
        feedbackUtil = new FeedbackUtil(getContext());
        
        settingsManager = SettingsManager.getInstance(getContext());
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    public final void onAddDeviceClick() {
        UserManager.instance(getContext());
        // This login check also covers the call from AddDeviceRewardListener after the video. A
        // false result opens nothing.
        if (!UserManager.instance(getActivity()).loginIfNeed(getActivity(), 1)) {
            return;
        }
        startActivity(new Intent(getActivity(), DeviceTypeActivity.class));
    }
    
    /**
     * Saves a toggled device. Called off the main thread; the LiveData observer then redraws.
     */
    public final void updateDeviceInDatabase(DeviceEntity device) {
        // Only the database is written. allDevices and the adapter change only when the LiveData
        // observer delivers the new list.
        database.deviceDao().update(device);
    }

    /**
     * Puts a card back to the given on/off state on the UI thread.
     */
    public final void refreshDeviceCard(DeviceEntity device, boolean isOn) {
        // While the fragment is detached, getActivity is null and the card is left as it is.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new DeviceStateTask(this, device, isOn, 1));
        }
    }

    public final void selectCategory(String roomId) {
        // Stored before restyling, so currentRoomId holds the choice even when roomId matches no
        // tab.
        currentRoomId = roomId;
        
        // All five tabs are reset first so that only one stays highlighted. An unknown roomId
        // leaves every tab unselected but still filters the list.
        resetCategoryStyle(categoryAllView);
        resetCategoryStyle(categoryLivingRoomView);
        resetCategoryStyle(categoryBedroomView);
        resetCategoryStyle(categoryDiningRoomView);
        resetCategoryStyle(categoryCompanyView);
        
        TextView selectedCategory = null;
        switch (roomId) {
            case "all":
                selectedCategory = categoryAllView;
                break;
            case "living_room":
                selectedCategory = categoryLivingRoomView;
                break;
            case "bedroom":
                selectedCategory = categoryBedroomView;
                break;
            case "dining_room":
                selectedCategory = categoryDiningRoomView;
                break;
            case "company":
                selectedCategory = categoryCompanyView;
                break;
        }
        
        if (selectedCategory != null) {
            selectedCategory.setSelected(true);
            selectedCategory.setTypeface(Typeface.DEFAULT_BOLD);
            selectedCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        }
        
        filterDevices(roomId);
    }

    /**
     * Unselected look: not selected, regular weight, 16 sp. selectCategory raises the chosen tab
     * to bold 17 sp.
     */
    public static void resetCategoryStyle(TextView textView) {
        textView.setSelected(false);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
    }
    
    public final void filterDevices(String roomId) {
        // Example: with roomId "bedroom" and devices in living_room, bedroom and bedroom, the list
        // ends with the two bedroom devices in their original order. "all" copies all three
        // without checking room ids. A device whose room id is null never matches, because equals
        // is called on roomId.
        filteredDevices.clear();
        
        if ("all".equals(roomId)) {
            filteredDevices.addAll(allDevices);
        } else {
            for (DeviceEntity device : allDevices) {
                if (roomId.equals(device.getRoomId())) {
                    filteredDevices.add(device);
                }
            }
        }
        
        // Before initView creates the adapter, only filteredDevices is rebuilt.
        if (deviceAdapter != null) {
            deviceAdapter.devices.clear();
            deviceAdapter.devices.addAll(filteredDevices);
            deviceAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    static final class LastItemFullSpanLookup extends GridLayoutManager.SpanSizeLookup {
        
        private final HomeFragment fragment;

        LastItemFullSpanLookup(HomeFragment fragment) {
            this.fragment = fragment;
        }

        // The last item spans both columns
        @Override
        public int getSpanSize(int position) {
            // With 5 cards, position 4 spans both columns and fills the last row. With 4 cards,
            // position 3 also spans both, so position 2 sits alone on its row.
            if (fragment.deviceAdapter != null && position == fragment.deviceAdapter.getItemCount() - 1) {
                return 2;
            }
            return 1;
        }
    }

    static final class AddDeviceRewardListener implements AdManager.RewardVideoListener {
        
        private final HomeFragment fragment;

        AddDeviceRewardListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onVideoComplete() {
            // Only this completion callback leads to the device screen, and onAddDeviceClick then
            // checks login again before opening it.
            fragment.onAddDeviceClick();
        }
    }
}
