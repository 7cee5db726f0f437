/*
 * Runs the launcher's weather card against a local WeatherServer whose URL reaches the app through
 * the "weather.url" system property; setUp turns the network location provider off, so GPS alone
 * can supply a fix. The first test sends a GPS fix and checks temperature, place, description and
 * the bundled icon, then relaunches with only a last known location and lets 20 s pass, expecting
 * that place's weather and a downloaded 50×50 icon. The second covers a refused permission and a
 * grant with no provider on: the permission card stays and opens location settings. tearDown
 * clears the property and stops the server after every test.
 */
package com.calsatra.phone.optimizer.Utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;
import com.calsatra.weatherstub.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private WeatherServer server;
    private ShadowLocationManager location;

    @Before
    public void setUp() throws Exception {
        server = new WeatherServer(0);
        // Set before any activity is launched below.
        System.setProperty("weather.url", server.url());
        location = shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(NETWORK_PROVIDER, false);
    }

    @After
    public void tearDown() {
        System.clearProperty("weather.url");
        server.stop();
    }

    @Test
    public void aFixShowsTheWeatherOfTheNearestPlace() throws Exception {
        // Both location permissions are granted before launch, so the app can ask for updates at
        // once.
        shadowOf(Host.app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        location.setProviderEnabled(GPS_PROVIDER, true);

        // A fix near Madrid: its code 01d shows the bundled sun.
        Activity activity = Host.launch().get();
        location.simulateLocation(fix(40.1, -3.2));
        awaitWeather(activity);
        assertEquals("28\u00B0C - Madrid", text(activity, R.id.weather_temp));
        assertEquals("clear sky", text(activity, R.id.weather_desc));
        ImageView icon = activity.findViewById(R.id.weather_icon);
        assertEquals(R.drawable.weather_sun, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // No fix within 20 s: the last known one, near Mumbai; its code 10d shows the downloaded icon.
        location.setLastKnownLocation(GPS_PROVIDER, fix(19.3, 73.1));
        // A fresh activity, so the weather shown below can only come from this launch.
        activity = Host.launch().get();
        // Twenty seconds pass with no new fix, so the last known location is the one used.
        Host.idle(Duration.ofSeconds(20));
        awaitWeather(activity);
        assertEquals("30\u00B0C - Mumbai", text(activity, R.id.weather_temp));
        assertEquals("moderate rain", text(activity, R.id.weather_desc));
        icon = activity.findViewById(R.id.weather_icon);
        // The downloaded icon is set as a bitmap rather than from a resource, hence the
        // BitmapDrawable cast and the size check.
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(50, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
    }

    @Test
    public void refusedOrNoProviderShowsThePermissionCardWhichOpensLocationSettingsWhenGpsIsOff() {
        location.setProviderEnabled(GPS_PROVIDER, false);
        Activity activity = Host.launch().get();
        View card = activity.findViewById(R.id.weather_permission_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        // No permission was granted before launch, so the card shows and a request with code 106
        // is made.
        assertEquals(106, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granted, but neither GPS nor network is on: no fix can come, the card stays.
        shadowOf(Host.app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Delivers the grant by hand, as the system would after the user allows it.
        activity.onRequestPermissionsResult(106, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, card.getVisibility());

        // With GPS off, the card's click starts the system location source settings.
        card.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static Location fix(double lat, double lon) {
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Stamped with the current time, like a fix that has just arrived.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The weather comes on a background thread: waits for it, idling the main looper. */
    private static void awaitWeather(Activity activity) throws InterruptedException {
        View weather = activity.findViewById(R.id.weather_layout);
        // At most 200 polls of 50 ms, so about ten seconds before the assertion below fails.
        for (int i = 0; i < 200 && weather.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            // Runs the main looper so results posted from the background thread reach the views.
            Host.idle(Duration.ZERO);
        }
        assertEquals(View.VISIBLE, weather.getVisibility());
    }
}
