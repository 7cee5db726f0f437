/*
 * Shows a settings screen with five notification switches, each backed by a boolean preference
 * that is read and written through Utils and shown as an on/off image. onCreate loads the layout
 * and a banner ad, then initView binds the views and initSetting paints each switch from its
 * stored value. initView must run first, because initSetting and LayoutClick use the image fields
 * it fills. LayoutClick takes the tapped row's view, flips that row's preference and repaints its
 * switch. The optimize row also re-runs startOptimizeNotification, and the fixed-notification row
 * starts the BatteryTrack service.
 */
package com.calsatra.phone.optimizer.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Services.BatteryTrack;
import com.calsatra.phone.optimizer.Services.OptimizeNotification;
import com.calsatra.phone.optimizer.Utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

public class SettingActivity extends AppCompatActivity {

    /**
     * Set in onCreate only after the ad setup, and used as the Context for the alarm Intent and
     * the BatteryTrack service start.
     */
    private SettingActivity mContext;

    private ImageView back_btn;

    private ImageView lowbattery_onoff_img;
    private ImageView optimize_onoff_img;
    private ImageView battery_level_onoff;
    private ImageView fixed_notification_onoff_img;
    private ImageView fullcharge_onoff_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Ads are initialized before any AdView request is built or loaded below.
        MobileAds.initialize(this, getString(R.string.banner_id));

        final AdView adView = findViewById(R.id.adView);
        // The banner stays hidden until onAdLoaded shows it, so a failed or slow load leaves no
        // empty ad space on the screen.
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        mContext = SettingActivity.this;

        // Views must be bound before initSetting reads them; otherwise onoffbtn would be handed
        // null ImageViews.
        initView();
        initSetting();
    }

    private void initView() {
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lowbattery_onoff_img = findViewById(R.id.lowbattery_onoff);
        optimize_onoff_img = findViewById(R.id.optimize_onoff);
        battery_level_onoff = findViewById(R.id.battery_level_onoff);
        fixed_notification_onoff_img = findViewById(R.id.fixed_notification_onoff);
        fullcharge_onoff_img = findViewById(R.id.fullcharge_onoff);
    }

    private void initSetting() {
        // A preference that was never saved reads as false, so on first launch every switch shows
        // off.
        boolean low_battery_notification = getMenu("low_battery_notification");
        onoffbtn(lowbattery_onoff_img, low_battery_notification);

        boolean battery_optimize_notification = getMenu("battery_optimize_notification");
        onoffbtn(optimize_onoff_img, battery_optimize_notification);
        // Each time the screen opens, this re-arms the 12-hour alarm, as long as optimize
        // notifications are on.
        startOptimizeNotification();

        boolean battery_level_notification = getMenu("battery_level_notification");
        onoffbtn(battery_level_onoff, battery_level_notification);

        boolean fixed_notification = getMenu("fixed_notification");
        onoffbtn(fixed_notification_onoff_img, fixed_notification);

        boolean full_charge_notification = getMenu("full_charge_notification");
        onoffbtn(fullcharge_onoff_img, full_charge_notification);
    }

    /**
     * Reads the preference again instead of taking a parameter, so a call made right after a
     * toggle sees the newly saved value. When the value is false it returns without touching
     * AlarmManager.
     */
    public void startOptimizeNotification() {
        boolean battery_optimize_notification = getMenu("battery_optimize_notification");
        if(battery_optimize_notification) {
            Intent optimizeNotificationIntent = new Intent(mContext, OptimizeNotification.class);
            optimizeNotificationIntent.setAction("OptimizeBattery");
            // Request code 0 with the same component and action yields a matching PendingIntent,
            // so calling set again replaces the earlier alarm instead of adding a second one.
            PendingIntent optimizePendingIntent = PendingIntent.getService(mContext, 0, optimizeNotificationIntent, 0);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            // Schedule the optimize notification 12 hours from now
            Calendar call_time = Calendar.getInstance();
            call_time.setTimeInMillis(System.currentTimeMillis());
            // Calendar carries past midnight, so a call at 21:00 schedules 09:00 the next day.
            call_time.add(Calendar.HOUR_OF_DAY,12);

            // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, call_time.getTimeInMillis(), optimizePendingIntent);
        }
    }

    /**
     * Each case reads the current value, saves its opposite and repaints with that same value,
     * which keeps the stored setting and the image in step. Ids not listed here fall through with
     * no effect.
     */
    public void LayoutClick(View v) {
        switch (v.getId()) {
            case R.id.low_battery_noti_layout:
                if (getMenu("low_battery_notification")) {
                    saveMenu("low_battery_notification", false);
                    onoffbtn(lowbattery_onoff_img, false);
                } else {
                    saveMenu("low_battery_notification", true);
                    onoffbtn(lowbattery_onoff_img, true);
                }
                break;
            case R.id.battery_optimize_noti_layout:
                if (getMenu("battery_optimize_notification")) {
                    saveMenu("battery_optimize_notification", false);
                    onoffbtn(optimize_onoff_img, false);
                } else {
                    saveMenu("battery_optimize_notification", true);
                    onoffbtn(optimize_onoff_img, true);
                }
                // Called after the save, so switching on schedules a notification 12 hours from
                // this tap.
                startOptimizeNotification();
                break;
            case R.id.battery_level_noti_layout:
                if (getMenu("battery_level_notification")) {
                    saveMenu("battery_level_notification", false);
                    onoffbtn(battery_level_onoff, false);
                } else {
                    saveMenu("battery_level_notification", true);
                    onoffbtn(battery_level_onoff, true);
                }
                break;
            case R.id.fixed_noti_layout:
                if (getMenu("fixed_notification")) {
                    saveMenu("fixed_notification", false);
                    onoffbtn(fixed_notification_onoff_img, false);
                } else {
                    saveMenu("fixed_notification", true);
                    onoffbtn(fixed_notification_onoff_img, true);
                }

                // The service is started on every toggle of this row, whether it was turned on or
                // off.
                Intent myIntent = new Intent(mContext, BatteryTrack.class);
                startService(myIntent);
                break;
            case R.id.full_charge_noti_layout:
                if (getMenu("full_charge_notification")) {
                    saveMenu("full_charge_notification", false);
                    onoffbtn(fullcharge_onoff_img, false);
                } else {
                    saveMenu("full_charge_notification", true);
                    onoffbtn(fullcharge_onoff_img, true);
                }
                break;
        }
    }

    private void saveMenu(String SettingName, boolean value) {
        Utils.saveToPreference(this, SettingName, value);
    }

    private boolean getMenu(String SettingName) {
        // The false default is what getMenu returns for keys that have never been saved.
        return (Boolean) Utils.getValueFromPreference(this, Boolean.class, SettingName, false);
    }

    /**
     * Maps a boolean to the switch_on or switch_off drawable; it only changes the image and never
     * writes the preference.
     */
    private void onoffbtn(ImageView imgview, boolean state) {
        if(state)
            imgview.setImageResource(R.drawable.switch_on);
        else
            imgview.setImageResource(R.drawable.switch_off);
    }
}
