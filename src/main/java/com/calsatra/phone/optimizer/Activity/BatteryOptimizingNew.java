/*
 * Runs a timed battery optimization screen. It closes background apps, then lowers screen
 * brightness, shortens the screen timeout and turns off auto sync when each is eligible, and asks
 * the user whether to turn off Wi-Fi and Bluetooth. Each step hands off to the next through
 * Handler.postDelayed, in the order closeApp, brignessSetting, screenTimeoutSetting, syncSetting,
 * wifiSetting, bluetoothSetting, FinishActivity. Every applied change adds minutes to the shared
 * extendedTime total, which TimeLayout flashes after a step and FinishActivity shows as hours and
 * minutes. A broadcast receiver, registered between onResume and onPause, keeps the remaining
 * battery time row current.
 */
package com.calsatra.phone.optimizer.Activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsatra.phone.optimizer.Adapter.AppListAdapter;
import com.calsatra.phone.optimizer.Adapter.BackgroudAppModel;
import com.calsatra.phone.optimizer.Listener.CleanUpListener;
import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Receivers.BatteryTimeBroadcast;
import com.calsatra.phone.optimizer.Services.CleanUpTask;
import com.calsatra.phone.optimizer.Utils.AdManager;
import com.calsatra.phone.optimizer.Utils.DeviceUtils;
import com.calsatra.phone.optimizer.Utils.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.Random;

public class BatteryOptimizingNew extends AppCompatActivity {

    private TextView backgroudApps, battery_timing_hour, battery_timing_min,txt_extend_time;
    /**
     * Cards for each step and for the final summary; each is shown with a zoom or slide animation
     * and removed with View.GONE when its step ends.
     */
    private LinearLayout optimizing_layout, optimized_layout, extended_time_layout, extend_time_layout,
            extend_closeapp_layout, extend_brigthness_layout, advertize_layout, battery_timing,
            extend_lockscreen_layout, extend_sync_layout, extend_wifi_layout, extend_bluetooth_layout,
            wifi_skip_layout,bluetooth_skip_layout;
    /**
     * scanning_items names the step in progress; each step method overwrites it on entry.
     */
    private TextView extended_min, extended_hour, scanning_items;
    private RecyclerView backgroudAppRecyclerView, advertize_recyclerview;
    /**
     * Running total of extra battery minutes. closeApp starts it at 5, each applied setting adds
     * to it, and FinishActivity splits it into hours and minutes.
     */
    int extendedTime;

    private ImageView finish_icon;
    private CardView close_app_layout;
    private Button bluetooth_skip_button,bluetooth_turnoff_button,wifi_skip_button,wifi_turnoff_button;
    private ProgressBar advertize_loader, backgroudapp_loader;

    public static final int EXTEND_REQUEST_CODE = 101;


    /**
     * Updates the remaining battery time row from the app's battery broadcast. While the status
     * extra reads Charging, in any letter case, the row is hidden; otherwise the hour and minute
     * strings are shown exactly as sent.
     */
    BroadcastReceiver ReceiveBatteryDataBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BatteryTimeBroadcast.GET_BATTERY_DATA)) {
                String BatteryStatus = intent.getStringExtra("BatteryStatus");
                String BatteryTimeHour = intent.getStringExtra("BatteryTimeHour");
                String BatteryTimeMinute = intent.getStringExtra("BatteryTimeMinute");

                if (BatteryStatus.equalsIgnoreCase("Charging")) {
                    battery_timing.setVisibility(View.GONE);
                } else {
                    battery_timing.setVisibility(View.VISIBLE);
                    battery_timing_hour.setText(BatteryTimeHour);
                    battery_timing_min.setText(BatteryTimeMinute);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filterbatteryData = new IntentFilter(BatteryTimeBroadcast.GET_BATTERY_DATA);
        // Only senders holding BATTERY_DATA_PERMISSION reach this receiver, and the null scheduler
        // runs onReceive on the main thread, where the views may be touched.
        registerReceiver(ReceiveBatteryDataBroadcast, filterbatteryData, BatteryTimeBroadcast.BATTERY_DATA_PERMISSION, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so registrations stay balanced and no broadcast
        // updates the views while the screen is paused.
        unregisterReceiver(ReceiveBatteryDataBroadcast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_optimizing_new);


        // initialize banner
        MobileAds.initialize(this,
                getString(R.string.banner_id));

        // The banner stays hidden until the listener below reports a loaded ad, so a failed load
        // leaves no empty space.
        final AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        // ---- request ad ---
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



        Random rand = new Random(); //instance of random class
        int upperbound = 3;
        //generate random values from 0-2
        int intRandomNumber = rand.nextInt(upperbound);
        // Only a draw of 1 tries an interstitial, about one launch in three. A cached ad is shown
        // only if it has finished loading; with no cached ad, createAd is asked to build one. Any
        // exception here is caught, so the screen still opens.
        if (intRandomNumber == 1) {
            AdManager adm = AdManager.getInstance();
            InterstitialAd mAd = adm.getAd();
            try {
                if (mAd != null) {
                    if (mAd.isLoaded())
                        mAd.show();
                } else adm.createAd(this);
            } catch (Exception e) {

            }
        }

        // initViews must run first: closeApp and every later step use the fields it binds, and
        // closeApp starts the whole timed chain.
        initViews();

        closeApp();
    }

    public void initViews() {
        ImageView back_btn = findViewById(R.id.back_btn);
        // Back ends the screen; once it is finishing, the pulse loop on finish_icon stops
        // restarting.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbar_title = findViewById(R.id.toolbar_title);

        toolbar_title.setText("Optimizing");

        finish_icon = findViewById(R.id.finish_icon);
        final Techniques techniques = Techniques.Pulse;
        doYoyo(techniques, finish_icon);

        advertize_loader = findViewById(R.id.advertize_loader);
        advertize_recyclerview = findViewById(R.id.advertize_recyclerview);
        LinearLayoutManager advertize_linearlayourmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        advertize_recyclerview.setLayoutManager(advertize_linearlayourmanager);


        close_app_layout = findViewById(R.id.close_app_layout);
        backgroudapp_loader = findViewById(R.id.backgroudapp_loader);

        optimized_layout = findViewById(R.id.optimized_layout);


        battery_timing_hour = findViewById(R.id.battery_timing_hour);
        battery_timing_min = findViewById(R.id.battery_timing_min);

        extended_hour = findViewById(R.id.extended_hour);
        extended_min = findViewById(R.id.extended_min);
        battery_timing = findViewById(R.id.battery_timing);
        extended_time_layout = findViewById(R.id.extended_time_layout);

        advertize_layout = findViewById(R.id.advertize_layout);
        optimizing_layout = findViewById(R.id.optimizing_layout);

        // Reset to zero before any step; closeApp then replaces it with 5 rather than adding to
        // it.
        extendedTime = 0;
        scanning_items = findViewById(R.id.scanning_items);


        extend_time_layout = findViewById(R.id.extend_time_layout);
        txt_extend_time = findViewById(R.id.txt_extend_time);
        extend_closeapp_layout = findViewById(R.id.extend_closeapp_layout);
        extend_brigthness_layout = findViewById(R.id.extend_brigthness_layout);
        extend_lockscreen_layout = findViewById(R.id.extend_lockscreen_layout);
        extend_sync_layout = findViewById(R.id.extend_sync_layout);

        extend_wifi_layout = findViewById(R.id.extend_wifi_layout);
        wifi_skip_layout = findViewById(R.id.wifi_skip_layout);
        wifi_skip_button = findViewById(R.id.wifi_skip_button);
        wifi_turnoff_button = findViewById(R.id.wifi_turnoff_button);

        extend_bluetooth_layout = findViewById(R.id.extend_bluetooth_layout);
        bluetooth_skip_layout = findViewById(R.id.bluetooth_skip_layout);
        bluetooth_skip_button =  findViewById(R.id.bluetooth_skip_button);
        bluetooth_turnoff_button =  findViewById(R.id.bluetooth_turnoff_button);

        backgroudAppRecyclerView = findViewById(R.id.backgroudAppRecyclerView);

        // Closed apps appear six to a row once CleanUpTask reports them.
        GridLayoutManager backgroudApp_gridLayoutManager = new GridLayoutManager(this, 6);
        backgroudAppRecyclerView.setLayoutManager(backgroudApp_gridLayoutManager);
    }

    // Replays the animation on the view each time it ends
    public void doYoyo(final Techniques techniques, final View view) {
        // Each pulse lasts 600 ms with linear timing. Its end restarts it until the screen is
        // finishing.
        YoYo.with(techniques)
                .duration(600)
                .interpolate(new LinearInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isFinishing()) doYoyo(techniques, view);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(view);
    }


    /**
     * First step of the chain. The close-apps card zooms in at once and the task starts. At 5 s
     * the card is hidden and TimeLayout flashes the 5 minute credit, and at 6.5 s the brightness
     * step begins.
     */
    public void closeApp() {
        extend_closeapp_layout.setVisibility(View.VISIBLE);
        scanning_items.setText("Closing Backgroud Applications");
        Animation zoom_in_animation_close_app = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
        extend_closeapp_layout.startAnimation(zoom_in_animation_close_app);
        CleanUpTask mCleanUpTask = new CleanUpTask(this);

        close_app_layout.setVisibility(View.VISIBLE);
        // Fires when the task reports its list of closed apps; an empty list leaves the grid
        // without an adapter.
        mCleanUpTask.setCleanerListener(new CleanUpListener() {
            @Override
            public void cleaningComplete(ArrayList<BackgroudAppModel> result) {
                if (result.size() > 0) {
                    final AppListAdapter backgroudAppListAdapter = new AppListAdapter(BatteryOptimizingNew.this, result);
                    backgroudAppRecyclerView.setAdapter(backgroudAppListAdapter);
                    // These delays count from when the result arrives, not from closeApp. With a
                    // slow task, the items can therefore be removed after the card was already
                    // hidden at 5 s. removeAllItem is posted twice, at 3 s and 4 s after the
                    // result.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backgroudAppListAdapter.removeAllItem();
                        }
                    }, 3000);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backgroudAppListAdapter.removeAllItem();
                        }
                    }, 4000);
                }
            }

            @Override
            public void progessUpdate(String msg) {

            }
        });
        mCleanUpTask.execute();
        // Assigned rather than added: closing apps is credited a flat 5 minutes whatever the task
        // reports.
        extendedTime = 5;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation zoom_out_animation_close_app = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.zoom_out);
                extend_closeapp_layout.startAnimation(zoom_out_animation_close_app);
                extend_closeapp_layout.setVisibility(View.GONE);
                close_app_layout.setVisibility(View.GONE);
                TimeLayout(10);
            }
        }, 5000);

        // The 1.5 s after TimeLayout at 5 s matches the badge's own time on screen, so it has slid
        // out before the brightness card appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                brignessSetting();
            }
        }, 6500);
    }

    /**
     * Acts only when brightness reads 65 to 255 inclusive. A reading of 200 qualifies; 40 skips
     * straight to screenTimeoutSetting with nothing added. When it acts, the card shows for 1.5 s,
     * then TimeLayout flashes the new total, and the next step starts at 3 s, once that badge has
     * left.
     */
    public void brignessSetting() {

        scanning_items.setText("Optimizing Screen Brigthness");
        int currentBrightness = DeviceUtils.getScreenBrightness();
        if (currentBrightness >= 65 && currentBrightness <= 255) {

            DeviceUtils.setScreenBrightness(getContentResolver(), 0, 65);
            extendedTime += DeviceUtils.brightnessTimeCalculation();
            extend_brigthness_layout.setVisibility(View.VISIBLE);
            Animation zoom_in_animation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_brigthness_layout.startAnimation(zoom_in_animation);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation zoom_out_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.zoom_out);
                    extend_brigthness_layout.startAnimation(zoom_out_animation);
                    extend_brigthness_layout.setVisibility(View.GONE);
                    TimeLayout(20);
                }
            }, 1500);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenTimeoutSetting();
                }
            }, 3000);

        } else {
            // Skipped steps call the next one directly, so a device with nothing to change moves
            // through the chain without pauses.
            screenTimeoutSetting();
        }
    }


    public void screenTimeoutSetting() {
        scanning_items.setText("Setting screen timeout");
        // The timeout is read in milliseconds and cut to whole seconds. 120000 ms gives 120 and
        // qualifies; 59999 ms gives 59 and does not; 900000 ms gives 900, above the 600 limit, so
        // long timeouts are also left alone.
        int timeout = DeviceUtils.getScreenTimeoutInMillis() / 1000;
        if (timeout >= 60 && timeout <= 600) {
            // Qualifying timeouts are set to 30000 ms, thirty seconds, before the credit is added.
            DeviceUtils.setScreenTimeOut(getContentResolver(), 30000);
            extendedTime += DeviceUtils.screenlockTimeCalculation();
            extend_lockscreen_layout.setVisibility(View.VISIBLE);
            Animation zoom_in_animation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_lockscreen_layout.startAnimation(zoom_in_animation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation zoom_out_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.zoom_out);
                    extend_lockscreen_layout.startAnimation(zoom_out_animation);
                    extend_lockscreen_layout.setVisibility(View.GONE);
                    TimeLayout(20);
                }
            }, 1500);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncSetting();
                }
            }, 3000);
        } else {
            syncSetting();
        }
    }

    /**
     * Turns auto sync off only when it is on, adding syncTimeCalculate to the total. It uses the
     * same 1.5 s card and 3 s hand-off as the earlier steps, or hands off at once when sync is
     * already off.
     */
    public void syncSetting() {
        scanning_items.setText("Turing Off Auto Sync");
        boolean syncstatus = DeviceUtils.getSyncStatus(BatteryOptimizingNew.this);
        if (syncstatus) {
            DeviceUtils.setSync(BatteryOptimizingNew.this, false);
            extendedTime += DeviceUtils.syncTimeCalculate();
            extend_sync_layout.setVisibility(View.VISIBLE);
            Animation zoom_in_animation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_sync_layout.startAnimation(zoom_in_animation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation zoom_out_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.zoom_out);
                    extend_sync_layout.startAnimation(zoom_out_animation);
                    extend_sync_layout.setVisibility(View.GONE);
                    TimeLayout(20);
                }
            }, 1500);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wifiSetting();
                }
            }, 3000);
        } else {
            wifiSetting();
        }
    }

    /**
     * Unlike the earlier steps, this one waits for the user. With Wi-Fi on, the card appears, the
     * skip and turn-off buttons slide in after 1 s, and the chain resumes only from one of the two
     * click handlers. With Wi-Fi off, it goes straight to bluetoothSetting.
     */
    public void wifiSetting() {

        scanning_items.setText("Wifi");
        boolean wifistate = DeviceUtils.getWifiState(BatteryOptimizingNew.this);
        if (wifistate) {
            extend_wifi_layout.setVisibility(View.VISIBLE);
            Animation zoom_in_animation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_wifi_layout.startAnimation(zoom_in_animation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    wifi_skip_layout.setVisibility(View.VISIBLE);
                    Animation abc_slide_in_bottom_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_in_bottom);
                    wifi_skip_layout.startAnimation(abc_slide_in_bottom_animation);
                }
            }, 1000);
        } else {
            bluetoothSetting();
        }

        // Both listeners are attached whichever branch ran above.
        wifi_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation zoom_out_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.zoom_out);
                extend_wifi_layout.startAnimation(zoom_out_animation);
                extend_wifi_layout.setVisibility(View.GONE);

                Animation abc_slide_out_bottom = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_out_bottom);
                wifi_skip_layout.startAnimation(abc_slide_out_bottom);
                wifi_skip_layout.setVisibility(View.GONE);
                // Skipping adds nothing, but TimeLayout(0) still flashes the current total before
                // Bluetooth is checked 3 s later.
                TimeLayout(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothSetting();
                    }
                }, 3000);
            }
        });

        wifi_turnoff_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap before the card hides would add the time and the next step again.
                v.setEnabled(false);

                DeviceUtils.turnOnWifi(BatteryOptimizingNew.this, false);
                Utils.saveToPreference(BatteryOptimizingNew.this, "wifi", false);
                // Turning Wi-Fi off is credited a fixed 60 minutes, and the new state is stored in
                // preferences under the key "wifi".
                extendedTime = extendedTime + 60;
                // The card and buttons leave at 1.5 s together with the time badge, and
                // bluetoothSetting runs at 3 s, matching the timing of the automatic steps.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation zoom_out_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.zoom_out);
                        extend_wifi_layout.startAnimation(zoom_out_animation);
                        extend_wifi_layout.setVisibility(View.GONE);

                        Animation abc_slide_out_bottom = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_out_bottom);
                        wifi_skip_layout.startAnimation(abc_slide_out_bottom);
                        wifi_skip_layout.setVisibility(View.GONE);
                        TimeLayout(20);
                    }
                }, 1500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothSetting();
                    }
                }, 3000);


            }
        });

    }

    /**
     * Last user choice, built like wifiSetting. With Bluetooth on, the card and its buttons appear
     * and a click decides; with it off, the results screen opens at once.
     */
    public void bluetoothSetting() {

        scanning_items.setText("Bluetooth");

        boolean bloothtoothstate = DeviceUtils.getBluetoothState();
        if (bloothtoothstate) {
            extend_bluetooth_layout.setVisibility(View.VISIBLE);
            Animation zoom_in_animation = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_bluetooth_layout.startAnimation(zoom_in_animation);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    bluetooth_skip_layout.setVisibility(View.VISIBLE);
                    Animation abc_slide_in_bottom_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_in_bottom);
                    bluetooth_skip_layout.startAnimation(abc_slide_in_bottom_animation);
                }
            }, 1000);

        } else {
            FinishActivity();
        }

        bluetooth_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation zoom_out_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.zoom_out);
                extend_bluetooth_layout.startAnimation(zoom_out_animation);
                extend_bluetooth_layout.setVisibility(View.GONE);

                Animation abc_slide_out_bottom = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_out_bottom);
                bluetooth_skip_layout.startAnimation(abc_slide_out_bottom);
                bluetooth_skip_layout.setVisibility(View.GONE);

                // Skipping goes to the results with no time badge and no delay.
                FinishActivity();
            }
        });

        bluetooth_turnoff_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot add another 45 minutes or queue
                // FinishActivity twice.
                v.setEnabled(false);
                DeviceUtils.turnOnBluetooth(false);
                Utils.saveToPreference(BatteryOptimizingNew.this, "bluetooth", false);
                // Turning Bluetooth off is credited a fixed 45 minutes. For example, if only the
                // close-apps step, Wi-Fi and Bluetooth applied, the total is 5 + 60 + 45 = 110.
                extendedTime = extendedTime + 45;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation zoom_out_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.zoom_out);
                        extend_bluetooth_layout.startAnimation(zoom_out_animation);
                        extend_bluetooth_layout.setVisibility(View.GONE);

                        Animation abc_slide_out_bottom = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_out_bottom);
                        bluetooth_skip_layout.startAnimation(abc_slide_out_bottom);
                        bluetooth_skip_layout.setVisibility(View.GONE);
                    TimeLayout(20);
                    }
                }, 1500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FinishActivity();
                    }
                }, 3000);



            }
        });
    }

    /**
     * Swaps the progress card for the results in a staggered entrance: optimized_layout slides in
     * at 0.5 s, the battery time row at 0.9 s, the extended time at 1.1 s and the ad area at 1.3
     * s.
     */
    public void FinishActivity() {
        Animation zoom_out_animation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        optimizing_layout.startAnimation(zoom_out_animation);
        optimizing_layout.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                optimized_layout.setVisibility(View.VISIBLE);

                Animation abc_slide_in_bottom_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_in_bottom);
                optimized_layout.startAnimation(abc_slide_in_bottom_animation);
            }
        }, 500);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shown here whatever the charging state; a later Charging broadcast hides it
                // again.
                battery_timing.setVisibility(View.VISIBLE);

                Animation abc_slide_in_bottom_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_in_bottom);
                battery_timing.startAnimation(abc_slide_in_bottom_animation);
            }
        }, 900);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                extended_time_layout.setVisibility(View.VISIBLE);

                Animation abc_slide_in_bottom_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_in_bottom);
                extended_time_layout.startAnimation(abc_slide_in_bottom_animation);
            }
        }, 1100);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                advertize_layout.setVisibility(View.VISIBLE);

                Animation abc_slide_in_bottom_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, R.anim.abc_slide_in_bottom);
                advertize_layout.startAnimation(abc_slide_in_bottom_animation);
            }
        }, 1300);

        // Computed at once, before the delayed cards appear, so the text is already set when
        // extended_time_layout slides in. A total of 110 minutes gives hour 1 and minute 50, each
        // formatted through Utils.DigitPad.
        int hour = extendedTime / 60;
        int minute = extendedTime % 60;
        extended_hour.setText(Utils.DigitPad(hour));
        extended_min.setText(Utils.DigitPad(minute));

    }


    /**
     * Flashes the running total: the badge slides in from the left, counts up from 0 starting at
     * 0.5 s, and slides out to the right at 1.5 s. The count reads extendedTime when the 0.5 s
     * post runs, not when TimeLayout is called.
     */
    public void TimeLayout(int progressPercentage) {
        extend_time_layout.setVisibility(View.VISIBLE);
        Animation slide_in_left_animation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        extend_time_layout.startAnimation(slide_in_left_animation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                startCountAnimation(0, extendedTime, txt_extend_time);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation slide_out_right_animation = AnimationUtils.loadAnimation(BatteryOptimizingNew.this, android.R.anim.slide_out_right);
                extend_time_layout.startAnimation(slide_out_right_animation);
                extend_time_layout.setVisibility(View.GONE);
            }
        }, 1500);
    }


    /**
     * Counts txtView from startValue to endValue over 400 ms, writing each step through
     * Utils.DigitPad. Below API 11, where ValueAnimator is unavailable, the end value is written
     * at once. Any exception is shown as a toast rather than stopping the screen.
     */
    private void startCountAnimation(final int startValue, final int endValue, final TextView txtView) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                txtView.setText(Utils.DigitPad(endValue));
            } else {
                ValueAnimator countAnimator = new ValueAnimator();
                // Both ends are boxed as Integer, and the update listener casts each animated
                // value back to int.
                countAnimator.setObjectValues(startValue, endValue);
                countAnimator.setDuration(400);
                countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            txtView.setText(Utils.DigitPad((int) animation.getAnimatedValue()));
                        } else {
                            txtView.setText(Utils.DigitPad(endValue));
                        }
                    }
                });

                countAnimator.start();
            }
        } catch (Exception e) {
            Toast.makeText(BatteryOptimizingNew.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
