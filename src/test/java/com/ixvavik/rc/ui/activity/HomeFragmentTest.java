/*
 * Robolectric test of the home screen's room filter. Three devices in three different rooms are
 * inserted straight into AppDatabase before MainActivity is built. Each tap on a room tab then
 * changes which device names cardNames reads from the rv_devices grid. cardNames lays the grid out
 * through AddRemoteTest.laidOut, then collects the tv_device_name text of each child in order.
 */
package com.ixvavik.rc.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.DeviceEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Home lists my remotes by room, and the room tabs filter them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        AddRemoteTest.startedApp();
    }

    @Test
    public void roomTabsFilterMyRemotes() {
        // The rows go in before the activity exists, so the first list the grid shows already
        // contains them.
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.deviceDao().insert(new DeviceEntity("d1", "电视", "TCL", "1", "1", "客厅", "living_room"));
        db.deviceDao().insert(new DeviceEntity("d2", "空调", "格力", "2", "3", "卧室", "bedroom"));
        db.deviceDao().insert(new DeviceEntity("d3", "风扇", "美的", "3", "6", "公司", "company"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under the default tab all three names appear, in the order they were inserted.
        assertEquals(List.of("电视", "空调", "风扇"), cardNames(main));

        main.findViewById(AppResources.id.tv_category_bedroom).performClick();
        assertEquals(List.of("空调"), cardNames(main));
        RecyclerView grid = main.findViewById(AppResources.id.rv_devices);
        // The single bedroom card's status line combines the room name with the off state.
        assertEquals("卧室 | 关闭", ((TextView) grid.getChildAt(0).findViewById(AppResources.id.tv_room_status)).getText().toString());
        main.findViewById(AppResources.id.tv_category_dining_room).performClick();
        // A room without devices gives an empty list; the grid keeps only its add card, which
        // cardNames skips.
        assertEquals(List.of(), cardNames(main));
        main.findViewById(AppResources.id.tv_category_all).performClick();
        assertEquals(3, cardNames(main).size());
    }

    /** The names on the device cards the grid shows (the trailing "add" card has none). */
    static List<String> cardNames(MainActivity main) {
        RecyclerView grid = AddRemoteTest.laidOut((RecyclerView) main.findViewById(AppResources.id.rv_devices));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(AppResources.id.tv_device_name);
            // Children without a name view, such as the trailing add card, are skipped instead of
            // failing the lookup.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
