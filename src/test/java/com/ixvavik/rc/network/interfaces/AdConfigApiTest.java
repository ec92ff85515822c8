/*
 * Fetches the ad configuration through AdConfigApi, then checks how AdStrategyManager gates ads
 * and reward prompts afterwards. setUp clears the manager's singleton, and query waits for the
 * fetch before AdStrategyManager.get is read. ShadowConsumerIrManager's emitter flag is static and
 * outlives a test, so tearDown sets it back to true after the test that turns it off.
 */
package com.ixvavik.rc.network.interfaces;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtatec.baseutils.utils.BaseSPUtils;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import standin.ShadowConsumerIrManager;

@RunWith(RobolectricTestRunner.class)
public class AdConfigApiTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ServerTestSupport.start();
        // a new process: the manager singleton would still read the previous test's Application
        Field instance = AdStrategyManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // setAccessible lets the private static field be written; passing null as the target is
        // how reflection sets a static field.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        ShadowConsumerIrManager.setHasEmitter(true);
    }

    private void query() throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        AdConfigApi.queryAdConfig(app, new AdConfigApi.Callback() {
            @Override
            public void onSuccess(String adConfigStr) {
                answer.set(adConfigStr);
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> answer.get() != null);
    }

    @Test
    public void strategyIsStoredAndTurnsTheAdGatesOn() throws Exception {
        query();

        AdStrategyManager strategy = AdStrategyManager.get(app);
        assertTrue(strategy.isAdEnabled());
        assertEquals(100, strategy.getCondId());
        assertEquals("957410007", strategy.getRewardAdId("Reward_Android_Control_Device_Click"));
        assertTrue(strategy.canShowReward("Reward_Android_AddDevice", false));
    }

    @Test
    public void rewardTaskDoneYesterdayAsksForTheRewardAgainToday() throws Exception {
        query();
        AdStrategyManager strategy = AdStrategyManager.get(app);
        String location = "Reward_Android_AddDevice";
        // Completing as many rewards as getRewardCount allows for this location leaves none to
        // show today.
        for (int i = 0; i < strategy.getRewardCount(location); i++) {
            strategy.increaseRewardCompletedCount(location);
        }
        assertFalse(strategy.canShowReward(location, false));

        // the same completions, made yesterday
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // Only the date stored under "reward_completed_<location>_date" changes; it is one day
        // back (24 * 3600 * 1000 ms) in yyyyMMdd form. The completion count stays as it was, yet
        // canShowReward turns true again.
        BaseSPUtils.put(app, "reward_completed_" + location + "_date", yesterday);
        assertTrue(strategy.canShowReward(location, false));
    }

    @Test
    public void phoneWithoutEmitterIsSentAsSuchAndGetsItsOwnRule() throws Exception {
        // The flag is set before the query, so the request goes out as from a phone with no IR
        // emitter. The rule id then comes back as 103 instead of the 100 seen with an emitter.
        ShadowConsumerIrManager.setHasEmitter(false);
        query();

        assertEquals(103, AdStrategyManager.get(app).getCondId());
    }
}
