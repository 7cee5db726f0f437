package com.calsatra.phone.optimizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.calsatra.phone.optimizer.Activity.DrawerActivity;
import com.calsatra.phone.optimizer.CacheCleaner.model.CleanerService;
import com.calsatra.phone.optimizer.Services.BatteryTrack;
import com.calsatra.phone.optimizer.Services.NotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.time.Duration;

/**
 * The system's part of the app's start that Robolectric does not play by itself: the battery
 * state, and the real service behind each binding the app makes.
 */
public final class Host {

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void battery(int level, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        battery.putExtra(BatteryManager.EXTRA_STATUS, plugged == 0
                ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING);
        app().sendStickyBroadcast(battery);
    }

    /** Grants or refuses the app the right to change system settings (Settings.System.canWrite). */
    public static void canWrite(boolean allowed) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Registers the binder of the service class for the app's bindService. */
    public static void bindable(Class<? extends android.app.Service> service) {
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), service),
                Robolectric.setupService(service).onBind(new Intent(app(), service)));
    }

    /** Hands the binder of the service class to the connections the app has bound so far. */
    public static void connect(Class<? extends android.app.Service> service) {
        idle(Duration.ZERO); // the null binding Robolectric posts for them comes first
        IBinder binder = Robolectric.setupService(service).onBind(new Intent(app(), service));
        for (ServiceConnection connection : shadowOf(app()).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app(), service), binder);
        }
    }

    public static void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The package was in the foreground all the time from first to last (ms). */
    public static void foreground(String pkg, long first, long last) {
        UsageStatsManager manager = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(first).setLastTimeStamp(last)
                .setTotalTimeInForeground(last - first).build());
    }

    /** Starts the launcher as the system does, on a battery at half charge, not plugged in. */
    public static ActivityController<DrawerActivity> launch() {
        battery(50, 0);
        bindable(CleanerService.class);
        ActivityController<DrawerActivity> controller = Robolectric.buildActivity(DrawerActivity.class).setup();
        idle(Duration.ofSeconds(1));
        return controller;
    }

    /** The intent the app's next alarm would start. */
    public static Intent alarm() {
        return shadowOf(shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
    }

    /** Fires the battery tab's alarm (BatteryTrack) and starts the NotificationService it starts. */
    public static ServiceController<NotificationService> track() {
        Robolectric.buildService(BatteryTrack.class, alarm()).create().startCommand(0, 1);
        return Robolectric.buildService(NotificationService.class, started(NotificationService.class)).create().startCommand(0, 1);
    }

    /** The next start of that service class the app asked for (its bindings are listed too). */
    public static Intent started(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
