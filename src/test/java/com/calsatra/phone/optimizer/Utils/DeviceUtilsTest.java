/*
 * Taps the battery tab's quick-toggle ImageViews on the launched DrawerActivity, then checks both
 * the device state read back through DeviceUtils and the drawable each view shows. setUp fixes a
 * known start: wifi, bluetooth and auto-sync off, a 15 s timeout and brightness 100. Wifi,
 * bluetooth and sync flip on one tap and back off the next; timeout and brightness step through
 * fixed cycles when the app may write system settings. Without that right, a tap only starts the
 * write-settings screen for this package, and both values stay as setUp left them.
 */
package com.calsatra.phone.optimizer.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.calsatra.phone.optimizer.Activity.DrawerActivity;
import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battery tab's quick toggles change the device through DeviceUtils, and their icons follow.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = Host.app().getContentResolver();
        ((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Bluetooth is reached through the default adapter, the same one getBluetoothState is
        // checked against.
        BluetoothAdapter.getDefaultAdapter().disable();
        ContentResolver.setMasterSyncAutomatically(false);
        // 15000 ms is the cycle's last step, so six taps below bring it back to 15 s.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        // Brightness starts at 100, below the first step of 129.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
    }

    @Test
    public void wifiBluetoothAndSyncTogglesTurnTheDeviceOnAndOff() {
        DrawerActivity activity = Host.launch().get();
        ImageView wifi = tap(activity, R.id.wifi_control);
        ImageView bluetooth = tap(activity, R.id.bloothtooth_control);
        ImageView sync = tap(activity, R.id.sync_control);
        assertTrue(DeviceUtils.getWifiState(activity));
        assertTrue(DeviceUtils.getBluetoothState());
        assertTrue(DeviceUtils.getSyncStatus(activity));
        assertEquals(R.drawable.wifi_enable, icon(wifi));
        assertEquals(R.drawable.bluethooth_enable, icon(bluetooth));
        assertEquals(R.drawable.sync_enable, icon(sync));

        tap(activity, R.id.wifi_control);
        tap(activity, R.id.bloothtooth_control);
        tap(activity, R.id.sync_control);
        assertFalse(DeviceUtils.getWifiState(activity));
        assertFalse(DeviceUtils.getBluetoothState());
        assertFalse(DeviceUtils.getSyncStatus(activity));
        assertEquals(R.drawable.wifi_disble, icon(wifi));
        assertEquals(R.drawable.bluethooth_disble, icon(bluetooth));
        assertEquals(R.drawable.sync_disble, icon(sync));
    }

    @Test
    public void timeoutCyclesAndBrightnessStepsWithThePermission() {
        Host.canWrite(true);
        DrawerActivity activity = Host.launch().get();
        // From 15 s each tap moves to the next step and 600 s wraps back to 15; seconds × 1000
        // gives the milliseconds read back.
        int[] seconds = {30, 60, 120, 300, 600, 15};
        int[] lockIcons = {R.drawable.lock_30sec, R.drawable.lock_1min, R.drawable.lock_2min,
                R.drawable.lock_5min, R.drawable.lock_10min, R.drawable.lock_15sec};
        for (int i = 0; i < seconds.length; i++) {
            ImageView lock = tap(activity, R.id.screenlock_control);
            assertEquals(seconds[i] * 1000, DeviceUtils.getScreenTimeoutInMillis());
            assertEquals(lockIcons[i], icon(lock));
        }

        // From 100 the taps give 129, 193, 255, then 26 with automatic mode, then 27 with the 10%
        // icon.
        int[] levels = {129, 193, 255, 26, 27};
        int[] brightnessIcons = {R.drawable.brightness_50, R.drawable.brightness_75, R.drawable.brightness_100,
                R.drawable.brightness_auto, R.drawable.brightness_10};
        for (int i = 0; i < levels.length; i++) {
            ImageView brightness = tap(activity, R.id.brightness_control);
            assertEquals(levels[i], DeviceUtils.getScreenBrightness());
            assertEquals(brightnessIcons[i], icon(brightness));
            // SCREEN_BRIGHTNESS_MODE must read 1 (automatic) only on the step that stores 26 and 0
            // on every other step; -1 would mean it was never written.
            assertEquals(levels[i] == 26 ? 1 : 0,
                    Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        }
    }

    @Test
    public void timeoutAndBrightnessWithoutThePermissionOnlyAskForIt() {
        Host.canWrite(false);
        DrawerActivity activity = Host.launch().get();
        // Clears the activities started during launch, so the next one read is the one the tap
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        for (int id : new int[]{R.id.screenlock_control, R.id.brightness_control}) {
            tap(activity, id);
            Intent asked = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
            assertEquals("package:" + activity.getPackageName(), asked.getDataString());
        }
        // Still the setUp values: neither tap changed the timeout or the brightness.
        assertEquals(15000, DeviceUtils.getScreenTimeoutInMillis());
        assertEquals(100, DeviceUtils.getScreenBrightness());
    }

    /**
     * Returns the tapped view so its icon can be checked after the device state.
     */
    private static ImageView tap(DrawerActivity activity, int id) {
        ImageView view = activity.findViewById(id);
        view.performClick();
        return view;
    }

    private static int icon(ImageView view) {
        // The resource id the view's drawable was created from, to compare with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
