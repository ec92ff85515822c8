/*
 * Runnable for the province selection screen with two roles. Action 0 loads all provinces and
 * posts them to the handler inside a UI update runnable with code 13; on any exception it logs and
 * posts a new instance with action 1. Any non-zero action shows the province list and hides the
 * loading view.
 */
package app.ui;

import android.view.View;

import com.ixvavik.rc.model.Province;
import com.ixvavik.rc.ui.activity.ProvinceSelectionActivity;
import com.ixvavik.rc.ui.activity.UiUpdateRunnable;
import com.socks.library.KLog;

import java.util.List;

/** 0 加载全部省份；其他显示列表并隐藏加载视图。 */
public final class ProvinceLoadTask implements Runnable {

    public final int action;
    public final ProvinceSelectionActivity activity;

    public ProvinceLoadTask(ProvinceSelectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                    try {
                        // Runs on whichever thread executes the task; results reach the views only
                        // through the handler.
                        List<Province> provinces = activity.dataService.getAllProvinces();
                        activity.handler.post(new UiUpdateRunnable(13, activity, provinces));
                    } catch (Exception e) {
                        // The fallback is posted rather than run inline, so the view changes
                        // happen on the handler's thread, not the loading thread.
                        KLog.d("ProvinceSelectionActivity", 5, "加载省份数据失败", e);
                        // 加载失败时隐藏加载视图
                        activity.handler.post(new ProvinceLoadTask(activity, 1));
                    }
                    break;
                }

            // Each view is checked on its own, so one missing view doesn't stop the other from
            // updating.
            default: {
                    // 显示RecyclerView，隐藏加载视图
                    if (activity.provinceRecyclerView != null) {
                        activity.provinceRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (activity.loadingView != null) {
                        activity.loadingView.setVisibility(View.GONE);
                    }
                    break;
                }
        }
    }
}
