/*
 * Shows an interstitial ad for MainActivity in one of two modes fixed at construction. In mode 0 a
 * known tab ad id is shown only if that tab's fragment is still current when the task runs, and
 * any other id is shown without a check. Any other mode shows the ad as a cold-start interstitial
 * with its own listener.
 */
package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.AdManager;
import com.socks.library.KLog;

/**
 * MainActivity 中显示插屏广告的任务
 */
public final class MainAdTask implements Runnable {

    public final MainActivity activity;
    public final String adId;
    public final int mode; // 0 = 仅在对应页面显示插屏, 其他 = 冷启动插屏

    public MainAdTask(MainActivity activity, String adId, int mode) {
        this.activity = activity;
        this.adId = adId;
        this.mode = mode;
    }

    @Override
    public final void run() {
        MainActivity main = activity;
        String id = adId;
        // The tab check happens when run is called, so a task that runs after the user has left
        // that tab shows nothing.
        switch (mode) {
            case 0:
                switch (id) {
                    // Both home ids are tied to homeFragment; the switch matches ids exactly and
                    // is case-sensitive.
                    case "Interstitial_Android_Home":
                    case "Interstitial_Android_Home2":
                        if (main.currentFragment != main.homeFragment) return;
                        break;
                    case "Interstitial_Android_Weatger":
                        if (main.currentFragment != main.weatherFragment) return;
                        break;
                    case "Interstitial_Android_Mine":
                        if (main.currentFragment != main.myFragment) return;
                        break;
                    case "Interstitial_Android_Assistant":
                        if (main.currentFragment != main.assistantFragment) return;
                        break;
                }
                AdManager.showInterstitial(main, id, new MainActivity.TabInterstitialListener());
                break;
            default:
                KLog.d("MainActivity", 2, "\u51b7\u542f\u52a8\u663e\u793a\u63d2\u5c4f\u5e7f\u544a: " + id);
                AdManager.showInterstitial(main, id, new MainActivity.ColdStartInterstitialListener());
                break;
        }
    }
}
