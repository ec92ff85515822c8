/*
 * Drives LoginActivity through its three login modes (SMS code, one-click and WeChat) and
 * afterwards checks the signed-in state in UserManager and on the AccountApi server. Small helpers
 * open the screen, type into fields, click by id and switch modes by tapping a mode's label.
 * openSmsLogin chains these into the steps each SMS test starts from, ending with the agreement
 * ticked. Each test first makes a guest, because a successful login is checked to bind that guest.
 * The WeChat test installs a package carrying WeChat's name and signature so the SDK sees WeChat
 * as present.
 */
package com.ixvavik.rc.UserSystem.ui.activity;

import static com.ixvavik.rc.UserSystem.AccountSteps.app;
import static com.ixvavik.rc.UserSystem.AccountSteps.await;
import static com.ixvavik.rc.UserSystem.AccountSteps.awaitToast;
import static com.ixvavik.rc.UserSystem.AccountSteps.tapText;
import static com.ixvavik.rc.UserSystem.AccountSteps.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.AccountSteps;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvabex.ddykq.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13700001234";

    /** WeChat's signing certificate, which the WeChat SDK checks before it counts WeChat as installed. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";
    /**
     * Set by open() and read by every other helper, so open must run first in each test.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        AccountSteps.reset();
    }

    @After
    public void tearDown() {
        AccountSteps.signOut();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the helpers touch them.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    /** Switches the login mode by its word at the bottom; the phone and code fields show only for the SMS code. */
    private void switchTo(String mode) {
        // Taps whichever view shows the mode's label, searched from the window's decor view.
        tapText(login.getWindow().getDecorView(), mode);
        // Only the SMS-code mode shows the phone and code fields; for any other label both must be
        // hidden, so the asserts check the switch in both directions.
        boolean sms = "手机验证码".equals(mode);
        assertEquals(sms, login.findViewById(AppResources.id.et_phone).isShown());
        assertEquals(sms, login.findViewById(AppResources.id.et_verify_code).isShown());
    }

    /** WeChat is the first login mode; its first alternative is the SMS code, its second the one-click login. */
    private void openSmsLogin() {
        open();
        switchTo("手机验证码");
        type(AppResources.id.et_phone, PHONE);
        // Requesting the code runs asynchronously, so the success toast is awaited before going
        // on.
        click(AppResources.id.tv_get_code);
        awaitToast("验证码发送成功");
        click(AppResources.id.cb_agreement);
    }

    /** A guest signs in with the code the server texted; the account is bound to the guest. */
    @Test
    public void guestSignsInWithTheTextedCode() {
        int guestId = AccountSteps.guest();
        openSmsLogin();
        type(AppResources.id.et_verify_code, AccountApi.smsCode(PHONE));
        click(AppResources.id.btn_login);

        // The screen finishes itself once the login completes, so isFinishing is the signal to
        // poll.
        await(login::isFinishing);
        UserManager user = UserManager.instance(app());
        assertTrue(user.isLoggedIn());
        assertEquals(PHONE, user.getPhone());
        assertEquals("SMS", user.getLastLoginMethod());
        // UserManager keeps the id as a string; it is parsed to compare with the server's binding
        // for the guest.
        assertEquals(Integer.parseInt(user.getUserId()), AccountApi.boundUser(guestId));
    }

    /** The code is checked on the phone: a malformed number is never sent, a wrong code and a code older than five minutes are refused. */
    @Test
    public void refusesMalformedPhoneWrongCodeAndExpiredCode() {
        AccountSteps.guest();
        open();
        switchTo("手机验证码");
        // This number fails the app's format check, so no request is made and the server holds no
        // code for it.
        type(AppResources.id.et_phone, "12700001234");
        click(AppResources.id.tv_get_code);
        assertTrue(toasts().contains("请输入有效的手机号"));
        assertNull(AccountApi.smsCode("12700001234"));
        // Finishes the first screen so openSmsLogin starts from a fresh LoginActivity.
        login.finish();

        openSmsLogin();
        String code = AccountApi.smsCode(PHONE);
        // Picks a code that differs from the real one: if the server's code is 123456 it types
        // 654321, otherwise it types 123456.
        type(AppResources.id.et_verify_code, code.equals("123456") ? "654321" : "123456");
        // The toast count before the click, so the next assertion reads exactly the toast this
        // click adds.
        int shown = toasts().size();
        click(AppResources.id.btn_login);
        assertEquals("验证码错误或已过期", toasts().get(shown));

        type(AppResources.id.et_verify_code, code);
        // five minutes and a second pass (the app reads the wall clock, which a test can't move)
        LocalCacheUtils.putString("sms_send_time", String.valueOf(System.currentTimeMillis() - 301_000));
        click(AppResources.id.btn_login);
        assertEquals("验证码错误或已过期", toasts().get(shown + 1));
        // Neither refusal finishes the screen or signs anyone in.
        assertFalse(login.isFinishing());
        assertFalse(UserManager.instance(app()).isLoggedIn());
    }

    /** One-click: the server turns the carrier's token into the SIM's number, and that number signs in. */
    @Test
    public void oneClickSignsInWithTheCarrierNumber() {
        AccountSteps.guest();
        open();
        switchTo("本机登录");
        // One-click also needs the agreement ticked; no phone or code is typed.
        click(AppResources.id.cb_agreement);
        click(AppResources.id.btn_login);

        await(login::isFinishing);
        UserManager user = UserManager.instance(app());
        // carrierGave checks that the name the app stored is a number AccountApi handed out for
        // the carrier's token.
        assertTrue(AccountApi.carrierGave(user.getName()));
        assertEquals("oneclick", user.getLastLoginMethod());
        assertTrue(AccountApi.hasUser(Integer.parseInt(user.getUserId())));
    }

    /** WeChat: without WeChat the login is refused; with it, WeChat's answer to WXEntryActivity completes the login the screen started. */
    @Test
    public void weChatAnswerToWXEntryActivityCompletesTheLogin() {
        AccountSteps.guest();
        open();
        click(AppResources.id.cb_agreement);
        // In the default WeChat mode, tapping login before WeChat is installed only produces the
        // failure toast.
        click(AppResources.id.btn_login);
        assertEquals("微信登录失败: 未安装微信", toasts().get(toasts().size() - 1));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The Signature is built from the certificate's hex text; the SDK compares it before
        // treating the package as WeChat.
        weChat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        shadowOf(app().getPackageManager()).installPackage(weChat);
        // The second tap starts the WeChat auth request; its answer is delivered below by
        // launching WXEntryActivity directly.
        click(AppResources.id.btn_login);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // errCode 0 marks the answer a success, and AccountApi issues the auth code for the given
        // WeChat account string, whose user the server then signs in.
        resp.code = AccountApi.weChatCode("oUnion_7f3a9c2e51d04b");
        resp.state = "wechat_login";
        // weChatAnswer yields the Intent for WXEntryActivity carrying the response, and setup()
        // runs that activity as WeChat's callback would.
        Robolectric.buildActivity(WXEntryActivity.class, AccountSteps.weChatAnswer(WXEntryActivity.class, resp)).setup();

        await(login::isFinishing);
        UserManager user = UserManager.instance(app());
        assertEquals("小林", user.getName());
        assertEquals("weixin", user.getLastLoginMethod());
        assertTrue(toasts().contains("登录成功"));
    }
}
