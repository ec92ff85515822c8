/*
 * Runs a login screen with three modes: SMS code, WeChat, and one-tap login with the device's own
 * number. The active mode's panel is shown, and the other two modes appear as bottom shortcuts.
 * The base class's lifecycle hooks look up the views, restore the last-used mode from UserManager
 * and wire every clickable view to the single onClick dispatcher. initData and initListener use
 * fields that initView fills, so they depend on it running first. A successful login stores the
 * method name, which the next launch reads back to pick the default mode, and then closes the
 * screen, optionally opening the VIP center first.
 */
package com.ixvavik.rc.UserSystem.ui.activity;

import app.text.StringConcat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvavik.rc.R;
import com.ixvavik.rc.UserSystem.manager.LoginHelper;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.request.LoginApi;
import com.ixvavik.rc.UserSystem.network.request.SMSCodeApi;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.ui.activity.WebViewActivity;
import com.ixvavik.rc.utils.StringUtil;
import com.ixvavik.rc.utils.ToastUtil;

import java.util.Objects;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    /**
     * Intent extra read by finishActivity; when true, a successful login opens the VIP center
     * before this screen closes.
     */
    public static final String EXTRA_GOTO_VIP_AFTER_LOGIN = "goto_vip_after_login";

    /**
     * Launches without the VIP extra, so finishActivity falls back to false and only closes the
     * screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startForVip(Context context, boolean gotoVipAfterLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_GOTO_VIP_AFTER_LOGIN, gotoVipAfterLogin);
        context.startActivity(intent);
    }

    /**
     * Each mode is persisted under its own string: SMS as "SMS", WECHAT as "weixin" and LOCAL as
     * "oneclick". setDefaultLoginMode maps those strings back.
     */
    public enum LoginMode {
        SMS,        // 手机验证码登录
        WECHAT,     // 微信登录
        LOCAL       // 本机登录
    }

    private LinearLayout llSimpleLoginMode;
    private ScrollView svSmsLogin;
    private ImageView ivAppIcon, ivLoginOption1, ivLoginOption2;
    private TextView tvSimpleTitle, tvGetCode, tvPrivacyPolicy;
    private EditText etPhone, etVerifyCode;
    private TextView tvLoginOption1, tvLoginOption2;
    private Button btnLogin;
    private CheckBox cbAgreement;
    private TextView tvUserAgreement;
    private LinearLayout llLoginOption1, llLoginOption2;

    /**
     * Starts as WECHAT but is overwritten in initData; onLoginClick dispatches on it, and
     * updateBottomOptions derives the two shortcut modes from it.
     */
    private LoginMode currentMode = LoginMode.WECHAT;
    /**
     * Modes currently shown in the two bottom slots, recomputed on every mode switch so a slot
     * click switches to whatever that slot displays.
     */
    private LoginMode option1Mode, option2Mode;
    private String phoneNumber;
    private String verifyCode;
    /**
     * True for the 60-second window after a code is sent; blocks resends and duplicate timers, and
     * is cleared by the timer's onFinish or by onDestroy.
     */
    private boolean isCountingDown = false;
    private CountDownTimer countDownTimer;
    /**
     * Mirrors the agreement checkbox; the WeChat path checks this flag, while onLoginClick reads
     * the checkbox itself.
     */
    private boolean isAgreeProtocol = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    public void initView() {
        initViews();
    }

    /**
     * The agreement is reset to unchecked on every creation, so the user must tick it again each
     * time the screen opens.
     */
    @Override
    public void initData() {
        cbAgreement.setChecked(false);
        isAgreeProtocol = false;
        setDefaultLoginMode();
    }

    @Override
    public void initListener() {
        setListeners();
    }

    private void initViews() {
        setupTitleBar("", true);

        svSmsLogin = findViewById(R.id.sv_sms_login);
        llSimpleLoginMode = findViewById(R.id.ll_simple_login_mode);

        // 手机验证码登录组件
        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        // Monospace digits all have the same width, so the countdown label does not change width
        // as its seconds tick down.
        tvGetCode.setTypeface(Typeface.MONOSPACE);

        // 其他登录模式组件
        ivAppIcon = findViewById(R.id.iv_app_icon);
        tvSimpleTitle = findViewById(R.id.tv_simple_title);

        btnLogin = findViewById(R.id.btn_login);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        llLoginOption1 = findViewById(R.id.ll_login_option_1);
        llLoginOption2 = findViewById(R.id.ll_login_option_2);
        ivLoginOption1 = findViewById(R.id.iv_login_option_1);
        ivLoginOption2 = findViewById(R.id.iv_login_option_2);
        tvLoginOption1 = findViewById(R.id.tv_login_option_1);
        tvLoginOption2 = findViewById(R.id.tv_login_option_2);
    }

    private void setListeners() {
        tvGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        cbAgreement.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        llLoginOption1.setOnClickListener(this);
        llLoginOption2.setOnClickListener(this);
    }

    /**
     * Maps the stored method back to a mode, e.g. "oneclick" gives LOCAL. A null or unrecognised
     * value falls through to WECHAT; calling equals on the literal keeps null from throwing.
     */
    private void setDefaultLoginMode() {
        UserManager userManager = UserManager.instance(this);
        String lastLoginMethod = userManager.getLastLoginMethod();
        LoginMode defaultMode;
        if ("SMS".equals(lastLoginMethod)) {
            defaultMode = LoginMode.SMS;
        } else if ("weixin".equals(lastLoginMethod)) {
            defaultMode = LoginMode.WECHAT;
        } else if ("oneclick".equals(lastLoginMethod)) {
            defaultMode = LoginMode.LOCAL;
        } else {
            defaultMode = LoginMode.WECHAT;
        }
        Objects.toString(defaultMode);
        switchLoginMode(defaultMode);
    }

    /**
     * Both panels are hidden first so exactly one ends up visible. WECHAT and LOCAL share the
     * simple panel and differ only in the button text. The bottom shortcuts are then rebuilt
     * because they depend on the new currentMode.
     */
    private void switchLoginMode(LoginMode targetMode) {
        currentMode = targetMode;

        svSmsLogin.setVisibility(View.GONE);
        llSimpleLoginMode.setVisibility(View.GONE);

        switch (targetMode) {
            case SMS:
                svSmsLogin.setVisibility(View.VISIBLE);
                btnLogin.setText("立即登录");
                break;
            case WECHAT:
                llSimpleLoginMode.setVisibility(View.VISIBLE);
                tvSimpleTitle.setText(getString(R.string.app_name));
                btnLogin.setText("微信登录");
                break;
            case LOCAL:
                llSimpleLoginMode.setVisibility(View.VISIBLE);
                tvSimpleTitle.setText(getString(R.string.app_name));
                btnLogin.setText("一键登录");
                break;
        }

        updateBottomOptions();
    }

    /**
     * Returns the two modes other than the given one, in enum order. Switching on a null enum
     * throws NullPointerException, so the default branch is reached by no current constant.
     */
    private LoginMode[] getOtherLoginModes(LoginMode excludeMode) {
        switch (excludeMode) {
            case SMS:
                return new LoginMode[]{LoginMode.WECHAT, LoginMode.LOCAL};
            case WECHAT:
                return new LoginMode[]{LoginMode.SMS, LoginMode.LOCAL};
            case LOCAL:
                return new LoginMode[]{LoginMode.SMS, LoginMode.WECHAT};
            default:
                return new LoginMode[]{LoginMode.WECHAT, LoginMode.LOCAL};
        }
    }

    /**
     * For example, currentMode SMS puts WECHAT in slot 1 and LOCAL in slot 2, and each slot's icon
     * and label are filled from its mode.
     */
    private void updateBottomOptions() {
        LoginMode[] options = getOtherLoginModes(currentMode);
        option1Mode = options[0];
        setLoginOptionContent(ivLoginOption1, tvLoginOption1, option1Mode);

        option2Mode = options[1];
        setLoginOptionContent(ivLoginOption2, tvLoginOption2, option2Mode);
    }

    /**
     * SMS and LOCAL share the phone icon and are told apart only by their labels.
     */
    private void setLoginOptionContent(ImageView icon, TextView text, LoginMode mode) {
        switch (mode) {
            case SMS:
                icon.setImageResource(R.mipmap.ic_login_phone);
                text.setText("手机验证码");
                break;
            case WECHAT:
                icon.setImageResource(R.mipmap.ic_login_wechat);
                text.setText("微信登录");
                break;
            case LOCAL:
                icon.setImageResource(R.mipmap.ic_login_phone);
                text.setText("本机登录");
                break;
        }
    }

    private void updateAgreementStatus() {
        isAgreeProtocol = cbAgreement.isChecked();
    }

    /**
     * Routes each registered view by its id; the two bottom-slot ids switch to the mode stored for
     * that slot at its last refresh.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            onGetVerifyCodeClick();
        } else if (id == R.id.btn_login) {
            onLoginClick();
        } else if (id == R.id.cb_agreement) {
            onAgreementClick();
        } else if (id == R.id.tv_user_agreement) {
            onUserAgreementClick();
        } else if (id == R.id.tv_privacy_policy) {
            onPrivacyPolicyClick();
        } else if (id == R.id.ll_login_option_1) {
            switchLoginMode(option1Mode);
        } else if (id == R.id.ll_login_option_2) {
            switchLoginMode(option2Mode);
        }
    }

    /**
     * Checks run in order: active countdown, empty number, then format. The countdown starts only
     * in the success callback, so a failed send can be retried at once.
     */
    private void onGetVerifyCodeClick() {
        if (isCountingDown) {
            ToastUtil.showToast(this, "请稍后重试");
            return;
        }

        phoneNumber = etPhone.getText().toString().trim();
        if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }

        if (!isValidPhoneNumber(phoneNumber)) {
            ToastUtil.showToast(this, "请输入有效的手机号");
            return;
        }

        showLoading("发送验证码中...");

        // Asynchronous send; both callbacks clear the loading indicator shown just above.
        SMSCodeApi.sendSMSCode(this, phoneNumber, new SMSCodeApi.Callback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                ToastUtil.showToast(LoginActivity.this, "验证码发送成功");
                startCountDown();
            }

            @Override
            public void onFailed(int code, String msg) {
                dismissLoading();
                ToastUtil.showToast(LoginActivity.this, "发送失败: " + msg);
            }
        });
    }

    private void sendVerifyCode(String phone) {
        SMSCodeApi.sendSMSCode(this, phone, new SMSCodeApi.Callback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                ToastUtil.showToast(LoginActivity.this, "验证码已发送");
                startCountDown();
            }

            @Override
            public void onFailed(int code, String msg) {
                dismissLoading();
                ToastUtil.showToast(LoginActivity.this, "发送失败: " + msg);
            }
        });
    }

    /**
     * Accepts exactly 11 digits starting with 1 whose second digit is 3 to 9. "13812345678"
     * passes, "12812345678" fails on the second digit, and a 10-digit number fails on length.
     */
    private boolean isValidPhoneNumber(String phone) {
        if (StringUtil.isEmpty(phone)) {
            return false;
        }
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * The early return keeps a second success callback from starting a parallel timer while one is
     * running.
     */
    private void startCountDown() {
        if (isCountingDown) {
            return;
        }

        isCountingDown = true;
        // 禁用按钮
        tvGetCode.setEnabled(false);
        tvGetCode.setClickable(false);
        tvGetCode.setAlpha(0.5f); // 半透明效果

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The timer runs for 60000 ms and ticks every 1000 ms. Integer division floors the
        // remaining time, e.g. 59400 ms shows "59s后重试".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                tvGetCode.setText(String.format("%ds后重试", seconds));
            }

            @Override
            public void onFinish() {
                // Restores the flag, the enabled state, the opacity and the original label,
                // undoing every change startCountDown made.
                isCountingDown = false;
                // 重新启用按钮
                tvGetCode.setEnabled(true);
                tvGetCode.setClickable(true);
                tvGetCode.setAlpha(1.0f); // 恢复不透明
                tvGetCode.setText("获取验证码");
            }
        }.start();
    }

    /**
     * The loading indicator is shown before dispatch, so each branch must dismiss it on every exit
     * path. The SMS branch does this on each early return, and the WeChat branch dismisses it
     * immediately before starting its own flow.
     */
    private void onLoginClick() {
        if (!cbAgreement.isChecked()) {
            ToastUtil.showToast(this, "请先阅读并同意用户协议");
            return;
        }

        showLoading("登录中...");

        // 根据登录模式执行不同的登录逻辑
        switch (currentMode) {
            case SMS:
                performSmsLogin();
                break;
            case WECHAT:
                performWechatLogin();
                break;
            case LOCAL:
                performLocalLogin();
                break;
        }
    }

    /**
     * Both fields are trimmed and checked for emptiness. The code is then matched synchronously
     * against SMSCodeApi's cached code, and the cache is cleared before the server login is
     * attempted.
     */
    private void performSmsLogin() {
        phoneNumber = etPhone.getText().toString().trim();
        verifyCode = etVerifyCode.getText().toString().trim();

        if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
            dismissLoading();
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }

        if (verifyCode == null || verifyCode.trim().isEmpty()) {
            dismissLoading();
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }

        if (!SMSCodeApi.validateSMSCode(this, phoneNumber, verifyCode)) {
            dismissLoading();
            ToastUtil.showToast(this, "验证码错误或已过期");
            return;
        }

        SMSCodeApi.clearSMSCodeCache(this);
        performLogin(phoneNumber, verifyCode);
    }

    private void performWechatLogin() {
        dismissLoading();
        onWechatLoginClick();
    }

    /**
     * On success, "oneclick" is stored as both the last method and the auth type, so the next
     * launch defaults to LOCAL. Failure and cancel only show a toast and keep the screen open.
     */
    private void performLocalLogin() {
        //本机登录
        LoginHelper.loginByOneClick(this, new LoginHelper.ThirdLoginCallback() {
            @Override
            public void onSuccess(String userInfo) {
                dismissLoading();
                UserManager userManager = UserManager.instance(LoginActivity.this);
                userManager.saveLastLoginMethod("oneclick");
                userManager.setAuthType("oneclick");
                ToastUtil.showToast(LoginActivity.this, "一键登录成功");
                finishActivity();
            }

            @Override
            public void onFailed(String error) {
                dismissLoading();
                ToastUtil.showToast(LoginActivity.this, "一键登录失败: " + error);
            }

            @Override
            public void onCancel() {
                dismissLoading();
                ToastUtil.showToast(LoginActivity.this, "取消一键登录");
            }
        });
    }

    /**
     * Calls the third-party login with type "SMS", the phone number as the identifier, and two
     * values built by appending fixed suffixes to the number. On success it records "SMS", which
     * setDefaultLoginMode maps back to SMS mode.
     */
    private void performLogin(String phoneNumber, String verifyCode) {
        LoginApi.thirdPartyLogin(this, "SMS", phoneNumber,
                StringConcat.concat(phoneNumber, "exampleco"),
                StringConcat.concat(phoneNumber, "YOUR_APP_ID"),
                new LoginApi.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        UserManager userManager = UserManager.instance(LoginActivity.this);
                        userManager.saveLastLoginMethod("SMS");
                        userManager.setAuthType("SMS");
                        ToastUtil.showToast(LoginActivity.this, "登录成功");
                        finishActivity();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        dismissLoading();
                        ToastUtil.showToast(LoginActivity.this, "登录失败: " + msg);
                    }
                });
    }

    private void saveCurrentLoginMethod(UserManager userManager) {
        String methodName;
        switch (currentMode) {
            case SMS:
                methodName = "SMS";
                break;
            case WECHAT:
                methodName = "weixin";
                break;
            case LOCAL:
                methodName = "oneclick";
                break;
            default:
                methodName = "weixin";
        }
        userManager.saveLastLoginMethod(methodName);
        userManager.setAuthType(methodName);
        Objects.toString(currentMode);
    }

    /**
     * The extra is read with a false default, so a screen opened through start() never opens the
     * VIP center. The VIP screen is launched before finish() so the navigation happens while this
     * activity is still alive.
     */
    private void finishActivity() {
        if (getIntent().getBooleanExtra(EXTRA_GOTO_VIP_AFTER_LOGIN, false)) {
            // 跳转到VIP中心
            VipCenterActivity.start(this);
        }
        finish();
    }

    /**
     * The toggle is immediately overwritten by updateAgreementStatus, so the flag ends up equal to
     * the checkbox state after the click has flipped it.
     */
    private void onAgreementClick() {
        isAgreeProtocol = !isAgreeProtocol;
        updateAgreementStatus();
    }

    /**
     * Opens the in-app web view, passing the page title and address under the "extra_title" and
     * "extra_url" keys.
     */
    private void onUserAgreementClick() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("extra_title", "用户服务条款");
        intent.putExtra("extra_url", "https://www.legal-pages.example/newapp/default/#/?app=点点遥控器&abb=示例&c=示例公司&type=camera&appid=YOUR_APP_ID");
        startActivity(intent);
    }

    private void onPrivacyPolicyClick() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("extra_title", "隐私政策");
        intent.putExtra("extra_url", "https://www.legal-pages.example/newapp/default/#/pages/privacy/camera/privacy?app=点点遥控器&abb=示例&c=示例公司&type=camera&appid=YOUR_APP_ID");
        startActivity(intent);
    }

    /**
     * Re-checks the agreement flag before calling the WeChat SDK helper. Success stores "weixin"
     * for both the last method and the auth type and then closes through finishActivity. Failure
     * and cancel leave the screen open with a toast.
     */
    private void onWechatLoginClick() {
        if (!isAgreeProtocol) {
            ToastUtil.showToast(this, "请先同意用户协议和隐私政策");
            return;
        }

        LoginHelper.loginByWeChat(this, new LoginHelper.ThirdLoginCallback() {
            @Override
            public void onSuccess(String userInfo) {
                UserManager userManager = UserManager.instance(LoginActivity.this);
                userManager.saveLastLoginMethod("weixin");
                userManager.setAuthType("weixin");
                finishActivity();
            }

            @Override
            public void onFailed(String error) {
                ToastUtil.showToast(LoginActivity.this, "微信登录失败: " + error);
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(LoginActivity.this, "取消微信登录");
            }
        });
    }

    private void onQqLoginClick() {
        if (!isAgreeProtocol) {
            ToastUtil.showToast(this, "请先同意用户协议和隐私政策");
            return;
        }
        ToastUtil.showToast(this, "项目只支持验证码登录、微信登录和本机一键登录");
    }

    /**
     * Cancels the timer so its onTick and onFinish cannot touch views after destruction, then
     * clears the countdown flag and restores the get-code label's state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (isCountingDown) {
            isCountingDown = false;
            if (tvGetCode != null) {
                tvGetCode.setEnabled(true);
                tvGetCode.setClickable(true);
                tvGetCode.setAlpha(1.0f);
            }
        }
    }

    private void dismissLoading() {}

    private void showLoading(String message) {}
}
