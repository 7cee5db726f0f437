package com.calsatra.phone.optimizer;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.calsatra.phone.optimizer.Activity.DrawerActivity;
import com.calsatra.phone.optimizer.AppPowerUsage.service.CounterService;
import com.calsatra.weatherstub.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as a launcher would, plays the system's part (the battery
 * state, the app's own services when it starts or binds them, the location: granted, GPS on, a
 * fix in London) and saves the screen as target/start.png. The weather comes from the stand-in
 * that -Dweather.url points at, else from one started here (stubs/weather).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException, InterruptedException {
        Host.connect(CounterService.class); // the app bound it when it started
        if (System.getProperty("weather.url") == null) {
            System.setProperty("weather.url", new WeatherServer(0).url());
        }
        shadowOf(Host.app()).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        DrawerActivity activity = Host.launch().get();
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        shadowOf(locationManager).simulateLocation(london);
        // The weather is fetched on a background thread; its answer is posted to the main looper.
        for (int i = 0; i < 100 && activity.findViewById(R.id.weather_layout).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            Host.idle(Duration.ZERO);
        }
        Host.idle(Duration.ofSeconds(10));
        Host.track(); // the battery tab's alarm: BatteryTrack and the NotificationService it starts
        Host.idle(Duration.ofSeconds(4));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen to target/start.png");
    }
}
