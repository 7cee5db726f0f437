package com.calsatra.phone.optimizer.Utils;

import android.content.ContentResolver;
import android.content.Context;

// Issue 4 fills the device states.
public class DeviceUtils {

    public static boolean getWifiState(Context context) {
        return false;
    }

    public static void turnOnWifi(Context context, boolean on) {
    }

    public static boolean getBluetoothState() {
        return false;
    }

    public static void turnOnBluetooth(boolean on) {
    }

    public static boolean getSyncStatus(Context context) {
        return false;
    }

    public static void setSync(Context context, boolean on) {
    }

    public static int getScreenBrightness() {
        return 0;
    }

    public static void setScreenBrightness(ContentResolver resolver, int mode, int value) {
    }

    public static int getScreenTimeoutInMillis() {
        return 0;
    }

    public static void setScreenTimeOut(ContentResolver resolver, int millis) {
    }

    public static int brightnessTimeCalculation() {
        return 0;
    }

    public static int screenlockTimeCalculation() {
        return 0;
    }

    public static int syncTimeCalculate() {
        return 0;
    }
}
