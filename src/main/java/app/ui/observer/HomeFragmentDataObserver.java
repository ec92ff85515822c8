/*
 * Reacts to a new device list by copying it into HomeFragment's shared static list and reapplying
 * the current room filter. It then queues a layout refresh on the fragment's view.
 */
package app.ui.observer;

import androidx.lifecycle.Observer;

import com.ixvavik.rc.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/** HomeFragment 设备列表数据变化监听器 */
public final class HomeFragmentDataObserver implements Observer<List> {

    public final HomeFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的 HomeFragment 实例
     */
    public HomeFragmentDataObserver(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List devices) {
        // A null list is ignored, leaving the previous devices and filter untouched.
        if (devices != null) {
            // The static list is cleared and refilled in place rather than replaced, so every
            // holder of that reference sees the new devices.
            ArrayList list = HomeFragment.allDevices; // 更新全局设备列表
            list.clear();
            list.addAll(devices);
            fragment.filterDevices(fragment.currentRoomId); // 过滤当前房间设备
            // The refresh is posted only while the fragment has a view; otherwise the list is
            // updated but no layout pass is queued.
            if (fragment.getView() != null) {
                fragment.getView().post(new HomeFragmentLayoutUpdater(fragment, 0)); // 延迟执行布局更新任务
            }
        }
    }
}
