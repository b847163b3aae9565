/*
 * Drives the settings screen from the main activity under Robolectric, checking that each toggle
 * flips both its label and a stored preference, and that the paid-version button fires a store
 * view intent before the return button finishes the activity. Both tests begin by clicking the
 * settings button on the main activity set up by AppTest.
 */
package com.cyverex.trueofdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyverex.trueofdare.activity.MainActivity;
import com.cyverex.trueofdare.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    public void soundAndMusicSwitchOffAndOn() {
        click(main, R.id.settingsButton);
        SettingsActivity settings = opened(main, SettingsActivity.class);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("Sound: on", text(settings, R.id.soundButton));
        click(settings, R.id.soundButton);
        // The stored code is 2 for off and 1 for on; reading with default 0 means an unwritten key
        // would fail here.
        assertEquals(2, preferences.getInt("sound", 0));
        assertEquals("Sound: off", text(settings, R.id.soundButton));
        click(settings, R.id.soundButton);
        assertEquals(1, preferences.getInt("sound", 0));
        assertEquals("Sound: on", text(settings, R.id.soundButton));

        click(settings, R.id.musicButton);
        assertEquals(2, preferences.getInt("music", 0));
        assertEquals("Music: off", text(settings, R.id.musicButton));
        // Music state is checked on the static player held by MainActivity, so the toggle must
        // stop and restart playback, not just relabel the button.
        assertFalse(MainActivity.background_sound.isPlaying());
        click(settings, R.id.musicButton);
        assertEquals(1, preferences.getInt("music", 0));
        assertEquals("Music: on", text(settings, R.id.musicButton));
        assertTrue(MainActivity.background_sound.isPlaying());
    }

    @Test
    public void paidVersionLinkAndReturn() {
        click(main, R.id.settingsButton);
        SettingsActivity settings = opened(main, SettingsActivity.class);
        click(settings, R.id.paidForfeitButton);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cyverex.trueofdare.paid", store.getDataString());
        // From here Robolectric requires started intents to resolve to an activity, so the next
        // click passes only if it completes without an uncaught exception.
        shadowOf(settings.getApplication()).checkActivities(true);
        click(settings, R.id.paidForfeitButton);
        click(settings, R.id.returnFromSettingsButton);
        assertTrue(settings.isFinishing());
    }
}
