/*
 * Checks the free-use counters of one guest: FreeTimesApi reads them, and ConsumeFreeTimesApi
 * spends one of them by type. The cached user and guest ids are written first, so the counts asked
 * for are those of guest 880001. Each answer is compared as an array printed with Arrays.toString.
 */
package com.ixvavik.rc.network.interfaces;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixvavik.rc.network.ServerTestSupport;
import com.ixvavik.rc.utils.LocalCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FreeTimesApiTest {

    private static int[] consume(Application app, String type) throws InterruptedException {
        AtomicReference<int[]> times = new AtomicReference<>();
        ConsumeFreeTimesApi.consumeFreeTime(app, type, new ConsumeFreeTimesApi.Callback() {
            @Override
            public void onSuccess(int remainingTimes, int freeControlTimes, int freeYkqNum) {
                // Only the first two values are kept; the third is not checked after spending.
                times.set(new int[] {remainingTimes, freeControlTimes});
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> times.get() != null);
        return times.get();
    }

    @Test
    public void irTestAndRemotePageEachSpendTheirOwnCountForThisGuest() throws Exception {
        Application app = ServerTestSupport.start();
        // A cached user id of 0 together with a guest id is how this test sets up a guest rather
        // than a signed-in user.
        LocalCacheUtils.putInt("cached_user_id", 0);
        LocalCacheUtils.putInt("cached_guest_id", 880001);

        AtomicReference<int[]> start = new AtomicReference<>();
        FreeTimesApi.queryFreeTimes(app, 100, new FreeTimesApi.Callback() {
            @Override
            public void onSuccess(int remainingTimes, int freeControllTimes, int freeYkqNum) {
                start.set(new int[] {remainingTimes, freeControllTimes, freeYkqNum});
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        await(() -> start.get() != null);
        assertEquals("[5, 10, 3]", Arrays.toString(start.get()));

        // Type "4" lowers the first count from 5 to 4 and leaves the second at 10. Type "3" then
        // lowers the second from 10 to 9 and leaves the first at 4, so each type spends its own
        // count.
        assertEquals("[4, 10]", Arrays.toString(consume(app, "4")));
        assertEquals("[4, 9]", Arrays.toString(consume(app, "3")));
    }
}
