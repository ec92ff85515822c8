/*
 * Checks that the power switch on a Home grid card sends the stored power pattern, flips the
 * card's status from "关闭" to "开启" and saves the new on state to the database and the adapter's
 * list. The test turns ads on through the server strategy and saves a type "1" remote that starts
 * off. It then launches MainActivity and polls the home fragment's adapter until the saved device
 * is listed, so it can bind a card for that position by hand. The @After hook resets the ad
 * strategy, a process-wide singleton that would otherwise carry into later tests.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.adsFromServer;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.adsOff;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.keySet;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.press;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.pulsesOf;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.save;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.saved;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.adapter.DeviceCardAdapter;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The switch on a Home card sends power and toggles the card (ViewHolderClickListener case 2). */
@RunWith(RobolectricTestRunner.class)
public class HomeCardPowerTest {

    @After
    public void noAds() {
        // Runs even when the test fails, so the next test in the same JVM starts with no stored
        // strategy and no cached manager.
        adsOff();
    }

    @Test
    public void cardSwitchSendsPowerAndTogglesTheCardWithAdsOn() {
        adsFromServer();
        String keys = keySet("power", "up");
        // Saved off (false), so the first press must turn it on and the status must start at the
        // off label.
        int id = save("1", keys, "38000", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One-element arrays let the polling lambda store results, since a captured local must be
        // effectively final; -1 means not yet found.
        DeviceCardAdapter[] adapter = new DeviceCardAdapter[1];
        int[] position = {-1};
        // The adapter and its list are filled after the activity starts, so this polls; waitUntil
        // returns false after 5 s and the assert fails.
        assertTrue(waitUntil(() -> {
            adapter[0] = main.homeFragment.deviceAdapter;
            for (int i = 0; adapter[0] != null && i < adapter[0].devices.size(); i++) {
                // Matched by the saved id, so the test works wherever the device sits among other
                // list items.
                if (((DeviceEntity) adapter[0].devices.get(i)).getId() == id) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        }));

        // the card as the grid binds it
        RecyclerView grid = main.homeFragment.devicesRecyclerView;
        // Creating and binding a holder for the found position reproduces the card as the grid
        // binds it, without waiting for layout or scrolling.
        RecyclerView.ViewHolder card = adapter[0].createViewHolder(grid, adapter[0].getItemViewType(position[0]));
        adapter[0].bindViewHolder(card, position[0]);
        TextView status = card.itemView.findViewById(AppResources.id.tv_room_status);
        // endsWith checks only the state word at the end of the status text.
        assertTrue(status.getText().toString().endsWith("关闭"));

        // press returns the newly sent IR pattern, or null if nothing was sent within the wait, so
        // a silent switch fails here.
        assertArrayEquals(pulsesOf(keys, "POWER"), press(card.itemView.findViewById(AppResources.id.iv_device_switch)));
        // The label on the bound view changes at once, but the database write happens off the main
        // thread and needs the wait below.
        assertTrue(status.getText().toString().endsWith("开启"));
        assertTrue(waitUntil(() -> saved(id).isOn()));
        assertEquals(true, ((DeviceEntity) adapter[0].devices.get(position[0])).isOn());
    }
}
