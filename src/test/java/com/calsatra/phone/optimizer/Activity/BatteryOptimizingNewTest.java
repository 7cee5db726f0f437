/*
 * Drives the battery optimizer screen under Robolectric. The main test starts it from the drawer's
 * optimize button and holds the cleanup task on a paused executor until the screen is set up. It
 * then steps time forward to check each setting change, the Wi-Fi and Bluetooth prompts and the
 * time gained. The other two tests check that leaving the screen stops the icon's pulse, and that
 * without write-settings permission only the permission screen opens. The helpers tap the button
 * with a cleared start queue, build single-package process entries and read the text of views.
 */
package com.calsatra.phone.optimizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizingNewTest {

    @Test
    public void optimizeClosesBackgroundAppsAppliesEachStepAndShowsTheTimeGained() {
        // With write permission granted, the optimize tap opens the optimizer instead of the
        // permission screen that the last test covers.
        Host.canWrite(true);
        ContentResolver resolver = Host.app().getContentResolver();
        // These starting values differ from those asserted later (brightness 65, timeout 30000,
        // sync off), so each assertion shows a real change.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        ContentResolver.setMasterSyncAutomatically(true);
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        Host.install("com.example.mail", "Mail", 10101);
        Host.install("com.example.radio", "Radio", 10102);
        ActivityManager am = (ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE);
        // Our own process, and Radio twice: only Mail and Radio are closed, each once.
        shadowOf(am).setProcesses(Arrays.asList(
                process(Host.app().getPackageName()), process("com.example.mail"),
                process("com.example.radio"), process("com.example.radio")));
        // Held on this executor, CleanUpTask's doInBackground cannot run until runAll, which comes
        // after the activity is set up with its listener in place.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        Intent started = shadowOf(tapOptimize()).getNextStartedActivity();
        assertEquals(BatteryOptimizingNew.class.getName(), started.getComponent().getClassName());
        // The optimizer is built from the intent the drawer fired, since Robolectric does not
        // start activities by itself.
        BatteryOptimizingNew activity = Robolectric.buildActivity(BatteryOptimizingNew.class, started).setup().get();
        background.runAll();
        Host.idle(Duration.ofMillis(100));
        // The shadow keeps the last package passed to killBackgroundProcesses. Radio, last in
        // process order, proves the kills ran, and our own package never reaches that call.
        assertEquals("com.example.radio", shadowOf(am).getBackgroundPackage());
        RecyclerView apps = activity.findViewById(R.id.backgroudAppRecyclerView);
        // Two rows, not four: our package and the second Radio entry are skipped, and the rows
        // keep the order the apps were closed in.
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("Mail", name(apps, 0));
        assertEquals("Radio", name(apps, 1));

        // After 17 s more, the brightness, timeout and sync steps have written their values and
        // the Wi-Fi prompt is showing. Wi-Fi is then turned off through its button.
        Host.idle(Duration.ofMillis(17000));
        assertEquals(65, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_skip_layout).getVisibility());
        activity.findViewById(R.id.wifi_turnoff_button).performClick();
        assertFalse(wifi.isWifiEnabled());

        Host.idle(Duration.ofMillis(4500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bluetooth_skip_layout).getVisibility());
        // Skipping leaves Bluetooth on, which is why the later estimate is made with Bluetooth
        // enabled.
        activity.findViewById(R.id.bluetooth_skip_button).performClick();
        Host.idle(Duration.ofMillis(1500));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optimized_layout).getVisibility());
        // The gain is shown in separate hour and minute fields: 1 h 10 min gives 70 minutes, which
        // passes the more-than-65 check.
        int hours = Integer.parseInt(text(activity, R.id.extended_hour));
        int minutes = Integer.parseInt(text(activity, R.id.extended_min));
        assertTrue(hours * 60 + minutes > 65);

        // The battery tab's alarm keeps the estimate coming: at 50 % with Bluetooth on, brightness
        // 65 and a 30 s timeout, 7 h 35 min are left.
        Host.track();
        Host.battery(50, 0);
        Host.idle(Duration.ZERO);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_timing).getVisibility());
        assertEquals("07", text(activity, R.id.battery_timing_hour));
        assertEquals("35", text(activity, R.id.battery_timing_min));
    }

    @Test
    public void leavingTheOptimizerEndsTheIconsPulse() {
        // A pulse left running by an earlier test would keep this one from being driven.
        ValueAnimator.clearAllAnimations();
        BatteryOptimizingNew activity = Robolectric.buildActivity(BatteryOptimizingNew.class).setup().get();
        activity.findViewById(R.id.back_btn).performClick();
        Host.idle(Duration.ofMillis(700));
        // A pulse still running would scale the icon between 1 and 1.1 again.
        View icon = activity.findViewById(R.id.finish_icon);
        icon.setScaleY(0.5f);
        Host.idle(Duration.ofMillis(700));
        assertEquals(0.5f, icon.getScaleY(), 0f);
    }

    @Test
    public void withoutWriteSettingsOptimizeOnlyAsksForThePermission() {
        Host.canWrite(false);
        DrawerActivity drawer = tapOptimize();
        Intent asked = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    /**
     * Clearing the queue drops whatever launching the drawer started, so callers see only what the
     * optimize tap starts.
     */
    private static DrawerActivity tapOptimize() {
        DrawerActivity drawer = Host.launch().get();
        shadowOf(drawer).clearNextStartedActivities();
        drawer.findViewById(R.id.btn_optimize).performClick();
        return drawer;
    }

    private static RunningAppProcessInfo process(String packageName) {
        // Pid 0 and a one-entry package list. CleanUpTask reads only pkgList, so each entry stands
        // for a single package.
        return new RunningAppProcessInfo(packageName, 0, new String[]{packageName});
    }

    private static String name(RecyclerView list, int position) {
        // Only rows that have been laid out have a view holder, so both rows must be bound for
        // this to find them.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.appname)).getText().toString();
    }

    private static String text(BatteryOptimizingNew activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
