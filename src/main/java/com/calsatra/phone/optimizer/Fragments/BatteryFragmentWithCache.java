/*
 * Shows a battery dashboard with the battery level and time estimate, quick toggles for Wi-Fi,
 * Bluetooth, sync, screen timeout and brightness, a weather card based on the device location, the
 * junk-cache size, a banner ad and a horizontal list of promoted apps. Battery figures arrive
 * through ReceiveBatteryDataBroadcast, which onAttach registers 5 s after attach.
 * CallBatteryBroadcast registers a BatteryTimeBroadcast for battery-change events, and each of the
 * five toggles registers it again after a change. The cache size comes from CleanerService, which
 * is bound in onResume, unbound in onPause, and reports back through the OnActionListener
 * callbacks. onCreateView must call InitField before getInitControlState and WeatherDataInit,
 * because both use the views that InitField looks up.
 */
package com.calsatra.phone.optimizer.Fragments;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.text.BidiFormatter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.calsatra.phone.optimizer.Activity.BatteryOptimizingNew;
import com.calsatra.phone.optimizer.Activity.CacheCleanerNewActivity;
import com.calsatra.phone.optimizer.CacheCleaner.model.AppsListItem;
import com.calsatra.phone.optimizer.CacheCleaner.model.CleanerService;
import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Receivers.BatteryTimeBroadcast;
import com.calsatra.phone.optimizer.Services.BatteryTrack;
import com.calsatra.phone.optimizer.Utils.DeviceUtils;
import com.calsatra.phone.optimizer.Utils.MyLocation;
import com.calsatra.phone.optimizer.Utils.Permission;
import com.calsatra.phone.optimizer.Utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the five control icons and the junk layout, and as the
 * CleanerService listener that receives scan and clean callbacks.
 */
public class BatteryFragmentWithCache extends Fragment implements View.OnClickListener, CleanerService.OnActionListener {

    /**
     * Holds the hosting activity. It is set in onCreateView and again in the battery branch of the
     * receiver, and stays null until onCreateView has run.
     */
    private Context mContext;

    /**
     * Last states read from the device. The click handlers read them again before each toggle, so
     * these fields are never trusted on their own.
     */
    private boolean wifistate, bloothtoothstate, syncstate;
    private BatteryTimeBroadcast batteryTimeBroadcast;

    ScrollView scrollView_battry;
    private RelativeLayout btn_optimize;

    private TextView weather_temp, weather_desc;
    private ImageView weather_icon;
    private LinearLayout weather_loading_layout, weather_permission_layout, weather_layout;
    private ImageView wifi_control, bloothtooth_control, sync_control, screenlock_control, brightness_control;
    private ViewAnimator va_junk;
    private ImageView battery_img;
    private TextView battery_perc, battery_timing, battery_status,backgroudApps;
    private TextView noOfTotalJunkTextView;
    private int cachevalue;
    RecyclerView advertize_recyclerview;
    private RelativeLayout junk_file_layout;
    private Permission permission;
    /**
     * Shown as non-cancelable in onCreateView and dismissed only in updateStorageUsage(long), so
     * the screen stays blocked until the cleaner service reports a size.
     */
    ProgressDialog progressDialog;
    private CleanerService mCleanerService;
    long cache;

    private String mCleanOnAppStartupKey;

    /**
     * Handles three actions on one receiver object: the custom battery-data action, Wi-Fi state
     * changes and Bluetooth state changes. onAttach registers it once per filter.
     */
    BroadcastReceiver ReceiveBatteryDataBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BatteryTimeBroadcast.GET_BATTERY_DATA)) {

                String BatteryStatus = intent.getStringExtra("BatteryStatus");
                String BatteryTimeHour = intent.getStringExtra("BatteryTimeHour");
                String BatteryTimeMinute = intent.getStringExtra("BatteryTimeMinute");
                // A missing percentage extra defaults to 1, which ChangeBatteryPercentage places
                // in the lowest band.
                int BatteryPercentage = intent.getIntExtra("BatteryPercentage", 1);
                // If any one of the three string extras is missing, the whole update is dropped,
                // including the percentage.
                if (BatteryStatus == null || BatteryTimeHour == null || BatteryTimeMinute == null) {
                    return;
                }
                ChangeBatteryPercentage(BatteryPercentage);
                // While charging, the received strings are shown exactly as sent, with no
                // animation and nothing saved. For example, "2" and "5" display as "2h : 5m".
                if (BatteryStatus.equalsIgnoreCase("Charging")) {
                    battery_status.setText(getResources().getString(R.string.battery_charge_time_remaining));
                    battery_timing.setText(BatteryTimeHour + "h : " + BatteryTimeMinute + "m");
                } else {
                    int batteryHour;
                    int batteryMinute;
                    try {
                        // A non-numeric hour or minute ends the update after the percentage has
                        // changed but before the status text does.
                        batteryHour = Integer.parseInt(BatteryTimeHour);
                        batteryMinute = Integer.parseInt(BatteryTimeMinute);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    mContext = getActivity();
                    battery_status.setText(getResources().getString(R.string.battery_time_remaining));

                    // The previous estimate is kept in preferences so the counter animates from
                    // the last shown value instead of from zero. The first time, both values
                    // default to 0. For example, a last value of 3h10m and a new one of 2h45m
                    // animate the hour from 3 to 2 and the minute from 10 to 45.
                    int lastHour = (int) Utils.getValueFromPreference(mContext, Integer.class, "lastHour", 0);
                    int lastMin = (int) Utils.getValueFromPreference(mContext, Integer.class, "lastMin", 0);

                    startCountAnimation(lastHour, batteryHour, lastMin,
                            batteryMinute, battery_timing);

                    // These are saved only after the animation has started, so the next broadcast
                    // animates from the values just shown.
                    Utils.saveToPreference(mContext, "lastHour", batteryHour);
                    Utils.saveToPreference(mContext, "lastMin", batteryMinute);

                }

            }

            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // The default of -1 never equals WIFI_STATE_ENABLED, so a missing extra counts as
                // off. The transient enabling and disabling states also count as off.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);

                if (WifiManager.WIFI_STATE_ENABLED == wifiState) {
                    wifi_control.setImageResource(R.drawable.wifi_enable);
                    Utils.saveToPreference(mContext, "wifi", true);
                } else {
                    wifi_control.setImageResource(R.drawable.wifi_disble);
                    Utils.saveToPreference(mContext, "wifi", false);
                }

                // Registers the battery receiver again after the radio change, so battery data
                // follows the new state.
                CallBatteryBroadcast();
            }

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Turning-on, turning-off and ERROR states match neither case. They leave the icon
                // and the preference unchanged, but CallBatteryBroadcast below still runs.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        bloothtooth_control.setImageResource(R.drawable.bluethooth_disble);
                        Utils.saveToPreference(mContext, "bluetooth", false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        bloothtooth_control.setImageResource(R.drawable.bluethooth_enable);
                        Utils.saveToPreference(mContext, "bluetooth", true);
                        break;
                }
                CallBatteryBroadcast();
            }

        }
    };

    /**
     * The bands share their edges, and the first matching branch wins: 20 gives battery_fifteen,
     * 40 gives battery_twentyfive, and 55 gives battery_fifty. Any value outside 0 to 100 shows
     * battery_zero.
     */
    private void ChangeBatteryPercentage(int BatteryPercentage) {
        battery_perc.setText(String.valueOf(BatteryPercentage) + "%");

        if (BatteryPercentage >= 0 && BatteryPercentage <= 20) {
            battery_img.setImageResource(R.drawable.battery_fifteen);
        } else if (BatteryPercentage >= 20 && BatteryPercentage <= 40) {
            battery_img.setImageResource(R.drawable.battery_twentyfive);
        } else if (BatteryPercentage >= 40 && BatteryPercentage <= 60) {
            battery_img.setImageResource(R.drawable.battery_fifty);
        } else if (BatteryPercentage >= 60 && BatteryPercentage <= 80) {
            battery_img.setImageResource(R.drawable.battery_seventyfive);
        } else if (BatteryPercentage >= 80 && BatteryPercentage <= 100) {
            battery_img.setImageResource(R.drawable.battery_hundread);
        } else {
            battery_img.setImageResource(R.drawable.battery_zero);
        }
    }

    /**
     * When the service connects, this registers the fragment as its listener, shows the size the
     * service already knows, then starts a fresh scan whose callbacks update the size again.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCleanerService = ((CleanerService.CleanerServiceBinder) service)
                    .getService();

            mCleanerService.setOnActionListener(BatteryFragmentWithCache.this);
            // Calling this before scanCache fills the junk text right away and dismisses the
            // progress dialog without waiting for the scan to finish.
            updateStorageUsage();

            mCleanerService.scanCache();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The platform calls this only when the service is lost unexpectedly. Clearing the
            // listener first stops callbacks into a fragment that no longer holds the service.
            mCleanerService.setOnActionListener(null);
            mCleanerService = null;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCleanOnAppStartupKey = getString(R.string.clean_on_app_startup_key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.battery_fragment, container, false);
        mContext = getActivity();

        // The ad view starts hidden and is made visible only in onAdLoaded, so a failed request
        // leaves no empty space.
        MobileAds.initialize(mContext, getString(R.string.banner_id));
        final AdView adView = v.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Working on it.");
        progressDialog.setTitle("Please wait !");
        progressDialog.setCancelable(false);
        progressDialog.show();

        permission = new Permission(mContext);

        // InitField has to run first, since getInitControlState and WeatherDataInit both touch the
        // views it assigns.
        InitField(v);
        getInitControlState();

        WeatherDataInit();


        return v;
    }

    /**
     * Looks up and wires every view, fills the promoted-apps list, and schedules the BatteryTrack
     * service to start once, 10 s from now.
     */
    public void InitField(View v) {
        scrollView_battry = v.findViewById(R.id.scrollView_battry);
        // Posted so the scroll runs after layout, when the content has been measured and
        // fullScroll can reach the top.
        scrollView_battry.post(new Runnable() {
            @Override
            public void run() {
                scrollView_battry.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        btn_optimize = v.findViewById(R.id.btn_optimize);
        btn_optimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Optimizing needs permission to write system settings. Without it, a tap only
                // asks for the permission, and the user has to tap again after granting it.
                if (permission.getModifySystemPermissionState()) {
                    Intent i = new Intent(mContext, BatteryOptimizingNew.class);
                    startActivity(i);
                } else {
                    permission.ModifySystemPermission();
                }
            }
        });

        weather_loading_layout = v.findViewById(R.id.weather_loading_layout);
        weather_permission_layout = v.findViewById(R.id.weather_permission_layout);
        weather_layout = v.findViewById(R.id.weather_layout);
        weather_icon = v.findViewById(R.id.weather_icon);
        weather_temp = v.findViewById(R.id.weather_temp);
        weather_desc = v.findViewById(R.id.weather_desc);
        va_junk = v.findViewById(R.id.va_junk);
        noOfTotalJunkTextView = v.findViewById(R.id.tv_junk_2);
        junk_file_layout = v.findViewById(R.id.junk_file_layout);
        junk_file_layout.setOnClickListener(this);
        wifi_control = v.findViewById(R.id.wifi_control);
        bloothtooth_control = v.findViewById(R.id.bloothtooth_control);
        sync_control = v.findViewById(R.id.sync_control);
        screenlock_control = v.findViewById(R.id.screenlock_control);
        brightness_control = v.findViewById(R.id.brightness_control);

        wifi_control.setOnClickListener(this);
        bloothtooth_control.setOnClickListener(this);
        sync_control.setOnClickListener(this);
        screenlock_control.setOnClickListener(this);
        brightness_control.setOnClickListener(this);

        battery_img = v.findViewById(R.id.battery_img);
        battery_perc = v.findViewById(R.id.battery_perc);
        battery_timing = v.findViewById(R.id.battery_timing);
        battery_status = v.findViewById(R.id.battery_status);

        // Created here but registered only when CallBatteryBroadcast runs. onDetach unregisters
        // this same instance.
        batteryTimeBroadcast = new BatteryTimeBroadcast();

        // Tapping the status text registers the battery receiver, asking for a fresh reading on
        // demand.
        battery_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallBatteryBroadcast();
            }
        });

        advertize_recyclerview = v.findViewById(R.id.advertize_recyclerview);
        // With reverseLayout set to true, position 0 is laid out at the end edge. RecyclerAdapter
        // reverses the list, so position 0 holds the last entry added in adsData.
        advertize_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true));

        adsData();
        // Start the battery tracking service in 10 seconds
        Intent myIntent = new Intent(mContext, BatteryTrack.class);
        // AlarmManager.set fires once. An equal PendingIntent replaces any alarm already pending,
        // so running InitField again reschedules the alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Reads the Wi-Fi, Bluetooth, sync, screen-timeout and brightness states and sets each icon to
     * match. It runs from onCreateView and again 5 s after attach.
     */
    private void getInitControlState() {
        wifistate = DeviceUtils.getWifiState(mContext);
        if (wifistate) {
            wifi_control.setImageResource(R.drawable.wifi_enable);

        } else {
            wifi_control.setImageResource(R.drawable.wifi_disble);
        }

        bloothtoothstate = DeviceUtils.getBluetoothState();
        if (bloothtoothstate) {
            bloothtooth_control.setImageResource(R.drawable.bluethooth_enable);

        } else {
            bloothtooth_control.setImageResource(R.drawable.bluethooth_disble);
        }

        // If reading sync throws, the sync icon keeps whatever image the layout gave it.
        try {
            syncstate = DeviceUtils.getSyncStatus(mContext);
            if (syncstate) {
                sync_control.setImageResource(R.drawable.sync_enable);

            } else {
                sync_control.setImageResource(R.drawable.sync_disble);
            }
        } catch (Exception e) {
        }


        setScreenlockTime();
        SetBrightnessIcon();

    }

    /**
     * Shows the loading view, then checks the location permission after 1 s. If the check passes,
     * weather loads. Otherwise the permission layout appears, and tapping it repeats the check.
     */
    public void WeatherDataInit() {

        weather_loading_layout.setVisibility(View.VISIBLE);
        weather_layout.setVisibility(View.GONE);
        weather_permission_layout.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (permission.AccessLocation_Permission()) {
                    loadWeatherData(mContext);
                } else {
                    weather_loading_layout.setVisibility(View.GONE);
                    weather_layout.setVisibility(View.GONE);
                    weather_permission_layout.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        weather_permission_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permission.AccessLocation_Permission()) {
                    // If GPS is off, a tap opens the location settings screen, and weather loads
                    // only on a later tap.
                    if (!Utils.checkGPSEnable(mContext)) {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(i);
                    } else {
                        loadWeatherData(mContext);
                    }
                }
            }
        });

    }

    /**
     * Shows the loading view and asks MyLocation for a fix. On a fix, it builds a
     * latitude/longitude query for Utils.getWetherData, and the finish listener fills the icon,
     * the temperature with the city name, and the description.
     */
    public void loadWeatherData(Context context) {
        weather_loading_layout.setVisibility(View.VISIBLE);
        weather_layout.setVisibility(View.GONE);
        weather_permission_layout.setVisibility(View.GONE);

        MyLocation myLocation = new MyLocation();

        boolean isFound = myLocation.getLocation(mContext, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                // For example, a fix at 10.5, 20.25 gives "lat=10.5&lon=20.25".
                String param = "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
                final Utils helper = new Utils();
                helper.getWetherData(param);

                helper.setFinishListener(new Utils.OnFinishListener() {
                    @Override
                    public void onFinished(String cityName, String pic, Bitmap icon, String mainWeather, String description, String temperature) {
                        try {
                            // Three condition codes map to bundled drawables, with "03d" and "04d"
                            // sharing the rainy image. Every other code shows the downloaded
                            // bitmap.
                            if (pic.equalsIgnoreCase("01d")) {
                                weather_icon.setImageResource(R.drawable.weather_sun);
                            } else if (pic.equalsIgnoreCase("02d")) {
                                weather_icon.setImageResource(R.drawable.weather_clear_sky);
                            } else if (pic.equalsIgnoreCase("03d") || pic.equalsIgnoreCase("04d")) {
                                weather_icon.setImageResource(R.drawable.weather_rainy);
                            } else {
                                weather_icon.setImageBitmap(icon);
                            }

                            weather_temp.setText(temperature + " - " + cityName);
                            weather_desc.setText(description);

                            weather_loading_layout.setVisibility(View.GONE);
                            weather_layout.setVisibility(View.VISIBLE);
                            weather_permission_layout.setVisibility(View.GONE);

                        } catch (Exception e) {
                            weather_loading_layout.setVisibility(View.GONE);
                            weather_layout.setVisibility(View.VISIBLE);
                            weather_permission_layout.setVisibility(View.GONE);
                        }


                    }
                });
            }
        });

        // When getLocation returns false, the spinner is replaced by the permission layout so the
        // user can tap to retry.
        if (!isFound) {
            weather_loading_layout.setVisibility(View.GONE);
            weather_layout.setVisibility(View.GONE);
            weather_permission_layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause keeps the connection only while the screen is
        // visible. Each resume binds again, and reconnecting starts a new scan.
        getCaches();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds through the application object, matching getCaches, which binds through the same
        // object.
        getActivity().getApplication().unbindService(mServiceConnection);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the location request: if granted, the weather loads. On denial or an empty result,
        // the permission layout is shown.
        switch (requestCode) {
            case Permission.LOCATION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadWeatherData(mContext);
                } else {
                    weather_loading_layout.setVisibility(View.GONE);
                    weather_layout.setVisibility(View.GONE);
                    weather_permission_layout.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Unregistering throws if a receiver was never registered. That can happen here if the
            // fragment detaches before the 5 s delay in onAttach, which then registers nothing, or
            // if CallBatteryBroadcast never ran. Each catch keeps detach from crashing and lets
            // the other receiver be unregistered.
            mContext.unregisterReceiver(ReceiveBatteryDataBroadcast);
        } catch (Exception e) {
        }
        try {
            mContext.unregisterReceiver(batteryTimeBroadcast);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registration waits 5 s, and the isAdded check skips it if the fragment has left in the
        // meantime. Unregistering one receiver removes all three of its filters at once, which is
        // why onDetach needs only one call for them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                IntentFilter filter = new IntentFilter(BatteryTimeBroadcast.GET_BATTERY_DATA);
                // The broadcast-permission argument accepts battery data only from senders that
                // hold BATTERY_DATA_PERMISSION.
                mContext.registerReceiver(ReceiveBatteryDataBroadcast, filter, BatteryTimeBroadcast.BATTERY_DATA_PERMISSION, null);
                IntentFilter wifiFilter = new IntentFilter();
                wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                mContext.registerReceiver(ReceiveBatteryDataBroadcast, wifiFilter);
                IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                mContext.registerReceiver(ReceiveBatteryDataBroadcast, bluetoothFilter);
                getInitControlState();
            }
        }, 5000);

    }

    /**
     * Cycles the system timeout through 15, 30, 60, 120, 300 and 600 seconds, wrapping back to 15.
     * Any value outside that list resets to 15. For example, a timeout of 120000 ms reads as 120,
     * so 300000 ms is written, and then the icon is refreshed.
     */
    public void screenlockTime() {

        int screenlockTimeValue;

        screenlockTimeValue = DeviceUtils.getScreenTimeoutInMillis() / 1000;

        if (screenlockTimeValue == 15) {
            screenlockTimeValue = 30;
        } else if (screenlockTimeValue == 30) {
            screenlockTimeValue = 60;
        } else if (screenlockTimeValue == 60) {
            screenlockTimeValue = 120;
        } else if (screenlockTimeValue == 120) {
            screenlockTimeValue = 300;
        } else if (screenlockTimeValue == 300) {
            screenlockTimeValue = 600;
        } else if (screenlockTimeValue == 600) {
            screenlockTimeValue = 15;
        } else {
            screenlockTimeValue = 15;
        }

        if (screenlockTimeValue >= 0) {
            DeviceUtils.setScreenTimeOut(mContext.getContentResolver(), screenlockTimeValue * 1000);
            setScreenlockTime();
        }
    }

    /**
     * Moves brightness (0 to 255) to the bottom of the next band: 100 becomes 129, and 200 becomes
     * 255. Values of 255 or out of range wrap to 26, the only case that passes 1 instead of 0 as
     * the first argument. The icon is refreshed afterwards.
     */
    public void BrightnessChange() {

        int CurrentBrightness;

        CurrentBrightness = DeviceUtils.getScreenBrightness();

        if (CurrentBrightness >= 0 && CurrentBrightness <= 26) {
            DeviceUtils.setScreenBrightness(mContext.getContentResolver(), 0, 27);
        } else if (CurrentBrightness >= 27 && CurrentBrightness <= 64) {
            DeviceUtils.setScreenBrightness(mContext.getContentResolver(), 0, 65);
        } else if (CurrentBrightness >= 65 && CurrentBrightness <= 128) {
            DeviceUtils.setScreenBrightness(mContext.getContentResolver(), 0, 129);
        } else if (CurrentBrightness >= 129 && CurrentBrightness <= 192) {
            DeviceUtils.setScreenBrightness(mContext.getContentResolver(), 0, 193);
        } else if (CurrentBrightness >= 193 && CurrentBrightness <= 254) {
            DeviceUtils.setScreenBrightness(mContext.getContentResolver(), 0, 255);
        } else {
            DeviceUtils.setScreenBrightness(mContext.getContentResolver(), 1, 26);
        }

        SetBrightnessIcon();
    }

    /**
     * Chooses the icon for the current timeout. Any value other than the six cycled ones shows
     * lock_15sec.
     */
    public void setScreenlockTime() {

        int sceenlocktime;

        sceenlocktime = DeviceUtils.getScreenTimeoutInMillis() / 1000;

        if (sceenlocktime == 15) {
            screenlock_control.setImageResource(R.drawable.lock_15sec);
        } else if (sceenlocktime == 30) {
            screenlock_control.setImageResource(R.drawable.lock_30sec);
        } else if (sceenlocktime == 60) {
            screenlock_control.setImageResource(R.drawable.lock_1min);
        } else if (sceenlocktime == 120) {
            screenlock_control.setImageResource(R.drawable.lock_2min);
        } else if (sceenlocktime == 300) {
            screenlock_control.setImageResource(R.drawable.lock_5min);
        } else if (sceenlocktime == 600) {
            screenlock_control.setImageResource(R.drawable.lock_10min);
        } else {
            screenlock_control.setImageResource(R.drawable.lock_15sec);
        }
    }

    /**
     * Uses the same band edges as BrightnessChange, so each step lands on the next icon. For
     * example, 129 shows brightness_50, and 26 shows brightness_auto.
     */
    public void SetBrightnessIcon() {
        int CurrentBrightness;

        CurrentBrightness = DeviceUtils.getScreenBrightness();


        if (CurrentBrightness >= 0 && CurrentBrightness <= 26) {
            brightness_control.setImageResource(R.drawable.brightness_auto);
        } else if (CurrentBrightness >= 27 && CurrentBrightness <= 64) {
            brightness_control.setImageResource(R.drawable.brightness_10);
        } else if (CurrentBrightness >= 65 && CurrentBrightness <= 128) {
            brightness_control.setImageResource(R.drawable.brightness_25);
        } else if (CurrentBrightness >= 129 && CurrentBrightness <= 192) {
            brightness_control.setImageResource(R.drawable.brightness_50);
        } else if (CurrentBrightness >= 193 && CurrentBrightness <= 254) {
            brightness_control.setImageResource(R.drawable.brightness_75);
        } else {
            brightness_control.setImageResource(R.drawable.brightness_100);
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
     * state at once. This lets each call trigger a fresh reading. Registration errors are
     * swallowed.
     */
    public synchronized void CallBatteryBroadcast() {
        try {
            IntentFilter theFilter = new IntentFilter();
            theFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            mContext.registerReceiver(batteryTimeBroadcast, theFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        onclickbtn(v);
    }

    /**
     * Dispatches on the view id. The radio and sync cases read the live state before toggling, so
     * changes made outside the app are respected. The icon and preference are set right away, and
     * the Wi-Fi and Bluetooth receiver branches later repeat them when the system confirms the
     * change.
     */
    private void onclickbtn(View v) {
        switch (v.getId()) {
            case R.id.wifi_control:
                wifistate = DeviceUtils.getWifiState(mContext);
                bloothtoothstate = DeviceUtils.getBluetoothState();

                if (wifistate) {
                    DeviceUtils.turnOnWifi(mContext, false);
                    wifi_control.setImageResource(R.drawable.wifi_disble);
                    Utils.saveToPreference(mContext, "wifi", false);
                } else {
                    DeviceUtils.turnOnWifi(mContext, true);
                    wifi_control.setImageResource(R.drawable.wifi_enable);
                    Utils.saveToPreference(mContext, "wifi", true);
                }
                CallBatteryBroadcast();
                break;
            case R.id.bloothtooth_control:
                bloothtoothstate = DeviceUtils.getBluetoothState();
                wifistate = DeviceUtils.getWifiState(mContext);
                if (bloothtoothstate) {
                    DeviceUtils.turnOnBluetooth(false);
                    bloothtooth_control.setImageResource(R.drawable.bluethooth_disble);
                    Utils.saveToPreference(mContext, "bluetooth", false);

                } else {
                    DeviceUtils.turnOnBluetooth(true);
                    bloothtooth_control.setImageResource(R.drawable.bluethooth_enable);
                    Utils.saveToPreference(mContext, "bluetooth", true);

                }
                CallBatteryBroadcast();
                break;
            case R.id.sync_control:
                try {
                    if (DeviceUtils.getSyncStatus(mContext)) {
                        DeviceUtils.setSync(mContext, false);
                        sync_control.setImageResource(R.drawable.sync_disble);
                    } else {
                        DeviceUtils.setSync(mContext, true);
                        sync_control.setImageResource(R.drawable.sync_enable);
                    }
                    CallBatteryBroadcast();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.screenlock_control:
                // Changing the screen timeout or brightness needs the write-settings permission.
                // CallBatteryBroadcast runs whether or not the permission was granted.
                if (permission.getModifySystemPermissionState()) {
                    screenlockTime();
                } else {
                    permission.ModifySystemPermission();
                }
                CallBatteryBroadcast();
                break;

            case R.id.brightness_control:
                if (permission.getModifySystemPermissionState()) {
                    BrightnessChange();
                } else {
                    permission.ModifySystemPermission();
                }
                CallBatteryBroadcast();
                break;

            case R.id.junk_file_layout:
                Intent intent = new Intent(mContext, CacheCleanerNewActivity.class);

                startActivity(intent);
                break;
        }
    }

    /**
     * Runs an hour animator and a minute animator together for 3 s. The hour listener replaces the
     * text with the hour and "h ", and the minute listener appends ": " with the minute and "m".
     * Below Honeycomb the final text is set directly, and any exception is shown as a toast.
     */
    private void startCountAnimation(int previousPoint, final int finalPointHour, int previousMin, final int finalPointMin, final TextView txtView) {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                ValueAnimator Houranimator = new ValueAnimator();
                Houranimator.setObjectValues(previousPoint, finalPointHour);
                Houranimator.setDuration(3000);
                Houranimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        txtView.setText(Utils.DigitPad((Integer) animation.getAnimatedValue()) + "h ");
                    }
                });

                ValueAnimator MinuteAnimator = new ValueAnimator();
                MinuteAnimator.setObjectValues(previousMin, finalPointMin);
                MinuteAnimator.setDuration(3000);
                MinuteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        txtView.append(": " + Utils.DigitPad((Integer) animation.getAnimatedValue()) + "m");
                    }
                });

                AnimatorSet finalAnimatorSet = new AnimatorSet();
                finalAnimatorSet.playTogether(Houranimator, MinuteAnimator);
                finalAnimatorSet.start();

            } else {
                txtView.setText(Utils.DigitPad(finalPointHour) + "h : " + Utils.DigitPad(finalPointMin) + "m");
            }
        } catch (Exception e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. From then on, the connection
     * callbacks drive the scan and the display.
     */
    private void getCaches() {
        getActivity().getApplication()
                .bindService(new Intent(getActivity(), CleanerService.class), mServiceConnection,
                        Context.BIND_AUTO_CREATE);

    }

    /**
     * Uses a size of 0 while no service is bound, then passes the size to the overload that
     * formats and shows it.
     */
    private void updateStorageUsage() {


        long size = 0;
        if (mCleanerService != null) {
            size = mCleanerService.getCacheSize();
        }
        if (cache == 0) {
            cache = size;
        }
        cachevalue = 1;

        updateStorageUsage(size);
    }


    /**
     * Formats the byte count as a short human-readable size. For example, 1536000 bytes shows as
     * "1.5 MB". unicodeWrap keeps the size in order inside right-to-left text. Each call also
     * dismisses the progress dialog, and dismissing an already-closed dialog has no effect.
     */
    public void updateStorageUsage(long size) {

        BidiFormatter formatter = BidiFormatter.getInstance();
        String sizeText = formatter.unicodeWrap(Formatter.formatShortFileSize(mContext,
                size));

        noOfTotalJunkTextView.setText(sizeText);
        progressDialog.dismiss();

    }

    @Override
    public void onScanStarted(Context context) {
        // Switches va_junk to child index 1, the same child the later scan and clean callbacks
        // choose.
        va_junk.setDisplayedChild(1);
    }

    @Override
    public void onScanProgressUpdated(Context context, int progress, int max) {
    }

    @Override
    public void onScanCompleted(Context context, List<AppsListItem> apps) {

        // Callbacks can arrive after the fragment has detached, so the view is updated only while
        // it is attached. The total is read again from the service rather than built from the apps
        // list.
        if (isAdded()) {
            va_junk.setDisplayedChild(1);
            updateStorageUsage();
        }
    }

    @Override
    public void onCleanStarted(Context context) {

        if (isAdded()) {
            va_junk.setDisplayedChild(1);
        }

    }

    @Override
    public void onCleanCompleted(Context context, boolean cleanedAny) {
    }

    /**
     * Builds a fixed list of eight entries, each with a display name, a package name and a bundled
     * icon, and hands it to the horizontal recycler.
     */
    public void adsData() {

        ArrayList<AdsDatamodel> dataList = new ArrayList<>();

        AdsDatamodel ads_item1 = new AdsDatamodel();
        ads_item1.setName("VidStatus - Status Video & Video Song & Clip");
        ads_item1.setPacName("com.videostatus.latestvideosongstatus");
        ads_item1.setImage(getResources().getDrawable(R.drawable.videostatus_icon));

        dataList.add(ads_item1);

        AdsDatamodel ads_item2 = new AdsDatamodel();
        ads_item2.setName("Live Train Status");
        ads_item2.setPacName("com.vigo.railway.time.table");
        ads_item2.setImage(getResources().getDrawable(R.drawable.train_icon));

        dataList.add(ads_item2);

        AdsDatamodel ads_item3 = new AdsDatamodel();
        ads_item3.setName("Photo Locker");
        ads_item3.setPacName("com.crazy.photo.vault.locker");
        ads_item3.setImage(getResources().getDrawable(R.drawable.photolocker_icon));

        dataList.add(ads_item3);

        AdsDatamodel ads_item4 = new AdsDatamodel();
        ads_item4.setName("Internet Speed Check 2018");
        ads_item4.setPacName("com.internet.speedtest.internetspeedmeter");
        ads_item4.setImage(getResources().getDrawable(R.drawable.internet_icon));

        dataList.add(ads_item4);

        AdsDatamodel ads_item5 = new AdsDatamodel();
        ads_item5.setName("Live Cricket Score");
        ads_item5.setPacName("com.livecricketscore.cricketchampion");
        ads_item5.setImage(getResources().getDrawable(R.drawable.cricket_icon));

        dataList.add(ads_item5);

        AdsDatamodel ads_item6 = new AdsDatamodel();
        ads_item6.setName("App lock");
        ads_item6.setPacName("com.applock.applicationlock");
        ads_item6.setImage(getResources().getDrawable(R.drawable.applock_icon));

        dataList.add(ads_item6);

        AdsDatamodel ads_item7 = new AdsDatamodel();
        ads_item7.setName("Love Photo Frames");
        ads_item7.setPacName("com.archery.menphotomaker.love.photoframe");
        ads_item7.setImage(getResources().getDrawable(R.drawable.loveframe_icon));

        dataList.add(ads_item7);


        AdsDatamodel ads_item8 = new AdsDatamodel();
        ads_item8.setName("Pip camera");
        ads_item8.setPacName("com.pipcollagemaker.pipcamera");
        ads_item8.setImage(getResources().getDrawable(R.drawable.pipcamera_icon));

        dataList.add(ads_item8);


        advertize_recyclerview.setAdapter(new RecyclerAdapter(dataList));


    }

    /**
     * appicon, appname, apppackage and ads_click hold the views of whichever holder was bound
     * last, and are reassigned on every bind. The constructor reverses the caller's list in place.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.SubAdapter> {
        ArrayList<AdsDatamodel> arrayList;

        ImageView appicon;
        TextView appname, apppackage;
        CardView ads_click;

        RecyclerAdapter(ArrayList<AdsDatamodel> arrayList) {

            this.arrayList = arrayList;
            Collections.reverse(arrayList);
        }

        @Override
        public SubAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ads_item, null);

            return new SubAdapter(view);
        }

        @Override
        public void onBindViewHolder(SubAdapter holder, int position) {

            // The holder keeps no view references, so the child views are looked up again on each
            // bind.
            appicon = holder.itemView.findViewById(R.id.add_app_icon);
            appname = holder.itemView.findViewById(R.id.app_name);
            apppackage = holder.itemView.findViewById(R.id.packagename);
            ads_click = holder.itemView.findViewById(R.id.ads_click);

            appicon.setImageDrawable(arrayList.get(position).getImage());
            appname.setText(arrayList.get(position).getName());
            apppackage.setText(arrayList.get(position).getPacName());

            ads_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app store details page for the entry's package name through
                    // ACTION_VIEW. The position used is the one captured when this holder was
                    // bound.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + arrayList.get(position).getPacName())));
                }
            });

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class SubAdapter extends RecyclerView.ViewHolder {

            public SubAdapter(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Plain holder for one promoted entry: its display name, package name and icon drawable.
     */
    class AdsDatamodel {

        private String name, pacName;
        private Drawable image;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPacName() {
            return pacName;
        }

        public void setPacName(String pacName) {
            this.pacName = pacName;
        }

        public Drawable getImage() {
            return image;
        }

        public void setImage(Drawable image) {
            this.image = image;
        }
    }

}
