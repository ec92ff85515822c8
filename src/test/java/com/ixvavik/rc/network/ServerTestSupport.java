package com.ixvavik.rc.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The host's part for tests that call the servers: the stand-in server up, the key-value store open. */
public final class ServerTestSupport {

    private ServerTestSupport() {
    }

    public static Application start() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        return app;
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
