package com.ixvavik.rc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixvavik.rc.AIRcApplication;
import com.ixvavik.rc.ui.dialog.PrivacyDialog;
import com.ixvavik.rc.utils.PrivacyComplianceManager;
import com.ixvavik.rc.utils.PrivacyPolicyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The start from the manifest's launcher: the privacy dialog on the first run, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        // Each test is a new start of the process: Robolectric gives a new Application, not new static singletons.
        PrivacyComplianceManager.instance = null;
    }

    @Test
    public void firstRunAgreeingSavesConsentStartsTheSdksAndOpensTheMainScreen() {
        ActivityController<SplashActivity> splash = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // neither back nor 同意 before the box is ticked closes it
        dialog.onBackPressed();
        dialog.agreeButton.performClick();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.agreeButton.isEnabled());

        dialog.userAgreementView.performClick();
        assertEquals("用户协议", nextStarted(WebViewActivity.class).getStringExtra("extra_title"));
        dialog.privacyPolicyView.performClick();
        assertEquals("隐私政策", nextStarted(WebViewActivity.class).getStringExtra("extra_title"));

        dialog.agreeCheckBox.performClick();
        assertTrue(dialog.agreeButton.isEnabled());
        dialog.agreeButton.performClick();

        assertFalse(dialog.isShowing());
        assertTrue(PrivacyPolicyHelper.isPrivacyAgreed(app));
        assertTrue(PrivacyComplianceManager.getInstance().isInitialized);
        assertTrue(((AIRcApplication) app).privacyInitDone);
        Intent main = awaitStarted(MainActivity.class);
        assertTrue(splash.get().isFinishing());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(activity.homeFragment, activity.currentFragment);
        assertEquals("首页 助手 天气 我的", activity.homeNavText.getText() + " " + activity.assistantNavText.getText()
                + " " + activity.weatherNavText.getText() + " " + activity.myNavText.getText());
        // the animation's cancel and its 5 s timeout come later and must not open it again
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstRunWithoutTheServerStillOpensTheMainScreen() {
        System.setProperty("airc.server", "http://127.0.0.1:1"); // nothing listens there: every call fails
        try {
            agreeingOpensTheMainScreen();
        } finally {
            StandInServer.start();
        }
    }

    /** An ad SDK that fails to set up leaves no splash ad to wait for: the start goes on to the main screen. */
    @Test
    @Config(shadows = FailingAdSdk.class)
    public void anAdSdkThatFailsToSetUpStillOpensTheMainScreen() {
        agreeingOpensTheMainScreen();
    }

    /** The ad SDK as on a phone where it can't set up: init throws. */
    @Implements(TTAdSdk.class)
    public static class FailingAdSdk {
        @Implementation
        protected static void init(Context context, TTAdConfig config) {
            throw new IllegalStateException("the ad SDK could not set up");
        }
    }

    /**
     * 不同意 ends the process with System.exit(0) two seconds later. The test JVM must survive it: a SecurityManager
     * (still allowed by default on Java 17, which the build uses) turns the exit into an exception on the main looper.
     */
    @Test
    public void refusingExits() {
        ActivityController<SplashActivity> splash = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        dialog.disagreeButton.performClick();
        assertFalse(dialog.isShowing());

        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS));
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(splash.get().isFinishing());
        assertFalse(PrivacyPolicyHelper.isPrivacyAgreed(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSecondStartSkipsTheDialog() {
        launch();
        PrivacyDialog first = (PrivacyDialog) ShadowDialog.getLatestDialog();
        first.agreeCheckBox.performClick();
        first.agreeButton.performClick();
        Robolectric.buildActivity(MainActivity.class, awaitStarted(MainActivity.class)).setup().pause().stop().destroy();

        ActivityController<SplashActivity> second = launch();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PrivacyDialog).count());
        awaitStarted(MainActivity.class);
        assertTrue(second.get().isFinishing());
    }

    /** First run: ticking the box and agreeing leads on to the main screen, and the splash closes. */
    private void agreeingOpensTheMainScreen() {
        ActivityController<SplashActivity> splash = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        dialog.agreeCheckBox.performClick();
        dialog.agreeButton.performClick();
        awaitStarted(MainActivity.class);
        assertTrue(splash.get().isFinishing());
    }

    /** Starts the app's launcher activity as the home screen does. */
    private ActivityController<SplashActivity> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private Intent nextStarted(Class<?> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the main looper, in step with the clock, until the app starts an activity (20 s at most). */
    private Intent awaitStarted(Class<?> type) {
        long end = System.currentTimeMillis() + 20_000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return nextStarted(type);
    }
}
