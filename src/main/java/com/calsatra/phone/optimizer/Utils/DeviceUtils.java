/*
 * Reads and writes device settings, and estimates what the optimizer's changes gained. The sync,
 * brightness and timeout setters store the value found before the write in a static field. Each of
 * the three calculation methods passes gainedOver the current settings with one of them swapped
 * for its stored earlier value. The difference in BatteryTimeBroadcast's estimate is then the
 * minutes that single change adds. The stored values start at 0 and false, so a calculation only
 * means something after its matching setter has run in this process. Wi-Fi and Bluetooth changes
 * are not recorded.
 */
package com.calsatra.phone.optimizer.Utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.calsatra.phone.optimizer.Receivers.BatteryTimeBroadcast;

/**
 * Reads and changes the device's Wi-Fi, Bluetooth, auto sync, brightness and screen timeout, and
 * tells what the optimizer's last change of the last three gained.
 */
public class DeviceUtils {

    // The value each setter found before its last change, for the time that change gained.
    private static int brightnessBefore;
    private static int timeoutBefore;
    private static boolean syncBefore;

    public static boolean getWifiState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service reads as off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static void turnOnWifi(Context context, boolean on) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(on);
        }
    }

    public static boolean getBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void turnOnBluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter, the call does nothing.
        if (adapter == null) {
            return;
        }
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    public static boolean getSyncStatus(Context context) {
        // Reads the global master auto-sync flag, so the context plays no part.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void setSync(Context context, boolean on) {
        syncBefore = getSyncStatus(context);
        ContentResolver.setMasterSyncAutomatically(on);
    }

    public static int getScreenBrightness() {
        // Reads 0 when the setting has no value.
        return Settings.System.getInt(OBS.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * mode 0 is manual brightness, 1 automatic; value is on the 0-255 scale.
     */
    public static void setScreenBrightness(ContentResolver resolver, int mode, int value) {
        // This read must come before the writes below, or it would store the new brightness
        // instead of the old one.
        brightnessBefore = getScreenBrightness();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
    }

    public static int getScreenTimeoutInMillis() {
        return Settings.System.getInt(OBS.getInstance().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    public static void setScreenTimeOut(ContentResolver resolver, int millis) {
        // As with brightness, the old timeout is read before it is overwritten.
        timeoutBefore = getScreenTimeoutInMillis();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    /**
     * Example: after setScreenBrightness(.., .., 65) from 200, brightnessBefore is 200. The result
     * is the estimate at brightness 65 minus the estimate at 200, with sync and timeout both at
     * their current values.
     */
    public static int brightnessTimeCalculation() {
        return gainedOver(getSyncStatus(OBS.getInstance()), brightnessBefore, getScreenTimeoutInMillis());
    }

    public static int screenlockTimeCalculation() {
        // Only the timeout is swapped for its earlier value here; sync and brightness are read as
        // they are now.
        return gainedOver(getSyncStatus(OBS.getInstance()), getScreenBrightness(), timeoutBefore);
    }

    public static int syncTimeCalculate() {
        return gainedOver(syncBefore, getScreenBrightness(), getScreenTimeoutInMillis());
    }

    /**
     * Minutes the estimate BatteryTimeBroadcast makes at the current battery level gains with the
     * current sync, brightness and timeout over these three.
     */
    private static int gainedOver(boolean sync, int brightness, int timeoutMillis) {
        Context context = OBS.getInstance();
        // Registering a null receiver registers nothing but returns the last sticky battery
        // broadcast, which is used to read the current level.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no sticky broadcast, both estimates are made at 0 %.
        int percent = battery == null ? 0 : BatteryTimeBroadcast.percent(battery);
        // The result is positive when the current settings last longer than the given ones, and
        // negative when they drain faster.
        return BatteryTimeBroadcast.dischargeMinutes(context, percent, getSyncStatus(context), getScreenBrightness(), getScreenTimeoutInMillis())
                - BatteryTimeBroadcast.dischargeMinutes(context, percent, sync, brightness, timeoutMillis);
    }
}
