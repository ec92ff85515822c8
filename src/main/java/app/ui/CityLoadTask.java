/*
 * Runnable with two roles for the city selection screen. Action 0 loads the cities for the current
 * province ID and posts them to the handler inside a UI update runnable with code 11. If loading
 * throws, it logs the error and posts a new instance with action 1, which hides the loading view
 * and shows the city list.
 */
package app.ui;

import android.view.View;

import com.ixvavik.rc.model.City;
import com.ixvavik.rc.ui.activity.CitySelectionActivity;
import com.ixvavik.rc.ui.activity.UiUpdateRunnable;
import com.socks.library.KLog;

import java.util.List;

/** 0 加载省份下的城市；其他隐藏加载视图并显示列表。 */
public final class CityLoadTask implements Runnable {

    public final int action;
    public final CitySelectionActivity activity;

    public CityLoadTask(CitySelectionActivity activity, int action) {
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
                        List<City> cities = activity.dataService.getCitiesByProvinceId(activity.provinceId);
                        activity.handler.post(new UiUpdateRunnable(11, activity, cities));
                    } catch (Exception e) {
                        // The fallback is posted rather than run inline, so the view changes
                        // happen on the handler's thread.
                        KLog.d("CitySelectionActivity", 5, "加载城市数据失败", e);
                        // 加载失败时隐藏加载视图
                        activity.handler.post(new CityLoadTask(activity, 1));
                    }
                    break;
                }

            default: {
                    // Both views are used without null checks, so they must exist when this runs.
                    activity.loadingView.setVisibility(View.GONE);
                    activity.cityRecycler.setVisibility(View.VISIBLE);
                    break;
                }
        }
    }
}
