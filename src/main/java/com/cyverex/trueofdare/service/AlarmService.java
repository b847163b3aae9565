/*
 * IntentService whose worker thread handles each incoming intent by posting one notification with
 * a fixed id. A repeat therefore replaces the previous notification instead of adding another.
 * Title and text come from string resources. Tapping it opens MainActivity.
 */
package com.cyverex.trueofdare.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.cyverex.trueofdare.R;
import com.cyverex.trueofdare.activity.MainActivity;


public class AlarmService extends IntentService {


    public AlarmService() {
        super("AlarmService");
    }
    @Override
    public void onHandleIntent(Intent intent) {
        sendNotification();
    }

    /**
     * Fixed id, so each notify call overwrites the same entry in the status bar.
     */
    public static final int NOTIFY_ID = 1001;

    /**
     * Static, but both are reassigned on every sendNotification call.
     */
    private static NotificationManager notificationManager;
    private static Notification.Builder builder;

    /**
     * Silences lint's API-level warnings for the Notification.Builder calls below.
     */
    @SuppressLint("NewApi")
    private void sendNotification() {
        Context context = getApplicationContext();

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
        // activities above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 for this
        // intent before making a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Resources res = context.getResources();

        // DEFAULT_ALL asks for the default sound, vibration and lights. AutoCancel removes the
        // notification when it is tapped.
        builder = new Notification.Builder(context)
                .setContentTitle(res.getString(R.string.everyDayNotificationTitle))
                .setContentText(res.getString(R.string.everyDayNotificationBody))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_icon_small);
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFY_ID, builder.build());
    }

}
