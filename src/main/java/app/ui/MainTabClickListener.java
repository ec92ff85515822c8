/*
 * Click handler for the four bottom navigation tabs, one instance per tab: code 0 is home, 1 the
 * assistant, 2 weather, and any other value the my tab. Each branch acts only when its fragment
 * isn't already current and the activity isn't finishing or destroyed. It then shows that tab's
 * interstitial, switches the fragment and moves the nav highlight to the tab's index. The
 * assistant tab also requires the assistant manager to be initialized and creates its fragment on
 * first use.
 */
package app.ui;

import android.view.View;

import com.ixvavik.rc.assistant.AssistantManager;
import com.ixvavik.rc.assistant.internal.fragment.AssistantFragment;
import com.ixvavik.rc.ui.activity.MainActivity;
import com.socks.library.KLog;

/** 底部导航各标签的点击处理。 */
public final class MainTabClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public MainTabClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                    // 防止重复切换
                    if (activity.currentFragment != activity.homeFragment &&
                        !activity.isFinishing() && !activity.isDestroyed() &&
                        activity.homeFragment != null) {
                        // 首页插屏广告
                        KLog.d("MainActivity", 2, "展示冷启动/热启动/Tabbar首页插屏广告，冷启动模式: false");
                        // Home alone also requires homeFragment to be non-null; the logged message
                        // is a fixed string that always reports cold-start mode as false.
                        activity.showInterstitial("Interstitial_Android_Home2");
                        // The fragment switches first, then the nav highlight moves to index 0,
                        // matching the order in every branch.
                        activity.switchFragment(activity.homeFragment);
                        activity.updateBottomNav(0);
                    }
                    break;
                }

            case 1: {
                    // 防止重复切换
                    if (activity.currentFragment != activity.assistantFragment &&
                        !activity.isFinishing() && !activity.isDestroyed()) {
                        // 检查助理是否已初始化
                        if (AssistantManager.getInstance().initialized) {
                            // The fragment is created once and stored on the activity, so later
                            // clicks reuse the same instance.
                            if (activity.assistantFragment == null) {
                                // 创建Fragment
                                if (!AssistantManager.getInstance().initialized) {
                                    throw new IllegalStateException(
                                            "AssistantManager must be initialized first!");
                                }
                                activity.assistantFragment = new AssistantFragment();
                            }
                            activity.showInterstitial("Interstitial_Android_Assistant");
                            activity.switchFragment(activity.assistantFragment);
                            activity.updateBottomNav(1);
                        } else {
                            // Without initialization the current tab stays and only a toast is
                            // shown.
                            activity.showToast("请先同意隐私协议后使用AI助理功能");
                        }
                    }
                    break;
                }

            case 2: {
                    // 防止重复切换
                    if (activity.currentFragment != activity.weatherFragment &&
                        !activity.isFinishing() && !activity.isDestroyed()) {
                        // 显示插屏广告
                        activity.showInterstitial("Interstitial_Android_Weatger");
                        // The weather fragment is passed as it is; no null check comes before it
                        // here.
                        activity.switchFragment(activity.weatherFragment);
                        activity.updateBottomNav(2);
                    }
                    break;
                }

            // Any code other than 0, 1 and 2 lands here, so this branch serves the my tab.
            default: {
                    // 防止重复切换
                    if (activity.currentFragment != activity.myFragment &&
                        !activity.isFinishing() && !activity.isDestroyed()) {
                        // 显示插屏广告
                        activity.showInterstitial("Interstitial_Android_Mine");
                        activity.switchFragment(activity.myFragment);
                        // Index 3 keeps the nav highlight in step with the fourth tab.
                        activity.updateBottomNav(3);
                    }
                    break;
                }
        }
    }
}
