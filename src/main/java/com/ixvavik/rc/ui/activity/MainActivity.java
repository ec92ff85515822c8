/*
 * Hosts the home screen: a four-item bottom bar (home, assistant, weather, my) and a container
 * where switchFragment hides the current fragment and then shows or adds the target. initFragments
 * discards and rebuilds the home, weather and my fragments, selects home, and schedules the
 * activation interstitial. It runs from initView and again on each app_forced_refresh_ad event.
 * interstitialHandle keeps at most one pending AdStrategyManager schedule, cancelled before each
 * new one and in onDestroy. initData shows the privacy dialog until consent exists and starts the
 * compliance manager once consent is stored. The app_to_foreground event schedules the foreground
 * interstitial, and app_to_main queues delayed work on the main looper.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.ads.convert.BDConvert;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.network.request.VipInfoApi;
import com.ixvavik.rc.assistant.internal.fragment.AssistantFragment;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.ui.dialog.PrivacyDialog;
import com.ixvavik.rc.ui.fragment.HomeFragment;
import com.ixvavik.rc.ui.fragment.MyFragment;
import com.ixvavik.rc.utils.PermissionManager;
import com.ixvavik.rc.utils.PrivacyComplianceManager;
import com.ixvavik.rc.utils.PrivacyPolicyHelper;
import com.ixvavik.rc.utils.ScreenUtils;
import com.ixvavik.rc.weather.ui.fragment.WeatherFragment;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.galtatec.baseutils.action.RefreshEvent;
import com.socks.library.KLog;

import app.ui.MainTabClickListener;

/**
 * 应用的主界面，负责展示核心功能并管理底部导航栏。
 * 用户可以在主页、助手、天气和我的四个板块之间自由切换。
 */
public class MainActivity extends BaseActivity {

    /**
     * 底部导航栏容器
     */
    public LinearLayout homeNavLayout, assistantNavLayout,
            weatherNavLayout, myNavLayout;

    /**
     * 底部导航栏图标
     */
    public ImageView homeNavIcon, assistantNavIcon,
            weatherNavIcon, myNavIcon;

    /**
     * 底部导航栏文字
     */
    public TextView homeNavText, assistantNavText,
            weatherNavText, myNavText;

    /**
     * 各功能板块的Fragment实例
     */
    public HomeFragment homeFragment;
    public AssistantFragment assistantFragment;
    public WeatherFragment weatherFragment;

    public MyFragment myFragment;

    /**
     * 当前显示的Fragment
     */
    public Fragment currentFragment;

    /**
     * May be null when nothing is scheduled; every use checks for null before calling cancel.
     */
    public AdStrategyManager.DelayedShowHandle interstitialHandle;
    // current visibility state
    public boolean resumed = true;

    /**
     * Each refresh builds new HomeFragment, WeatherFragment and MyFragment instances. Earlier ones
     * are removed in initFragments before the new ones are created.
     */
    @Subscribe(tags = {@Tag("app_forced_refresh_ad")} ,thread = EventThread.MAIN_THREAD)
    public void forcedRefreshApp(RefreshEvent event) {
        KLog.a("===========================接收到通知事件,强制刷新广告");
        // 刷新各个Fragment
        initFragments();
    }

    @Override
    public final int getLayoutId() {
        return AppResources.layout.activity_main;
    }

    /**
     * 初始化界面控件并显示首页。
     */
    @Override
    public final void initView() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Stores the density in ScreenUtils.screenHeight and the width in dp divided by 360 in
        // screenWidth. For example, 1080 px at density 3.0 gives 360 dp and a factor of 1.0, and
        // 1440 px at 3.5 gives about 411 dp and about 1.14.
        ScreenUtils.screenHeight = density;
        float screenWidthDp = displayMetrics.widthPixels / density;
        ScreenUtils.screenWidth = screenWidthDp / 360;


        // 初始化View控件
        LinearLayout customBottomNavigation = findViewById(AppResources.id.custom_bottom_navigation);
        FrameLayout fragmentContainer = findViewById(AppResources.id.fragment_container);

        // 底部导航栏布局
        homeNavLayout = findViewById(AppResources.id.nav_home_layout);
        assistantNavLayout = findViewById(AppResources.id.nav_assistant_layout);
        weatherNavLayout = findViewById(AppResources.id.nav_weather_layout);
        myNavLayout = findViewById(AppResources.id.nav_my_layout);

        // 底部导航栏图标
        homeNavIcon = findViewById(AppResources.id.nav_home_icon);
        assistantNavIcon = findViewById(AppResources.id.nav_assistant_icon);
        weatherNavIcon = findViewById(AppResources.id.nav_weather_icon);
        myNavIcon = findViewById(AppResources.id.nav_my_icon);


        //底部导航栏文字
        homeNavText = findViewById(AppResources.id.nav_home_text);
        assistantNavText = findViewById(AppResources.id.nav_assistant_text);
        weatherNavText = findViewById(AppResources.id.nav_weather_text);
        myNavText = findViewById(AppResources.id.nav_my_text);

        // 初始化第一个Fragment（主页）
        initFragments();
    }

    /**
     * 设置事件监听器。
     * <p>
     * 该方法用于为底部导航栏的各个选项添加点击事件监听器，使用户可以通过点击导航项来切换页面。
     */
    @Override
    public final void initListener() {
        // 设置底部导航栏的点击事件监听器
        homeNavLayout.setOnClickListener(new MainTabClickListener(this, 0));
        // The index given to each listener follows updateBottomNav's cases: 0 home, 1 assistant, 2
        // weather, 3 my.
        assistantNavLayout.setOnClickListener(new MainTabClickListener(this, 1));
        weatherNavLayout.setOnClickListener(new MainTabClickListener(this, 2));
        myNavLayout.setOnClickListener(new MainTabClickListener(this, 3));
    }

    /**
     * 不启用工具栏。
     */
    @Override
    public final boolean enableToolbar() {
        return false;
    }

    /**
     * 初始化并显示各个功能板块的Fragment。
     * <p>
     * 该方法会创建首页、天气和我的三个功能板块的Fragment，
     * 并将首页作为默认显示的Fragment。
     */
    public final void initFragments() {
        // Once the activity is finishing or destroyed, no transaction is attempted and the skip is
        // only logged.
        if (!isFinishing() && !isDestroyed()) {
            try {
                // 移除上次创建的Fragment，避免旧实例隐藏后仍留在容器中
                FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
                // Removes only earlier instances that are still added. Clearing currentFragment
                // when it points at one of them keeps switchFragment from hiding a removed
                // fragment. On the first call all three are null and the removal transaction is
                // empty.
                for (Fragment old : new Fragment[]{homeFragment, weatherFragment, myFragment}) {
                    if (old != null && old.isAdded()) {
                        removal.remove(old);
                    }
                    if (old != null && old == currentFragment) {
                        currentFragment = null;
                    }
                }
                // commitAllowingStateLoss lets this run even after state has been saved, for
                // example when an RxBus refresh arrives while paused, at the cost that the change
                // may not survive a state restore.
                removal.commitAllowingStateLoss();

                // 创建各个功能Fragment
                homeFragment = new HomeFragment();
                weatherFragment = new WeatherFragment();
                myFragment = new MyFragment();

                // 默认显示主页
                switchFragment(homeFragment);

                // 设置底部导航为首页选中状态
                updateBottomNav(0);

                // 应用激活时触发 Interstitial_Android_Activate 展示
                showInterstitial("Interstitial_Android_Activate");
            } catch (Exception e) {
                // Any failure in the removal, creation, switch or scheduling steps is logged here,
                // and the rest of those steps are skipped.
                KLog.d("MainActivity", 5,"初始化Fragment失败" , e);
            }
            return;
        }
        KLog.d("MainActivity", 4, "Activity已销毁，跳过Fragment初始化");
    }

    public final void showInterstitial(String pos) {
        if (interstitialHandle != null) {
            interstitialHandle.cancel();
            interstitialHandle = null;
        }
        // The fresh handle replaces the cancelled one. MainAdTask receives this activity and the
        // placement name.
        interstitialHandle = AdStrategyManager.get(this).tryScheduleInterstitial(pos, false,
                new MainAdTask(this, pos, 0));
    }

    /**
     * 切换当前显示的Fragment。
     * <p>
     * 隐藏当前的Fragment，显示目标Fragment；目标Fragment尚未添加时先添加到容器中。
     *
     * @param fragment 需要切换到的目标Fragment实例
     */
    public final void switchFragment(Fragment fragment) {
        // Same lifecycle guard as initFragments, because this is also reachable from the tab
        // listeners.
        if (isFinishing() || isDestroyed()) {
            KLog.d("MainActivity", 4, "Activity已销毁，跳过Fragment切换");
            return;
        }

        // 已是当前Fragment则不处理
        if (currentFragment == fragment) {
            // Tapping the tab that is already shown commits nothing.
            return;
        }

        try {
            // 获取FragmentManager并开始事务
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 隐藏当前的Fragment
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }

            // add happens only on the first switch to a given instance. Later switches show it
            // again, so hidden fragments keep their views and state.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(AppResources.id.fragment_container, fragment);
            }

            // 提交事务
            transaction.commitAllowingStateLoss();
            // Updated right after commit, even though the transaction executes later. If an
            // exception is thrown, currentFragment keeps its old value.
            currentFragment = fragment;
        } catch (Exception e) {
            KLog.d("MainActivity",5,"Fragment切换失败", e);
        }
    }

    /**
     * 更新底部导航栏的UI状态。
     * <p>
     * 先将所有导航项重置为未选中样式，再将选中项的图标、文字颜色和字体设置为选中样式。
     *
     * @param selectedIndex 被选中的导航项索引，有效值为0-3，分别对应主页、助手、天气和我的四个导航项。
     */
    public final void updateBottomNav(int selectedIndex) {
        // 重置所有导航项为未选中状态
        homeNavIcon.setImageResource(AppResources.mipmap.ic_tab_home);
        // All four items are reset first so that only the chosen one is styled as selected. An
        // index outside 0–3 leaves all four unselected.
        homeNavText.setTextColor(ContextCompat.getColor(this, AppResources.color.bottom_nav_color_unchecked));
        homeNavText.setTypeface(homeNavText.getTypeface(), Typeface.NORMAL);

        // The assistant item toggles the icon's selected state instead of swapping image resources
        // like the other three items do.
        assistantNavIcon.setSelected(false);
        assistantNavText.setTextColor(ContextCompat.getColor(this, AppResources.color.bottom_nav_color_unchecked));
        assistantNavText.setTypeface(assistantNavText.getTypeface(), Typeface.NORMAL);

        weatherNavIcon.setImageResource(AppResources.mipmap.ic_tab_weather);
        weatherNavText.setTextColor(ContextCompat.getColor(this, AppResources.color.bottom_nav_color_unchecked));
        weatherNavText.setTypeface(weatherNavText.getTypeface(), Typeface.NORMAL);

        myNavIcon.setImageResource(AppResources.mipmap.ic_tab_my);
        myNavText.setTextColor(ContextCompat.getColor(this, AppResources.color.bottom_nav_color_unchecked));
        myNavText.setTypeface(myNavText.getTypeface(), Typeface.NORMAL);

        // 设置选中的项
        switch (selectedIndex) {
            case 0:
                homeNavIcon.setImageResource(AppResources.mipmap.ic_tab_home_p);
                homeNavText.setTextColor(ContextCompat.getColor(this, AppResources.color.bottom_nav_color_checked));
                homeNavText.setTypeface(homeNavText.getTypeface(), Typeface.BOLD);
                break;
            case 1:
                assistantNavIcon.setSelected(true);
                assistantNavText.setTextColor(ContextCompat.getColor(this, AppResources.color.bottom_nav_color_checked));
                assistantNavText.setTypeface(assistantNavText.getTypeface(), Typeface.BOLD);
                break;
            case 2:
                weatherNavIcon.setImageResource(AppResources.mipmap.ic_tab_weather_p);
                weatherNavText.setTextColor(ContextCompat.getColor(this, AppResources.color.bottom_nav_color_checked));
                weatherNavText.setTypeface(weatherNavText.getTypeface(), Typeface.BOLD);
                break;
            case 3:
                myNavIcon.setImageResource(AppResources.mipmap.ic_tab_my_p);
                myNavText.setTextColor(ContextCompat.getColor(this, AppResources.color.bottom_nav_color_checked));
                myNavText.setTypeface(myNavText.getTypeface(), Typeface.BOLD);
                break;
        }
    }



    @Override
    public final void initData() {
        // Without stored consent, the dialog is shown and its listener handles both choices. With
        // consent, BDConvert.a is called at once.
        if(!PrivacyPolicyHelper.isPrivacyAgreed(this)){
            // 显示隐私协议弹窗
            PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.listener = new PrivacyConsentListener(this, dialog);

            dialog.show();
        } else {
            BDConvert.a(this);
        }


        // 确保隐私合规管理器已初始化（只在用户同意后初始化）
        PrivacyComplianceManager complianceManager = PrivacyComplianceManager.getInstance();
        // Three cases: already initialized is skipped; consent present but not initialized
        // initializes now; otherwise initialization waits for PrivacyConsentListener.onAgree.
        if (complianceManager.isInitialized) {
            Log.d("PrivacyComplianceManager", "隐私合规管理器已初始化，跳过");
        } else if (PrivacyPolicyHelper.isPrivacyAgreed(this)) {
            Log.d("PrivacyComplianceManager", "用户已同意隐私政策，开始初始化");
            complianceManager.init(this);
        } else {
            Log.d("PrivacyComplianceManager", "用户尚未同意隐私政策，等待用户同意");
        }
        // Called on every initData, whether or not consent is stored.
        VipInfoApi.getVipInfoSilently(this);
    }



    /**
     * 当前Activity变得可见时被调用。
     */
    @Override
    public final void onResume() {
        super.onResume();
        KLog.a("===========================onResume");
        resumed = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // resumed follows onResume/onPause and starts as true before the first resume.
        resumed = false;
    }

    /**
     * 应用转入前台显示 Interstitial_Android_Foreground
     */
    @Subscribe(tags = {@Tag("app_to_foreground")} ,thread = EventThread.MAIN_THREAD)
    public void onAppToForceground(RefreshEvent event) {
        KLog.a("===========================接收到通知事件,展示inter广告");
        showInterstitial("Interstitial_Android_Foreground");
    }

    /**
     * 从二级页面返回首页时延迟处理
     */
    @Subscribe(tags = {@Tag("app_to_main")} ,thread = EventThread.MAIN_THREAD)
    public void onPageToMain(RefreshEvent event) {
        KLog.a("===========================接收到通知事件,二级页面返回首页,展示inter广告");
        // 延迟200ms在主线程处理
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this,6), 200);
    }

    /**
     * 销毁时清理处理句柄
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels any pending schedule at teardown, so the handle is not left holding this
        // activity.
        if (interstitialHandle != null) {
            interstitialHandle.cancel();
            interstitialHandle = null;
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the base call, only requestCode and grantResults go to PermissionManager; the
        // permissions array is not forwarded.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String firstString = grantResults.length > 0 ? String.valueOf(grantResults[0]) : "empty";
        firstString.toString();
        // 统一交给 PermissionManager 处理
        PermissionManager.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Privacy dialog actions for MainActivity, shown when consent is still missing.
     */
    static final class PrivacyConsentListener implements PrivacyDialog.OnDialogActionListener {
        /**
         * Holds the activity for preferences, toasts and setup, and holds the dialog so that
         * either choice can dismiss it.
         */
        public final MainActivity activity;
        public final PrivacyDialog dialog;

        public PrivacyConsentListener(MainActivity activity, PrivacyDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onAgree() {
            // 标记为已同意
            SharedPreferences prefs = activity.getSharedPreferences(
                    "privacy_prefs", Context.MODE_PRIVATE);
            // Stores privacy_agreed = true and agreement_version = 1 in the private privacy_prefs
            // file. apply updates the in-memory copy at once and writes to disk in the background.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("privacy_agreed", true);
            editor.putInt("agreement_version", 1);
            editor.apply();

            dialog.dismiss();

            activity.showToast("感谢您的同意，欢迎使用！");
            // 确保隐私协议同意后立即初始化隐私合规管理器
            PrivacyComplianceManager.getInstance().init(activity);
            // Together with the compliance init above, this performs both calls that initData
            // makes for an already-consented user, without waiting for a restart.
            BDConvert.a(activity);
        }

        @Override
        public void onDisagree() {
            // 不同意，退出应用
            dialog.dismiss();
            // 显示提示并延迟退出
            activity.showToast("您需要同意隐私协议才能使用本应用");
            // The 2000 ms delay on the content view gives the toast time to appear before
            // ActivityActionRunnable runs with this listener.
            activity.findViewById(android.R.id.content).postDelayed(new ActivityActionRunnable(this,3), 2000);
        }
    }

    /**
     * Overrides no methods and so relies entirely on the interface's default behaviour.
     */
    static final class TabInterstitialListener implements AdManager.InterstitialListener {
        public TabInterstitialListener() {}
    }

    /**
     * Like TabInterstitialListener, this is an empty listener relying only on the interface's default methods.
     */
    static final class ColdStartInterstitialListener implements AdManager.InterstitialListener {
        public ColdStartInterstitialListener() {}
    }
}
