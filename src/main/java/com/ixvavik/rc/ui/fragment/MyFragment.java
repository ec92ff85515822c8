/*
 * Shows the profile tab: the account label, user id, VIP tag and banner, a vibration switch, and
 * entries to the about, settings, contact, complaint, bills and VIP center screens.
 * refreshUserInfo picks one of three display states (needs login, logged in, or guest) from
 * UserManager and the local cache. For a logged-in user it also asks VipInfoApi for the VIP end
 * time, and the callback updates the tag and banner. The fragment adds itself to GuestManager's
 * listeners on each resume and removes itself on destroy. Change notifications are forwarded to
 * refreshUserInfo on the UI thread.
 */
package com.ixvavik.rc.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.bean.UserInfo;
import com.ixvavik.rc.UserSystem.network.request.VipInfoApi;
import com.ixvavik.rc.base.BaseFragment;
import com.ixvavik.rc.manager.GuestManager;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.ui.activity.AboutActivity;
import com.ixvavik.rc.ui.activity.ContactServiceActivity;
import com.ixvavik.rc.utils.DeviceIdUtils;
import com.ixvavik.rc.utils.FeedbackUtil;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.utils.PrivacyPolicyHelper;
import com.ixvavik.rc.utils.StringUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.socks.library.KLog;

import java.util.ArrayList;

public class MyFragment extends BaseFragment implements View.OnClickListener, GuestManager.OnUserInfoChangedListener {
    
    public static final int DEFAULT_VALUE = 0;
    
    public ImageView avatarView;
    public TextView loginMethodView;
    public TextView userIdView;
    public ImageView vipTagView;
    public ImageView vipBannerView;
    public TextView vipStatusView;
    public SwitchButton vibrationSwitch;
    public LinearLayout aboutUsLayout;
    public LinearLayout settingsLayout;
    public LinearLayout contactServiceLayout;
    public LinearLayout complaintLayout;
    public LinearLayout billsLayout;
    
    public FeedbackUtil feedbackUtil;
    
    public SettingsManager settingsManager;
    
    @Override
    public final int getLayoutId() {
        return AppResources.layout.fragment_my;
    }

    @Override
    public final void initData() {
        refreshUserInfo();
    }
    
    @Override
    public final void initListener() {
        avatarView.setOnClickListener(this);

        loginMethodView.setOnClickListener(this);
        userIdView.setOnClickListener(this);

        // The switch writes straight to the shared preferences under vibration_enabled. initView
        // reads the starting state back through isVibrationEnabled.
        vibrationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 保存震动开关状态
            settingsManager.preferences.edit().putBoolean("vibration_enabled", isChecked).apply();
        });
        
        aboutUsLayout.setOnClickListener(this);
        
        settingsLayout.setOnClickListener(this);
        
        contactServiceLayout.setOnClickListener(this);
        
        complaintLayout.setOnClickListener(this);

        vipBannerView.setOnClickListener(this);
        billsLayout.setOnClickListener(this);
     }

     @Override
     public final void initView(View contentView) {
        
        avatarView = contentView.findViewById(AppResources.id.iv_avatar);

        loginMethodView = contentView.findViewById(AppResources.id.tv_login_method);
        userIdView = contentView.findViewById(AppResources.id.tv_user_id);

        vipTagView = contentView.findViewById(AppResources.id.iv_vip_tag);
        vipBannerView = contentView.findViewById(AppResources.id.iv_vip_banner);
        vipStatusView = contentView.findViewById(AppResources.id.tv_vip_status);

        vibrationSwitch = contentView.findViewById(AppResources.id.switch_vibration);
        
        LinearLayout llVibrationFeedback = contentView.findViewById(AppResources.id.ll_vibration_feedback);

        aboutUsLayout = contentView.findViewById(AppResources.id.ll_about_us);
        settingsLayout = contentView.findViewById(AppResources.id.ll_settings);
        contactServiceLayout = contentView.findViewById(AppResources.id.ll_contact_service);
        complaintLayout = contentView.findViewById(AppResources.id.ll_complaint);
        billsLayout = contentView.findViewById(AppResources.id.ll_bills);

        // Created here and released in onDestroy.
        feedbackUtil = new FeedbackUtil(getContext());
        
        settingsManager = SettingsManager.getInstance(getContext());
        // This must follow the settingsManager assignment above. Both initListener and
        // refreshUserInfo use the views and the manager set in this method.
        vibrationSwitch.setChecked(settingsManager.isVibrationEnabled());
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // This instance serves the bills branch; the other branches fetch their own.
        UserManager manager = UserManager.instance(getContext());

        // Avatar, login label and user id share one action, loginIfNeed with 0. The VIP banner
        // passes 1 instead.
        if (viewId == AppResources.id.iv_avatar || viewId == AppResources.id.tv_login_method || viewId == AppResources.id.tv_user_id) {
            if (getActivity() != null) {
                UserManager.instance(getContext()).loginIfNeed(getActivity(), 0);
            }
        }
        else if (viewId == AppResources.id.ll_about_us) {
            startActivity(new Intent(getContext(), AboutActivity.class));
        }
        else if (viewId == AppResources.id.ll_settings) {
            Intent intent = new Intent(getContext(), com.ixvavik.rc.ui.activity.SettingsActivity.class);
            startActivity(intent);
        }
        else if (viewId == AppResources.id.ll_contact_service) {
            Intent intent = new Intent(getContext(), ContactServiceActivity.class);
            startActivity(intent);
        }
        else if (viewId == AppResources.id.ll_complaint) {
            Intent intent = new Intent(getContext(), com.ixvavik.rc.ui.activity.ComplaintActivity.class);
            startActivity(intent);
        }
        else if (viewId == AppResources.id.ll_bills) {
            // Bills requires login. When login is needed it starts instead, and this click does
            // not open the bills screen afterwards.
            if (manager.needLogin()) {
                manager.loginIfNeed(getActivity(), 0);
            } else {
                Intent intent = new Intent(getContext(), com.ixvavik.rc.UserSystem.ui.activity.BillsActivity.class);
                startActivity(intent);
            }
        }
        else if (viewId == AppResources.id.iv_vip_banner) {
            // The VIP center opens only when loginIfNeed returns true.
            if (UserManager.instance(getActivity()).loginIfNeed(getActivity(), 1)) {
                Intent intent = new Intent(getContext(), com.ixvavik.rc.UserSystem.ui.activity.VipCenterActivity.class);
                startActivity(intent);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // The removal is wrapped so that a failure only logs, and feedbackUtil is still released
        // below.
        try {
            if (getContext() != null) {
                // Without this removal, GuestManager's list would keep a reference to the
                // destroyed fragment.
                GuestManager.getInstance(getContext()).listeners.remove(this);
            }
        } catch (Exception e) {
            KLog.d("MyFragment", 4, "\u6ce8\u9500\u7528\u6237\u4fe1\u606f\u76d1\u542c\u5668\u5931\u8d25", e);
        }

        if (feedbackUtil != null) {
            feedbackUtil.releaseResources();
        }
        
        KLog.d("MyFragment", 2, "Fragment\u5df2\u9500\u6bc1\uff0c\u8d44\u6e90\u5df2\u6e05\u7406");
    }
    
    public final void refreshUserInfo() {
        // The guard also covers RefreshUserInfoTask, which runs later and may find the fragment
        // detached or its activity finishing.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            UserManager manager = UserManager.instance(getContext());
            
            // needLogin is checked before isLoggedIn. When neither holds, the guest branch runs.
            if (manager.needLogin()) {
                loginMethodView.setText("\u8bf7\u767b\u5f55");
                userIdView.setVisibility(View.GONE);
                KLog.d("MyFragment", 2, "\u7528\u6237\u9700\u8981\u767b\u5f55\uff0c\u663e\u793a\u767b\u5f55\u63d0\u793a");
                // The images are reset to their not-VIP state here, because no VIP query is made
                // in this state.
                vipTagView.setImageResource(AppResources.mipmap.icon_vip_null_tag);
                vipBannerView.setImageResource(AppResources.mipmap.img_openvip_banner);
                vipStatusView.setVisibility(View.GONE);
            } else if (manager.isLoggedIn()) {
                String loginMethod = manager.getName();
                String getAuthType = manager.getAuthType();
                String displayMethod;
                // A non-empty name is shown, formatted when it looks like a phone number. An empty
                // name falls back to one label for auth type "weixin" and another for every other
                // type, including null.
                if(!StringUtil.isEmpty(loginMethod)){
                    // Phone numbers are formatted before display
                    if (loginMethod.matches("^1[3-9]\\d{9}$")) {
                        // Example: "13812345678" matches, being 11 digits with 1 then 3 to 9, so
                        // it is formatted. "12812345678" fails on the second digit and is shown as
                        // is.
                        displayMethod = StringUtil.formatPhoneNumber(loginMethod);
                    } else {
                        displayMethod = loginMethod;
                    }
                }else {
                    if ("weixin".equals(getAuthType)) {
                        displayMethod = "\u5fae\u4fe1\u7528\u6237";
                    } else {
                        displayMethod = "\u624b\u673a\u7528\u6237";
                    }
                }
                
                String userId = manager.getUserId();
                loginMethodView.setText(displayMethod);

                // An empty user id hides the id line instead of showing a bare prefix.
                if (!StringUtil.isEmpty(userId)) {
                    userIdView.setText("ID: " + userId);
                    userIdView.setVisibility(View.VISIBLE);
                } else {
                    userIdView.setVisibility(View.GONE);
                }
                
                KLog.d("MyFragment", 2, "\u663e\u793a\u767b\u5f55\u7528\u6237\u4fe1\u606f: " + displayMethod + ", ID: " + userId);
                // VipInfoCallback gets both this fragment and the manager, so it can store the end
                // time and update the images when the result arrives.
                VipInfoApi.getVipInfo(getActivity(), new VipInfoCallback(this, manager));
            } else {
                GuestManager guestManager = GuestManager.getInstance(getContext());
                String deviceId = "\u672a\u767b\u5f55";
                // Example: with the bind flag set and cached user id 57, guestId is 57 and the
                // label shows the user id. With the flag clear and cached guest id 12, the label
                // shows 12. When both ids are 0, the device id branch runs.
                int userId = LocalCacheUtils.getInt("cached_user_id");
                // A cached user id above 0 takes precedence over the guest id when the bind flag is
                // set. Neither counts when it is 0 or below.
                int guestId = LocalCacheUtils.getBoolean("guest_is_bind") && userId > 0 ? userId : LocalCacheUtils.getInt("cached_guest_id");
                if (guestId > 0) {
                    // This repeats the condition used to pick guestId, so the label prefix matches
                    // the id that was chosen.
                    if (LocalCacheUtils.getBoolean("guest_is_bind") && LocalCacheUtils.getInt("cached_user_id") > 0) {
                        deviceId = "\u7528\u6237ID: " + LocalCacheUtils.getInt("cached_user_id");
                    } else {
                        deviceId = "ID: " + LocalCacheUtils.getInt("cached_guest_id");
                    }
                } else {
                    // The device id is read only after the privacy policy is agreed; otherwise a
                    // prompt text is shown.
                    if (PrivacyPolicyHelper.isPrivacyAgreed(getContext())) {
                        deviceId = "\u8bbe\u5907ID: " + DeviceIdUtils.getDeviceId(getContext());
                    } else {
                        deviceId = "\u8bf7\u540c\u610f\u9690\u79c1\u653f\u7b56\u540e\u67e5\u770b";
                    }
                }

                loginMethodView.setText(deviceId);
                userIdView.setVisibility(View.GONE);
                KLog.d("MyFragment", 2, "\u663e\u793a\u8bbe\u5907\u4fe1\u606f: " + deviceId);
            }

            // One cached flag shows or hides both the VIP banner and the bills entry, in whichever
            // state was drawn above.
            boolean isVipShow = LocalCacheUtils.getBoolean("app_config_show_vip_banner");
            vipBannerView.setVisibility(isVipShow ? View.VISIBLE : View.GONE);
            billsLayout.setVisibility(isVipShow ? View.VISIBLE : View.GONE);
        } else {
            KLog.d("MyFragment", 4, "Fragment\u672a\u9644\u52a0\u5230Activity\uff0c\u8df3\u8fc7\u7528\u6237\u4fe1\u606f\u66f4\u65b0");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The contains check keeps repeated resumes from adding this fragment to the list more
        // than once.
        ArrayList listeners = GuestManager.getInstance(getContext()).listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        
        refreshUserInfo();
    }

    @Override
    public final void onUserInfoChanged() {
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            // Posting through runOnUiThread runs the view updates on the main thread, whichever
            // thread delivers the notification.
            getActivity().runOnUiThread(new RefreshUserInfoTask(this));
        } else {
            KLog.d("MyFragment", 4, "Fragment\u672a\u9644\u52a0\u5230Activity\uff0c\u8df3\u8fc7\u7528\u6237\u4fe1\u606f\u53d8\u5316\u5904\u7406");
        }
    }

    static final class VipInfoCallback implements VipInfoApi.Callback {

        private final MyFragment fragment;
        private final UserManager userManager;

        VipInfoCallback(MyFragment fragment, UserManager userManager) {
            this.fragment = fragment;
            this.userManager = userManager;
        }

        @Override
        public void onSuccess(UserInfo data) {
            // VIP end time is in seconds
            if ((data.getVipendtime() > (System.currentTimeMillis() / 1000))) {
                // Reached only when the end time in seconds is after now. Example: an end time of
                // 1,800,000,000 against a current time of 1,700,000,000 counts as VIP. An end time
                // equal to now counts as expired and is not stored.
                userManager.setVipEndTime(data.getVipendtime());
                fragment.vipTagView.setImageResource(AppResources.mipmap.icon_vip_tag);
                fragment.vipBannerView.setImageResource(AppResources.mipmap.img_vip_banner);
            } else {
                fragment.vipTagView.setImageResource(AppResources.mipmap.icon_vip_null_tag);
                fragment.vipBannerView.setImageResource(AppResources.mipmap.img_openvip_banner);
            }
        }

        @Override
        public void onFailed(int code, String message) {
            // On failure the tag and banner keep whatever images they already had.
            KLog.d("MyFragment", 2, "VIP-Error: " + message);
        }
    }

    static final class RefreshUserInfoTask implements Runnable {
        
        private final MyFragment fragment;

        RefreshUserInfoTask(MyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // refreshUserInfo repeats its own attachment check here, because the fragment's state
            // may have changed since the task was posted.
            fragment.refreshUserInfo();
        }
    }
}
