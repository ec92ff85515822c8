/*
 * Lists device types in a single-column RecyclerView, records analytics for entering the screen
 * and for each click, and sends the chosen type onward. Type id "5" goes to
 * ProvinceSelectionActivity and every other id goes to RoomSelectionActivity, each with the id in
 * the DEVICE_TYPE extra. A click is dropped when it comes too fast, when the entity is null or
 * when the network check fails. A reward video can gate the navigation. Going back posts
 * app_to_main so that MainActivity can react.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.adapter.DeviceTypeAdapter;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.DeviceTypeEntity;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.utils.NetworkUtils;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;
import com.galtatec.baseutils.utils.BaseUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;

    /**
     * Passes itself to DeviceTypeAdapter as the click listener, so onDeviceTypeClick is the single
     * place where selections arrive, and initListener has nothing to register.
     */
    public class DeviceTypeActivity extends BaseActivity implements DeviceTypeAdapter.OnDeviceTypeClickListener {

        public RecyclerView deviceTypeRecycler;

        @Override
        public final int getLayoutId() {
            return AppResources.layout.activity_device_type;
        }

        @Override
        public final void initView() {
            deviceTypeRecycler = findViewById(AppResources.id.rv_device_types);

            // 设置GridLayout，spanCount=1表示单列布局
            int spacing = getResources().getDimensionPixelSize(AppResources.dimen.device_type_item_spacing);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            deviceTypeRecycler.setLayoutManager(layoutManager);
            // The decoration also assumes one column; its spanCount has to match the layout
            // manager's span count for the offset arithmetic to line up.
            deviceTypeRecycler.addItemDecoration(new GridSpacingItemDecoration(spacing));
        }

        @Override
        public final void initData() {


            setupTitleBar("选择设备类型", true);
            GEManager.getInstance();
            // Sends the event with null properties, while the click event below sends a map.
            GEManager.trackEvent("enter_device_type_selection_event", null);

            try {
                // 获取设备类型列表
                ArrayList<DeviceTypeEntity> deviceTypes = DeviceType.getDeviceTypeList();

                // An empty list shows a restart hint. Any exception thrown while fetching the list
                // or setting the adapter, including one caused by a null list, falls into the
                // catch and shows the generic error toast.
                if (!deviceTypes.isEmpty()) {
                    DeviceTypeAdapter adapter = new DeviceTypeAdapter(this, deviceTypes, this);
                    deviceTypeRecycler.setAdapter(adapter);
                } else {
                    showToast("设备类型加载失败，请重启应用");
                }

            } catch (Exception e) {
                e.printStackTrace();
                showToast("加载设备类型时发生错误");
            }

            // 加载设备类型页插屏广告
            AdManager.loadInterstitial(this, "Interstitial_Android_DeviceType", new AdManager.InterstitialListener() {});
        }

        @Override
        public final void initListener() {
            // 监听器在adapter中实现
        }

        @Override
        public final void onDeviceTypeClick(DeviceTypeEntity deviceType) {
            // Ignores repeated taps so that the reward video or the next screen is not started
            // twice.
            if (BaseUtils.isFastClick()){
                return;
            }
            if (deviceType != null) {
                HashMap props = new HashMap<>();
                props.put("device_type_prop", deviceType.getName());
                GEManager.getInstance();
                GEManager.trackEvent("click_device_type_event", props);
                // 检查网络连接状态
                if (!NetworkUtils.checkNetworkConnected(this)) {
                    return; // 网络检查失败，停止后续操作
                }

                // 需要激励视频时先观看再跳转
                if (AdManager.isRewardEnabled(this, "Reward_Android_DeviceType_Select")) {
                    AdManager.showRewardVideo(this, "Reward_Android_DeviceType_Select", new AdManager.RewardVideoListener() {
                        @Override
                        public void onVideoComplete() {
                            KLog.d("DeviceTypeActivity", 2, "激励视频观看完成，允许选择设备");
                            navigateToNextStep(deviceType);
                        }
                    });
                } else {
                    navigateToNextStep(deviceType);
                }
            }
        }

        /**
         * 导航到下一个步骤
         */
        public final void navigateToNextStep(DeviceTypeEntity deviceType) {
            // Putting the constant first means a null id does not throw; it falls through to the
            // room branch.
            if ("5".equals(deviceType.getId())) {
                // 类型5：跳转到省份选择页面
                Intent provinceIntent = new Intent(this, ProvinceSelectionActivity.class);
                provinceIntent.putExtra("DEVICE_TYPE", deviceType.getId());
                startActivity(provinceIntent);
            } else {
                // 其他类型：直接跳转到房间选择页面
                Intent roomIntent = new Intent(this, RoomSelectionActivity.class);
                roomIntent.putExtra("DEVICE_TYPE", deviceType.getId());
                startActivity(roomIntent);
            }
        }


        @Override
        public final void onBackPressed() {
            super.onBackPressed();
            // super.onBackPressed finishes first, then the event lets MainActivity run its
            // return-to-home handling.
            RxBus.get().post("app_to_main", new RefreshEvent());
        }

        /**
         * 网格间距装饰器
         */
        public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
            /**
             * Fixed by the constructor to one column, no edge spacing, and the given pixel
             * spacing.
             */
            public final int spanCount;
            public final int spacing;
            public final boolean includeEdge;

            public GridSpacingItemDecoration(int spacing) {
                this.spanCount = 1; // 单列布局
                this.spacing = spacing;
                this.includeEdge = false; // 单列布局不需要边缘间距
            }

            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With spanCount 1 the column is always 0. If the view has no adapter position
                // (-1), Java gives -1 % 1 == 0 and the view gets no top offset.
                int position = parent.getChildAdapterPosition(view);
                int column = position % spanCount;

                if (includeEdge) {
                    // In edge mode the outer sides get the full spacing. For example, spanCount 3,
                    // spacing 12 and column 1 give left 12 - 4 = 8 and right 2*12/3 = 8.
                    outRect.left = spacing - column * spacing / spanCount;
                    outRect.right = (column + 1) * spacing / spanCount;

                    if (position < spanCount) {
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing;
                } else {
                    // Without edges the gaps sit only between items. For one column, left is 0 and
                    // right is spacing - spacing = 0, and every item from position 1 on gets top =
                    // spacing; with 12 px, all items except the first have a 12 px gap above them.
                    outRect.left = column * spacing / spanCount;
                    outRect.right = spacing - (column + 1) * spacing / spanCount;
                    if (position >= spanCount) {
                        outRect.top = spacing;
                    }
                }
            }
        }
    }
