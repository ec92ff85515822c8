/*
 * Robolectric tests of ACActivity against the AC key description. Each user action makes the
 * activity build a full IR frame, and the tests decode fields from the last transmitted pattern:
 * power, mode, temperature, wind, key id, timer and checksum. field reads bits back from the
 * spaces of a pattern. touch and dragToEnd send real down and up touch events and wait until the
 * shadowed IR manager records a new transmission. press, save, open and saved come from
 * RemoteTestSupport. State carries from step to step, so each frame reflects all earlier changes.
 * The last test checks that power and timer are stored on the device row and restored when the
 * activity opens again.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.open;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.press;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.save;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.saved;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.sentCount;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.database.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowConsumerIrManager;

/** The AC remote computes each frame from its state and the stored AC key data. */
@RunWith(RobolectricTestRunner.class)
public class ACActivityTest {

    /**
     * An AC key set in KKACManager's format (as kk_match_new stores it): 6 bytes after a 9000/4500 leader, each bit a
     * 560 mark and a 1690 (1) or 560 (0) space. Bit 8 power (code 1 = on), bits 9-11 mode, 12-15 temperature - 16,
     * 16-17 wind, 24-27 key (function id), 32-39 timer (code per minutes), byte 5 the sum of bytes 0-4.
     */
    private static final String AC = "{\"lead\":[9000,4500],\"one\":[560,1690],\"zero\":[560,560],\"stop\":[560,20000],"
            + "\"bytes\":\"A1 00 00 00 00 00\",\"fields\":{\"power\":[8,1,{\"0\":1,\"1\":0}],\"mode\":[9,3,0],"
            + "\"temp\":[12,4,-16],\"wind\":[16,2,0],\"key\":[24,4,0],\"timer\":[32,8,{\"0\":0,\"60\":2,\"180\":6,\"300\":10}]},"
            + "\"sum\":[40,8],\"models\":[{\"mode\":0,\"temp\":[16,30],\"wind\":[\"0\",\"1\",\"2\",\"3\"]},"
            + "{\"mode\":1,\"temp\":[16,30],\"wind\":[\"0\",\"1\",\"2\",\"3\"]},{\"mode\":2,\"temp\":[25,25],\"wind\":[\"0\"]},"
            + "{\"mode\":4,\"temp\":[16,30],\"wind\":[\"0\",\"1\"]}],\"timers\":{\"9\":[60,180,300],\"10\":[60,180,300]}}";

    /** The value of len bits from bit, read from the spaces of the sent pattern (after the 2-entry leader). */
    private static int field(int[] pattern, int bit, int len) {
        // Bit n sits at pattern index 2 + 2n + 1: two leader entries, then a mark and a space per
        // bit, and the space decides the value. For bit 8 that is index 19, and a 1690 there sets
        // bit 0 of the result, least significant first.
        int value = 0;
        for (int i = 0; i < len; i++) {
            if (pattern[2 + 2 * (bit + i) + 1] == 1690) {
                value |= 1 << i;
            }
        }
        return value;
    }

    private static int[] touch(View view, float x, float y) {
        // The count is taken before the touch, so the wait only accepts a transmission this touch
        // caused; null comes back if none arrives while waitUntil waits.
        int before = sentCount();
        long now = SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, go through the view's touch handling, unlike
        // performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return waitUntil(() -> sentCount() > before) ? ShadowConsumerIrManager.getLastTransmission().pattern : null;
    }

    /** A user drag of the seek bar to its end. */
    private static int[] dragToEnd(SeekBar bar) {
        // One pixel short of the width keeps the point inside the bar at its far end, half way
        // down its height.
        return touch(bar, bar.getWidth() - 1, bar.getHeight() / 2f);
    }

    @Test
    public void powerModeTemperatureWindAndTimerEachChangeTheFrame() {
        // save returns the row id that open, and later saved, use to find this device.
        int id = save("3", AC, "38000", false);
        ACActivity ac = open(id);

        int[] on = press(ac.powerSwitch);
        // The data maps code 1 to power on; the key field, bits 24-27, carries function id 1 for
        // the power key.
        assertEquals("switching on sends power on", 1, field(on, 8, 1));
        assertEquals(1, field(on, 24, 4));
        assertEquals("ON", ac.powerStatusText.getText().toString());

        int[] heat = press(ac.modeHeatButton);
        assertEquals(1, field(heat, 9, 3));
        assertEquals(2, field(heat, 24, 4));

        int[] warmer = press(ac.tempIncreaseButton);
        // 27 °C goes out as 27 - 16 = 11 in bits 12-15, following the temp field's -16 offset; the
        // key id becomes 3.
        assertEquals(27 - 16, field(warmer, 12, 4));
        assertEquals(3, field(warmer, 24, 4));

        // the dial: a touch at 210° on its arc (130° + 80° of 280°) is 20 °C
        double angle = Math.toRadians(210);
        int[] dial = touch(ac.temperatureView, (float) (ac.temperatureView.textCenterX + 80 * Math.cos(angle)),
                (float) (ac.temperatureView.centerY + 80 * Math.sin(angle)));
        assertEquals(20 - 16, field(dial, 12, 4));

        // Dragging the temperature bar to its end gives the top of the 16-30 range for this mode:
        // 30 - 16 = 14.
        assertEquals(30 - 16, field(dragToEnd(ac.temperatureBar), 12, 4));

        int[] wind = dragToEnd(ac.windSpeedBar);
        // A full wind bar gives wind code 3 and key id 5, while the mode bits still read heat (1),
        // so earlier state stays in the frame.
        assertEquals(3, field(wind, 16, 2));
        assertEquals(5, field(wind, 24, 4));
        assertEquals(1, field(wind, 9, 3));

        // while on, the timer buttons offer power-off timers (function 10); 1 h has the code 2
        ac.timer1hButton.performClick();
        // Clicking the 1 h button sends nothing by itself; the timer frame goes out on the press
        // of timerCancelButton.
        int[] timer = press(ac.timerCancelButton);
        assertEquals(2, field(timer, 32, 8));
        assertEquals(10, field(timer, 24, 4));
        // Checksum check: bytes 0-4 are read back as 8-bit fields and summed, and byte 5 must
        // equal the low 8 bits of that sum.
        int sum = 0;
        for (int b = 0; b < 5; b++) {
            sum += field(timer, b * 8, 8);
        }
        assertEquals(sum & 0xFF, field(timer, 40, 8));
        // The device row is written in the background, so the saved state is polled until it shows
        // both an active timer and power on.
        assertTrue(waitUntil(() -> saved(id).hasActiveTimer() && saved(id).isOn()));
    }

    @Test
    public void inHeatModeTheWarmerButtonShowsPlusAndTheCoolerMinus() {
        ACActivity ac = open(save("3", AC, "38000", false));
        press(ac.powerSwitch);
        press(ac.modeHeatButton);
        // getCreatedFromResId tells which drawable resource each button shows; in heat mode these
        // are the hot plus and minus icons.
        assertEquals(AppResources.mipmap.ic_plus_hot, shadowOf(ac.tempIncreaseButton.getDrawable()).getCreatedFromResId());
        assertEquals(AppResources.mipmap.ic_minus_hot, shadowOf(ac.tempDecreaseButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void powerAndTimerSurviveReopeningAndTheTimerCanBeCancelled() {
        int id = save("3", AC, "38000", false);
        ACActivity ac = open(id);
        press(ac.powerSwitch);
        // 2 h is picked while the AC is on and then confirmed, so a power-off timer is stored
        // before the activity finishes.
        ac.timer2hButton.performClick();
        press(ac.timerCancelButton);
        assertTrue(waitUntil(() -> saved(id).hasActiveTimer()));
        ac.finish();

        // The new instance reads the stored row: the power text, the cancel label and the timer
        // description come from it, not from the first instance.
        ACActivity again = open(id);
        assertEquals("ON", again.powerStatusText.getText().toString());
        assertEquals("取消定时", again.timerCancelButton.getText().toString());
        assertEquals(View.VISIBLE, again.timerDescription.getVisibility());
        assertTrue(again.timerDescription.getText().toString().endsWith("关闭您的空调"));

        int[] cancel = press(again.timerCancelButton);
        // Cancelling sends timer code 0 with the same function id 10, and the stored row then
        // loses its timer.
        assertEquals(0, field(cancel, 32, 8));
        assertEquals(10, field(cancel, 24, 4));
        assertTrue(waitUntil(() -> !saved(id).hasActiveTimer()));
        DeviceEntity device = saved(id);
        assertFalse(device.hasActiveTimer());
        assertEquals("定时关机", again.timerCancelButton.getText().toString());
    }
}
