/*
 * Runs the "my" tab: it shows the user line, an auto-scroll switch, four navigation rows and three
 * banner ad slots. initView caches views and SettingsManager, initData renders the user text and
 * requests each banner, and initListener wires clicks and the switch. Each banner request first
 * asks AdStrategyManager for permission, then AdManager loads into the matching container, and
 * setBannerVisible opens or collapses that container. The fragment joins the GuestManager and
 * UserManager listener lists in onResume and leaves them in onDestroy. Their callbacks rebuild the
 * user text on the UI thread through updateUserInfo.
 */
package com.ixvavik.rc.fragment;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.ad.gromore.constant.ADConstant;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseFragment;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.FreeTimesManager;
import com.ixvavik.rc.manager.GuestManager;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.manager.UserManager;
import com.ixvavik.rc.network.model.UserModel;
import com.ixvavik.rc.ui.activity.AboutActivity;
import com.ixvavik.rc.ui.activity.ComplaintActivity;
import com.ixvavik.rc.ui.activity.ContactServiceActivity;
import com.ixvavik.rc.ui.activity.SettingsActivity;
import com.ixvavik.rc.utils.FeedbackUtil;
import com.ixvavik.rc.utils.StringUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class MyFragment extends BaseFragment implements View.OnClickListener, GuestManager.OnUserInfoChangedListener, UserManager.OnLoginStateChangedListener {
    public ImageView avatarView;
    public TextView userInfoText;
    public SwitchButton settingSwitch;
    public LinearLayout aboutLayout;
    public LinearLayout settingsLayout;
    public LinearLayout contactLayout;
    public LinearLayout complaintLayout;
    /**
     * Created in initView from the fragment context; onDestroy releases it only if it was created.
     */
    public FeedbackUtil feedbackUtil;
    public SettingsManager settingsManager;
    public FrameLayout topAdContainer;      // 顶部广告容器
    public FrameLayout middleAdContainer;   // 中部广告容器
    public FrameLayout bottomAdContainer;   // 底部广告容器

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * The inflated layout must contain every looked-up ID, because initListener calls
     * setOnClickListener on these fields without null checks.
     */
    @Override
    public final void initView(View view) {
        // 初始化头像ImageView
        avatarView = view.findViewById(R.id.iv_avatar);

        // 初始化用户信息TextView
        userInfoText = view.findViewById(R.id.tv_device_code);

        // 初始化设置开关
        settingSwitch = view.findViewById(R.id.switch_auto_scroll);

        // 初始化清除缓存布局
        LinearLayout clearCacheLayout = view.findViewById(R.id.layout_clear_cache);

        // 初始化各种布局
        aboutLayout = view.findViewById(R.id.layout_about);
        settingsLayout = view.findViewById(R.id.layout_settings);
        contactLayout = view.findViewById(R.id.layout_contact);
        complaintLayout = view.findViewById(R.id.layout_complaint);

        feedbackUtil = new FeedbackUtil(getContext());
        settingsManager = SettingsManager.getInstance(getContext());

        // 初始化广告容器
        topAdContainer = view.findViewById(R.id.ad_container_top);
        middleAdContainer = view.findViewById(R.id.ad_container_middle);
        bottomAdContainer = view.findViewById(R.id.ad_container_bottom);

        // 设置当前开关状态
        settingSwitch.setChecked(settingsManager.isAutoScrollEnabled());
    }

    /**
     * 显示Banner广告的统一方法
     * @param config 广告配置
     */
    public final void showBanner(ADConstant.BannerConfig config) {
        // 检查是否可以显示广告
        if (!AdStrategyManager.get(getContext()).canShowBanner(config.location, false)) {
            Log.d("MyFragment", config.name + "广告策略不允许展示");
            setBannerVisible(config, false);
            return;
        }

        Log.d("MyFragment", config.name + "广告策略允许展示");
        Log.d("MyFragment", "开始展示" + config.name + "广告");

        // Only MINE_TOP, MINE_MIDDLE and MINE_BOTTOM map to a container; any other config reaches
        // the null check below and returns after logging.
        FrameLayout container = null;
        switch (config) {
            case MINE_TOP:
                container = topAdContainer;
                break;
            case MINE_MIDDLE:
                container = middleAdContainer;
                break;
            case MINE_BOTTOM:
                container = bottomAdContainer;
                break;
            default:
                // 其他配置不处理
                break;
        }

        if (container == null) {
            Log.e("MyFragment", config.name + "容器为空，无法显示广告");
            return;
        }

        // 显示容器
        setBannerVisible(config, true);

        // 加载广告
        final FrameLayout finalContainer = container;
        // The container is shown before loading so the ad gets space to render into. container is
        // reassigned in the switch, so the anonymous listener needs a final copy. onAdShow only
        // logs; a load error or a cancel collapses the slot again through setBannerVisible.
        AdManager.loadBanner(getActivity(), finalContainer, config.location, new AdManager.BannerListener() {
            @Override
            public void onAdShow() {
                Log.d("MyFragment", config.name + "广告展示成功");
            }

            @Override
            public void onLoadError(int code, String message) {
                Log.w("MyFragment", config.name + "广告加载失败: " + code + " " + message);
                setBannerVisible(config, false);
            }

            @Override
            public void onCancel() {
                setBannerVisible(config, false);
            }
        });
    }

    /**
     * 设置Banner广告容器的可见性
     * @param config 广告配置
     * @param visible 是否可见
     */
    public final void setBannerVisible(ADConstant.BannerConfig config, boolean visible) {
        // This uses the same config-to-container mapping as showBanner. An unmapped config leaves
        // container null and the method does nothing.
        FrameLayout container = null;
        switch (config) {
            case MINE_TOP:
                container = topAdContainer;
                break;
            case MINE_MIDDLE:
                container = middleAdContainer;
                break;
            case MINE_BOTTOM:
                container = bottomAdContainer;
                break;
            default:
                // 其他配置不处理
                break;
        }

        // The container must already have layout params, which the inflated layout provides; the
        // height is changed on that object and applied again below.
        if (container != null) {
            // 调整容器布局参数
            ViewGroup.LayoutParams params = container.getLayoutParams();

            // 特殊处理底部广告，使用固定高度90dp
            if (config == ADConstant.BannerConfig.MINE_BOTTOM) {
                // The bottom slot always gets 90dp in pixels, truncated to an int. At density 3.0
                // this is 270 px; at 2.75 it is 247.5, stored as 247. The height is also set when
                // hiding, but GONE takes no layout space.
                int height = (int) (90 * getResources().getDisplayMetrics().density);
                params.height = height;
                if (visible) {
                    // 有广告时：固定高度，完全透明，无背景，无边框
                    container.setBackgroundColor(0x00000000);
                    container.setVisibility(View.VISIBLE);
                    Log.d("MyFragment", config.name + "有广告，固定底部显示: 高度=" + height + "px (90dp)");
                } else {
                    // 无广告时：隐藏容器
                    container.setVisibility(View.GONE);
                    Log.d("MyFragment", config.name + "无广告，隐藏固定底部容器");
                }
            } else {
                // 其他广告
                if (visible) {
                    // 有广告时：使用wrap_content，完全透明无背景
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Visible top and middle slots wrap the ad's own height. When hidden they get
                    // height 0 and GONE, so either setting removes the gap.
                    container.setBackgroundColor(0x00000000);  // 完全透明
                    container.setVisibility(View.VISIBLE);
                } else {
                    // 无广告时：高度为0，看不见
                    params.height = 0;
                    container.setVisibility(View.GONE);
                    Log.d("MyFragment", config.name + "无广告，隐藏容器");
                }
            }
            // Setting the params again makes the new height take effect in the next layout pass.
            container.setLayoutParams(params);
        }
    }

    @Override
    public final void initData() {
        // The user line is rendered before the ads. The three banners below are judged
        // independently, so any mix of them can end up shown or collapsed.
        updateUserInfo();

        // 显示所有Banner广告
        showBanner(ADConstant.BannerConfig.MINE_TOP);
        showBanner(ADConstant.BannerConfig.MINE_MIDDLE);
        showBanner(ADConstant.BannerConfig.MINE_BOTTOM);
    }

    @Override
    public final void initListener() {
        avatarView.setOnClickListener(this);
        userInfoText.setOnClickListener(this);
        // Each toggle is persisted immediately. No other state in this fragment depends on the
        // switch.
        settingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 保存开关状态
            settingsManager.setAutoScrollEnabled(isChecked);
        });

        // 其他设置项的点击事件
        aboutLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Tapping the avatar or the user text both run the same login check. The four rows each
        // open their own activity, and any other ID is ignored.
        int id = v.getId();
        if (id == R.id.iv_avatar || id == R.id.tv_device_code) {
            // 点击头像或用户信息，检查登录状态
            UserManager userManager = UserManager.getInstance(getContext());
            userManager.checkLogin(getContext());
        } else if (id == R.id.layout_about) {
            // 打开关于页面
            startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (id == R.id.layout_settings) {
            // 打开设置页面
            startActivity(new Intent(getContext(), SettingsActivity.class));
        } else if (id == R.id.layout_contact) {
            // 打开联系客服页面
            startActivity(new Intent(getContext(), ContactServiceActivity.class));
        } else if (id == R.id.layout_complaint) {
            // 打开投诉举报页面
            startActivity(new Intent(getContext(), ComplaintActivity.class));
        }

    }

    @Override
    public final void onDestroy() {
        // The lists passed to remove are the ones onResume added this fragment to. If the fragment
        // was never added, remove leaves the list as it was.
        super.onDestroy();
        // 移除用户状态监听
        GuestManager.getInstance(getContext()).userInfoListeners.remove(this);
        UserManager.getInstance(getContext()).loginStateListeners.remove(this);
        // 清理用户反馈资源
        if (feedbackUtil != null) {
            feedbackUtil.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册用户状态监听
        ArrayList userInfoListeners = GuestManager.getInstance(getContext()).userInfoListeners;
        if (!userInfoListeners.contains(this)) {
            userInfoListeners.add(this);
        }
        ArrayList loginStateListeners = UserManager.getInstance(getContext()).loginStateListeners;
        if (!loginStateListeners.contains(this)) {
            loginStateListeners.add(this);
        }
        // 恢复时更新用户信息
        updateUserInfo();
    }

    /**
     * 更新用户信息显示 - 门锁未开启时显示游客ID，门锁开启时显示当前用户信息
     */
    public final void updateUserInfo() {
        // The text is built in two passes. The first chooses the plain display text. If that text
        // is two lines for a logged-in user, the second pass rebuilds the same channel text so it
        // can style each line.
        String displayText;
        GuestManager guestManager = GuestManager.getInstance(getContext());
        FreeTimesManager freeTimesManager = FreeTimesManager.getInstance();
        UserManager userManager = UserManager.getInstance(getContext());
        
        // When isUserLoginOpened is false, only the guest ID is shown, whatever the login state.
        if (freeTimesManager.isUserLoginOpened()) {
            // 门锁开启：显示当前用户信息
            if (userManager.isLoggedIn() && userManager.currentUser != null) {
                UserModel user = userManager.currentUser;
                String userIdText = "ID: " + user.getUserid();
                
                // 根据登录渠道获取相应的显示文本
                String channelText;
                // The channel text is chosen in this order. A wechat user gets getWexin, falling
                // back to getAuthName. An SMS user gets StringUtil.mask of the telephone, else of
                // authName, else "". Any other user gets getName, falling back to getAuthName. If
                // the result is still null or blank, it becomes "用户".
                if (user.isWechatUser()) {
                    // 微信渠道：显示微信号，失败则使用AuthName
                    channelText = user.getWexin();
                    if (channelText == null || channelText.trim().isEmpty()) {
                        channelText = user.getAuthName();
                    }
                } else if (user.isSmsUser()) {
                    // 短信渠道：显示脱敏手机号，失败则使用脱敏AuthName
                    String telephone = user.getTelephone();
                    if (telephone != null && !telephone.trim().isEmpty()) {
                        channelText = StringUtil.mask(telephone);
                    } else {
                        String authName = user.getAuthName();
                        channelText = authName != null ? StringUtil.mask(authName) : "";
                    }
                } else {
                    // 默认渠道：优先使用Name，失败则使用AuthName
                    channelText = user.getName();
                    if (channelText == null || channelText.trim().isEmpty()) {
                        channelText = user.getAuthName();
                    }
                }
                
                // 如果所有字段都为空，使用默认显示
                if (channelText == null || channelText.trim().isEmpty()) {
                    channelText = "用户";
                }
                
                // Example: a default-channel user named "Tom" with userid 42 gives "Tom\nID: 42".
                displayText = channelText + "\n" + userIdText;
            } else {
                displayText = "请登录";
            }
        } else {
            // 门锁未开启：显示游客ID
            displayText = "ID: " + guestManager.getGuestId();
        }
        
        // 如果显示文本包含换行，需要设置不同的字体大小
        SpannableString spannableString;
        // Only the two-line logged-in text gets spans. The guest ID and "请登录" fall through to the
        // plain text path below.
        if (displayText.contains("\n") && userManager.isLoggedIn()) {
            // 登录用户：渠道姓名大字体，ID小字体+半透明
            UserModel user = userManager.currentUser;
            // currentUser is read again here. If it has become null, a plain "请登录" is shown, still
            // with the 8dp line spacing set below.
            if (user == null) {
                spannableString = new SpannableString("请登录");
            } else {
                String channelText;
                String userIdText = "ID: " + user.getUserid();
                
                if (user.isWechatUser()) {
                    channelText = user.getWexin();
                    if (channelText == null || channelText.trim().isEmpty()) {
                        channelText = user.getAuthName();
                    }
                } else if (user.isSmsUser()) {
                    String telephone = user.getTelephone();
                    if (telephone != null && !telephone.trim().isEmpty()) {
                        channelText = StringUtil.mask(telephone);
                    } else {
                        String authName = user.getAuthName();
                        channelText = authName != null ? StringUtil.mask(authName) : "";
                    }
                } else {
                    channelText = user.getName();
                    if (channelText == null || channelText.trim().isEmpty()) {
                        channelText = user.getAuthName();
                    }
                }
                
                if (channelText == null || channelText.trim().isEmpty()) {
                    channelText = "用户";
                }

                String styledText = channelText + "\n" + userIdText;
                spannableString = new SpannableString(styledText);
                
                // 渠道姓名用大字体（主体）
                int channelTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
                spannableString.setSpan(new AbsoluteSizeSpan(channelTextSize), 0, channelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                // 用户ID用小字体+半透明白色（辅助信息）
                int userIdTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
                // For "Tom\nID: 42", the name span covers indices 0 to 3 and the ID spans cover 4
                // to 10. The +1 skips the newline at index 3.
                spannableString.setSpan(new AbsoluteSizeSpan(userIdTextSize), channelText.length() + 1, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 0x99FFFFFF is white with alpha 0x99 (153 of 255), about 60% opacity.
                spannableString.setSpan(new ForegroundColorSpan(0x99FFFFFF), channelText.length() + 1, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 设置行间距
            float lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            userInfoText.setLineSpacing(lineSpacing, 1.0f);
            userInfoText.setText(spannableString);
            return;
        }

        // Spacing is reset to zero because an earlier styled render may have left the 8dp extra on
        // this same TextView.
        userInfoText.setLineSpacing(0.0f, 1.0f);
        userInfoText.setText(displayText);
    }

    /**
     * These callbacks may arrive off the main thread, so runOnUiThread is used to touch the views.
     * The guard skips the refresh when the fragment has no activity or its activity is finishing.
     */
    @Override
    public final void onGuestIdChanged() {
        // 游客ID变化时刷新显示
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                }
            });
        }
    }

    /**
     * Same refresh path as onGuestIdChanged, triggered by changes to the user's info.
     */
    @Override
    public final void onUserInfoChanged() {
        // 用户信息更新时刷新显示
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                }
            });
        }
    }

    /**
     * Same refresh path, triggered when the user logs in or out, so the text switches between the
     * user line and "请登录".
     */
    @Override
    public final void onLoginStateChanged() {
        // 登录状态改变时刷新显示
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                }
            });
        }
    }
}
