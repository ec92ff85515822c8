package com.ixvavik.rc.ui.activity.RemoteControl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galtatec.baseutils.utils.BaseSPUtils;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.manager.IRDataManager;
import com.ixvavik.rc.network.interfaces.AdConfigApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ShadowConsumerIrManager;
import standin.StandInServer;

/** Saved remotes, opening them as Home does, and reading what went to the IR emitter. */
final class RemoteTestSupport {

    private RemoteTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A key set as the app stores it after a save: raw key names with NEC-like pulses (distinct per key), renamed by
     * IRDataManager.convertKeyCode as the add flow does.
     */
    static String keySet(String... rawNames) {
        JSONObject raw = new JSONObject();
        try {
            for (int i = 0; i < rawNames.length; i++) {
                raw.put(rawNames[i], new JSONArray(new int[] {9000, 4500, 560, 560 + 10 * (i + 1), 560}));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return IRDataManager.convertKeyCode(raw.toString());
    }

    /** The stored pulses of one key (by its stored name). */
    static int[] pulsesOf(String keyCode, String key) {
        try {
            JSONArray array = new JSONArray(new JSONObject(keyCode).getString(key));
            int[] pulses = new int[array.length()];
            for (int i = 0; i < pulses.length; i++) {
                pulses[i] = array.getInt(i);
            }
            return pulses;
        } catch (Exception e) {
            throw new IllegalStateException(key + " not in " + keyCode, e);
        }
    }

    /** Saves a remote through the app's DAO and returns its id. */
    static int save(String typeId, String keyCode, String frequency, boolean on) {
        DeviceEntity device = new DeviceEntity("dev-" + System.nanoTime(), DeviceType.getDeviceTypeName(typeId),
                "测试品牌", "1", typeId, "客厅", "living_room");
        device.setRemoteID("7");
        device.setKeyCode(keyCode);
        device.setFrequency(frequency);
        device.setOn(on);
        device.setCreateTime(System.currentTimeMillis());
        return (int) AppDatabase.getInstance(app()).deviceDao().insert(device);
    }

    /** The saved remote as the database holds it now, or null once deleted. */
    static DeviceEntity saved(int id) {
        for (DeviceEntity device : AppDatabase.getInstance(app()).deviceDao().getAllDevicesSync()) {
            if (device.getId() == id) {
                return device;
            }
        }
        return null;
    }

    /** Opens the saved remote the way a tap on its Home card does (DeviceType.createIntent with the stored device). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(int id) {
        DeviceEntity device = saved(id);
        assertNotNull(device);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = DeviceType.createIntent(home, device.getDeviceTypeId(), device);
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (background threads: IR sends, database, server calls) with the main looper running, at most 5 s. */
    static boolean waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        idle();
        return true;
    }

    static int sentCount() {
        return ShadowConsumerIrManager.getTransmissions().size();
    }

    /** Clicks the view and returns the pattern it sent (null when nothing was sent within the wait). */
    static int[] press(View view) {
        int before = sentCount();
        view.performClick();
        return waitUntil(() -> sentCount() > before) ? ShadowConsumerIrManager.getLastTransmission().pattern : null;
    }

    /** The direct child of a function-button container whose text (or a descendant's) is label. */
    static View buttonLabelled(ViewGroup container, String label) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (hasText(container.getChildAt(i), label)) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the latest toast (ToastUtil shows its own view). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView message = toast.getView().findViewById(AppResources.id.tv_toast_msg);
            return message != null ? message.getText().toString() : null;
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Ads on as the app gets them: the ad strategy from the stand-in server (its default rule shows ads). */
    static void adsFromServer() {
        StandInServer.start();
        forgetAdStrategyManager();
        boolean[] done = {false};
        AdConfigApi.queryAdConfig(app(), new AdConfigApi.Callback() {
            @Override
            public void onSuccess(String adConfigStr) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError("getAdStrategy failed: " + code + " " + msg);
            }
        });
        waitUntil(() -> done[0]);
        assertTrue(AdStrategyManager.get(app()).isAdEnabled());
    }

    /**
     * AdStrategyManager is a process-wide singleton that keeps the context of the Application it was first asked
     * with; each Robolectric test has a new Application, so a test that sets the strategy drops the old instance.
     */
    private static void forgetAdStrategyManager() {
        try {
            Field instance = AdStrategyManager.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to no stored ad strategy (the strategy manager is a process-wide singleton). */
    static void adsOff() {
        BaseSPUtils.put(app(), "ad_strategy", "");
        forgetAdStrategyManager();
    }
}
