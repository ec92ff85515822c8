package com.ixvavik.rc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtatec.baseutils.action.RefreshEvent;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.ixvavik.rc.assistant.AssistantManager;
import com.ixvavik.rc.assistant.internal.fragment.AssistantFragment;
import com.ixvavik.rc.ui.dialog.PrivacyDialog;
import com.ixvavik.rc.utils.PrivacyComplianceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The main screen: its four tabs, and a return from the background. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        StandInServer.start();
        // a new start of the process (Robolectric gives a new Application, not new static singletons)
        PrivacyComplianceManager.instance = null;
    }

    /** Consent given in the main screen's own dialog, a tap on each tab's word shows that tab's fragment. */
    @Test
    public void eachTabShowsItsFragment() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        dialog.agreeCheckBox.performClick();
        dialog.agreeButton.performClick();
        // the assistant opens only once AssistantManager is initialised, on the app's init thread
        long end = System.currentTimeMillis() + 20_000;
        while (!AssistantManager.getInstance().initialized && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertSame(main.homeFragment, main.currentFragment);

        assertSame(main.weatherFragment, tap(main.weatherNavText));
        assertTrue(tap(main.assistantNavText) instanceof AssistantFragment);
        assertSame(main.myFragment, tap(main.myNavText));
        assertSame(main.homeFragment, tap(main.homeNavText));
        assertTrue(main.weatherFragment.isHidden() && main.assistantFragment.isHidden() && main.myFragment.isHidden());
    }

    /** Back from the background the splash ad is tried over the screen; with no ad it goes and app_to_foreground follows. */
    @Test
    public void returningFromTheBackgroundGoesThroughTheSplashAd() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        int layers = content.getChildCount();
        ForegroundEvents events = new ForegroundEvents();
        RxBus.get().register(events);
        try {
            controller.pause().stop();
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, events.count);
            assertEquals(layers, content.getChildCount());
        } finally {
            RxBus.get().unregister(events);
        }
    }

    public static class ForegroundEvents {
        int count;

        @Subscribe(tags = {@Tag("app_to_foreground")}, thread = EventThread.MAIN_THREAD)
        public void onForeground(RefreshEvent event) {
            count++;
        }
    }

    /** Taps a tab's word (the touch reaches the tab's clickable layout around it); gives the fragment then shown. */
    private static Fragment tap(TextView word) {
        View v = word;
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = ((MainActivity) word.getContext()).currentFragment;
        assertTrue(shown.isVisible());
        return shown;
    }
}
