/*
 * Robolectric tests of behaviour shared by the remotes through BaseControlActivity, run on
 * TVActivity with a four-key set built by keySet. A server is started before each test. defaults
 * turns ads off and writes back key sound off and vibration on, because the SettingsManager
 * singleton keeps its preferences between tests. Sent patterns are compared with pulsesOf for the
 * named key. Background work such as free-time loading, database writes and toasts is awaited with
 * waitUntil. fromSettingsSheet opens the remote's settings sheet and returns the dialog its chosen
 * entry shows, which the rename and delete tests then drive through its buttons.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.adsFromServer;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.adsOff;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.app;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.keySet;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.lastToast;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.open;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.press;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.pulsesOf;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.save;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.saved;
import static com.ixvavik.rc.ui.activity.RemoteControl.RemoteTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.manager.FreeTimesManager;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.ui.activity.MainActivity;
import com.ixvavik.rc.ui.dialog.DeleteConfirmDialog;
import com.ixvavik.rc.ui.dialog.RenameDeviceDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import standin.StandInServer;

/** Keys, the reward-ad gate, key feedback, free times, and the remote's settings sheet (rename, delete). */
@RunWith(RobolectricTestRunner.class)
public class BaseControlActivityTest {

    /**
     * keySet builds the stored key data for these four names, and pulsesOf later gives the
     * expected pattern for one of them.
     */
    private static final String KEYS = keySet("power", "up", "ok", "menu");

    @Before
    public void server() {
        StandInServer.start();
    }

    @After
    public void defaults() {
        adsOff();
        // commit writes synchronously, so the next test starts from these values whatever the last
        // test changed.
        SettingsManager.getInstance(app()).preferences.edit()
                .putBoolean("key_sound_enabled", false).putBoolean("vibration_enabled", true).commit();
    }

    /** Opens the settings sheet from the title bar icon and taps one of its entries. */
    private static Dialog fromSettingsSheet(BaseControlActivity remote, int entry) {
        // The title bar icon opens the sheet; the tap on an entry then shows a second dialog,
        // which is the latest one returned.
        remote.findViewById(0x01020414).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withAdsOnAndNoAdFilledKeysSendAndLeavingSpendsAFreeTime() {
        // Ads come from the server here. Free times are loaded for the ad strategy's condition id
        // and awaited before the remote opens, so before holds a count above zero.
        adsFromServer();
        FreeTimesManager times = FreeTimesManager.getInstance();
        times.loadFreeTimes(app(), AdStrategyManager.get(app()).getCondId());
        assertTrue(waitUntil(() -> times.freeTimes > 0));
        int before = times.freeTimes;

        TVActivity tv = open(save("1", KEYS, "38000", true));
        assertArrayEquals(pulsesOf(KEYS, "UP"), press(tv.upButton));
        assertArrayEquals(pulsesOf(KEYS, "POWER"), press(tv.powerButton));
        // Both keys still send their exact pulses with no ad filled, while adTriggered records
        // that the ad gate ran.
        assertTrue(tv.adTriggered);

        tv.onBackPressed();
        Intent home = shadowOf(tv).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Leaving opens MainActivity and spends one free time, counted from the value read before
        // the remote opened.
        assertTrue(waitUntil(() -> times.freeTimes == before - 1));
    }

    @Test
    public void keyToneAndVibrationFollowTheSettings() {
        TVActivity tv = open(save("1", KEYS, "38000", true));
        Vibrator vibrator = (Vibrator) tv.getSystemService(Context.VIBRATOR_SERVICE);
        AudioManager audio = (AudioManager) tv.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        SettingsManager settings = SettingsManager.getInstance(tv);

        // The settings are changed after the remote is open, and the presses below follow them, so
        // they take effect without reopening.
        settings.preferences.edit().putBoolean("key_sound_enabled", true).putBoolean("vibration_enabled", false).commit();
        // Tones are counted from this baseline; the second press, with sound off, must not add
        // one.
        int tones = ShadowToneGenerator.getPlayedTones().size();
        press(tv.okButton);
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(shadowOf(vibrator).isVibrating());

        settings.preferences.edit().putBoolean("key_sound_enabled", false).putBoolean("vibration_enabled", true).commit();
        press(tv.okButton);
        assertEquals(tones + 1, ShadowToneGenerator.getPlayedTones().size());
        // Once the setting is on, the press starts the shadow vibrator.
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void renameRefusesEmptyAndSensitiveNamesAndSavesAGoodOne() {
        int id = save("1", KEYS, "38000", true);
        TVActivity tv = open(id);
        String title = saved(id).getDeviceTitle();

        RenameDeviceDialog rename = (RenameDeviceDialog) fromSettingsSheet(tv, AppResources.id.tv_rename);
        assertEquals(title, rename.nameEditText.getText().toString());
        // Blank input is refused: the dialog stays showing and nothing is saved.
        rename.nameEditText.setText("   ");
        rename.confirmButton.performClick();
        assertTrue(rename.isShowing());

        rename.nameEditText.setText("赌博电视");
        rename.confirmButton.performClick();
        // A name containing a sensitive word is refused with a toast quoting that word, and the
        // stored title stays unchanged.
        assertTrue(waitUntil(() -> lastToast() != null && lastToast().contains("「赌博」")));
        assertEquals(title, saved(id).getDeviceTitle());

        // A fresh rename dialog is taken from the sheet for the accepted name.
        rename = (RenameDeviceDialog) fromSettingsSheet(tv, AppResources.id.tv_rename);
        rename.nameEditText.setText("卧室电视");
        rename.confirmButton.performClick();
        assertTrue(waitUntil(() -> "重命名成功".equals(lastToast())));
        assertEquals("卧室电视", saved(id).getDeviceTitle());
        // The good name is saved to the row and is also shown in the remote's title bar.
        assertEquals("卧室电视", ((TextView) tv.findViewById(AppResources.id.tv_title)).getText().toString());
    }

    @Test
    public void deleteReturnsHomeWithoutTheCard() {
        int id = save("1", KEYS, "38000", true);
        TVActivity tv = open(id);

        DeleteConfirmDialog confirm = (DeleteConfirmDialog) fromSettingsSheet(tv, AppResources.id.btn_delete_remote);
        assertEquals("确定要删除这个遥控器吗？", confirm.messageView.getText().toString());
        confirm.confirmButton.performClick();
        // The next started activity appearing is the sign that the deletion finished and the
        // screen is heading home.
        assertTrue(waitUntil(() -> shadowOf(tv).peekNextStartedActivity() != null));
        assertNull(saved(id));
        assertEquals("删除成功", lastToast());
        assertTrue(tv.isFinishing());

        Intent home = shadowOf(tv).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The expected card count is the number of rows left in the database, read synchronously,
        // so the check does not rely on a fixed number of devices.
        int left = com.ixvavik.rc.database.AppDatabase.getInstance(app()).deviceDao().getAllDevicesSync().size();
        assertTrue(waitUntil(() -> main.homeFragment.deviceAdapter.devices.size() == left));
        // No card left in the home adapter may carry the deleted id.
        for (Object card : main.homeFragment.deviceAdapter.devices) {
            assertFalse(((DeviceEntity) card).getId() == id);
        }
    }
}
