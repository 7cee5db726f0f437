package com.calsatra.phone.optimizer.Services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.calsatra.phone.optimizer.Receivers.BatteryTimeBroadcast;

/**
 * Keeps the battery estimate going: while it runs, every battery change gives a fresh
 * GET_BATTERY_DATA broadcast. Each start (the battery tab's alarm, the fixed-notification switch)
 * starts NotificationService again, so the status notification follows the fixed setting.
 */
public class BatteryTrack extends Service {

    private BatteryTimeBroadcast batteryTimeBroadcast;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once for the life of the service; the sticky battery state comes at once.
        batteryTimeBroadcast = new BatteryTimeBroadcast();
        registerReceiver(batteryTimeBroadcast, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, NotificationService.class));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryTimeBroadcast);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
