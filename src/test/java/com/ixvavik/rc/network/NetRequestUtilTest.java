package com.ixvavik.rc.network;

import static org.junit.Assert.assertTrue;

import com.ixvavik.rc.network.interfaces.FreeTimesApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetRequestUtilTest {

    @Test
    public void unreachableServerReachesOnFailedThroughTheIoPath() throws Exception {
        ServerTestSupport.start();
        // The property is read after ServerTestSupport.start, so it holds the address in use and
        // can be restored afterwards.
        String server = System.getProperty("airc.server");
        AtomicReference<String> failure = new AtomicReference<>();
        System.setProperty("airc.server", "http://127.0.0.1:1");
        try {
            FreeTimesApi.queryFreeTimes(RuntimeEnvironment.getApplication(), 100, new FreeTimesApi.Callback() {
                @Override
                public void onSuccess(int remainingTimes, int freeControllTimes, int freeYkqNum) {
                    throw new AssertionError("answered");
                }

                @Override
                public void onFailed(int code, String message) {
                    failure.set(code + " " + message);
                }
            });
            // onSuccess throws instead of answering, so only a failure can end this wait.
            ServerTestSupport.await(() -> failure.get() != null);
        } finally {
            System.setProperty("airc.server", server);
        }
        assertTrue(failure.get(), failure.get().startsWith("-1 网络请求失败"));
    }
}
