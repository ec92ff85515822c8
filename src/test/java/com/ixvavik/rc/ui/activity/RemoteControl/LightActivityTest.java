/*
 * Checks that the light (type "14") and air purifier (type "15") remotes put the stored keys on
 * the function bar, except their power keys, and that the power button sends "POWER". Each test
 * saves a remote that is on, opens it as a Home tap does, and passes it to one shared helper that
 * compares the set of patterns sent with the set expected. Because keySet gives each key distinct
 * pulses, equal sets mean every non-power key is sent by some button and no button sends anything
 * else.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.keySet;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.open;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.press;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.pulsesOf;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.save;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** The light and air purifier remotes offer the keys of their stored key set on the function bar. */
@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {

    /** Each function-bar button sends one stored key; together they send every key but the power keys. */
    private static void barSendsEveryKeyButPower(TVActivity remote, String keys, String... powerKeys) throws Exception {
        // Both screens are handled as TVActivity, so they share functionButtonsLayout and
        // powerButton.
        ViewGroup bar = remote.functionButtonsLayout.buttonContainer;
        // The bar is filled after the screen opens, so the helper waits for at least one button.
        assertTrue(waitUntil(() -> bar.getChildCount() > 0));
        // Patterns are compared as Arrays.toString strings because int[] uses identity equals and
        // hashCode, so arrays in a HashSet would never match.
        Set<String> sent = new HashSet<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // A button that sends nothing gives null, which Arrays.toString turns into "null", and
            // the sets then differ.
            sent.add(Arrays.toString(press(bar.getChildAt(i))));
        }
        Set<String> expected = new HashSet<>();
        // Iterates the stored names after convertKeyCode renamed them, such as "POWER".
        for (Iterator<String> names = new JSONObject(keys).keys(); names.hasNext(); ) {
            String name = names.next();
            if (!Arrays.asList(powerKeys).contains(name)) {
                expected.add(Arrays.toString(pulsesOf(keys, name)));
            }
        }
        assertEquals(expected, sent);
        // Power is pressed last. In TVActivityTest a power-off disables the keys, and this remote
        // was saved on.
        assertArrayEquals(pulsesOf(keys, "POWER"), press(remote.powerButton));
    }

    @Test
    public void lightBarSendsItsStoredKeys() throws Exception {
        // A light has "ON" and "OFF" keys beside "power", and the helper excludes all three from
        // the bar.
        String keys = keySet("power", "ON", "OFF", "brightness+", "brightness-", "warm", "cold", "night", "sleep");
        // open finds the screen class from the intent's component, so a wrong type fails with a
        // ClassCastException on this assignment.
        LightActivity light = open(save("14", keys, "38000", true));
        barSendsEveryKeyButPower(light, keys, "POWER", "ON", "OFF");
    }

    @Test
    public void airPurifierBarSendsItsStoredKeys() throws Exception {
        String keys = keySet("power", "fanspeed", "AUTO", "sleep", "anion", "timer", "UV");
        AirPurifierActivity purifier = open(save("15", keys, "38000", true));
        barSendsEveryKeyButPower(purifier, keys, "POWER");
    }
}
