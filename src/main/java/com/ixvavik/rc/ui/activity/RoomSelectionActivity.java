/*
 * Lists every room type except ALL in a one-column list. Tapping a room records an analytics
 * event, checks the network, and may require a finished reward video before brand selection opens
 * with the device type and room. The device type comes from the launching intent and goes into
 * each tracking call and on to the next screen. initView must run before initData, because
 * initData attaches the adapter to the RecyclerView that initView looks up. Leaving with back
 * posts a refresh event for the main screen.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.adapter.RoomAdapter;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.GEManager;
import com.ixvavik.rc.model.RoomModel;
import com.ixvavik.rc.utils.NetworkUtils;
import com.hwangjr.rxbus.RxBus;
import com.galtatec.baseutils.action.RefreshEvent;
import com.galtatec.baseutils.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomSelectionActivity extends BaseActivity implements RoomAdapter.OnRoomClickListener {

    public RecyclerView roomRecyclerView;

    /**
     * Device type code taken from the "DEVICE_TYPE" extra in initData, or "1" when that extra is
     * absent; it is forwarded unchanged to BrandSelectionActivity.
     */
    public String deviceType;

    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_room_selection;
    }

    @Override
    public final void initData() {
        deviceType = getIntent().getStringExtra("DEVICE_TYPE");
        if (deviceType == null) {
            deviceType = "1";
        }
        
        // Track room selection page view
        Map<String, Object> eventProps = new HashMap<>();
        String deviceTypeName = DeviceType.getDeviceTypeName(deviceType);
        eventProps.put("device_type_prop", deviceTypeName);
        GEManager.getInstance().trackEvent("enter_room_selection_event", eventProps);

        // Keeps the enum's declaration order and drops only ALL, so a new RoomModel constant shows
        // up here with no change to this loop.
        ArrayList<RoomModel> roomModelList = new ArrayList<>();
        for (RoomModel room : RoomModel.values()) {
            if (room != RoomModel.ALL) {
                roomModelList.add(room);
            }
        }
        RoomAdapter adapter = new RoomAdapter(this, roomModelList, this);
        roomRecyclerView.setAdapter(adapter);
        
        // The listener overrides nothing, so this screen neither waits for nor reacts to the
        // interstitial.
        AdManager.showInterstitialAd(this, "Interstitial_Android_Room", new AdManager.InterstitialListener() {});
    }

    @Override
    public final void initView() {
        setupTitleBar(AppResources.string.select_room, true);
        roomRecyclerView = findView(AppResources.id.rv_rooms);

        // One span gives a single column; the decoration below is built with the same span count,
        // which its column math depends on.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        roomRecyclerView.setLayoutManager(layoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(AppResources.dimen.device_type_item_spacing);
        // With one span and no edge spacing, each row after the first gets a top gap of the
        // spacing value and no side gaps.
        roomRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, spacingInPixels, false));
    }

    @Override
    public final void initListener() {

    }

    @Override
    public final void onRoomClick(final RoomModel room) {
        // Repeated taps are dropped before anything else, so a double tap cannot log twice or open
        // two screens.
        if (BaseUtils.isFastClick()) {
            return;
        }
        
        // Track room type selection
        Map<String, Object> eventProps = new HashMap<>();
        String deviceTypeName = DeviceType.getDeviceTypeName(deviceType);
        eventProps.put("device_type_prop", deviceTypeName);
        eventProps.put("room_type_prop", room.getDisplayName());
        // The click is tracked before the network check, so it is logged even when the tap goes no
        // further.
        GEManager.getInstance().trackEvent("click_room_type_event", eventProps);
        
        // 检查网络连接
        if (!NetworkUtils.checkNetworkConnected(this)) {
            return;
        }
        
        // 检查是否需要播放激励视频广告
        if (AdManager.shouldShowRewardAd(this, "Reward_Android_Room_Select")) {
            // 广告可用，显示激励视频
            AdManager.showRewardVideoAd(this, "Reward_Android_Room_Select", new AdManager.RewardVideoListener() {
                @Override
                public final void onVideoComplete() {
                    // Only this callback is overridden in the listener, so brand selection starts
                    // here only when the video reports completion.
                    Log.d("RoomSelectionActivity", "激励视频观看完成，允许选择房间");
                    // 视频观看完成，继续房间选择流程
                    startBrandSelection(room);
                }
            });
        } else {
            // 广告不可用，直接继续房间选择流程
            startBrandSelection(room);
        }
    }
    
    /**
     * 开始品牌选择流程
     */
    public final void startBrandSelection(RoomModel room) {
        // The next screen gets the same device type plus the room's display name and its type
        // code.
        Intent intent = new Intent(this, BrandSelectionActivity.class);
        intent.putExtra("DEVICE_TYPE", deviceType);
        intent.putExtra("ROOM_NAME", room.getDisplayName());
        intent.putExtra("ROOM_ID", room.getType());
        startActivity(intent);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Posted after the normal back handling, so the main screen is told to refresh as this one
        // closes.
        RxBus.get().post("app_to_main", new RefreshEvent());
    }


    // Helper class for grid spacing
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        /**
         * spanCount must be above zero, since getItemOffsets divides and takes a remainder by it.
         */
        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adapter position of the item, used both for its column and for whether it sits in
            // the first row.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // With edges included, each column shares the spacing so outer edges match inner
                // gaps: spanCount 3 and spacing 12 give columns 0, 1, 2 left offsets of 12, 8, 4
                // and right offsets of 4, 8, 12.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, outer sides get no gap: spanCount 1 and spacing 16 give left 0
                // and right 0, and top 16 only from position 1 onward.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
