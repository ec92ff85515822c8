/*
 * Robolectric test of the path from the IR match screen to the help centre on a device with no IR
 * emitter. setUp reuses AddRemoteTest.startedApp. The emitter flag on ShadowConsumerIrManager is
 * set through a static call, so the test turns it off and the After method turns it back on to
 * keep later tests unaffected. The test opens IRTestActivity with type, brand and room extras and
 * taps the expand-error hint. It then checks that a NoIRTipsDialog appears, follows its help link
 * and builds the started HelpCenterActivity to check its title.
 */
package com.ixvavik.rc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.ui.dialog.NoIRTipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.ShadowConsumerIrManager;

/** On a phone without an IR emitter the match screen leads to the help centre. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    @Before
    public void setUp() {
        AddRemoteTest.startedApp();
    }

    @After
    public void emitterBack() {
        ShadowConsumerIrManager.setHasEmitter(true);
    }

    @Test
    public void noEmitterHintOpensTheHelpCentre() {
        ShadowConsumerIrManager.setHasEmitter(false);
        Intent intent = new Intent()
                .putExtra("deviceType", "电视").putExtra("deviceTypeId", "1")
                .putExtra("brandName", "TCL").putExtra("brandId", "2")
                .putExtra("roomName", "客厅").putExtra("roomId", "living_room");
        IRTestActivity test = Robolectric.buildActivity(IRTestActivity.class, intent).setup().get();
        // Runs the main-thread work posted during setup, so the hint's visibility already reflects
        // the missing emitter when it is checked.
        ShadowLooper.idleMainLooper();

        View hint = test.findViewById(AppResources.id.btn_expand_error);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(NoIRTipsDialog.class, tips.getClass());
        tips.findViewById(AppResources.id.ll_help_link).performClick();

        // Robolectric only records the started intent; the help activity is then built by hand
        // from that intent.
        Intent next = shadowOf(test).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), next.getComponent().getClassName());
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, next).setup().get();
        assertEquals("帮助中心", ((TextView) help.findViewById(AppResources.id.tv_title)).getText().toString());
    }
}
