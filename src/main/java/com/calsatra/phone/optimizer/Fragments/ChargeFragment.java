/*
 * Shows the battery percentage, charge state and remaining time from broadcasts that carry battery
 * data. Half a second after the fragment attaches, it registers a receiver for the battery-data
 * action, guarded by a permission. Each broadcast sets the percentage text and two level images.
 * When charging, the time to full charge is shown as received; otherwise the remaining time is
 * animated from the last stored hours and minutes to the new ones, which are then stored in
 * preferences. The receiver is unregistered on detach.
 */
package com.calsatra.phone.optimizer.Fragments;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Receivers.BatteryTimeBroadcast;
import com.calsatra.phone.optimizer.Utils.Utils;

public class ChargeFragment extends Fragment {
    private ImageView battery_img,battery_level_img;
    private TextView battery_perc,battery_timing,battery_status;
    /**
     * Host activity, set in onCreateView and again on each handled broadcast; preferences, the
     * toast and receiver registration and unregistration all use this field rather than the
     * context passed to onAttach.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.charge_fragment, container, false);
        mContext = getActivity();
        initViews(view);
        return view;
    }

    /**
     * The receiver writes to these five views, so they must be found before any broadcast is
     * handled.
     */
    public void initViews(View view)
    {
        battery_level_img = view.findViewById(R.id.battery_level_img);
        battery_img = view.findViewById(R.id.battery_img);
        battery_perc = view.findViewById(R.id.battery_perc);
        battery_timing = view.findViewById(R.id.battery_timing);
        battery_status = view.findViewById(R.id.battery_status);
    }


    /**
     * Any exception inside is swallowed, so a missing extra or a non-numeric time stops the update
     * at the failing step and leaves the rest of the screen as it was.
     */
    BroadcastReceiver ReceiveBatteryDataBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            try
            {
                if (action.equals(BatteryTimeBroadcast.GET_BATTERY_DATA))
                {
                    String BatteryStatus = intent.getStringExtra("BatteryStatus");
                    String BatteryTimeHour = intent.getStringExtra("BatteryTimeHour");
                    String BatteryTimeMinute = intent.getStringExtra("BatteryTimeMinute");
                    // A missing percentage extra reads as 1.
                    int BatteryPercentage = intent.getIntExtra("BatteryPercentage",1);
                    ChangeBatteryPercentage(BatteryPercentage);
                    mContext = getActivity();

                    // Only a status of "Charging", in any letter case, counts as charging; every
                    // other value, including a null-free "Discharging", takes the time-remaining
                    // branch.
                    if (BatteryStatus.equalsIgnoreCase("Charging"))
                    {
                        battery_status.setText(getResources().getString(R.string.battery_charge_time_remaining));
                        // The hour and minute strings are shown exactly as received, with no
                        // padding or animation.
                        battery_timing.setText(BatteryTimeHour+"h : "+BatteryTimeMinute+"m");
                    }
                    else  {
                        battery_status.setText(getResources().getString(R.string.battery_time_remaining));

                        // On first use both stored values default to 0, so the first animation
                        // counts up from 0h 0m.
                        int lastHour = (int) Utils.getValueFromPreference(mContext, Integer.class, "lastHour",0);
                        int lastMin = (int) Utils.getValueFromPreference(mContext, Integer.class, "lastMin",0);

                        // parseInt throws on a null or non-numeric extra; the outer catch then
                        // skips the animation and the two saves below.
                        startCountAnimation(lastHour, Integer.parseInt(BatteryTimeHour), lastMin, Integer.parseInt(BatteryTimeMinute), battery_timing);

                        // Saving the new reading after starting the animation makes the next
                        // broadcast animate from this value, e.g. a stored 3h 20m then a new 2h
                        // 50m counts down from 3h 20m.
                        Utils.saveToPreference(mContext,"lastHour",Integer.parseInt(BatteryTimeHour));
                        Utils.saveToPreference(mContext,"lastMin",Integer.parseInt(BatteryTimeMinute));
                    }
                }
            }
            catch(Exception ex)
            {
            }
        }
    };

    /**
     * Picks the battery image by range, e.g. 60 gives battery_seventyfive and step_2_completed;
     * values outside 0 to 100 fall to battery_zero for both images.
     */
    private void ChangeBatteryPercentage(int batteryPercentage) {
        battery_perc.setText(String.valueOf(batteryPercentage) + "%");

        if (batteryPercentage >= 0 && batteryPercentage <= 14) {
            battery_img.setImageResource(R.drawable.battery_zero);
        } else if (batteryPercentage >= 15 && batteryPercentage <= 24) {
            battery_img.setImageResource(R.drawable.battery_fifteen);
        } else if (batteryPercentage >= 25 && batteryPercentage <= 49) {
            battery_img.setImageResource(R.drawable.battery_fifty);
        } else if (batteryPercentage >= 50 && batteryPercentage <= 74) {
            battery_img.setImageResource(R.drawable.battery_seventyfive);
        } else if (batteryPercentage >= 75 && batteryPercentage <= 100) {
            battery_img.setImageResource(R.drawable.battery_hundread);
        }else
            battery_img.setImageResource(R.drawable.battery_zero);

        // The step ranges differ from the image ranges above: 50 still counts as step 1, 51 begins
        // step 2, and only exactly 100 gives step 3.
        if (batteryPercentage >= 0 && batteryPercentage <= 50) {
            battery_level_img.setImageResource(R.drawable.step_1_completed);
        } else if (batteryPercentage >= 51 && batteryPercentage <= 99) {
            battery_level_img.setImageResource(R.drawable.step_2_completed);
        } else if (batteryPercentage == 100) {
            battery_level_img.setImageResource(R.drawable.step_3_completed);
        } else
            battery_level_img.setImageResource(R.drawable.battery_zero);
    }


    /**
     * Runs two 3000 ms counters together: in each frame the hour listener replaces the text with
     * the padded hour and "h ", and the minute listener appends ": ", the padded minute and "m",
     * so the displayed text is built in two steps.
     */
    private void startCountAnimation(int startHour, int endValueHour, final int startMin, int endValueMin, final TextView txtView) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                ValueAnimator Houranimator = new ValueAnimator();
                Houranimator.setObjectValues(startHour, endValueHour);
                Houranimator.setDuration(3000);
                Houranimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        txtView.setText(Utils.DigitPad((int) animation.getAnimatedValue()) + "h ");
                    }
                });

                ValueAnimator MinuteAnimator = new ValueAnimator();
                MinuteAnimator.setObjectValues(startMin, endValueMin);
                MinuteAnimator.setDuration(3000);
                MinuteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        txtView.append(": "+Utils.DigitPad((int) animation.getAnimatedValue()) + "m");
                    }
                });

                AnimatorSet set = new AnimatorSet();
                set.playTogether(Houranimator,MinuteAnimator);
                set.start();
            } else {
                // Without property animation the final values are set at once in the same format.
                txtView.setText(Utils.DigitPad(endValueHour) + "h : "+ Utils.DigitPad(endValueMin) + "m");
            }
        } catch (Exception ex) {
            // Any failure while building the animation is shown to the user as a short toast with
            // the exception message.
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try
        {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // detach comes within 500 ms of attach, after which the delayed task registers
            // nothing. The catch covers that case.
            mContext.unregisterReceiver(ReceiveBatteryDataBroadcast);
        }
        catch (Exception ex)
        {

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The Handler binds to the thread running onAttach, so the registration runs on that
        // thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                IntentFilter filter = new IntentFilter(BatteryTimeBroadcast.GET_BATTERY_DATA);
                // Only senders holding the battery-data permission reach this receiver, and the
                // null scheduler makes onReceive run on the main thread.
                mContext.registerReceiver(ReceiveBatteryDataBroadcast,filter, BatteryTimeBroadcast.BATTERY_DATA_PERMISSION, null);
            }
        }, 500);

    }
}
