package com.ixvavik.rc.UserSystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.UserSystem.network.request.LoginApi;
import com.ixvavik.rc.UserSystem.network.request.SMSCodeApi;
import com.ixvavik.rc.manager.GuestManager;
import com.ixvavik.rc.network.model.VisitorLoginModel;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the account tests share: a signed-out app on the stand-in, bounded waits, toasts, and the guest and phone logins the app makes. */
public final class AccountSteps {

    private AccountSteps() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in up, the key-value store on this test's app, nobody signed in (the managers are singletons). */
    public static void reset() {
        StandInServer.start();
        MMKV.initialize(app());
        LocalCacheUtils.mmkv = null;
        GuestManager.instance = null;
        UserManager.instance(app()).clearUserInfo();
        UserManager.instance(app()).updateLoginRequired(false);
    }

    /** Lets answers still on their way land (a fifth of a second), then leaves nobody signed in for the tests that follow in this JVM. */
    public static void signOut() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        UserManager.instance(app()).clearUserInfo();
    }

    /** Runs the main looper until cond holds, for at most ten seconds. */
    public static void await(BooleanSupplier cond) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the toasts shown so far (the app draws its own toast view). */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            TextView text = toast.getView() != null ? toast.getView().findViewById(AppResources.id.tv_toast_msg) : null;
            texts.add(text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    public static void awaitToast(String text) {
        await(() -> toasts().contains(text));
    }

    /** The TextView under root that shows text on the screen (laid out, visible), or null. */
    public static TextView shownText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()
                && root.getGlobalVisibleRect(new Rect())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the word on the screen as a user does: the clickable view the shown text sits in. */
    public static void tapText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = shownText(root, text);
        assertTrue("not on the screen: " + text, view != null);
        while (!view.isClickable()) {
            assertTrue("nothing to tap around: " + text, view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visitor login the app makes at start; returns the guest id it cached. */
    public static int guest() {
        boolean[] done = new boolean[1];
        GuestManager.getInstance(app()).loginVisitor(new GuestManager.VisitorLoginCallback() {
            @Override
            public void onSuccess(VisitorLoginModel model) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> done[0]);
        return LocalCacheUtils.getInt("cached_guest_id");
    }

    /** A guest signs in with a phone number as the login screen does it; returns the user id. */
    public static int phoneLogin(String phone) {
        guest();
        String[] code = new String[1];
        SMSCodeApi.sendSMSCode(app(), phone, new SMSCodeApi.Callback() {
            @Override
            public void onSuccess(String authcode) {
                code[0] = authcode;
            }

            @Override
            public void onFailed(int code, String error) {
                throw new AssertionError(code + " " + error);
            }
        });
        await(() -> code[0] != null);
        assertTrue(SMSCodeApi.validateSMSCode(app(), phone, code[0]));
        boolean[] done = new boolean[1];
        LoginApi.thirdPartyLogin(app(), LoginApi.AUTH_TYPE_SMS, phone, phone + "exampleco", phone + "YOUR_APP_ID", new LoginApi.Callback() {
            @Override
            public void onSuccess(String message) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String error) {
                throw new AssertionError(code + " " + error);
            }
        });
        await(() -> done[0]);
        return Integer.parseInt(UserManager.instance(app()).getUserId());
    }

    /**
     * WeChat's part: the intent WeChat starts the app's callback activity with, carrying resp (with its command type) as
     * the WeChat SDK's handleIntent reads it: from WeChat's package, with the SDK's checksum.
     */
    public static Intent weChatAnswer(Class<?> activity, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x27000D00;
        return new Intent(app(), activity)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"));
    }
}
