/*
 * Posts a one-off alert asking the user to optimize the battery, then stops itself. Each start
 * sets the context and notification manager, posts the alert only when the start intent's action
 * is "OptimizeBattery" in any letter case, and calls stopSelf with that start's id.
 */
package com.calsatra.phone.optimizer.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.calsatra.phone.optimizer.Activity.BatteryOptimizingNew;
import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Utils.OBS;

public class OptimizeNotification extends Service {
    /**
     * Distinct from ids 100, 101, 102, 104 and 105 used in NotificationService, so this
     * notification never replaces those.
     */
    private static final int BATTERY_OPTIMIZE_NOTIF_ID = 103;
    /**
     * Set on each start before OptimizeBatteryNotification reads it.
     */
    private Context mContext;
    private NotificationManager mNotificationManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the alert that opens BatteryOptimizingNew, colours the BattryIssue text with the
     * danger colour, and posts it under BATTERY_OPTIMIZE_NOTIF_ID, replacing any earlier one of
     * this kind; tapping removes it.
     */
    private void OptimizeBatteryNotification() {


        Intent Notifintent = new Intent(mContext, BatteryOptimizingNew.class);

        Notifintent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent startAppPintent = PendingIntent.getActivity(mContext,
                0, Notifintent, 0 );

        RemoteViews contentViews = new RemoteViews(mContext.getPackageName(), R.layout.optimize_notification_layout);
        contentViews.setImageViewResource(R.id.notiappicon, R.drawable.logo);
        contentViews.setTextColor(R.id.BattryIssue, ContextCompat.getColor(mContext, R.color.danger));


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(OBS.getInstance().getApplicationContext())
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(startAppPintent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setContentText(getResources().getString(R.string.optimizebattery))
                .setContentTitle(getResources().getString(R.string.app_name));

        // From API 16 the custom layout is used; older devices get the optimize text as title and
        // the issue text as content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder = mBuilder.setContent(contentViews);
        } else {
            mBuilder = mBuilder.setContentTitle(getResources().getString(R.string.optimizebattery))
                    .setContentText(getResources().getString(R.string.batteryissue));
        }

        mNotificationManager.notify(BATTERY_OPTIMIZE_NOTIF_ID, mBuilder.build());


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mContext = this;

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A null intent or null action throws a NullPointerException here, which the catch
        // swallows, so the start still reaches stopSelf without posting.
        try {
            if (intent.getAction().equalsIgnoreCase("OptimizeBattery")) {
                OptimizeBatteryNotification();
            }
        }
        catch (Exception e) {

        }
        // Nothing stays to be done once the notification is posted.
        stopSelf(startId);


        // stopSelf(startId) stops the service only if this was the latest start, so a newer
        // pending start is not cut off; the superclass default start mode is returned.
        return super.onStartCommand(intent, flags, startId);
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.trans_logo : R.drawable.ic_logo;
    }

}
