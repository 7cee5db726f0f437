/*
 * Runs BatteryTrack and NotificationService through Host with battery changes and checks what
 * reaches the UI: the battery and charge tabs' percent, icon and time, status notification 100,
 * and alerts 102, 104 and 105. The status text carries the time left and is ongoing only after the
 * fixed-notification row is tapped; once swiped away it returns only when the level reaches a
 * multiple of ten, and a battery-data broadcast from another package does not change it. Each
 * alert is posted only while its preference is true. Tests that check times set "wifi" false,
 * since wifi on shortens the estimate.
 */
package com.calsatra.phone.optimizer.Services;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatra.phone.optimizer.Activity.SettingActivity;
import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Receivers.BatteryTimeBroadcast;
import com.calsatra.phone.optimizer.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryTrackTest {

    /**
     * Shared by all tests and helpers for reading and cancelling the app's notifications by id.
     */
    private final NotificationManager manager = Host.app().getSystemService(NotificationManager.class);

    @Test
    public void batteryAndChargeTabsShowTheTrackedFigures() {
        Activity activity = Host.launch().get();
        Utils.saveToPreference(activity, "wifi", false);
        Host.idle(Duration.ofSeconds(5));
        Host.track();
        Host.idle(Duration.ofSeconds(4));
        // 50% giving 10h 00m and 40% giving 08h 00m in the next test both work out to 12 minutes
        // per percent.
        assertTab(activity, "50%", R.drawable.battery_fifty, "10h : 00m");

        activity.findViewById(R.id.nav_charge).performClick();
        Host.idle(Duration.ofSeconds(1));
        // Plugging in at 80% switches the charge tab to charging: 20% left to fill in 30 minutes.
        Host.battery(80, BATTERY_PLUGGED_AC);
        Host.idle(Duration.ZERO);
        assertTab(activity, "80%", R.drawable.battery_hundread, "00h : 30m");
    }

    @Test
    public void statusShowsTheTimeAndIsFixedOnlyWithTheSetting() {
        Activity activity = Host.launch().get();
        Utils.saveToPreference(activity, "wifi", false);
        // Both services are started by hand, each with the intent the app itself scheduled or
        // started, as the system would.
        ServiceController<BatteryTrack> track = Robolectric.buildService(BatteryTrack.class, Host.alarm()).create().startCommand(0, 1);
        ServiceController<NotificationService> status = Robolectric.buildService(NotificationService.class, Host.started(NotificationService.class)).create().startCommand(0, 1);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Host.idle(Duration.ZERO);
        // The status must not be ongoing yet, since the fixed setting is still off.
        assertStatus("Battery time remaining 10h 00m", false);

        activity.findViewById(R.id.nav_settings).performClick();
        // Tapping the fixed row in a freshly set-up SettingActivity turns the fixed setting on.
        Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
                .findViewById(R.id.fixed_noti_layout).performClick();
        // The services are restarted with start id 2, using the intents the app sent after the
        // setting changed, so they act on it.
        track.withIntent(Host.started(BatteryTrack.class)).startCommand(0, 2);
        status.withIntent(Host.started(NotificationService.class)).startCommand(0, 2);
        Host.battery(40, 0);
        Host.idle(Duration.ZERO);
        // Ongoing now, and 40% brings 08h 00m.
        assertStatus("Battery time remaining 08h 00m", true);
    }

    @Test
    public void aSwipedStatusComesBackOnlyAtATenStepAndOtherAppsCannotFeedIt() throws Exception {
        Host.launch();
        Host.track();
        Host.idle(Duration.ZERO);
        // Cancelling id 100 stands for the user swiping the status away.
        manager.cancel(100);
        Host.battery(45, 0);
        Host.idle(Duration.ZERO);
        // 45% is no multiple of ten, so the status stays gone.
        assertNull(shadowOf(manager).getNotification(100));
        Host.battery(40, 0);
        Host.idle(Duration.ZERO);
        // At 40% it is posted again; its text is kept to check that the broadcast below leaves it
        // unchanged.
        String shown = shadowOf(manager).getNotification(100).extras.getString(Notification.EXTRA_TEXT);

        Host.install("com.example.other", "Other", 10150);
        Intent data = new Intent(BatteryTimeBroadcast.GET_BATTERY_DATA).putExtra("BatteryStatus", "Charging")
                .putExtra("BatteryTimeHour", "00").putExtra("BatteryTimeMinute", "00").putExtra("BatteryPercentage", 40);
        // Sent from the other package's context, claiming "Charging 00:00" at 40%.
        Host.app().createPackageContext("com.example.other", 0).sendBroadcast(data);
        Host.idle(Duration.ZERO);
        // Same text as before and not ongoing, so that broadcast had no effect on the status.
        assertStatus(shown, false);
    }

    @Test
    public void eachAlertAppearsOnlyWithItsSwitchOn() {
        Host.launch();
        Host.track();
        alert("full_charge_notification", 100, BATTERY_PLUGGED_AC, 104, R.layout.full_charge_notification_layout);
        alert("low_battery_notification", 15, 0, 105, R.layout.low_notification_layout);
        alert("battery_level_notification", 40, 0, 102, R.layout.battery_percentage_notification_layout);
    }

    private static void assertTab(Activity activity, String percent, int icon, String time) {
        assertEquals(percent, ((TextView) activity.findViewById(R.id.battery_perc)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) activity.findViewById(R.id.battery_img)).getDrawable()).getCreatedFromResId());
        assertEquals(time, ((TextView) activity.findViewById(R.id.battery_timing)).getText().toString());
    }

    private void assertStatus(String text, boolean ongoing) {
        Notification status = shadowOf(manager).getNotification(100);
        assertEquals(text, status.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ongoing, (status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    private void alert(String setting, int level, int plugged, int id, int layout) {
        // Off first, then on, with all notifications cleared each pass so an alert from the other
        // pass cannot count.
        for (boolean on : new boolean[]{false, true}) {
            Utils.saveToPreference(Host.app(), setting, on);
            manager.cancelAll();
            Host.battery(level, plugged);
            Host.idle(Duration.ZERO);
            Notification alert = shadowOf(manager).getNotification(id);
            // Compares layout ids, with 0 meaning no alert was posted; the preference key is the
            // failure message.
            assertEquals(setting, on ? layout : 0, alert == null ? 0 : alert.contentView.getLayoutId());
        }
    }
}
