/*
 * Loads infrared code groups through IRDataManager for set-top boxes, TVs, air conditioners and
 * fans, then decodes the returned patterns to check the groups fit the brand and operator asked
 * for. groups wraps loadMatchKeys and keySet wraps loadCodes; each waits on the main looper for
 * its callback. A group returned by groups is what keySet is given to fetch that group's full key
 * set. necCommand turns a key's pattern back into its command byte, so the checks compare commands
 * rather than raw timings.
 */
package com.ixvavik.rc.manager;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvavik.irlib.manager.KKACManager;
import com.ixvavik.irlib.manager.ac.ACModelV2;
import com.ixvavik.rc.ir.IRSender;
import com.ixvavik.rc.model.IRDatabaseEntity;
import com.ixvavik.rc.model.IRKeyMapper.DeviceKeyAnalyzer;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.network.ServerTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IRDataManagerTest {

    private Application app;

    @Before
    public void setUp() {
        // This starts the server and opens MMKV before each test; the returned Application is
        // passed to every IRDataManager call.
        app = ServerTestSupport.start();
    }

    private ArrayList<IRDatabaseEntity> groups(String type, String brand, String brandId, Operator operator, boolean on)
            throws InterruptedException {
        AtomicReference<ArrayList<IRDatabaseEntity>> loaded = new AtomicReference<>();
        IRDataManager.loadMatchKeys(app, type, brand, brandId, operator, on, new IRDataManager.DataLoadCallback() {
            @Override
            public void onDataLoaded(ArrayList<IRDatabaseEntity> entities) {
                loaded.set(entities);
            }

            @Override
            public void onLoadFailed() {
                throw new AssertionError("load failed: " + brand);
            }
        });
        await(() -> loaded.get() != null);
        return loaded.get();
    }

    private JSONObject keySet(String type, IRDatabaseEntity group, String operatorType) throws Exception {
        AtomicReference<JSONObject> loaded = new AtomicReference<>();
        IRDataManager.loadCodes(app, type, group, operatorType, new IRDataManager.CodeCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loaded.set(response);
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        await(() -> loaded.get() != null);
        // The response's data.keyCode is itself a JSON string, so it is parsed a second time to
        // get one entry per key name.
        return new JSONObject(loaded.get().getJSONObject("data").getString("keyCode"));
    }

    private static List<String> matchIds(List<IRDatabaseEntity> groups) {
        List<String> ids = new ArrayList<>();
        for (IRDatabaseEntity group : groups) {
            ids.add(group.getMatchId());
        }
        return ids;
    }

    /** The NEC command of a pattern: leader, 32 bits lowest first, stop; command byte followed by its inverse. */
    private static int necCommand(String pattern, int lead) {
        int[] p = IRSender.parseWaveCodes(pattern);
        // The 67 entries are the leader mark and space, then a mark and a space for each of the 32
        // bits, then the stop mark.
        assertEquals(67, p.length);
        assertEquals(lead, p[0]);
        long bits = 0;
        for (int i = 0; i < 32; i++) {
            assertEquals(560, p[2 + 2 * i]);
            // A 1690 space reads as a one bit and any other space as a zero. Shifting by i puts
            // the first bit received in the lowest position.
            bits |= (p[3 + 2 * i] == 1690 ? 1L : 0L) << i;
        }
        // Bits 16 to 23 hold the command and bits 24 to 31 its inverse. For command 0x0A the top
        // byte is 0xF5, and 0x0A ^ 0xF5 gives 0xFF; any pair that is not exact inverses fails the
        // check.
        int command = (int) (bits >> 16 & 0xFF);
        assertEquals(0xFF, command ^ (int) (bits >> 24 & 0xFF));
        return command;
    }

    @Test
    public void setTopBoxBrandGroupsDecryptAndTheChosenOneLoadsItsWholeKeySet() throws Exception {
        Operator iptv = new Operator("3302", "浙江电信IPTV", "浙江省", "杭州市", 1, "3302");
        List<IRDatabaseEntity> groups = groups("5", "华为", "501", iptv, false);
        // The IPTV operator with brand 华为 (id 501) yields these two groups in this order. The
        // first group's keyCode holds test keys such as POWER and VOLUME_UP.
        assertEquals(Arrays.asList("5011", "5012"), matchIds(groups));
        JSONObject testKeys = new JSONObject(groups.get(0).getKeyCode());
        assertEquals(0x0A, necCommand(testKeys.getString("POWER"), 9000));
        assertEquals(0x15, necCommand(testKeys.getString("VOLUME_UP"), 9000));

        // The operator type is passed as the string "1", the same type the IPTV operator was built
        // with.
        JSONObject keys = keySet("5", groups.get(0), "1");
        assertEquals(24, keys.length());
        assertEquals(0x0D, necCommand(keys.getString("OK"), 9000));
        assertEquals(0x00, necCommand(keys.getString("NUM_0"), 9000));
    }

    @Test
    public void operatorBoxesAreMatchedByTheOperatorSp() throws Exception {
        Operator cable = new Operator("3301", "华数电视", "浙江省", "杭州市", 0, "3301");
        // With a null brand id, the groups are found through the cable operator, whose type is 0
        // and sp is 3301.
        assertEquals(Arrays.asList("5301", "5302"), matchIds(groups("5", "华数电视", null, cable, false)));
    }

    @Test
    public void tvGroupsFollowThePowerStateAndTheChosenOneLoadsItsWholeKeySet() throws Exception {
        List<IRDatabaseEntity> off = groups("1", "海信", "13", null, false);
        assertEquals(Arrays.asList("1301", "1302", "1303"), matchIds(off));
        assertEquals(0x12, necCommand(new JSONObject(off.get(0).getKeyCode()).getString("POWER"), 9000));
        // The third Hisense group starts with a 4500 mark instead of 9000, which is why necCommand
        // takes the leader it should expect.
        assertEquals(0x02, necCommand(new JSONObject(off.get(2).getKeyCode()).getString("POWER"), 4500));
        // When asked with the last flag true, the first group's test keys include VOLUME_UP.
        assertTrue(new JSONObject(groups("1", "海信", "13", null, true).get(0).getKeyCode()).has("VOLUME_UP"));

        // The full key set is loaded for the third TCL group, not the first.
        IRDatabaseEntity tcl = groups("1", "TCL", "14", null, false).get(2);
        JSONObject keys = keySet("1", tcl, "1");
        assertEquals(16, keys.length());
        assertEquals(0x12, necCommand(keys.getString("CHANNEL_UP"), 9000));
    }

    @Test
    public void acAndFanGroupsLoadIntoTheirControllers() throws Exception {
        List<IRDatabaseEntity> ac = groups("3", "格力", "10", null, false);
        assertEquals(3, ac.size());
        String acData = ac.get(0).getKeyCode();
        // The AC group's keyCode is the controller data itself: it is loaded into KKACManager here
        // and passed again to each getWaveCodes call.
        KKACManager.initManager(0, acData);
        ACModelV2 cool = KKACManager.getModelList().get(0);
        // The first model has type 0, temperatures from 16 to 30 and four wind speeds.
        assertEquals(Arrays.asList(0, 16, 30, 4), Arrays.asList(cool.modelType, cool.lowTmp, cool.highTmp, cool.windSpeedList.size()));
        assertFalse(KKACManager.getACStatus().timeingkeyMap.get(10).timeRangeList.isEmpty());
        // The two getWaveCodes calls differ only in the fourth argument, 26 against 27. The codes
        // must differ between them, and the first begins with a 9000 mark.
        int[] at26 = KKACManager.getWaveCodes(0, 0, 0, 26, 2, 0, 1, acData);
        assertEquals(9000, at26[0]);
        assertFalse(Arrays.equals(at26, KKACManager.getWaveCodes(0, 0, 0, 27, 2, 0, 1, acData)));

        List<IRDatabaseEntity> fan = groups("6", "美的", "11", null, false);
        assertEquals(2, fan.size());
        IRDatabaseEntity first = fan.get(0);
        // DeviceKeyAnalyzer reads the fan's remote id, key codes and frequency and finds three
        // speed levels. The same key codes also carry a POWER key whose command is 0x45.
        assertEquals(3, DeviceKeyAnalyzer.analyzeDeviceKeys(first.getRemoteID(), first.getKeyCode(), first.getFrequency())
                .getSpeedLevels());
        assertEquals(0x45, necCommand(new JSONObject(first.getKeyCode()).getString("POWER"), 9000));
    }
}
