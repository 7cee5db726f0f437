/*
 * Walks the settings screen end to end from the launcher: the drawer's settings item starts
 * SettingActivity, and that started intent is used to build and set it up. Four rows are tapped,
 * the activity is recreated, and every switch icon must match the saved state afterwards, so the
 * settings have to outlive recreation. The scheduled reminder is then checked for its time, and
 * its saved intent is run through OptimizeNotification, which must post notification 103.
 */
package com.calsatra.phone.optimizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.widget.ImageView;

import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Services.OptimizeNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesKeepTheirStateAndOptimizeSchedulesTheReminder() {
        DrawerActivity activity = Host.launch().get();
        activity.findViewById(R.id.nav_settings).performClick();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        for (int row : new int[]{R.id.battery_optimize_noti_layout, R.id.battery_level_noti_layout,
                R.id.fixed_noti_layout, R.id.full_charge_noti_layout}) {
            // Each row tap flips the switch it holds; no row for lowbattery_onoff is tapped, which
            // is why only that one is expected off below.
            settings.get().findViewById(row).performClick();
        }
        // Recreation throws away the views, so the icons read next can only come from stored
        // settings.
        SettingActivity again = settings.recreate().get();
        int[] switches = {R.id.lowbattery_onoff, R.id.optimize_onoff, R.id.battery_level_onoff,
                R.id.fixed_notification_onoff, R.id.fullcharge_onoff};
        for (int i = 0; i < switches.length; i++) {
            ImageView image = again.findViewById(switches[i]);
            assertEquals(i == 0 ? R.drawable.switch_off : R.drawable.switch_on, shadowOf(image.getDrawable()).getCreatedFromResId());
        }

        // Collections.max uses ScheduledAlarm's ordering by trigger time, so this is the alarm set
        // furthest ahead.
        ScheduledAlarm reminder = Collections.max(shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms());
        // 12 * 3600_000 = 43,200,000 ms, twelve hours from now, with a 60,000 ms (one minute)
        // tolerance for time spent in the test.
        assertEquals(12 * 3600_000L, reminder.getTriggerAtMs() - System.currentTimeMillis(), 60_000);
        // Starts the service with the alarm's own PendingIntent intent, flags 0 and start id 1, as
        // the alarm firing would.
        Robolectric.buildService(OptimizeNotification.class, shadowOf(reminder.operation).getSavedIntent()).create().startCommand(0, 1);
        assertNotNull(shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(103));
    }
}
