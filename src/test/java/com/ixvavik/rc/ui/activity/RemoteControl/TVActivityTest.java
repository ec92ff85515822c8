/*
 * Drives the TV remote and the set-top box, smart box and projector screens, each opened from a
 * saved remote. The tests check that every key sends its stored pattern at the saved carrier
 * frequency and that function-bar and "更多" dialog entries send theirs. They also check that
 * power-off is sent, disables the keys and is saved. All tests share one key set whose pulses
 * differ per key, so a matching pattern shows which key went out. The reopening test checks that a
 * new screen takes its power state from the database, not from the earlier activity.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.buttonLabelled;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.keySet;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.open;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.press;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.pulsesOf;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.save;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.saved;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.ui.dialog.MoreFunctionsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The TV remote and its set-top box, smart box and projector screens. */
@RunWith(RobolectricTestRunner.class)
public class TVActivityTest {

    /**
     * keySet renames raw names as the add flow does; the names used below rely on it, for example
     * "vol+" becomes "VOLUME_UP" and "ch+" becomes "CHANNEL_UP".
     */
    private static final String KEYS = keySet("power", "up", "down", "left", "right", "ok", "vol+", "vol-", "ch+",
            "ch-", "menu", "home", "mute", "source", "1");

    @Test
    public void everyTvKeySendsItsStoredPattern() {
        // Saved on, so every key starts enabled.
        TVActivity tv = open(save("1", KEYS, "38000", true));

        // keys and names are parallel arrays: the button at each index must send the stored key
        // named at that index.
        View[] keys = {tv.upButton, tv.downButton, tv.leftButton, tv.rightButton, tv.okButton, tv.volumeUpButton,
                tv.volumeDownButton, tv.channelUpButton, tv.channelDownButton};
        String[] names = {"UP", "DOWN", "LEFT", "RIGHT", "OK", "VOLUME_UP", "VOLUME_DOWN", "CHANNEL_UP", "CHANNEL_DOWN"};
        for (int i = 0; i < keys.length; i++) {
            // The key name is the failure message, so a failing assert names the key.
            assertArrayEquals(names[i], pulsesOf(KEYS, names[i]), press(keys[i]));
        }
        // The last transmission carries the saved frequency "38000" as a number.
        assertEquals(38000, standin.ShadowConsumerIrManager.getLastTransmission().carrierFrequency);

        // the function bar: the fixed keys the set has, then "更多" with the rest (source, digits)
        ViewGroup bar = tv.functionButtonsLayout.buttonContainer;
        // The bar is built after the screen opens; the "更多" entry is added after the fixed keys,
        // so its presence means the bar is ready.
        assertTrue(waitUntil(() -> buttonLabelled(bar, "更多") != null));
        assertArrayEquals(pulsesOf(KEYS, "MENU"), press(buttonLabelled(bar, "菜单")));
        buttonLabelled(bar, "更多").performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof MoreFunctionsDialog);
        RecyclerView list = more.findViewById(AppResources.id.rv_more_functions);
        // Two entries stay for the dialog, "SOURCE" and the digit key "1", because the fixed keys
        // are on the bar.
        assertTrue(waitUntil(() -> list.getChildCount() == 2));
        assertArrayEquals(pulsesOf(KEYS, "SOURCE"), press(buttonLabelled(list, "信号源")));

        // power off: sent, saved, and the keys are disabled until it is on again
        assertArrayEquals(pulsesOf(KEYS, "POWER"), press(tv.powerButton));
        // The keys are disabled at once, but the saved state changes on a background write, hence
        // the wait below.
        assertFalse(tv.upButton.isEnabled());
        // tv.device is the remote the screen was opened with, so its id is the saved row's id.
        assertTrue(waitUntil(() -> !saved(tv.device.getId()).isOn()));
    }

    @Test
    public void powerStateSurvivesReopening() {
        int id = save("1", KEYS, "38000", true);
        TVActivity tv = open(id);
        // The sent pattern is ignored here; only the resulting state matters.
        press(tv.powerButton);
        assertTrue(waitUntil(() -> !saved(id).isOn()));
        // Finishing first means the second screen cannot take any state from this one.
        tv.finish();

        TVActivity again = open(id);
        // Off after reopening: the switch is unchecked and OK is disabled, but power stays enabled
        // so it can be turned back on.
        assertFalse(again.powerButton.isChecked());
        assertFalse(again.okButton.isEnabled());
        assertTrue(again.powerButton.isEnabled());
    }

    @Test
    public void setTopBoxSmartBoxAndProjectorSendTheirKeys() {
        // screens and types are parallel arrays: saving type types[i] must open screens[i], each a
        // TVActivity subclass.
        Class<?>[] screens = {STBActivity.class, SmartBoxActivity.class, ProjectorActivity.class};
        String[] types = {"5", "12", "10"};
        for (int i = 0; i < types.length; i++) {
            TVActivity remote = open(save(types[i], KEYS, "38000", true));
            assertEquals(screens[i], remote.getClass());
            assertArrayEquals(pulsesOf(KEYS, "OK"), press(remote.okButton));
            assertArrayEquals(pulsesOf(KEYS, "CHANNEL_UP"), press(remote.channelUpButton));
            ViewGroup bar = remote.functionButtonsLayout.buttonContainer;
            // Each new screen fills its own bar, so the wait is repeated for every type.
            assertTrue(waitUntil(() -> buttonLabelled(bar, "静音") != null));
            assertArrayEquals(pulsesOf(KEYS, "MUTE"), press(buttonLabelled(bar, "静音")));
        }
    }
}
