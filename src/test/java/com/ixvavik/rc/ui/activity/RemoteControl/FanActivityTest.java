/*
 * Robolectric test that FanActivity's controls send keys from a stored fan key set. The set has
 * power, three number keys used for speed, timer, mode and oscillation. Most checks compare the
 * last transmitted pattern with pulsesOf for the expected key. dragTo sends a real touch at a
 * point on a seek bar. Like press, it waits for sentCount to rise before reading the shadowed IR
 * manager's last transmission, and it returns null if none came.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.keySet;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.open;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.press;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.pulsesOf;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.save;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.saved;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.sentCount;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowConsumerIrManager;

/** The fan remote maps its controls to the keys of the stored key set. */
@RunWith(RobolectricTestRunner.class)
public class FanActivityTest {

    /** The fan keys as the shipped data names them (kk_match_new, device 6); speeds are the number keys. */
    private static final String KEYS = keySet("power", "1", "2", "3", "timer", "mode", "oscillation");

    private static int[] dragTo(SeekBar bar, float fraction) {
        int before = sentCount();
        // fraction is mapped across the track between the paddings: 0 is the left track edge and 1
        // the right, so 0 and 1 pick the lowest and the highest speed.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        return waitUntil(() -> sentCount() > before) ? ShadowConsumerIrManager.getLastTransmission().pattern : null;
    }

    @Test
    public void speedsOscillationTimersModeAndPowerSendTheirKeys() {
        int id = save("6", KEYS, "38000", true);
        FanActivity fan = open(id);

        // The rightmost position is speed 3, sent as NUM_3 and described with the high-speed text.
        assertArrayEquals(pulsesOf(KEYS, "NUM_3"), dragTo(fan.speedSeekBar, 1f));
        assertEquals("高速", fan.speedDescriptionText.getText().toString());
        assertArrayEquals(pulsesOf(KEYS, "NUM_1"), dragTo(fan.speedSeekBar, 0f));

        // setChecked has no helper that waits for the send, so the count is taken here and the
        // wait is done by hand.
        int before = sentCount();
        fan.swingSwitch.setChecked(true);
        assertTrue(waitUntil(() -> sentCount() > before));
        assertArrayEquals(pulsesOf(KEYS, "OSCILLATION"), ShadowConsumerIrManager.getLastTransmission().pattern);

        // All three timer buttons send the same TIMER key, since the set has one timer key for
        // every duration.
        assertArrayEquals(pulsesOf(KEYS, "TIMER"), press(fan.timer1hButton));
        assertArrayEquals(pulsesOf(KEYS, "TIMER"), press(fan.timer3hButton));
        assertArrayEquals(pulsesOf(KEYS, "TIMER"), press(fan.timer5hButton));
        // natural wind has no key of its own in this set: the general mode key goes out
        assertArrayEquals(pulsesOf(KEYS, "MODE"), press(fan.naturalModeButton));

        assertArrayEquals(pulsesOf(KEYS, "POWER"), press(fan.powerButton));
        // After the power press the stored row reads off; it is polled because the write does not
        // finish immediately.
        assertTrue(waitUntil(() -> !saved(id).isOn()));
    }
}
