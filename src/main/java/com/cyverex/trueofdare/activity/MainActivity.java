/*
 * Main menu screen that applies a saved language, plays looping background music and routes button
 * taps to the game, settings and help screens, or to share and store intents. onCreate sets things
 * up in order: locale before setContentView so the layout loads localized strings, then buttons
 * and background, then a repeating alarm, default preferences and the media players. The "sound"
 * and "music" preferences use 1 for on and 2 for off, and 0 means the key is unset. The static
 * background_sound player is created here and shared with the other screens, which pause and
 * resume it. The continueMusic flag keeps that player running when one of these screens opens
 * another.
 */
package com.cyverex.trueofdare.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.cyverex.trueofdare.R;
import com.cyverex.trueofdare.service.AlarmReceiver;

import java.util.Locale;

public class MainActivity extends ActionBarActivity {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Short click effect, played on taps only when "sound" is 1.
     */
    private MediaPlayer button_sound;
    /**
     * Looping music player; static so the other screens can pause, restart and re-prepare this
     * same instance, and released only in this activity's onDestroy.
     */
    public static MediaPlayer background_sound;
    /**
     * Set true just before opening another app screen so onPause leaves the music playing;
     * onResume clears it again.
     */
    private boolean continueMusic = false;
    private int soundPreference;
    private int musicPreference;
    public static Button gameButton;
    public static Button settingsButton;
    public static Button helpButton;
    public static Button linkShareButton;
    /**
     * Window decor view kept statically so the static changeBackground can reach it; it stays null
     * until onCreate has run.
     */
    private static View view;
    public static Button rateButton;
    private String appLink = "https://play.google.com/store/apps/details?id=com.cyverex.trueofdare";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A language chosen in LanguageActivity is stored there and applied again on each start.
        String lang = preferences.getString("lang", null);
        // updateConfiguration must come before setContentView, otherwise the layout inflates with
        // strings for the device locale.
        if (lang != null) {
            Configuration config = new Configuration();
            config.locale = new Locale(lang);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        setContentView(R.layout.main_activity);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        gameButton = (Button) findViewById(R.id.gameButton);
        gameButton.setTypeface(myTypeface);
        settingsButton = (Button)findViewById(R.id.settingsButton);
        settingsButton.setTypeface(myTypeface);
        helpButton = (Button) findViewById(R.id.helpButton);
        helpButton.setTypeface(myTypeface);
        linkShareButton = (Button) findViewById(R.id.linkShareButton);
        linkShareButton.setTypeface(myTypeface);
        rateButton = (Button) findViewById(R.id.rateButton);
        rateButton.setTypeface(myTypeface);
        view = getWindow().getDecorView();

        // Default background first; a saved language then replaces it with the language-specific
        // image.
        view.setBackgroundResource(R.drawable.background);
        if (lang != null)
            changeBackground(lang);

        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 0 and flags 0 give an equal PendingIntent on each start, so setRepeating
        // replaces the earlier alarm instead of adding another.
        PendingIntent p_intent = PendingIntent.getBroadcast(this, 0,
                intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; the first broadcast comes one day from now,
        // then every three days, e.g. a launch on day 0 fires on days 1, 4 and 7 unless a later
        // launch restarts the schedule.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, 3 * AlarmManager.INTERVAL_DAY,
                p_intent);

        soundPreference = preferences.getInt("sound", 0);
        musicPreference = preferences.getInt("music", 0);

        // 0 means the key was never written, so first launch turns sound on and stores 1; a stored
        // 2 (off) is kept.
        if (soundPreference == 0) {
            soundPreference = 1;
            editor = preferences.edit();
            editor.putInt("sound", 1);
            editor.commit();
        }

        if (musicPreference == 0) {
            musicPreference = 1;
            editor = preferences.edit();
            editor.putInt("music", 1);
            editor.commit();
        }

        // create() returns a prepared player, so start() can be called straight away.
        button_sound = MediaPlayer.create(this, R.raw.button_sound);
        background_sound = MediaPlayer.create(this, R.raw.background_sound);

        if (musicPreference == 1) {
            background_sound.setLooping(true);
            background_sound.start();
        }

        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-read on each tap because SettingsActivity may have changed the value since
                // onCreate.
                soundPreference = preferences.getInt("sound", 0);

                if (soundPreference == 1)
                    button_sound.start();

                // Keeps onPause from pausing the music while TypeActivity opens; that screen calls
                // start() on the same player in its onResume.
                continueMusic = true;

                Intent intent = new Intent(MainActivity.this, TypeActivity.class);
                startActivity(intent);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                soundPreference = preferences.getInt("sound", 0);

                if (soundPreference == 1)
                    button_sound.start();

                continueMusic = true;

                Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
                startActivity(intent);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                soundPreference = preferences.getInt("sound", 0);

                if (soundPreference == 1)
                    button_sound.start();

                continueMusic = true;

                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        linkShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                soundPreference = preferences.getInt("sound", 0);

                if (soundPreference == 1)
                    button_sound.start();

                // Sends the app link plus a localized message through the system chooser;
                // continueMusic stays false here, so the music pauses while the chooser or target
                // app is in front.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/html");
                sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        appLink + "\n" + getString(R.string.shareLink));
                startActivity(Intent.createChooser(sharingIntent, getResources()
                        .getString(R.string.share)));
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPreference = preferences.getInt("sound", 0);

                if (soundPreference == 1)
                    button_sound.start();

                Uri address = Uri.parse("market://details?id=com.cyverex.trueofdare");
                // Shared helper, also used by SettingsActivity for a different store entry.
                openStorePage(MainActivity.this, address);
            }
        });
    }

    /**
     * Builds a confirm dialog on each back press; only the positive button closes the screen, via
     * finish(), and both buttons play the click when sound is on.
     */
    private void openQuitDialog() {
        AlertDialog.Builder quitDialog = new AlertDialog.Builder(
                MainActivity.this);
        quitDialog.setTitle(R.string.quitYesButton);
        quitDialog.setMessage(R.string.quitDialogText);
        quitDialog.setPositiveButton(R.string.quitDialogExitButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                soundPreference = preferences.getInt("sound", 0);

                if (soundPreference == 1)
                    button_sound.start();

                finish();
            }
        });
        quitDialog.setNegativeButton(R.string.quitDialogCancelButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                soundPreference = preferences.getInt("sound", 0);

                if (soundPreference == 1)
                    button_sound.start();
            }
        });

        quitDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Uses the value last read in onCreate or a click handler rather than reading preferences
        // again.
        if (soundPreference == 1)
            button_sound.start();

        openQuitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This screen owns background_sound, so its playback ends with this activity: it is
        // stopped and reset before release.
        button_sound.release();
        background_sound.stop();
        background_sound.reset();
        background_sound.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Read again so a change made in SettingsActivity is honoured; with music off the player
        // is not touched.
        musicPreference = preferences.getInt("music", 0);

        if (continueMusic == false)
            if (musicPreference == 1)
                background_sound.pause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that leaving by any route other than the menu buttons, e.g. Home, pauses the
        // music.
        continueMusic = false;

        musicPreference = preferences.getInt("music", 0);

        // start() on a paused player resumes from where it stopped; on the first resume it just
        // continues the playback begun in onCreate.
        if (musicPreference == 1)
            background_sound.start();
    }

    /**
     * Opens a store page through the market scheme. The Rate and paid-version buttons both use it.
     */
    public static void openStorePage(Activity activity, Uri address) {
        // ACTION_VIEW on a market: Uri needs an installed store app to resolve it.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, address);
        marketIntent.setData(address);
        try {
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // No app store is installed, so nothing opens.
            e.printStackTrace();
        }
    }

    public static void changeBackground(String lang) {
        // Only "en" gets the English image; every other saved code, e.g. "ru", gets the Russian
        // one.
        if (lang.equals("en")) {
            view.setBackgroundResource(R.drawable.background_english);
        } else {
            view.setBackgroundResource(R.drawable.background_russian);
        }
    }
}
