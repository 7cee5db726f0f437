/*
 * Feeds fake foreground usage for installed and uninstalled packages into the usage stats, sets
 * full screen brightness, binds CounterService and reads the per-uid energy it reports through
 * ICounterService. Results come back as a serialized UidInfo array, which energies turns into a
 * uid-sorted map string for exact comparison.
 */
package com.calsatra.phone.optimizer.AppPowerUsage.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.service.ICounterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CounterServiceTest {

    private static final long HOUR = 3600000L;

    @Test
    public void onlyForegroundTimeInTheWindowCountsAtTheScreenBrightness() throws Exception {
        long now = System.currentTimeMillis();
        Host.install("com.example.now", "Now", 10201);
        // 30 minutes ending now: 1800 s, which the expected 2700.0 puts at 1.5 per second.
        Host.foreground("com.example.now", now - HOUR / 2, now);
        Host.install("com.example.earlier", "Earlier", 10202);
        // One hour, two to three hours ago: 3600 s × 1.5 = 5400.0, seen only when the first
        // getUidInfo argument is 3.
        Host.foreground("com.example.earlier", now - 3 * HOUR, now - 2 * HOUR);
        Host.install("com.example.old", "Old", 10203);
        // Used 48 to 50 hours ago, so it appears in neither result.
        Host.foreground("com.example.old", now - 50 * HOUR, now - 48 * HOUR);
        // Has usage but no installed package, so no uid for it shows up in any result.
        Host.foreground("com.example.removed", now - HOUR / 2, now);
        Settings.System.putInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        ICounterService service = (ICounterService) Robolectric.setupService(CounterService.class)
                .onBind(new Intent(Host.app(), CounterService.class));

        // The mask the service itself reports is passed back unchanged as the base for every
        // query.
        int mask = service.getNoUidMask();
        assertEquals("{10201=2700.0}", energies(service.getUidInfo(0, mask)));
        assertEquals("{10201=2700.0, 10202=5400.0}", energies(service.getUidInfo(3, mask)));
        // Adding PART_SCREEN drops the same 1800 s to 900.0, 0.5 per second.
        assertEquals("{10201=900.0}", energies(service.getUidInfo(0, mask | CounterService.PART_SCREEN)));
    }

    private static String energies(byte[] data) throws Exception {
        Map<Integer, Double> energies = new TreeMap<>();
        // The service's bytes must hold exactly one serialized UidInfo[]; a TreeMap keeps uids in
        // ascending order so toString is stable.
        for (UidInfo info : (UidInfo[]) new ObjectInputStream(new ByteArrayInputStream(data)).readObject()) {
            energies.put(info.uid, info.totalEnergy);
        }
        return energies.toString();
    }
}
