/*
 * Checks the estimate BatteryTrack broadcasts after each battery change: a full battery on AC
 * reads "Charging 00:00", AC charges faster than USB at the same level, and each added cost
 * shortens the time left on battery. estimate sends a sticky battery change, runs the main looper,
 * and reads status, hours and minutes from the newest broadcast the app recorded.
 */
package com.calsatra.phone.optimizer.Receivers;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.Services.BatteryTrack;
import com.calsatra.phone.optimizer.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryTimeBroadcastTest {

    @Test
    public void chargingFullPlugAndEachCostShapeTheEstimate() {
        ContentResolver resolver = Host.app().getContentResolver();
        // Wifi starts off so that turning it on later is the first added cost.
        Utils.saveToPreference(Host.app(), "wifi", false);
        Host.battery(50, 0);
        // The service is only created, never started, yet it answers every battery change below.
        Robolectric.buildService(BatteryTrack.class).create();

        assertEquals("Charging 00:00", estimate(100, BATTERY_PLUGGED_AC));
        // Both strings start with "Charging " and use two-digit fields, so string order is time
        // order: AC must be the shorter.
        assertTrue(estimate(50, BATTERY_PLUGGED_AC).compareTo(estimate(50, BATTERY_PLUGGED_USB)) < 0);

        // The costs build on each other: each entry keeps all the earlier ones on and adds one
        // more.
        String[] times = new String[6];
        times[0] = estimate(50, 0);
        Utils.saveToPreference(Host.app(), "wifi", true);
        times[1] = estimate(50, 0);
        Utils.saveToPreference(Host.app(), "bluetooth", true);
        times[2] = estimate(50, 0);
        ContentResolver.setMasterSyncAutomatically(true);
        times[3] = estimate(50, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        times[4] = estimate(50, 0);
        // 600000 ms is a ten-minute screen timeout.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        times[5] = estimate(50, 0);
        // Every estimate must still say Discharging and come out strictly earlier than the one
        // before; the failure message is the estimate itself.
        for (int i = 1; i < times.length; i++) {
            assertTrue(times[i], times[i].startsWith("Discharging") && times[i].compareTo(times[i - 1]) < 0);
        }
    }

    /** Status and time ("Charging 01:15") that the tracked battery change gives. */
    private static String estimate(int level, int plugged) {
        Host.battery(level, plugged);
        Host.idle(Duration.ZERO);
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        // The newest recorded broadcast is the app's reply sent during the idle just above.
        Intent data = sent.get(sent.size() - 1);
        return data.getStringExtra("BatteryStatus") + " " + data.getStringExtra("BatteryTimeHour")
                + ":" + data.getStringExtra("BatteryTimeMinute");
    }
}
