/*
 * Follows the daily reminder from the alarm MainActivity scheduled at start, through AlarmReceiver
 * to AlarmService. It then checks the title, the text and the tap target of the notification the
 * service posts.
 */
package com.cyverex.trueofdare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyverex.trueofdare.activity.MainActivity;
import com.cyverex.trueofdare.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTest {

    @Test
    public void theAlarmReachesTheServiceWhichPostsTheReminder() throws Exception {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm's PendingIntent broadcasts to AlarmReceiver, and idle delivers the
        // broadcast.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // A started service is only recorded, so the test builds AlarmService itself and hands the
        // same intent to onHandleIntent.
        Robolectric.buildService(AlarmService.class, started).create().get().onHandleIntent(started);

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(AlarmService.NOTIFY_ID);
        assertEquals("Truth or Dare", shadowOf(reminder).getContentTitle().toString());
        assertEquals("Time for a game of truth or dare with your friends!", shadowOf(reminder).getContentText().toString());
        // Tapping the reminder opens the main screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
