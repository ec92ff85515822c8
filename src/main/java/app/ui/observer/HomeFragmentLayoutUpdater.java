/*
 * Resizes HomeFragment's device cards in two passes posted on the fragment's view. Kind 0 checks
 * that the view, adapter and context still exist and, if so, posts a kind-1 instance. That
 * instance computes card width and height, stores them on the adapter and refreshes it. Posting
 * twice places the resize behind work already queued on the view.
 */
package app.ui.observer;

import com.ixvavik.rc.adapter.DeviceCardAdapter;
import com.ixvavik.rc.ui.fragment.HomeFragment;
import com.ixvavik.rc.utils.ScreenUtils;

/** HomeFragment 布局更新任务 */
public final class HomeFragmentLayoutUpdater implements Runnable {

    public final int kind;
    public final HomeFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的 HomeFragment 实例
     * @param kind 0-延迟检查，其他-重算布局
     */
    public HomeFragmentLayoutUpdater(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // 第一步：判空UI/适配器/上下文，避免空指针
                if (fragment.getView() == null || fragment.deviceAdapter == null || fragment.getContext() == null) {
                    break;
                }
                fragment.getView().post(new HomeFragmentLayoutUpdater(fragment, 1)); // 触发第二阶段布局更新
                break;

            
            default:
                // 第二步：计算并适配设备卡片布局
                try {
                    int screenWidth = fragment.getResources().getDisplayMetrics().widthPixels; // 获取屏幕宽度
                    float density = fragment.getResources().getDisplayMetrics().density; // 获取屏幕密度
                    // Width splits the screen in two after taking off 32dp and 8dp, each converted
                    // to pixels and truncated; with a 1080px screen at density 3 that is (1080 -
                    // 96 - 24) / 2 = 480px.
                    int cardWidth = (screenWidth - (int) (32.0F * density) - (int) (density * 8.0F)) / 2; // 计算卡片宽度
                    int cardHeight = (int) (127 * ScreenUtils.screenWidth * ScreenUtils.screenHeight); // 计算卡片高度
                    DeviceCardAdapter adapter = fragment.deviceAdapter; // 获取设备卡片适配器
                    adapter.cardWidth = cardWidth; // 赋值卡片宽度
                    adapter.cardHeight = cardHeight; // 赋值卡片高度
                    adapter.notifyDataSetChanged(); // 通知适配器数据刷新
                } catch (Exception ignored) {}
                break;
        }
    }
}
