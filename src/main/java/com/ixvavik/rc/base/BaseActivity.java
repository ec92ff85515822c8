/*
 * Base activity that fixes the setup order for every subclass screen. onCreate locks portrait,
 * registers the activity in ActivityStackManager, sets the subclass layout and styles the window
 * and background. It then either wires a back button already in the layout or injects
 * layout_toolbar over the content, and adds a top background beneath everything. Only then does it
 * call initView, initData and initListener and register with RxBus. onDestroy removes the stack
 * entry and RxBus registration and calls AdLifecycleRegistry.destroyAll; onResume and onPause
 * report page start and end to Umeng by simple class name.
 */
package com.ixvavik.rc.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.ixvavik.ad.gromore.manager.AdLifecycleRegistry;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.manager.ActivityStackManager;
import com.ixvavik.rc.utils.ToastUtil;
import com.hwangjr.rxbus.RxBus;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    public final static int defaultValue = 0;
    
    /**
     * Filled by setupToolbar, setupCustomToolbar or the injected toolbar; when no matching view
     * exists they stay null and the title and visibility helpers do nothing.
     */
    protected View backButton;
    protected TextView titleTextView;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // 添加到Activity栈
        ActivityStackManager.instance.activities.add(this);
        
        // 设置内容布局
        setContentView(getLayoutId());
        
        // 设置状态栏和导航栏样式
        setupWindow();
        
        // 设置背景色
        setupBackground();
        
        // 设置Toolbar
        if (enableToolbar()) {
            // Runs after setContentView, so this searches the subclass layout. A layout that
            // already has iv_back gets that toolbar wired; otherwise the shared toolbar is
            // inflated and added.
            if (findView(AppResources.id.iv_back) != null) {
                setupToolbar();
            } else {
                // --------- 布局中没有 Toolbar 时，插入 layout_toolbar 到 root（root 是 contentView） -----------------

                // 1. 获取 Activity 的根布局
                ViewGroup root = findViewById(android.R.id.content);
                // The content container's first child is the subclass layout set above. If the
                // container has no children, nothing is injected and backButton and titleTextView
                // stay null.
                if (root != null && root.getChildCount() != 0) {
                    View contentView = root.getChildAt(0); // Activity 的核心内容布局

                    // 2. 填充 Toolbar 布局
                    View toolbarView = LayoutInflater.from(this)
                            .inflate(AppResources.layout.layout_toolbar, root, false);

                    // 3. 添加 toolbar 到 root
                    root.addView(toolbarView);

                    // 4. 设置背景
                    toolbarView.setBackgroundResource(getToolbarBackgroundRes());

                    // 5. 给 contentView 添加 topMargin（避免被遮挡）
                    int toolbarHeight = getResources().getDimensionPixelSize(AppResources.dimen.toolbar_height);
                    // addView placed the toolbar after the content, so it draws on top, and this
                    // margin moves the content below it: an existing topMargin of 0 and a
                    // toolbar_height of 168 px give 168. Layout params that are not margin params
                    // get no offset.
                    if (contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                        params.topMargin += toolbarHeight;
                        contentView.setLayoutParams(params);
                    }

                    // 6. 绑定 toolbar 中控件
                    backButton = toolbarView.findViewById(AppResources.id.iv_back);
                    // These come from the injected toolbar, so later setToolbarTitle calls write
                    // into it.
                    titleTextView =  toolbarView.findViewById(AppResources.id.tv_title);

                    if (backButton != null) {
                        backButton.setOnClickListener(v -> finish());
                    }
                }
            }
        }

        // Runs after the toolbar step and inserts at index 0, so the background is drawn under
        // both the content and any injected toolbar.
        setupTopBackground();

        // 初始化界面
        initView();
        // Subclass hooks run only once the layout, toolbar and background exist, so initView can
        // find and style toolbar views; RxBus registration comes after them.
        initData();
        initListener();

        // 注册 RxBus 事件
        RxBus.get().register(this);
    }
    
    /**
     * 获取布局资源ID
     */
    public abstract int getLayoutId();
    
    /**
     * 初始化View
     */
    public abstract void initView();
    
    /**
     * 初始化数据
     */
    public abstract void initData();
    
    /**
     * 初始化事件监听
     */
    public abstract void initListener();
    
    /**
     * 是否启用Toolbar，默认启用
     */
    public boolean enableToolbar() {
        return true;
    }

    /**
     * 是否启用顶部背景，默认启用
     */
    public boolean enableTopBackground() {
        return true;
    }

    /**
     * 获取标题栏(动态) 所需的背景资源ID
     * 子类可重写此方法自定义
     */
    public int getToolbarBackgroundRes() {
        // Applied only to the injected toolbar; a layout that already contains iv_back keeps its
        // own background.
        return android.R.color.transparent;
    }
    
    
    /**
     * 设置窗口样式（状态栏、导航栏）
     */
    public void setupWindow() {
        Window window = getWindow();
        
        // 设置状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 状态栏透明
        window.setStatusBarColor(Color.TRANSPARENT);

        // 设置导航栏颜色
        window.setNavigationBarColor(getNavigationBarColor());

        View decorView = window.getDecorView();
        // Starts from the current flags so bits set elsewhere are kept. LAYOUT_STABLE with
        // LAYOUT_FULLSCREEN lays content out under the transparent status bar, which is why the
        // top background is pinned to top margin 0.
        int flags = decorView.getSystemUiVisibility();

        // 内容延伸到状态栏下方
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // Clearing this bit makes the system draw light status bar icons.
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 状态栏浅色字体
        decorView.setSystemUiVisibility(flags);
    }
    
    /**
     * 设置背景色
     */
    public void setupBackground() {
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setBackgroundColor(getBackgroundColor());
        }
    }

    /**
     * 在内容布局底层插入顶部背景
     * 子类可重写 enableTopBackground 关闭
     */
    public void setupTopBackground() {
        if (!enableTopBackground()) return;

        // 1. 获取 Activity 的根布局
        ViewGroup root = findViewById(android.R.id.content);
        if (root == null || root.getChildCount() == 0) return;

        View contentView = root.getChildAt(0); // Activity 的核心内容布局

        // 2. 填充顶部背景布局
        View bgView = LayoutInflater.from(this)
                .inflate(AppResources.layout.layout_top_background, root, false);

        // 3. 插入 bgView 到 root 开头
        root.addView(bgView, 0);

        // 4. 背景顶部外边距置 0
        if (bgView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bgView.getLayoutParams();
            // Resets any margin from the inflated layout so the background starts at the window's
            // top edge, under the status bar.
            params.topMargin = 0;
            bgView.setLayoutParams(params);
        }
    }

    
    /**
     * 获取内容区域背景色（用于窗口背景）
     */
    public int getBackgroundColor() {
        return getResources().getColor(AppResources.color.rc_background, getTheme());
    }

    /**
     * 获取状态栏背景色（用于状态栏颜色）
     */
    public int getStatusBarColor() {
        return getResources().getColor(AppResources.color.colorPrimary, getTheme());
    }

    /**
     * 获取导航栏背景色（用于导航栏颜色）
     */
    public int getNavigationBarColor() {
        // 检查当前Activity名称
        String activityName = getClass().getSimpleName();
        // Chosen by exact simple class name: a class named MainActivity, in any package, gets the
        // tab bar colour, while a subclass of it with another name gets rc_background.
        if (activityName.equals("MainActivity")) {
            return getResources().getColor(AppResources.color.tabbar_background, getTheme());
        } else {
            return getResources().getColor(AppResources.color.rc_background, getTheme());
        }
    }
    
    /**
     * 设置Toolbar
     */
    public void setupToolbar() {
        // 查找返回按钮

        backButton = findView(AppResources.id.iv_back);
        // findView searches the whole hierarchy, so after injection this also finds the toolbar's
        // iv_back. A click finishes the activity, and clickable and enabled are forced on over any
        // values from the layout.
        if (backButton != null) {
            backButton.setOnClickListener(v -> finish());

            backButton.setClickable(true);
            backButton.setEnabled(true);

        } else {
            KLog.d("BaseActivity", 2, "Back button not found!");
        }
        
        // 查找标题文本视图
        titleTextView = findView(AppResources.id.tv_title);
        if (titleTextView != null) {
            KLog.d("BaseActivity", 2, "Title view found");
        } else {
            KLog.d("BaseActivity", 2, "Title view not found!");
        }
    }
    
    /**
     * 设置自定义Toolbar
     */
    public void setupCustomToolbar(int backButtonId, int titleViewId) {
        // Each lookup has its own try, so a failure for the back button still lets the title
        // lookup run; errors are swallowed without logging.
        try {
            backButton = findView(backButtonId);
            if (backButton != null) {
                backButton.setOnClickListener(v -> finish());
            }
        } catch (Exception e) {
        }
        
        try {
            // If the id names a view that is not a TextView, the cast in this assignment throws
            // ClassCastException, which is caught and leaves titleTextView unchanged.
            titleTextView = findView(titleViewId);
        } catch (Exception e) {
        }
    }
    
    /**
     * 设置标题
     */
    public void setToolbarTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }
    
    /**
     * 设置标题
     */
    public void setToolbarTitle(@StringRes int resId) {
        if (titleTextView != null) {
            titleTextView.setText(resId);
        }
    }
    
    /**
     * 控制返回键显示/隐藏
     */
    public void showBackButton(boolean show) {
        if (backButton != null) {
            backButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * 设置标题栏（便捷方法）
     */
    public void setupTitleBar(String title, boolean showBackButton) {
        // setupToolbar runs first so the title and back button helpers act on freshly looked-up
        // views; with no tv_title or iv_back in the hierarchy both calls do nothing.
        setupToolbar();
        setToolbarTitle(title);
        showBackButton(showBackButton);
    }
    
    /**
     * 设置标题栏（便捷方法）
     */
    public void setupTitleBar(@StringRes int titleResId, boolean showBackButton) {
        setupToolbar();
        setToolbarTitle(titleResId);
        showBackButton(showBackButton);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        String simpleName = getClass().getSimpleName();
        // getSimpleName is empty for anonymous classes, so those skip page tracking but still
        // report the session pause.
        if (!TextUtils.isEmpty(simpleName)) {
            MobclickAgent.onPageEnd(simpleName);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        String simpleName = getClass().getSimpleName();
        if (!TextUtils.isEmpty(simpleName)) {
            MobclickAgent.onPageStart(simpleName);
        }
    }
    
    /**
     * findViewById 的泛型封装
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {

        // Unchecked: a type mismatch is not caught here but shows up as ClassCastException where
        // the caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    public void onDestroy() {
        // Pairs with onCreate: the stack entry and RxBus registration added there are removed
        // here, and AdLifecycleRegistry.destroyAll runs whenever any subclass is destroyed.
        super.onDestroy();
        
        // 从Activity栈中移除
        ActivityStackManager.instance.activities.remove(this);

        // 清理广告资源
        AdLifecycleRegistry.destroyAll();

        // 注销 RxBus 事件
        RxBus.get().unregister(this);
    }

    /**
     * 显示Toast提示
     */
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }
    
    /**
     * 启动新Activity
     */
    public void startActivity(Class<?> targetActivity) {
        startActivity(new Intent(this, targetActivity));
    }
    
    /**
     * 启动新Activity并传递数据
     */
    public void startActivity(Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent(this, targetActivity);
        // A null bundle is allowed and adds no extras; startActivityForResult below handles a null
        // bundle the same way.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    
    /**
     * 启动新Activity（带回调）
     */
    public void startActivityForResult(Class<?> targetActivity, int requestCode) {
        startActivityForResult(new Intent(this, targetActivity), requestCode);
    }
    
    /**
     * 启动新Activity并传递数据（带回调）
     */
    public void startActivityForResult(Class<?> targetActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, targetActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

}
