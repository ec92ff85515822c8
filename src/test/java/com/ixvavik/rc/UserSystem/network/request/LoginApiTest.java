/*
 * Calls SMSCodeApi and LoginApi directly against the AccountApi server, with no screen, and checks
 * what reaches their callbacks. The shared result array collects a success value in slot 0 and a
 * failure in slot 1. Each await polls that array, since the callbacks arrive asynchronously. The
 * steps must run in order: the guest exists first, the code is requested and checked locally, and
 * then a refused login comes before the accepted one that binds the guest.
 */
package com.ixvavik.rc.UserSystem.network.request;

import static com.ixvavik.rc.UserSystem.AccountSteps.app;
import static com.ixvavik.rc.UserSystem.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavik.rc.UserSystem.AccountSteps;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.utils.LocalCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountApi;

/** SMSCodeApi then LoginApi against the stand-in, through the Api classes. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    private static final String PHONE = "13700003333";

    /**
     * Slot 0 holds the last success value and slot 1 the last failure as "code message"; both
     * start null and are cleared only where the test does so.
     */
    private final String[] result = new String[2];

    private final LoginApi.Callback login = new LoginApi.Callback() {
        @Override
        public void onSuccess(String message) {
            result[0] = message;
        }

        @Override
        public void onFailed(int code, String error) {
            result[1] = code + " " + error;
        }
    };

    @Before
    public void setUp() {
        AccountSteps.reset();
    }

    @After
    public void tearDown() {
        AccountSteps.signOut();
    }

    /** The texted code is handed back and kept for the local check; the phone login binds the guest; refused credentials reach onFailed as 100027. */
    @Test
    public void smsCodeThenLoginBindsTheGuest() {
        int guestId = AccountSteps.guest();
        SMSCodeApi.sendSMSCode(app(), PHONE, new SMSCodeApi.Callback() {
            @Override
            public void onSuccess(String authcode) {
                result[0] = authcode;
            }

            @Override
            public void onFailed(int code, String error) {
                result[1] = error;
            }
        });
        await(() -> result[0] != null || result[1] != null);
        assertEquals(AccountApi.smsCode(PHONE), result[0]);
        assertTrue(SMSCodeApi.validateSMSCode(app(), PHONE, result[0]));
        // The stored code is tied to the number it was sent to, so a number differing by one digit
        // fails validation.
        assertFalse(SMSCodeApi.validateSMSCode(app(), "13700003334", result[0]));

        // Cleared so the later await on slot 0 waits for the login's own success rather than the
        // SMS code already held there.
        result[0] = null;
        // A last argument ending in "wrong" is refused by the server, and the refusal reaches
        // onFailed as code 100027 with its message.
        LoginApi.thirdPartyLogin(app(), LoginApi.AUTH_TYPE_SMS, PHONE, PHONE + "exampleco", PHONE + "wrong", login);
        await(() -> result[1] != null);
        assertEquals("100027 请检查权限或升级版本", result[1]);
        // A refused login must leave no signed-in session.
        assertFalse(UserManager.instance(app()).isLoggedIn());

        LoginApi.thirdPartyLogin(app(), LoginApi.AUTH_TYPE_SMS, PHONE, PHONE + "exampleco", PHONE + "YOUR_APP_ID", login);
        await(() -> result[0] != null);
        assertEquals("登录成功", result[0]);
        // The user id the login cached locally must match both UserManager's id and the account
        // the server bound the guest to.
        int userId = LocalCacheUtils.getInt("cached_user_id");
        assertEquals(String.valueOf(userId), UserManager.instance(app()).getUserId());
        assertEquals(userId, AccountApi.boundUser(guestId));
    }
}
