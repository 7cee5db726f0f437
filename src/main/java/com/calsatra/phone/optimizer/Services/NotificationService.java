/*
 * Keeps a battery status notification up to date and raises optional alert notifications from
 * battery data broadcasts. onStartCommand stores the service as the shared static context,
 * registers a screen on/off receiver and the battery data receiver once, and posts the status
 * notification with placeholder text. Each battery data broadcast goes through
 * ReceiveBatteryDataBroadcast, which builds a time-remaining text and hands it to
 * UpdateNotification. Depending on boolean preferences, it then also calls FullChargeNotification,
 * LowBatteryNotification or BatteryPercentageNotification. All of them post through
 * mNotificationManager, which onStartCommand sets in the same main-thread call that registers the
 * receivers, so deliveries only come after it is set.
 */
package com.calsatra.phone.optimizer.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.calsatra.phone.optimizer.Activity.BatteryOptimizingNew;
import com.calsatra.phone.optimizer.Activity.DrawerActivity;
import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Receivers.BatteryTimeBroadcast;
import com.calsatra.phone.optimizer.Receivers.ScreenStateReceiver;
import com.calsatra.phone.optimizer.Utils.OBS;
import com.calsatra.phone.optimizer.Utils.Utils;

public class NotificationService extends Service {
    /**
     * Each notification kind posts under its own id, so posting again replaces only the earlier
     * one of that kind; NOTIF_ID is the status notification that isNotificationVisible looks for.
     */
    private static final int NOTIF_ID = 100;
    private static final int COMPLETED_NOTIF_ID = 101;
    private static final int BATTERY_LEVEL_NOTIF_ID = 102;
    private static final int FULL_CHARGECOMPLETED_NOTIF_ID = 104;
    private static final int LOW_BATTERY_OPTIMIZE_NOTIF_ID = 105;
    public static final int LAYOUT_ID = R.layout.full_charge_notification_layout;
    public static final int ONGOING_NOTIFICATION_ID = 703710;
    // Receiver for the screen on/off events
    private ScreenStateReceiver mScreenStateReceiver = null;

    private NotificationManager mNotificationManager;
    /**
     * Static, set to the running service in onStartCommand and used by every builder and
     * preference read; it is null until the first start.
     */
    private static Context mContext;

    /**
     * Builds, without posting, the status notification with the given text; callers post it under
     * NOTIF_ID. A tap opens DrawerActivity, and setOnlyAlertOnce keeps re-posts from alerting
     * again.
     */
    public NotificationCompat.Builder GenerateNotification(String Updatetext) {


        Intent Notifintent = new Intent(mContext, DrawerActivity.class);

        Notifintent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 100 is what isNotificationVisible looks up before API 23; it must stay
        // distinct from the 0 used by the alert notifications, and both places must keep the same
        // code and target class. Flags 0 reuse an existing matching PendingIntent as is.
        PendingIntent startAppPintent = PendingIntent.getActivity(mContext,
                100, Notifintent, 0 );


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(OBS.getInstance().getApplicationContext())
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(startAppPintent)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(Updatetext);
        // Read on every build, with false passed as the default, so a change to the preference
        // takes effect on the next update; an ongoing notification cannot be swiped away by the
        // user.
        Boolean fixed_notification = (boolean) Utils.getValueFromPreference(mContext, Boolean.class, "fixed_notification", false);
        if(fixed_notification){
            mBuilder.setOngoing(true);
        }
        else {
            mBuilder.setOngoing(false);
        }
        return mBuilder;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Set before anything else here, since GenerateNotification and the receivers read the
        // static context.
        mContext = this;
        // A start while the service runs keeps the receivers registered by the first start.
        if (mScreenStateReceiver == null) {
            regScreenStateReceiver();
            regBatteryStateReceiver();
        }


        // Placeholder text until the first battery data broadcast replaces it through
        // UpdateNotification.
        NotificationCompat.Builder mBuilder = GenerateNotification("Calculating Time");

        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A repeated start posts under the same NOTIF_ID, replacing the status notification rather
        // than adding a second one.
        mNotificationManager.notify(NOTIF_ID, mBuilder.build());


        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made by regScreenStateReceiver and regBatteryStateReceiver.
        unregisterReceiver(mScreenStateReceiver);
        unregisterReceiver(ReceiveBatteryDataBroadcast);
        super.onDestroy();
    }

    /**
     * Register screen state receiver:
     */
    private void regScreenStateReceiver() {
        //screen state
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        // Kept in a field both for unregistering in onDestroy and as the marker onStartCommand
        // checks so registration happens once.
        mScreenStateReceiver = new ScreenStateReceiver();
        registerReceiver(mScreenStateReceiver, filter);
    }

    /**
     * Register battery data receiver:
     */
    private void regBatteryStateReceiver() {
        final IntentFilter filter = new IntentFilter();
        // Only broadcasts sent with exactly this action string, by an app that holds the
        // signature permission, reach ReceiveBatteryDataBroadcast.
        filter.addAction(BatteryTimeBroadcast.GET_BATTERY_DATA);

        registerReceiver(ReceiveBatteryDataBroadcast, filter, BatteryTimeBroadcast.BATTERY_DATA_PERMISSION, null);
    }

    /**
     * Held in a field so onDestroy unregisters the same instance that regBatteryStateReceiver
     * registered.
     */
    BroadcastReceiver ReceiveBatteryDataBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String BatteryStatus;
            String BatteryTimeHour;
            String BatteryTimeMinute;
            int BatteryPercentage;

            // Hours and minutes arrive as strings and are compared as text, so full charge is
            // recognised only from the exact pair "00" and "00"; a missing percentage extra
            // becomes 1.
            BatteryStatus = intent.getStringExtra("BatteryStatus");
            BatteryTimeHour = intent.getStringExtra("BatteryTimeHour");
            BatteryTimeMinute = intent.getStringExtra("BatteryTimeMinute");
            BatteryPercentage = intent.getIntExtra("BatteryPercentage", 1);

            // Matched ignoring case; any other status value takes the else branch and is shown as
            // battery time remaining.
            if (BatteryStatus.equalsIgnoreCase("Charging")){

                if ((BatteryTimeHour.equals("00") && BatteryTimeMinute.equals("00"))) {

                    // At full charge the status text drops the time; the full charge alert, if
                    // enabled, is posted again on every such broadcast, each replacing the last
                    // under FULL_CHARGECOMPLETED_NOTIF_ID.
                    UpdateNotification(getResources().getString(R.string.battery_charge_completed), BatteryPercentage);

                    boolean full_charge_notification = (boolean) Utils.getValueFromPreference(mContext, Boolean.class, "full_charge_notification", false);

                    if(full_charge_notification){
                        FullChargeNotification();
                    }


                }
                else {
                    // Example: hour "01" and minute "25" give the charge remaining string followed
                    // by " 01h 25m".
                    UpdateNotification(getResources().getString(R.string.battery_charge_time_remaining) + " " + BatteryTimeHour + "h " + BatteryTimeMinute + "m", BatteryPercentage);
                }

                // The level alert gets the time text even at full charge, where it ends in "00h
                // 00m".
                boolean battery_level_notification = (boolean) Utils.getValueFromPreference(mContext, Boolean.class, "battery_level_notification", false);

                if(battery_level_notification)
                    BatteryPercentageNotification(BatteryPercentage, getResources().getString(R.string.battery_charge_time_remaining) + " " + BatteryTimeHour + "h " + BatteryTimeMinute + "m");
            }
            else {
                boolean low_notification = (boolean) Utils.getValueFromPreference(mContext, Boolean.class, "low_battery_notification", false);

                if(low_notification){
                    // Every broadcast at 20 percent or below, down to 0, re-posts the low battery
                    // alert, since the check is not tied to a change in level.
                    if(BatteryPercentage <= 20)
                    {
                        LowBatteryNotification();
                    }
                }
                // Posted after the low battery alert, so both notifications carry the same
                // reading.
                UpdateNotification(getResources().getString(R.string.battery_time_remaining) + " " + BatteryTimeHour + "h " + BatteryTimeMinute + "m", BatteryPercentage);

                boolean battery_level_notification = (boolean) Utils.getValueFromPreference(mContext, Boolean.class, "battery_level_notification", false);

                if(battery_level_notification)
                    BatteryPercentageNotification(BatteryPercentage, getResources().getString(R.string.battery_time_remaining) + " " + BatteryTimeHour + "h " + BatteryTimeMinute + "m");
            }

        }

    };

    /**
     * From API 21 the small icon is trans_logo; before that it is ic_logo.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.trans_logo : R.drawable.ic_logo;
    }

    /**
     * With the fixed preference off, the status notification is re-posted only while it is still
     * shown, or otherwise when the level is an exact multiple of 10.
     */
    private void UpdateNotification(String UpdatingData, int BatteryPercentage) {

        NotificationCompat.Builder mBuilder = GenerateNotification(UpdatingData);

        boolean fixed_notification = (boolean) Utils.getValueFromPreference(mContext, Boolean.class, "fixed_notification", false);
        if(fixed_notification){
            mNotificationManager.notify(NOTIF_ID, mBuilder.build());
        }
        else {
            if (isNotificationVisible()){
                mNotificationManager.notify(NOTIF_ID, mBuilder.build());
            }
            else {
                // Example: with the status notification dismissed, a reading of 47 posts nothing;
                // at 50 it is posted again, after which isNotificationVisible finds it and every
                // later update is posted.
                if (BatteryPercentage == 10 || BatteryPercentage == 20 || BatteryPercentage == 30 || BatteryPercentage == 40 || BatteryPercentage == 50 || BatteryPercentage == 60 || BatteryPercentage == 70 || BatteryPercentage == 80 || BatteryPercentage == 90 || BatteryPercentage == 100) {

                    mNotificationManager.notify(NOTIF_ID, mBuilder.build());
                }

            }
        }

    }

    /**
     * From API 23, reports whether the status notification is among the shown ones. Before that,
     * reports whether the DrawerActivity PendingIntent with request code 100 still exists;
     * FLAG_NO_CREATE makes it return null instead of creating one. Intent flags are not part of
     * the match.
     */
    private boolean isNotificationVisible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActiveNotifications lists only this app's notifications, so matching on the id
            // alone is enough.
            for (StatusBarNotification shown : mNotificationManager.getActiveNotifications()) {
                if (shown.getId() == NOTIF_ID) return true;
            }
            return false;
        }
        Intent notificationIntent = new Intent(mContext, DrawerActivity.class);
        PendingIntent test = PendingIntent.getActivity(mContext, 100, notificationIntent, PendingIntent.FLAG_NO_CREATE);
        return test != null;
    }


    /**
     * Posts the full charge alert that opens DrawerActivity; auto-cancel removes it on tap, and
     * setOnlyAlertOnce(false) lets each re-post alert again.
     */
    private void FullChargeNotification() {


        Intent Notifintent = new Intent(mContext, DrawerActivity.class);

        Notifintent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 0 with DrawerActivity is also used by BatteryPercentageNotification, so
        // both alerts resolve to the same PendingIntent.
        PendingIntent startAppPintent = PendingIntent.getActivity(mContext,
                0, Notifintent, 0 );

        RemoteViews contentViews = new RemoteViews(mContext.getPackageName(), R.layout.full_charge_notification_layout);
        contentViews.setImageViewResource(R.id.notiappicon, R.drawable.logo);
        contentViews.setImageViewResource(R.id.button, R.drawable.full_battery);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(OBS.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.full_battery)
                .setContentIntent(startAppPintent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setContentText(getResources().getString(R.string.chargecompleted))
                .setContentTitle(getResources().getString(R.string.app_name));

        // From API 16 the custom layout replaces the standard content; older devices instead get
        // the title and text from the else branch, which override the ones set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder = mBuilder.setContent(contentViews);
        } else {
            mBuilder = mBuilder.setContentTitle(getResources().getString(R.string.chargecompleted))
                    .setContentText(getResources().getString(R.string.removecharger));
        }

        mNotificationManager.notify(FULL_CHARGECOMPLETED_NOTIF_ID, mBuilder.build());

    }

    /**
     * Same shape as FullChargeNotification, but the tap opens BatteryOptimizingNew and the alert
     * posts under LOW_BATTERY_OPTIMIZE_NOTIF_ID.
     */
    private void LowBatteryNotification() {


        Intent Notifintent = new Intent(mContext, BatteryOptimizingNew.class);

        Notifintent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent startAppPintent = PendingIntent.getActivity(mContext,
                0, Notifintent, 0 );

        RemoteViews contentViews = new RemoteViews(mContext.getPackageName(), R.layout.low_notification_layout);
        contentViews.setImageViewResource(R.id.notiappicon, R.drawable.logo);
        contentViews.setImageViewResource(R.id.button, R.drawable.charger);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(OBS.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.charger)
                .setContentIntent(startAppPintent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setContentText(getResources().getString(R.string.lowbattery))
                .setContentTitle(getResources().getString(R.string.app_name));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder = mBuilder.setContent(contentViews);
        } else {
            mBuilder = mBuilder.setContentTitle(getResources().getString(R.string.lowbattery))
                    .setContentText(getResources().getString(R.string.connectcharge));
        }

        mNotificationManager.notify(LOW_BATTERY_OPTIMIZE_NOTIF_ID, mBuilder.build());

    }

    /**
     * Posts only when the level is exactly 20, 40, 60, 80 or 100; any other level returns without
     * posting.
     */
    private void BatteryPercentageNotification(int batteryPercentage, String battery_time) {


        if (batteryPercentage == 20 || batteryPercentage == 40 || batteryPercentage == 60 || batteryPercentage == 80 || batteryPercentage == 100) {

            Intent Notifintent = new Intent(mContext, DrawerActivity.class);

            PendingIntent startAppPintent = PendingIntent.getActivity(mContext,
                    0, Notifintent, 0);

            RemoteViews contentViews = new RemoteViews(mContext.getPackageName(), R.layout.battery_percentage_notification_layout);
            // Picks the gauge image by range; example: 40 gives battery_fifty and 60 gives
            // battery_seventyfive.
            ChangeBatteryPercentage(contentViews, batteryPercentage);
            contentViews.setImageViewResource(R.id.notiappicon, R.drawable.logo);
            contentViews.setTextViewText(R.id.battery_percentage, String.valueOf(batteryPercentage) + "%");
            contentViews.setTextViewText(R.id.battery_time, battery_time);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(OBS.getInstance().getApplicationContext())
                    .setSmallIcon(R.drawable.logo)
                    .setContentIntent(startAppPintent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(false)
                    .setContentText(getResources().getString(R.string.lowbattery))
                    .setContentTitle(getResources().getString(R.string.app_name));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder = mBuilder.setContent(contentViews);
            } else {
                // Before API 16 the title is the bare number, with no percent sign.
                mBuilder = mBuilder.setContentTitle(String.valueOf(batteryPercentage)).setContentText(battery_time);
            }

            mNotificationManager.notify(BATTERY_LEVEL_NOTIF_ID, mBuilder.build());
        }
    }

    /**
     * Maps a percentage to one of five battery images by range: 0–14, 15–24, 25–49, 50–74 and
     * 75–100; values outside 0–100 fall back to battery_zero.
     */
    private void ChangeBatteryPercentage(RemoteViews remoteViews, int batteryPercentage) {
        if(batteryPercentage >= 0 && batteryPercentage <= 14){
            remoteViews.setImageViewResource(R.id.battery_img, R.drawable.battery_zero);
        }
        else if(batteryPercentage >= 15 && batteryPercentage <= 24){
            remoteViews.setImageViewResource(R.id.battery_img, R.drawable.battery_fifteen);
        }
        else if(batteryPercentage >= 25 && batteryPercentage <= 49){
            remoteViews.setImageViewResource(R.id.battery_img, R.drawable.battery_fifty);
        }
        else if(batteryPercentage >= 50 && batteryPercentage <= 74){
            remoteViews.setImageViewResource(R.id.battery_img, R.drawable.battery_seventyfive);
        }
        else if(batteryPercentage >= 75 && batteryPercentage <= 100){
            remoteViews.setImageViewResource(R.id.battery_img, R.drawable.battery_hundread);
        }
        else{
            remoteViews.setImageViewResource(R.id.battery_img, R.drawable.battery_zero);
        }


    }
}
