/*
 * Covers the main menu: what starting it shows and stores, the repeating reminder alarm, the share
 * and rate intents, and the quit dialog on back. It also checks how the background music keeps
 * playing as the user moves between the app's screens but pauses when a screen is left for outside
 * the app. Each test starts from MainActivity as set up by AppTest.startApp, so the alarm and
 * music checks see the state that start left.
 */
package com.cyverex.trueofdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.os.SystemClock;

import com.cyverex.trueofdare.activity.HelpActivity;
import com.cyverex.trueofdare.activity.MainActivity;
import com.cyverex.trueofdare.service.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTest {

    @Test
    public void startShowsTheMenuStoresDefaultsPlaysMusicAndSetsTheReminder() {
        assertEquals("Play", text(main, R.id.gameButton));
        assertEquals("Rate", text(main, R.id.rateButton));
        // Drawables are compared by constant state, because each lookup returns a separate
        // instance of the same image.
        assertEquals(main.getDrawable(R.drawable.background).getConstantState(),
                main.getWindow().getDecorView().getBackground().getConstantState());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        // getInt falls back to 0, so a 1 here shows that the start wrote both defaults.
        assertEquals(1, preferences.getInt("sound", 0));
        assertEquals(1, preferences.getInt("music", 0));
        // background_sound is a static player shared by the app's screens.
        assertTrue(MainActivity.background_sound.isPlaying());
        assertTrue(MainActivity.background_sound.isLooping());

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // First fires one day after start, within 1000 ms of tolerance, and then repeats every
        // three days on the elapsed-time clock.
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 1000);
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent is aimed at AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void shareAndRateOpenTheirIntents() {
        click(main, R.id.linkShareButton);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share is wrapped in a chooser, and the send intent sits under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/html", share.getType());
        // The text is the store page followed by one line of invitation.
        assertEquals("https://play.google.com/store/apps/details?id=com.cyverex.trueofdare\n"
                + "Play truth or dare with your friends!", share.getStringExtra(Intent.EXTRA_TEXT));

        click(main, R.id.rateButton);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.cyverex.trueofdare", rate.getDataString());
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no
        // installed app handles an intent; the second tap checks the main screen survives having
        // no store app.
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, R.id.rateButton);
        assertFalse(main.isFinishing());
    }

    @Test
    public void backAsksBeforeQuitting() {
        main.onBackPressed();
        assertEquals("Do you want to quit the game?", shadowOf(dialog()).getMessage().toString());
        answer(NO);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        answer(YES);
        assertTrue(main.isFinishing());
    }

    @Test
    public void buttonsClickAndMusicPlaysOnThroughTheAppsScreensButPausesWhenTheAppIsLeft() {
        click(main, R.id.helpButton);
        // The click sound is read from a private field by reflection.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(main, "button_sound")).isPlaying());
        // Pausing and stopping the main screen as Help opens must leave the music playing.
        menu.pause().stop();
        assertTrue(MainActivity.background_sound.isPlaying());

        ActivityController<HelpActivity> help = launched(main, HelpActivity.class);
        assertTrue(text(help.get(), R.id.helpTextView).startsWith("Choose a category"));
        // Pausing Help while it is not finishing stands for leaving the app, and the music pauses
        // until it resumes.
        help.pause();
        assertFalse(MainActivity.background_sound.isPlaying());
        help.resume();
        assertTrue(MainActivity.background_sound.isPlaying());
        click(help.get(), R.id.returnFromHelpButton);
        assertTrue(help.get().isFinishing());
        // After the return button, Help is finishing, so its pause is a move back within the app
        // and the music goes on.
        help.pause();
        assertTrue(MainActivity.background_sound.isPlaying());
    }
}
