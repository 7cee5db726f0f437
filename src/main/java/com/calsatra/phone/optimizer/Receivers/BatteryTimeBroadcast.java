package com.calsatra.phone.optimizer.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.calsatra.phone.optimizer.Utils.DeviceUtils;
import com.calsatra.phone.optimizer.Utils.Utils;

/**
 * Turns a battery state (the sticky ACTION_BATTERY_CHANGED) into a time estimate and sends it as
 * GET_BATTERY_DATA: BatteryStatus, BatteryTimeHour, BatteryTimeMinute and BatteryPercentage.
 */
public class BatteryTimeBroadcast extends BroadcastReceiver {

    public static final String GET_BATTERY_DATA = "com.jksol.batterysaverapp.GET_BATTERY_DATA";

    /**
     * Signature permission that a sender of GET_BATTERY_DATA must hold; the receivers register
     * with it, so only apps signed like this one reach them.
     */
    public static final String BATTERY_DATA_PERMISSION = "com.calsatra.phone.optimizer.permission.BATTERY_DATA";

    /**
     * Minutes a full battery lasts with every cost at its lowest.
     */
    private static final int FULL_BATTERY_MINUTES = 1200;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int percent = percent(intent);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        String status;
        int minutes;
        if (plugged != 0) {
            status = "Charging";
            minutes = chargeMinutes(percent, plugged);
        } else {
            status = "Discharging";
            minutes = dischargeMinutes(context, percent, DeviceUtils.getSyncStatus(context),
                    DeviceUtils.getScreenBrightness(), DeviceUtils.getScreenTimeoutInMillis());
        }

        Intent data = new Intent(GET_BATTERY_DATA);
        data.putExtra("BatteryStatus", status);
        data.putExtra("BatteryTimeHour", Utils.DigitPad(minutes / 60));
        data.putExtra("BatteryTimeMinute", Utils.DigitPad(minutes % 60));
        data.putExtra("BatteryPercentage", percent);
        context.sendBroadcast(data);
    }

    /**
     * The charge in percent: level of scale.
     */
    public static int percent(Intent battery) {
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : 0;
    }

    /**
     * Minutes to full: 1.5 min a missing percent on AC, 3 min on USB or wireless.
     */
    public static int chargeMinutes(int percent, int plugged) {
        int missing = Math.max(0, 100 - percent);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC ? missing * 3 / 2 : missing * 3;
    }

    /**
     * Minutes left at percent with these three, and Wi-Fi and Bluetooth as the toggles saved them
     * (the device's state until they do).
     */
    public static int dischargeMinutes(Context context, int percent, boolean sync, int brightness, int timeoutMillis) {
        boolean wifi = (boolean) Utils.getValueFromPreference(context, Boolean.class, "wifi", DeviceUtils.getWifiState(context));
        boolean bluetooth = (boolean) Utils.getValueFromPreference(context, Boolean.class, "bluetooth", DeviceUtils.getBluetoothState());
        return dischargeMinutes(percent, wifi, bluetooth, sync, brightness, timeoutMillis);
    }

    /**
     * Minutes left at percent: each part that is on, a brighter screen (0-255) and a longer
     * screen timeout drain the battery faster than the phone alone.
     */
    public static int dischargeMinutes(int percent, boolean wifi, boolean bluetooth, boolean sync,
                                       int brightness, int timeoutMillis) {
        double drain = 1.0;
        if (wifi) {
            drain += 0.25;
        }
        if (bluetooth) {
            drain += 0.15;
        }
        if (sync) {
            drain += 0.10;
        }
        drain += 0.6 * Math.max(0, Math.min(brightness, 255)) / 255.0;
        drain += 0.3 * Math.max(0, Math.min(timeoutMillis, 600000)) / 600000.0;
        return (int) (percent * FULL_BATTERY_MINUTES / 100 / drain);
    }
}
