/*
 * Implements the SMS-code login screen; the WeChat and one-click modes only show a failure toast.
 * initView binds the views, resizes the input icons and switches to phone-code mode. initListener
 * routes clicks to onClick and adds text watchers that keep the send and login buttons' enabled
 * state in step with the inputs. Sending a code stores the code returned by VerificationCodeApi
 * together with its send time, and starts a SendCodeCountDownTimer. Pressing login checks the
 * agreement box, the phone format, the code length, whether a code was requested, its age and
 * whether it matches, and only then calls UserManager.smsLogin. The activity finishes when that
 * login succeeds.
 */
package com.ixvavik.rc.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.manager.UserManager;
import com.ixvavik.rc.network.interfaces.VerificationCodeApi;
import com.ixvavik.rc.network.model.UserModel;
import com.ixvavik.rc.utils.ToastUtil;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Decides which branch the primary button runs in onClick. updateLoginButton applies input
     * rules only for PHONE_CODE.
     */
    public enum LoginMode {
        WECHAT(0, "微信登录"),
        ONE_CLICK(0, "一键登录"),
        PHONE_CODE(1, "手机验证码登录");
        public final String label;

        LoginMode(int childIndex, String label) {
            this.label = label;
        }
    }

    // mode state
    public LoginMode loginMode = LoginMode.WECHAT;
    public Button loginButton;
    public ViewFlipper viewFlipper;
    public EditText phoneInput;
    public EditText codeInput;

    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public Button sendCodeButton;
    public TextView tipView;

    public CheckBox agreeCheckBox;
    /**
     * Code returned by the send request and compared on login. Null means no code has been
     * requested yet, or it was cleared on expiry or on a mode reset.
     */
    public String verificationCode;
    /**
     * Wall-clock send time in milliseconds. Login rejects a code older than 300000 ms, which is
     * five minutes.
     */
    public long codeSentTime;
    /**
     * Non-null only while the send cooldown runs, and updateSendButton disables the send button
     * for as long as it is set. It is cleared by the timer's onFinish, by showPhoneCodeMode and by
     * onDestroy.
     */
    public CountDownTimer countDownTimer;
    /**
     * Eleven digits starting with 1 and then 3–9. For example, "13812345678" matches, while
     * "12812345678" and "1381234567" do not.
     */
    public static final Pattern phonePattern =
            Pattern.compile("^1[3-9]\\d{9}$"); // Pre-compile the regex pattern for phone validation

    // utility method for phone validation
    public static boolean isValidPhone(String phone) {
        // TextUtils.isEmpty covers both null and "", so the matcher never receives null.
        return !TextUtils.isEmpty(phone) && phonePattern.matcher(phone).matches();
    }

    // mask the middle digits of a phone number
    public static String maskPhone(String p) {
        // Keeps the first three and last four characters. For example, "13812345678" becomes
        // "138****5678". Null and strings shorter than 11 characters come back unchanged.
        if (TextUtils.isEmpty(p) || p.length() < 11) {
            return p;
        }
        return p.substring(0, 3) + "****" + p.substring(7);
    }

    /**
     * The three entry containers are hidden both in initData and in showPhoneCodeMode.
     */
    public LinearLayout wechatLayout;
    public LinearLayout oneClickLayout;
    public LinearLayout phoneLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.ac_login;
    }

    @Override
    public final void initView() {
        setupTitleBar("", true);
        // 试图切换
        viewFlipper = findView(R.id.login_view_flipper_content);
        // 同意协议
        agreeCheckBox = findView(R.id.cb_agree);
        // 用户协议
        userAgreementView = findView(R.id.tv_agreement);
        // 隐私策略
        privacyPolicyView = findView(R.id.tv_privacy);
        // 登录按钮
        loginButton = findView(R.id.login_btn_primary_action);
        // 标题栏返回
        ImageView backButton = findView(R.id.cover_btn_back);
        // 提示文本
        tipView = findView(R.id.tv_tip);
        // 手机号输入框
        phoneInput = findView(R.id.et_phone_phonecode);
        // 验证码输入框
        codeInput = findView(R.id.et_code_phonecode);
        // 发送验证码按钮
        sendCodeButton = findView(R.id.send_btn_send_code);
        // 微信登录容器
        wechatLayout = findView(R.id.login_wechat_entry_container);
        // 一键登录
        oneClickLayout = findView(R.id.login_oneclick_entry_container);
        // 手机验证码登录
        phoneLayout = findView(R.id.login_phonecode_entry_container);

        // -------------- 左侧小图标缩放 (phone/code) ----------------
        int iconSizePx = (int) (18 * getResources().getDisplayMetrics().density + 0.5f); // ~18dp
        // iconSizePx converts 18dp to pixels, rounding to nearest; at density 2.75 that is 49.5 +
        // 0.5 = 50. Only the left drawable of each input is resized. setCompoundDrawables is used
        // because it keeps the bounds just set, and the top, right and bottom drawables are passed
        // back unchanged.
        android.graphics.drawable.Drawable[] phoneDs = phoneInput.getCompoundDrawables();
        if (phoneDs[0] != null) {
            phoneDs[0].setBounds(0, 0, iconSizePx, iconSizePx);
            phoneInput.setCompoundDrawables(phoneDs[0], phoneDs[1], phoneDs[2], phoneDs[3]);
        }
        android.graphics.drawable.Drawable[] codeDs = codeInput.getCompoundDrawables();
        if (codeDs[0] != null) {
            codeDs[0].setBounds(0, 0, iconSizePx, iconSizePx);
            codeInput.setCompoundDrawables(codeDs[0], codeDs[1], codeDs[2], codeDs[3]);
        }

        // 默认显示手机验证码登录
        showPhoneCodeMode();
    }

    @Override
    public final void initData() {
        // Hides the WeChat, one-click and phone-code entry containers, as showPhoneCodeMode does.
        wechatLayout.setVisibility(View.GONE);
        oneClickLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
    }

    @Override
    public final void initListener() {
        // One listener serves all four views; onClick tells them apart by view id.
        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        // A phone change can alter both the send and the login button, while a code change affects
        // only the login button.
        phoneInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateSendButton();
                        updateLoginButton();
                    }
                });
        codeInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateLoginButton();
                    }
                });
    }

    /** Switch to the phone-code login panel and reset its state. */
    private void showPhoneCodeMode() {
        // Returning early when already in PHONE_CODE keeps repeated calls from wiping typed input.
        // Because loginMode starts as WECHAT, the first call from initView always runs the reset.
        LoginMode target = LoginMode.PHONE_CODE;
        if (loginMode == target) {
            return;
        }
        loginMode = target;
        // Toggle views
        viewFlipper.setDisplayedChild(1);
        loginButton.setText(getString(R.string.ap40));
        loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Reset inputs
        phoneInput.setText("");
        codeInput.setText("");
        // The button updates run while any old countDownTimer is still set, so the send button may
        // be disabled here. It is re-enabled explicitly once the timer is cancelled below.
        updateSendButton();
        updateLoginButton();
        // Discarding the previous code and time means a code sent before the reset cannot be used
        // to log in.
        verificationCode = null;
        codeSentTime = 0L;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        sendCodeButton.setText(getString(R.string.ap13));
        sendCodeButton.setEnabled(true);
        // Hide the entry panels
        wechatLayout.setVisibility(View.GONE);
        oneClickLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.send_btn_send_code) {

            String phone = phoneInput.getText().toString().trim();
            // An invalid number sends no request. The user gets a toast, a vibration and the phone
            // text selected, ready to retype.
            if (!isValidPhone(phone)) {
                ToastUtil.show(this, getString(R.string.ap47));
                vibrate();
                phoneInput.requestFocus();
                phoneInput.selectAll();
                return;
            }
            String maskPhone = maskPhone(phone);

            // Every UI change in this callback is posted with runOnUiThread. verificationCode and
            // codeSentTime are assigned directly in the callback.
            VerificationCodeApi.sendVerificationCode(
                    this,
                    phone,
                    new VerificationCodeApi.Callback() {

                        @Override
                        public void onSuccess(String code, String msg) {
                            // An empty code counts as a failure even on the success path: nothing
                            // is stored and no countdown starts.
                            if (TextUtils.isEmpty(code)) {
                                runOnUiThread(
                                        () -> {
                                            ToastUtil.show(
                                                    LoginActivity.this,
                                                    getString(R.string.ap49));
                                        });
                                return;
                            }

                            // store the code and time for validation
                            verificationCode = code;
                            codeSentTime = System.currentTimeMillis();
                            String codePreview = code.length() >= 2 ? code.substring(0, 2) : "??";

                            runOnUiThread(
                                    () -> {
                                        // Assigning countDownTimer before calling updateSendButton
                                        // is what disables the send button for the 60-second
                                        // cooldown.
                                        countDownTimer = new SendCodeCountDownTimer(LoginActivity.this);
                                        countDownTimer.start();
                                        updateSendButton();
                                        ToastUtil.show(LoginActivity.this, msg);
                                    });
                        }

                        @Override
                        public void onFailed(int code, String msgError) {
                            // Falls back to a string resource when the server gives no message.
                            runOnUiThread(
                                    () ->
                                            ToastUtil.show(
                                                    LoginActivity.this,
                                                    msgError != null
                                                            ? msgError
                                                            : getString(R.string.ap48)));
                        }
                    });
        } else if (id == R.id.login_btn_primary_action) {
            // if agreementCheckBox is unchecked, show toast and return
            switch (loginMode) {
                // isAgreementChecked shows its own toast when the box is unchecked, so each branch
                // only needs to skip the action.
                case WECHAT:
                    if (isAgreementChecked()) {
                        onWeChatLoginClicked();
                    }
                    break;
                case ONE_CLICK:
                    if (isAgreementChecked()) {
                        onOneClickLoginClicked();
                    }
                    break;
                case PHONE_CODE:
                    if (isAgreementChecked()) {
                        String phone = phoneInput.getText().toString().trim();
                        String code = codeInput.getText().toString().trim();
                        // Re-checks the rules updateLoginButton uses to enable the button, this
                        // time with a toast for each failure.
                        if (!isValidPhone(phone)) {
                            ToastUtil.show(this, getString(R.string.ap47));
                            return;
                        }
                        if (TextUtils.isEmpty(code) || code.length() < 4) {
                            ToastUtil.show(this, "请输入有效的验证码");
                            return;
                        }

                        // A typed code cannot be checked until a send request has returned one.
                        if (TextUtils.isEmpty(verificationCode)) {
                            ToastUtil.show(this, "请先点击获取验证码");
                            vibrate();
                            sendCodeButton.requestFocus();
                            return;
                        }

                        // For example, a code sent at time t and submitted at t + 300001 ms is
                        // expired. Clearing it forces the user to request a new code.
                        long elapsedTime = System.currentTimeMillis() - codeSentTime;
                        if (elapsedTime > 300000) {
                            ToastUtil.show(this, "验证码已过期，请重新获取");
                            verificationCode = null;
                            codeSentTime = 0;
                            vibrate();
                            codeInput.requestFocus();
                            codeInput.selectAll();
                            return;
                        }

                        // The comparison ignores case; both sides are already trimmed.
                        if (!verificationCode.equalsIgnoreCase(code.trim())) {
                            ToastUtil.show(this, "验证码不正确，请重新输入");
                            vibrate();
                            codeInput.requestFocus();
                            codeInput.selectAll();
                            return;
                        }

                        String maskPhone = maskPhone(phone);
                        // The remote login runs only after every local check passes. On success
                        // the screen closes; on failure a fixed string resource is shown and the
                        // callback's message is not displayed.
                        UserManager.getInstance(this)
                                .smsLogin(
                                        phone,
                                        code,
                                        new UserManager.LoginCallback() {
                                            @Override
                                            public void onSuccess(UserModel u) {
                                                String uid = u.getUserid();
                                                runOnUiThread(
                                                        () -> {
                                                            finish();
                                                        });
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                runOnUiThread(
                                                        () -> {
                                                            ToastUtil.show(
                                                                    LoginActivity.this,
                                                                    getString(R.string.ap26));
                                                        });
                                            }
                                        });
                        // Returning here ends the click. When the agreement is unchecked, control
                        // falls to the break below with nothing else done.
                        return;
                    }
                    break;
            }
        } else if (id == R.id.tv_agreement) {
            // Show user agreement content
            Intent intent = new Intent(this, WebViewActivity.class);
            // WebViewActivity receives the page title and address through the "extra_title" and
            // "extra_url" extras.
            intent.putExtra("extra_title", "用户协议");
            intent.putExtra(
                    "extra_url",
                    "https://www.legal-pages.example/newapp/default/#/?app=点点遥控器&abb=示例&c=示例公司&type=camera&appid=YOUR_APP_ID");
            startActivity(intent);
        } else if (id == R.id.tv_privacy) {
            // Open privacy policy webpage
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_title", "隐私政策");
            intent.putExtra(
                    "extra_url",
                    "https://www.legal-pages.example/newapp/default/#/pages/privacy/camera/privacy?app=点点遥控器&abb=示例&c=示例公司&type=camera&appid=YOUR_APP_ID");
            startActivity(intent);
        }
    }

    /** Handle WeChat login button click event. */
    private void onWeChatLoginClicked() {
        ToastUtil.show(this, "微信授权失败，请重试");
    }

    /** Handle one-click login button click event. */
    private void onOneClickLoginClicked() {
        ToastUtil.show(this, "获取授权失败，请稍后重试");
    }

    /**
     * Check if user agreement checkbox is checked. Shows toast message if not checked.
     *
     * @return true if agreement is checked, false otherwise
     */
    public final boolean isAgreementChecked() {
        // Shows a toast as a side effect, so callers only branch on the result.
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show(this, getString(R.string.ap02));
            return false;
        }
        return true;
    }

    /** Vibrate the device for better user experience. */
    @SuppressWarnings("deprecation")
    public final void vibrate() {
        // Any exception from the vibrator service is swallowed, so vibration is best-effort and
        // never interrupts the login flow.
        try {
            android.os.Vibrator vibrator =
                    (android.os.Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // API 26 and later use VibrationEffect. Older versions use the deprecated
                // vibrate(long), which is why the warning is suppressed. Both paths vibrate for
                // 100 ms.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(
                            android.os.VibrationEffect.createOneShot(
                                    100L, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(100);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void updateSendButton() {
        boolean isEnabled = countDownTimer == null;
        sendCodeButton.setEnabled(isEnabled);
        String phone = phoneInput.getText().toString().trim();
        // A valid number gets the fully opaque colour and an invalid one the 0x99 alpha variant.
        // While the cooldown runs the colour is left as it is, because the timer is updating the
        // text.
        if (isValidPhone(phone) && isEnabled) {
            sendCodeButton.setTextColor(0xFFD4E5FF);
        } else if (isEnabled) {
            sendCodeButton.setTextColor(0x99D4E5FF);
        }
    }

    public final void updateLoginButton() {
        boolean enabled = true;
        // In the other modes the login button is always enabled, and input checks apply only to
        // phone-code login.
        if (loginMode == LoginMode.PHONE_CODE) {
            String phone = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            enabled = isValidPhone(phone) && !TextUtils.isEmpty(code) && code.length() >= 4;
        }
        loginButton.setEnabled(enabled);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the finish callback, which would otherwise keep
        // updating this destroyed activity's send button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
