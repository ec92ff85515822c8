package com.ixvavik.rc.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.weather.manager.WeatherLocationManager;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer;

/** What the weather tests share: the stand-in, a fresh location list, the phone's place, bounded waits. */
public final class WeatherSteps {

    private WeatherSteps() {
    }

    /**
     * The phone's geocoding service: it names the place the phone stands at (set by {@link #standAt}) and finds no
     * place by name, as on phones without Google's services, so names go to the weather service's city lookup.
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static volatile Address here;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            if (here != null) {
                found.add(here);
            }
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            return new ArrayList<>();
        }
    }

    /** The stand-in up, location granted, no weather places kept (the managers are singletons), the hour not about to turn. */
    public static StandInServer reset() {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        LocalCacheUtils.mmkv = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WeatherLocationManager places = WeatherLocationManager.getInstance(app);
        for (WeatherLocation place : places.getAllLocations()) {
            places.removeLocation(place);
        }
        PhoneGeocoder.here = null;
        // the stand-in's weather changes on the hour: a test compares what the screen shows with the stand-in's
        // answer, so it doesn't start in the last seconds of an hour
        await(() -> ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).getMinute() < 59
                || ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).getSecond() < 50);
        return server;
    }

    /** The phone's location provider reports this fix, and its geocoder names the place. */
    public static void standAt(double longitude, double latitude, String province, String city, String district) {
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        PhoneGeocoder.here = address;
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        shadowOf(lm).simulateLocation(fix);
    }

    /** The stand-in's answer to a weather GET, as the app would get it. */
    public static JsonObject get(String path, String location) {
        try {
            URL url = new URL(StandInServer.start().url() + path + "?location=" + location);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until cond holds, for at most fifteen seconds. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
