/*
 * Runs the account-deletion screen: a WebView shows the deletion page, and the confirm button
 * opens a dialog whose item 1 sends an unregister request built from the cached auth credentials.
 * The request callbacks only post MSG_SUCCESS or MSG_FAIL to mHandler. The handler either
 * re-enables the button with an error toast, or calls onLogout. onLogout clears the user record
 * and the cached guest and auth keys, starts a fresh visitor login and finishes the activity. The
 * credentials are read before onLogout removes them, so the request must come first.
 */
package com.ixvavik.rc.UserSystem.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvavik.rc.AIRcApplication;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.dialog.OnItemsClickListener;
import com.ixvavik.rc.manager.GuestManager;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.network.model.VisitorLoginModel;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.utils.ToastUtil;
import com.ixvavik.rc.utils.Utils;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnregisterActivity extends BaseActivity {

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAIL = 2;

    private boolean isScale = false;

    /**
     * A Handler built with a Callback binds to the looper of the thread that creates the activity
     * (the main thread), so toasts and view changes run there whatever thread the ApiCallback
     * fires on.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();
                    onLogout();
                    break;
                case MSG_FAIL:
                    // Undoes the disable done on tap so the user can retry after a failure.
                    findViewById(com.ixvavik.rc.AppResources.id.confirm).setClickable(true);
                    Toast.makeText(UnregisterActivity.this, "认证出错，请退出后重新登录，然后再试一次，" +
                            " 或者您也可以联系客服进行删除！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    WebView wv;

    /**
     * Any exception from building or starting the intent, such as no matching activity, is only
     * printed and the caller carries on.
     */
    public static void startThis(Activity a) {
        try {
            Intent intent = new Intent(a, UnregisterActivity.class);
            a.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return com.ixvavik.rc.AppResources.layout.activity_unregister;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    private RelativeLayout loadingLayout;
    @Override
    public void initView() {
        setupToolbar();
        setToolbarTitle("注销账号");

        loadingLayout= (RelativeLayout) findViewById(com.ixvavik.rc.AppResources.id.loading_layout);
        wv = findViewById(com.ixvavik.rc.AppResources.id.webView1);
        // Cache, form data, history and all app web storage are wiped before loading, so the page
        // starts with no state from earlier visits.
        wv.clearCache(true);
        wv.clearFormData();
        wv.clearHistory();
        WebStorage.getInstance().deleteAllData();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the loading overlay hides; any lower value shows it, with the visibility
                // check skipping redundant calls.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);
                } else
                {
                    if(loadingLayout.getVisibility()!=View.VISIBLE){
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL stops the WebView navigating by itself: links
                // starting with "http" are reloaded into this view and any other scheme is
                // ignored.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        wv.loadUrl("https://www.voiceapp.example/newapp/app_unregister.html");

        // Attaching the confirm listener here ensures the layout already exists when findViewById
        // runs.
        onViewClicked();

    }

    @Override
    public void onBackPressed() {
        // Back first walks this session's web history, which starts empty because of clearHistory,
        // and closes the screen only when no page is left.
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // wv is set only in initView, so the null check covers teardown before the view was built;
        // the WebView is destroyed before the activity's own teardown.
        if (wv != null) {
            wv.destroy();
        }
        super.onDestroy();
    }


    /**
     * Steps run in order: drop the user record, remove the cached ids and auth credentials, start
     * visitor login, then close; the visitor-login callback can arrive after finish().
     */
    public void onLogout() {
        //清除User信息
        UserManager.instance(this).clearUserInfo();
        ToastUtil.showToast(this, "退出登录成功");

        LocalCacheUtils.remove("cached_guest_id");
        LocalCacheUtils.remove("cached_user_id");
        LocalCacheUtils.remove("guest_user_name");
        LocalCacheUtils.remove("guest_is_bind");
        LocalCacheUtils.remove("guest_sid");
        LocalCacheUtils.remove("authtype");
        LocalCacheUtils.remove("authname");
        LocalCacheUtils.remove("authpassword");
        LocalCacheUtils.remove("authunionid");
        
        
        performVisitorLoginAfterLogout();
        
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the activity lifecycle to the WebView; both calls assume initView has already
        // set wv.
        wv.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv.onResume();
    }

    public void onViewClicked() {
        findViewById(com.ixvavik.rc.AppResources.id.confirm).setOnClickListener(view -> {
            // Disabled while the dialog is open so repeated taps do not stack dialogs.
            findViewById(com.ixvavik.rc.AppResources.id.confirm).setClickable(false);
            Utils.showLogoutDialog(UnregisterActivity.this, new OnItemsClickListener() {
                @Override
                public void onItemsClick(int postion) {
                    if (postion == 1) {
                        requestUnregister();
                    }
                    // Re-enabled after any dialog choice, without waiting for the unregister
                    // result.
                    findViewById(com.ixvavik.rc.AppResources.id.confirm).setClickable(true);
                }
            });
        });
    }

    /**
     * 在用户登出后重新执行游客登录
     */
    private void performVisitorLoginAfterLogout() {
        KLog.d("SettingsActivity", 2, "退出登录后重新执行游客登录");

        // Success reloads the ad configuration for the new visitor session; failure is only logged
        // and leaves the app with no logged-in user.
        GuestManager.getInstance(this).loginVisitor(new GuestManager.VisitorLoginCallback() {
            @Override
            public void onSuccess(VisitorLoginModel visitorLoginModel) {
                KLog.d("SettingsActivity", 2, "重新游客登录成功");
                KLog.d("SettingsActivity", 2, "游客登录成功，开始重新获取广告配置");

                // 游客登录成功后重新初始化广告配置
                AIRcApplication.getInstance().reinitAdConfig(UnregisterActivity.this);
            }

            @Override
            public void onFailed(int code, String message) {
                KLog.d("SettingsActivity", 4, "重新游客登录失败: " + code + " " + message);
            }
        });
    }




    private void requestUnregister() {

        try {
            // The header carries the four credential values cached at login, under the same keys
            // that onLogout later removes.
            JSONObject head = new JSONObject();
            head.put("authtype", LocalCacheUtils.getString("authtype"));
            head.put("authname", LocalCacheUtils.getString("authname"));
            head.put("authpassword", LocalCacheUtils.getString("authpassword"));
            head.put("authunionid", LocalCacheUtils.getString("authunionid"));

            String baseUrl = "https://biz.appvendor.example/biz/base/api/";

            // The outcome is handed to mHandler rather than handled here, so UI work stays on the
            // handler's thread.
            NetRequestUtil.sendBizRequest(this, baseUrl,
                    "UserUnregister", "10005", "9.0",
                    head,
                    new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject baseResponse) {
                            mHandler.sendEmptyMessage(MSG_SUCCESS);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            mHandler.sendEmptyMessage(MSG_FAIL);
                        }
                    });

        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so it surfaces as a crash instead of reaching
            // the MSG_FAIL toast.
            throw new RuntimeException(e);
        }


    }
}
