/*
 * Tests the device-adding flow from Home to a saved remote, and the feedback screen shown when no
 * code group works. Each screen is brought up by started(), which builds the next Activity from
 * the Intent the previous screen sent, so every started() call must follow the tap that fired that
 * Intent. Background work such as server replies and database writes is awaited with waitFor,
 * which runs the main looper between polls. Taps go through click(), which clears the app's tap
 * debounce time. setUp runs startedApp before every test, so app singletons, the database and the
 * recorded IR transmissions do not carry over from an earlier test.
 */
package com.ixvavik.rc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtatec.baseutils.utils.BaseUtils;
import com.google.gson.JsonObject;
import com.ixvavik.ad.gromore.manager.AdStrategyManager;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.DeviceEntity;
import com.ixvavik.rc.manager.AdManager;
import com.ixvavik.rc.manager.AssetsDBManager;
import com.ixvavik.rc.manager.BrandDataManager;
import com.ixvavik.rc.manager.DatabaseManager;
import com.ixvavik.rc.manager.FreeTimesManager;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.network.interfaces.AdConfigApi;
import com.ixvavik.rc.ui.activity.RemoteControl.ACActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.FanActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.LightActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.STBActivity;
import com.ixvavik.rc.ui.activity.RemoteControl.TVActivity;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.RemoteDataApi;
import standin.ShadowConsumerIrManager;
import standin.StandInServer;

/** Adding a remote, from Home to its remote screen; the feedback when no code group works. */
@RunWith(RobolectricTestRunner.class)
public class AddRemoteTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with an open MMKV, a fresh database and
        // singleton set, and an empty transmission log.
        startedApp();
    }

    @Test
    public void addATvFromHomeAndOpenItsRemote() throws JSONException {
        // The callback may run off the main thread; AtomicBoolean makes its write visible to the
        // polling loop in waitFor.
        AtomicBoolean adStrategy = new AtomicBoolean();
        // On onFailed the flag stays false, so a failed query shows up as a waitFor timeout rather
        // than as an assertion failure here.
        AdConfigApi.queryAdConfig(RuntimeEnvironment.getApplication(), new AdConfigApi.Callback() {
            @Override
            public void onSuccess(String adConfigStr) {
                adStrategy.set(true);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        waitFor(adStrategy::get, "the ad strategy, whose reward gates (never filled) lie on this route");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This asserts that the add-device reward gate is switched on, so the rest of the route is
        // exercised with the gate active rather than skipped.
        assertTrue(AdManager.shouldShowRewardAd(main, "Reward_Android_AddDevice"));
        // For a TV, match also answers the power-status screen with "off", which is why the first
        // question asks about a reaction and not about power off.
        IRTestActivity test = match(main, "电视", "卧室", "TCL");
        assertEquals(3, test.totalGroups);
        assertEquals("the TV is off: its power key is tested", "设备有反应吗？", test.tvQuestionText.getText().toString());

        // Each sendTestKey call waits for a new transmission, so first and second are two separate
        // emissions that are compared by content below.
        int[] first = sendTestKey(test);
        // Answering "no reaction" moves to the next group, and the label shows that group's
        // 1-based number.
        click(test.findViewById(AppResources.id.btn_no_reaction));
        assertEquals("第2组", test.tvGroupName.getText().toString());
        int[] second = sendTestKey(test);
        assertFalse("each group sends its own power code", Arrays.equals(first, second));

        click(test.findViewById(AppResources.id.btn_has_reaction));
        // openedRemote also checks that the Intent targets TVActivity and that the device has a
        // positive id, so the row was inserted before the remote opened.
        DeviceEntity saved = openedRemote(test, TVActivity.class);
        assertEquals("bedroom", saved.getRoomId());
        // The key code is stored as a JSON object that maps key names to pattern strings.
        JSONObject keys = new JSONObject(saved.getKeyCode());
        assertTrue("the whole key set of group 2 is saved", keys.has("VOLUME_UP"));
        // Arrays.toString with its spaces removed turns {9000, 4500} into "[9000,4500]", so the
        // stored POWER entry must be exactly the pattern emitted for group 2.
        assertEquals(Arrays.toString(second).replace(" ", ""), keys.getString("POWER"));
        // Starting the remote screen from the saved parcel checks that the screen can be set up
        // from that device without throwing.
        Robolectric.buildActivity(TVActivity.class, new Intent().putExtra(DeviceEntity.class.getName(), saved)).setup();

        // The Home card list may fill after the tab tap, so the card names are polled rather than
        // read once.
        click(main.findViewById(AppResources.id.tv_category_bedroom));
        waitFor(() -> HomeFragmentTest.cardNames(main).equals(List.of("电视")), "the TV on Home under 卧室");
    }

    @Test
    public void fanAndAcSendTheirGroupsTestKeyAndAreSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IRTestActivity fan = match(main, "风扇", "公司", "美的");
        // The fan's test key is checked only through the length of its pattern.
        assertEquals(67, sendTestKey(fan).length);
        click(fan.findViewById(AppResources.id.btn_has_reaction));
        DeviceEntity savedFan = openedRemote(fan, FanActivity.class);
        assertTrue(savedFan.getKeyCode().contains("POWER"));

        IRTestActivity ac = match(main, "空调", "客厅", "格力");
        int[] acKey = sendTestKey(ac);
        // 2 + 8 * 8 * 2 + 2 = 132 entries: two per bit across 64 bits, plus two at each end.
        assertEquals("an 8-byte AC frame", 2 + 8 * 8 * 2 + 2, acKey.length);
        click(ac.findViewById(AppResources.id.btn_has_reaction));
        // The remote ID saved for the AC is the one that belongs to the group answered "has
        // reaction".
        assertEquals("3101", openedRemote(ac, ACActivity.class).getRemoteID());

        // The AC went into a different room, so the company tab must show exactly one card even
        // though two devices were added in this test.
        click(main.findViewById(AppResources.id.tv_category_company));
        waitFor(() -> HomeFragmentTest.cardNames(main).equals(List.of("风扇")), "the fan on Home under 公司");
    }

    @Test
    public void lightBrandsAndCodesComeFromTheServer() throws JSONException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IRTestActivity light = match(main, "灯泡", "卧室", "欧普照明");
        sendTestKey(light);
        click(light.findViewById(AppResources.id.btn_has_reaction));
        DeviceEntity saved = openedRemote(light, LightActivity.class);
        // More than five keys shows that the whole key set was stored, not just the power key that
        // was tested.
        assertTrue("getCode's whole key set, decrypted", new JSONObject(saved.getKeyCode()).length() > 5);
    }

    @Test
    public void setTopBoxThroughTheLocatedCityAndAnOperator() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted and GPS is enabled before the screens start, so the auto-locate
        // entry reads a location without any permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(AppResources.id.btn_add_device));
        DeviceTypeActivity types = started(main, DeviceTypeActivity.class);
        tap(types, AppResources.id.rv_device_types, "机顶盒");
        ProvinceSelectionActivity provinces = started(types, ProvinceSelectionActivity.class);
        waitFor(() -> provinces.provinces.size() > 1, "the provinces");
        tap(provinces, AppResources.id.rv_provinces, "自动定位");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.93);
        here.setLongitude(116.41);
        // The fix is delivered after the auto-locate tap, so the screen is already waiting for it;
        // these coordinates must resolve to the city asserted below.
        shadowOf(gps).simulateLocation(here);
        // The province screen opens the city screen on its own once the address lookup resolves,
        // so the test polls for that Intent instead of tapping.
        waitFor(() -> shadowOf(provinces).peekNextStartedActivity() != null, "the located province's cities");
        CitySelectionActivity cities = started(provinces, CitySelectionActivity.class);
        waitFor(() -> !cities.cities.isEmpty(), "the cities");
        // Advancing the main looper clock by one second lets the city screen, with the located
        // city known, start the operator screen on its own, which the next started() call expects.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        OperatorSelectionActivity operators = started(cities, OperatorSelectionActivity.class);
        assertEquals("北京市", operators.cityName);
        waitFor(() -> operators.operators.size() == 3, "Beijing's operators");

        // This operator leads straight to the match screen with its own box groups, while the IPTV
        // operator tapped below leads to brand selection first.
        tap(operators, AppResources.id.rv_operators, "歌华有线");
        IRTestActivity ownBox = started(operators, IRTestActivity.class);
        waitFor(() -> ownBox.totalGroups == 2, "the operator's own box groups");
        sendTestKey(ownBox);

        // The operator screen is tapped again; started() consumed the earlier Intent, so the next
        // one read is the brand screen's.
        tap(operators, AppResources.id.rv_operators, "北京联通IPTV");
        BrandSelectionActivity brands = started(operators, BrandSelectionActivity.class);
        waitFor(() -> brands.popularRecycler.getAdapter() != null, "the operator's box brands");
        tap(brands, AppResources.id.rv_popular_brands, "华为");
        IRTestActivity test = started(brands, IRTestActivity.class);
        waitFor(() -> test.totalGroups == 2, "华为's groups");
        // For a set-top box the test key is volume, so the question asks about volume instead of
        // power.
        assertEquals("音量变大了吗？", test.tvQuestionText.getText().toString());
        sendTestKey(test);
        click(test.findViewById(AppResources.id.btn_has_reaction));
        // This route has no room screen, yet the device is saved under this room id.
        assertEquals("living_room", openedRemote(test, STBActivity.class).getRoomId());
    }

    @Test
    public void leavingTheRegionScreenWhileLocatingDoesNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The province screen is built alone, with the same set-top box device type used by the
        // brand screen test below.
        ActivityController<ProvinceSelectionActivity> screen = Robolectric.buildActivity(ProvinceSelectionActivity.class,
                new Intent().putExtra("DEVICE_TYPE", "5")).setup();
        waitFor(() -> screen.get().provinces.size() > 1, "the provinces");
        tap(screen.get(), AppResources.id.rv_provinces, "自动定位");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.93);
        here.setLongitude(116.41);
        shadowOf(gps).simulateLocation(here);
        // Running the looper delivers the location callback, so the address lookup is in flight
        // before the screen is torn down.
        ShadowLooper.idleMainLooper();
        screen.pause().stop().destroy();
        // the address lookup answers after the screen is gone
        long end = System.currentTimeMillis() + 1000;
        // The clock-based condition only spins the looper for one second, so a late callback
        // reaches the destroyed screen; the test passes if nothing throws.
        waitFor(() -> System.currentTimeMillis() > end, "the address lookup");
    }

    @Test
    public void noReactionInEveryGroupLeadsToAFeedbackThatIsSent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IRTestActivity test = match(main, "空调", "卧室", "海尔");
        // This brand has two AC groups, so two power-on failures and one power-off retry use up
        // every try.
        assertEquals(2, test.totalGroups);
        sendTestKey(test);
        click(test.findViewById(AppResources.id.btn_no_reaction));
        // This is group 2's power-on pattern; the power-off retry of the same group must send a
        // different one.
        int[] powerOn = sendTestKey(test);
        click(test.findViewById(AppResources.id.btn_no_reaction));
        assertEquals("the last AC group is also tried with power off", "设备关机了吗？", test.tvQuestionText.getText().toString());
        assertFalse(Arrays.equals(powerOn, sendTestKey(test)));
        // The third "no reaction" leaves no group to try, and the match screen starts the feedback
        // screen.
        click(test.findViewById(AppResources.id.btn_no_reaction));

        DeviceMatchFeedbackActivity feedback = started(test, DeviceMatchFeedbackActivity.class);
        View submit = feedback.findViewById(AppResources.id.btn_submit);
        // Submit stays disabled until a model is entered.
        assertFalse(submit.isEnabled());
        ((EditText) feedback.findViewById(AppResources.id.et_device_model)).setText("KFR-35GW");
        // The feedback count is recorded before submitting, so the new record is found at that
        // index even if earlier tests left records behind.
        int sent = RemoteDataApi.feedbacks().size();
        click(submit);
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null, "the return to Home");
        assertEquals(MainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        JsonObject record = RemoteDataApi.feedbacks().get(sent);
        // The record joins the device type id and name with the chosen brand and the typed model.
        assertEquals("3 空调 海尔 KFR-35GW", record.get("deviceId").getAsString() + " " + record.get("deviceName").getAsString()
                + " " + record.get("brand").getAsString() + " " + record.get("model").getAsString());
    }

    @Test
    public void brandSearchAndLetterIndex() {
        BrandSelectionActivity tv = Robolectric.buildActivity(BrandSelectionActivity.class, new Intent()
                .putExtra("DEVICE_TYPE", "1").putExtra("ROOM_NAME", "客厅").putExtra("ROOM_ID", "living_room")).setup().get();
        // A non-null adapter marks the moment both brand lists have loaded.
        waitFor(() -> tv.allBrandAdapter != null, "the brand lists");
        // Tapping a sidebar letter shows that letter in the hint overlay.
        tap(tv, AppResources.id.rv_sidebar, "T");
        assertEquals("T", tv.letterHint.getText().toString());
        assertEquals(View.VISIBLE, tv.letterHint.getVisibility());

        tv.searchEditText.setText("海");
        // The search title updates asynchronously, so it is polled; rowTexts shows that the single
        // match comes after its letter header row.
        waitFor(() -> "搜索结果 (1)".equals(tv.searchTitle.getText().toString()), "a search with one match");
        assertEquals(List.of("H", "海信"), rowTexts(tv.searchRecycler));
        assertEquals(View.GONE, tv.popularSection.getVisibility());
        tv.searchEditText.setText("索尼");
        waitFor(() -> "搜索结果 (0)".equals(tv.searchTitle.getText().toString()), "a search with no match");
        assertEquals(List.of(), rowTexts(tv.searchRecycler));
        // A whitespace-only query counts as empty: the search section hides and the normal
        // sections return without any wait.
        tv.searchEditText.setText("  ");
        assertEquals(View.GONE, tv.searchSection.getVisibility());
        assertEquals(View.VISIBLE, tv.popularSection.getVisibility());
        assertEquals(View.VISIBLE, tv.allBrandsSection.getVisibility());

        // The operator is built in code and passed in place of a room, so the brand list is the
        // operator's own.
        Operator unicom = new Operator();
        unicom.setId("1102");
        unicom.setSpid("1102");
        unicom.setName("北京联通IPTV");
        unicom.setType(1);
        BrandSelectionActivity stb = Robolectric.buildActivity(BrandSelectionActivity.class, new Intent()
                .putExtra("DEVICE_TYPE", "5").putExtra("operator", unicom)).setup().get();
        waitFor(() -> stb.allBrandAdapter != null, "the operator's box brands");
        stb.searchEditText.setText("中");
        // This title uses full-width parentheses, unlike the TV search, and is asserted right
        // after setText, so this list filters synchronously.
        assertEquals("搜索结果（1）", stb.searchTitle.getText().toString());
        assertEquals(List.of("Z", "中兴"), rowTexts(stb.searchRecycler));
    }

    /**
     * From Home's add button through type, room, brand (and for a TV, "the TV is off") to the match
     * screen with its groups loaded.
     */
    static IRTestActivity match(MainActivity main, String type, String room, String brand) {
        // Each started() call reads the Intent fired by the tap just before it, so these steps
        // must stay in this order.
        click(main.findViewById(AppResources.id.btn_add_device));
        DeviceTypeActivity types = started(main, DeviceTypeActivity.class);
        tap(types, AppResources.id.rv_device_types, type);
        RoomSelectionActivity rooms = started(types, RoomSelectionActivity.class);
        tap(rooms, AppResources.id.rv_rooms, room);
        BrandSelectionActivity brands = started(rooms, BrandSelectionActivity.class);
        // The adapter set on the popular list signals that the brands have arrived from the
        // server.
        waitFor(() -> brands.popularRecycler.getAdapter() != null, "the brand lists");
        tap(brands, AppResources.id.rv_popular_brands, brand);
        Activity before = brands;
        // Only the TV path passes through the power-status screen; "before" tracks which Activity
        // launches the match screen.
        if ("电视".equals(type)) {
            PowerStatusActivity power = started(brands, PowerStatusActivity.class);
            click(power.findViewById(AppResources.id.btn_power_off));
            before = power;
        }
        IRTestActivity test = started(before, IRTestActivity.class);
        // A positive group count signals that the match screen has loaded its groups.
        waitFor(() -> test.totalGroups > 0, brand + "'s code groups");
        return test;
    }

    /** The remote screen the match screen started after saving, and the device it was handed. */
    static DeviceEntity openedRemote(IRTestActivity test, Class<? extends Activity> screen) {
        // Saving runs in the background before the remote starts, so the Intent is polled with
        // peek, which leaves it in place.
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null, "the remote to open");
        // getNextStartedActivity removes the Intent, so a second call would return whatever was
        // started after it.
        Intent remote = shadowOf(test).getNextStartedActivity();
        assertEquals(screen.getName(), remote.getComponent().getClassName());
        // The device travels as a Parcelable under its class name as key.
        DeviceEntity saved = remote.getParcelableExtra(DeviceEntity.class.getName());
        assertTrue(saved.getId() > 0);
        return saved;
    }

    /** The first text of each row a list shows. */
    static List<String> rowTexts(RecyclerView list) {
        // Rows exist as children only after layout, and getChildCount counts only rows that fit
        // within the 6000-pixel height.
        laidOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(firstText(list.getChildAt(i)));
        }
        return texts;
    }

    /** A list laid out on a phone-sized screen, so that its rows exist. */
    static <V extends ViewGroup> V laidOut(V list) {
        // Idling first applies pending adapter updates before measuring.
        ShadowLooper.idleMainLooper();
        // Exact 1080 by 6000 specs make the RecyclerView lay out enough rows for a whole short
        // list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** Presses the test key and returns the pattern that reached the IR emitter. */
    static int[] sendTestKey(IRTestActivity test) {
        // The count is taken before the tap, so the wait detects a new transmission and not one
        // left from an earlier key.
        int before = ShadowConsumerIrManager.getTransmissions().size();
        click(test.findViewById(AppResources.id.btn_power_test));
        waitFor(() -> ShadowConsumerIrManager.getTransmissions().size() > before, "the test key's IR");
        // The latest transmission is taken as the one caused by this tap.
        ShadowConsumerIrManager.Transmission sent = ShadowConsumerIrManager.getLastTransmission();
        assertEquals(38000, sent.carrierFrequency);
        assertTrue(sent.pattern.length > 10);
        return sent.pattern;
    }

    // ---- the user's hands, and the app as started ----

    /** A tap, made after a pause (the app drops taps that follow another within 800 ms). */
    static void click(View view) {
        // lastClickTime is static, so zeroing it makes the debounce check treat every tap as the
        // first.
        BaseUtils.lastClickTime = 0;
        // performClick returns false when the view has no listener, so a tap on the wrong view
        // fails here.
        assertTrue(view.performClick());
        // Idling runs the work the tap posted, such as starting the next screen, before the caller
        // goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of a list that shows the given text. */
    static void tap(Activity activity, int listId, String text) {
        View hit = find(laidOut((ViewGroup) activity.findViewById(listId)), text);
        assertNotNull("no row shows " + text, hit);
        // The matched view is the row's TextView; the listener usually sits on an ancestor, so the
        // loop climbs to the first parent that has one.
        while (!hit.hasOnClickListeners()) {
            hit = (View) hit.getParent();
        }
        click(hit);
    }

    /**
     * The search is depth-first in child order and returns the first TextView's text, even when
     * empty; it returns null when there is no TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * The search is depth-first for a TextView whose whole text equals the given text; the first
     * match in child order wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The screen the given one started, brought up from the intent it sent. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the Intent, so every started() call consumes one launch
        // from that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is ready for taps once it is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits (at most 10 s) for work on other threads, running the main looper in between. */
    static void waitFor(BooleanSupplier done, String what) {
        // The deadline is ten seconds of wall-clock time, measured from the call.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling comes before the check, so a condition met by posted main-thread work returns
            // at once without sleeping.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The 10 ms sleep gives background threads time to finish between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The app as it runs after a start, on a phone with an IR emitter: the stand-in server up, MMKV
     * open (the start opens it once the privacy terms are agreed), and none of the app's singletons
     * left from an earlier test's application.
     */
    static void startedApp() {
        // The server is started first, because the singletons rebuilt later may contact it.
        StandInServer.start();
        // The old database is closed before its singleton is dropped, so the next getInstance
        // opens a new one.
        AppDatabase db = (AppDatabase) forget(AppDatabase.class, "INSTANCE");
        if (db != null) {
            db.close();
        }
        forget(AdStrategyManager.class, "sInstance");
        forget(UserManager.class, "instance");
        // These singletons sit in non-private static fields and are cleared directly; the ones
        // above need reflection.
        BrandDataManager.instance = null;
        DatabaseManager.instance = null;
        AssetsDBManager.instance = null;
        FreeTimesManager.instance = null;
        SettingsManager.instance = null;
        LocalCacheUtils.mmkv = null;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // Clearing the transmission log means that counts and getLastTransmission reflect only
        // this test.
        ShadowConsumerIrManager.reset();
    }

    /** Clears a singleton the app keeps in a private static field; returns what it held. */
    private static Object forget(Class<?> owner, String field) {
        try {
            // getDeclaredField finds only fields declared on owner itself, not on its
            // superclasses.
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            Object held = f.get(null);
            f.set(null, null);
            return held;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails setup at once instead of leaving an old singleton
            // in place.
            throw new IllegalStateException(e);
        }
    }
}
