package com.calsatra.phone.optimizer.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registered by NotificationService for screen on and off. On screen on it asks for a fresh
 * estimate, so the status notification is current when the screen is looked at.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // A null receiver only returns the sticky battery state.
            Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            new BatteryTimeBroadcast().onReceive(context, battery);
        }
    }
}
