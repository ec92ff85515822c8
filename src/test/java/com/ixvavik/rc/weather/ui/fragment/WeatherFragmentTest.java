/*
 * Checks the Weather tab of MainActivity against the weather service's own answers. setUp waits
 * until the default city shows a real temperature; each test then moves the phone with standAt or
 * switches place through WeatherLocationManager and reads the fragment's TextViews. Expected
 * values come from WeatherSteps.get for the same coordinates, so no temperature is written into
 * the test.
 */
package com.ixvavik.rc.weather.ui.fragment;

import static com.ixvavik.rc.weather.WeatherSteps.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Weather tab shows now, hourly, 7 days and the indices for where the phone stands. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherSteps.PhoneGeocoder.class)
public class WeatherFragmentTest {

    /**
     * Kept so a test can drive the activity's lifecycle down to destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        WeatherSteps.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(AppResources.id.nav_weather_layout).performClick();
        // before the phone has a fix the tab shows the default city
        await(() -> text(AppResources.id.tv_location).equals("北京市") && text(AppResources.id.tv_main_temperature).endsWith("°")
                && !text(AppResources.id.tv_main_temperature).equals("--°"));
    }

    @Test
    public void showsTheWeatherWhereThePhoneStands() {
        WeatherSteps.standAt(113.3612, 23.1247, "广东省", "广州市", "天河区");
        // The location query is "longitude,latitude", the order standAt takes its arguments in.
        JsonObject now = WeatherSteps.get("/v7/weather/now", "113.3612,23.1247").getAsJsonObject("now");
        JsonObject today = WeatherSteps.get("/v7/weather/7d", "113.3612,23.1247").getAsJsonArray("daily").get(0).getAsJsonObject();
        // Waits on both the header and the temperature, since the district can show before the
        // weather for it loads.
        await(() -> text(AppResources.id.tv_location).equals("天河区")
                && text(AppResources.id.tv_main_temperature).equals(now.get("temp").getAsString() + "°"));

        // The description joins the condition text, 体感温度 and the felt temperature with a degree
        // sign.
        assertEquals(now.get("text").getAsString() + "·体感温度" + now.get("feelsLike").getAsString() + "°",
                text(AppResources.id.tv_weather_desc));
        assertEquals(now.get("humidity").getAsString() + "%", text(AppResources.id.tv_humidity));
        assertEquals(now.get("pressure").getAsString() + "hPa", text(AppResources.id.tv_pressure));
        // Today's range comes from the first daily entry, minimum first, as "min°~max°".
        assertEquals(today.get("tempMin").getAsString() + "°~" + today.get("tempMax").getAsString() + "°",
                text(AppResources.id.tv_today_temp));
        assertEquals(today.get("sunrise").getAsString(), text(AppResources.id.tv_sunrise_time));
        // The hourly list holds 24 entries and the weekly list 7.
        assertEquals(24, this.<RecyclerView>view(AppResources.id.rv_hourly_forecast).getAdapter().getItemCount());
        assertEquals(7, this.<RecyclerView>view(AppResources.id.rv_weekly_forecast).getAdapter().getItemCount());
    }

    @Test
    public void aPlaceTheWeatherServiceDoesNotKnowShowsTheErrorState() {
        // Lhasa is not among the stand-in's places: it answers code "404"
        WeatherSteps.standAt(91.1322, 29.6604, "西藏自治区", "拉萨市", "城关区");
        // For an unknown place the header shows the failure text instead of the district, and the
        // temperature falls back to "--°".
        await(() -> text(AppResources.id.tv_location).equals("位置获取失败"));
        assertEquals("--°", text(AppResources.id.tv_main_temperature));
        assertEquals("网络异常", text(AppResources.id.tv_weather_desc));
    }

    /** Once the screen is gone, its Weather tab no longer follows a place chosen elsewhere. */
    @Test
    public void aClosedWeatherTabNoLongerFollowsTheChosenPlace() {
        // Taken before destroy so the test reads the very TextView the closed tab held.
        TextView shown = view(AppResources.id.tv_location);
        controller.pause().stop().destroy();
        WeatherLocationManager.getInstance(RuntimeEnvironment.getApplication())
                .switchToLocation(WeatherLocation.createCity("上海市", "上海市", "中国", 121.4737, 31.2304));
        // Still the default city after the switch, so the destroyed tab stopped listening for
        // place changes.
        assertEquals("北京市", shown.getText().toString());
    }

    private String text(int id) {
        TextView view = view(id);
        return view.getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T> T view(int id) {
        // Looked up under the fragment's root view, so ids are resolved only within the Weather
        // tab.
        return (T) main.weatherFragment.getView().findViewById(id);
    }
}
