/*
 * Checks two paths of AppConfigByKeyApi against the server started by ServerTestSupport.start. The
 * login switch must also be passed on to UserManager. A key the server refuses must reach onFailed
 * carrying the code and message of that refusal.
 */
package com.ixvavik.rc.network.interfaces;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.network.ServerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppConfigByKeyApiTest {

    private Application app;

    @Before
    public void setUp() {
        app = ServerTestSupport.start();
    }

    @Test
    public void loginSwitchReachesUserManager() throws Exception {
        AtomicReference<Boolean> required = new AtomicReference<>();
        // The method reference required::set serves as the callback. The reference stays null
        // until it runs, which is what await polls for.
        AppConfigByKeyApi.checkUserLoginRequired(app, required::set);
        await(() -> required.get() != null);

        assertTrue(required.get());
        assertTrue(UserManager.instance(app).isLoginRequired());
    }

    @Test
    public void refusedKeyReachesOnFailedWithTheServerCode() throws Exception {
        AtomicReference<String> failure = new AtomicReference<>();
        AppConfigByKeyApi.getAppConfigByKey(app, "noSuchKey", new AppConfigByKeyApi.Callback() {
            @Override
            public void onSuccess(String value) {
                // Throwing here makes an answered unknown key fail the test instead of being taken
                // as success.
                throw new AssertionError("answered " + value);
            }

            @Override
            public void onFailed(int code, String msg) {
                failure.set(code + " " + msg);
            }
        });
        await(() -> failure.get() != null);

        assertEquals("404 配置项不存在: noSuchKey", failure.get());
    }
}
