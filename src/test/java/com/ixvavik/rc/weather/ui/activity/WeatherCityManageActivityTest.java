/*
 * Drives the weather city screens as a user would under Robolectric: each test starts from
 * WeatherSteps.reset and a MainActivity on its Weather tab, then taps through the manager, picker,
 * city and district screens. Robolectric does not launch activities by itself, so started reads
 * the intent a screen sent and builds the next activity from it, and returnResult hands a finished
 * screen's result back to its caller by hand. Each hop down therefore needs a started call and
 * each hop back a returnResult call, in reverse order. layOut, find and tap give RecyclerViews a
 * fixed size so their rows exist, then look a row up by its text.
 */
package com.ixvavik.rc.weather.ui.activity;

import static com.ixvavik.rc.weather.WeatherSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.ui.activity.MainActivity;
import com.ixvavik.rc.weather.WeatherSteps;
import com.ixvavik.rc.weather.manager.WeatherLocationManager;
import com.ixvavik.rc.weather.model.WeatherLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The city manager, and adding a place by province → city → district (or by search), located by the city lookup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherSteps.PhoneGeocoder.class)
public class WeatherCityManageActivityTest {

    /**
     * The host activity, built fresh in each setUp; every screen under test is started from it,
     * and header reads its weather fragment.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the activity starts with no saved places, location
        // permissions granted and the geocoder naming nowhere.
        WeatherSteps.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(AppResources.id.nav_weather_layout).performClick();
        // The fragment's view is created on the main looper after the tab click, so reaching into
        // it earlier would find null.
        await(() -> main.weatherFragment.getView() != null);
    }

    @Test
    public void addTwoDistrictsSwitchBetweenThemAndDeleteOne() {
        // 广东省 → 广州市 → 天河区 from the province list
        WeatherCityManageActivity manage = openCityManager();
        WeatherCitySelectionActivity picker = openPicker(manage);
        tap(picker, AppResources.id.rv_all_cities, "广东省");
        CitySelectionActivity cities = started(picker, CitySelectionActivity.class);
        tap(cities, AppResources.id.rv_all_cities, "广州市");
        DistrictSelectionActivity districts = started(cities, DistrictSelectionActivity.class);
        tap(districts, AppResources.id.rv_all_districts, "天河区");
        // Results go back in reverse order of the starts, district to city to picker to manager; a
        // skipped hop leaves its caller without the chosen place.
        returnResult(districts, cities);
        returnResult(cities, picker);
        returnResult(picker, manage);
        // The manager finishes itself once the picker's result arrives, and only then does the
        // fragment header show the new district.
        await(manage::isFinishing);
        assertEquals("天河区", header());

        // 深圳市 → 南山区 found by search
        manage = openCityManager();
        picker = openPicker(manage);
        ((EditText) view(picker, AppResources.id.et_search)).setText("深圳");
        tap(picker, AppResources.id.rv_search_cities, "深圳市");
        // A search hit skips the city screen, so the district screen is started straight from the
        // picker and its result returns to the picker.
        districts = started(picker, DistrictSelectionActivity.class);
        tap(districts, AppResources.id.rv_all_districts, "南山区");
        returnResult(districts, picker);
        returnResult(picker, manage);
        await(manage::isFinishing);
        assertEquals("南山区", header());
        // its coordinates are the city lookup's, not the fallback's (北京)
        assertEquals(113.9305, place("南山区").getLongitude(), 1e-4);

        manage = openCityManager();
        // Rows keep the order the places were added, and each reads province then district, which
        // is why both start with 广东省.
        assertEquals(List.of("广东省 天河区", "广东省 南山区"), rows(manage));
        tap(manage, AppResources.id.rv_cities, "广东省 天河区");
        // Tapping a saved row switches to it and finishes the manager at once, with no result hop;
        // the header changes only after the looper runs, hence the await.
        assertTrue(manage.isFinishing());
        await(() -> header().equals("天河区"));

        manage = openCityManager();
        manage.findViewById(AppResources.id.tv_edit).performClick();
        View nanshan = row(manage, "广东省 南山区");
        // The delete icon is found inside this row's own view, so the other row is left alone;
        // tv_edit puts the rows into the mode that shows it.
        nanshan.findViewById(AppResources.id.iv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deletion happens only on the dialog's positive button; the idle lets the list refresh
        // before rows reads it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(List.of("广东省 天河区"), rows(manage));
        // Checks the stored list as well as the screen, so a row hidden without being removed
        // would fail here.
        assertEquals(1, WeatherLocationManager.getInstance(RuntimeEnvironment.getApplication()).getAllLocations().size());

        // re-locate: the phone's own place becomes the current city
        manage.findViewById(AppResources.id.ll_location_button).performClick();
        // The fix and the geocoder's address are supplied after the button is pressed, for the
        // location request the press makes.
        WeatherSteps.standAt(121.5447, 31.2224, "上海市", "上海市", "浦东新区");
        await(manage::isFinishing);
        assertEquals("浦东新区", header());
        manage = openCityManager();
        assertEquals("上海市", ((TextView) view(manage, AppResources.id.tv_current_city)).getText().toString());
        // The detail line joins the geocoder's admin area and district, here 上海市 and 浦东新区.
        assertEquals("上海市 浦东新区", ((TextView) view(manage, AppResources.id.tv_current_location_detail)).getText().toString());
    }

    @Test
    public void aSearchThatMatchesNothingShowsNoResultsAndClearingItBringsBackTheLists() {
        WeatherCitySelectionActivity picker = openPicker(openCityManager());
        EditText search = view(picker, AppResources.id.et_search);
        // A name matching no province or city keeps the search section up but hides both result
        // groups and the full list.
        search.setText("火星");
        assertEquals(View.VISIBLE, view(picker, AppResources.id.ll_search_section).getVisibility());
        assertEquals(View.GONE, view(picker, AppResources.id.ll_search_provinces).getVisibility());
        assertEquals(View.GONE, view(picker, AppResources.id.ll_search_cities).getVisibility());
        assertEquals(View.GONE, view(picker, AppResources.id.ll_all_section).getVisibility());

        search.setText("");
        assertEquals(View.GONE, view(picker, AppResources.id.ll_search_section).getVisibility());
        assertEquals(View.VISIBLE, view(picker, AppResources.id.ll_all_section).getVisibility());
        assertEquals(View.VISIBLE, view(picker, AppResources.id.ll_popular_section).getVisibility());
        // RecyclerViews have no child views until measured and laid out, so each list goes through
        // layOut before find.
        assertNotNull(find(layOut(view(picker, AppResources.id.rv_popular_cities)), "上海市"));
        assertNotNull(find(layOut(view(picker, AppResources.id.rv_sidebar)), "G"));
    }

    // ---- the user's steps ----

    private WeatherCityManageActivity openCityManager() {
        // The add-location icon on the fragment is the way into the manager.
        main.weatherFragment.getView().findViewById(AppResources.id.iv_add_location).performClick();
        return started(main, WeatherCityManageActivity.class);
    }

    /** The manager's "add" row opens the picker; its provinces load in the background. */
    private WeatherCitySelectionActivity openPicker(WeatherCityManageActivity manage) {
        RecyclerView list = view(manage, AppResources.id.rv_cities);
        layOut(list);
        // The add row is the last child, after every saved city, and exists only once the list has
        // been laid out.
        list.getChildAt(list.getChildCount() - 1).performClick();
        WeatherCitySelectionActivity picker = started(manage, WeatherCitySelectionActivity.class);
        // tv_loading hides when the provinces have loaded; tapping a province before that would
        // find no rows.
        await(() -> view(picker, AppResources.id.tv_loading).getVisibility() == View.GONE);
        return picker;
    }

    /**
     * The fragment's location title, which shows the current place's district, as the tests
     * assert.
     */
    private String header() {
        return ((TextView) main.weatherFragment.getView().findViewById(AppResources.id.tv_location)).getText().toString();
    }

    /**
     * Returns the first saved place with that district; throws AssertionError so the failing test
     * names what it looked for.
     */
    private static WeatherLocation place(String district) {
        for (WeatherLocation place : WeatherLocationManager.getInstance(RuntimeEnvironment.getApplication()).getAllLocations()) {
            if (district.equals(place.getDistrict())) {
                return place;
            }
        }
        throw new AssertionError("no place " + district);
    }

    /** The detail line ("province district") of each city row of the manager. */
    private static List<String> rows(WeatherCityManageActivity manage) {
        RecyclerView list = view(manage, AppResources.id.rv_cities);
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView detail = list.getChildAt(i).findViewById(AppResources.id.tv_city_detail);
            if (detail != null) {
                rows.add(detail.getText().toString());
            }
        }
        return rows;
    }

    /**
     * Returns the whole row, not its text, so a caller can reach the row's own buttons such as
     * iv_delete.
     */
    private static View row(WeatherCityManageActivity manage, String detail) {
        RecyclerView list = view(manage, AppResources.id.rv_cities);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(AppResources.id.tv_city_detail);
            if (text != null && detail.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + detail);
    }

    /** Taps the row of a list that shows the given text. */
    private static void tap(Activity activity, int listId, String text) {
        // Re-lays out the list on every poll because its rows may arrive later from a background
        // load.
        await(() -> find(layOut(view(activity, listId)), text) != null);
        View hit = find(view(activity, listId), text);
        // find returns the TextView; the loop climbs to the nearest ancestor with a click
        // listener, usually the row, so the click reaches the adapter's handler.
        while (!hit.hasOnClickListeners()) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
        // Idling after the click lets queued work start the next screen or finish this one before
        // started or isFinishing checks it.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * A fixed 1080 by 6000 size makes the RecyclerView bind every row that fits; rows past that
     * height are not bound and so cannot be found. Returns the same view for chaining.
     */
    private static View layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * Depth-first search in child order for a TextView whose text equals text exactly; the first
     * hit wins and null means none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** The screen the given one started, brought up from the intent it sent. */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // Idles first so a queued click handler has called startActivity; getNextStartedActivity
        // then consumes that intent, so each start can be read only once.
        shadowOf(from.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the new screen through create, start and resume, with the intent it was
        // started by.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A screen that finished with a result hands it to the screen that started it. */
    private static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // Robolectric matches finished.getIntent() to the request the caller made; this works
        // because started built finished from that very intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(caller.getMainLooper()).idle();
    }
}
