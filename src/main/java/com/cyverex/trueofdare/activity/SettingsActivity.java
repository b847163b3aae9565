/*
 * Settings screen that toggles the "sound" and "music" preferences, opens the add-forfeit and
 * language screens or a store page, and shows an interstitial ad on creation. Values 1 (on) and 2
 * (off) are written to shared preferences and mirrored in the sound and music fields, which drive
 * the button labels and the click effect. The music toggle acts directly on MainActivity's shared
 * background player, stopping it or preparing and restarting it. As in the main menu,
 * continueMusic keeps onPause from pausing that player when the screen is left through the return
 * or back buttons.
 */
package com.cyverex.trueofdare.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyverex.trueofdare.R;
import com.cyverex.trueofdare.ads.AdMobController;
import com.cyverex.trueofdare.ads.AdsControllerBase;

import java.io.IOException;

public class SettingsActivity extends ActionBarActivity {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Cached copies of the stored values; the toggles update them together with preferences so
     * labels and clicks stay in step without re-reading.
     */
    private int sound;
    private int music;
    public static Button soundButton;
    public static Button musicButton;
    public static Button returnFromSettingsButton;
    public static Button paidForfeitButton;
    private Typeface headerTypeface;
    private Typeface buttonsTypeface;
    private MediaPlayer button_sound;
    public static Button languageButton;
    private boolean continueMusic = false;
    private AdsControllerBase ads;
    public static TextView settingsHeaderTextView;
    public static Button addForfeitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        RelativeLayout layout_admob = (RelativeLayout) findViewById(R.id.layout_admob);
        ads = new AdMobController(this, layout_admob);
        ads.interstitialShow(true, false);
        headerTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        buttonsTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        addForfeitButton = (Button) findViewById(R.id.addForfeitButton);
        addForfeitButton.setTypeface(buttonsTypeface);
        addForfeitButton.setTextColor(Color.WHITE);
        languageButton = (Button) findViewById(R.id.languageButton);
        languageButton.setTypeface(buttonsTypeface);
        languageButton.setTextColor(Color.WHITE);
        soundButton = (Button) findViewById(R.id.soundButton);
        soundButton.setTypeface(buttonsTypeface);
        soundButton.setTextColor(Color.WHITE);
        musicButton = (Button) findViewById(R.id.musicButton);
        musicButton.setTypeface(buttonsTypeface);
        musicButton.setTextColor(Color.WHITE);
        paidForfeitButton = (Button) findViewById(R.id.paidForfeitButton);
        paidForfeitButton.setTypeface(buttonsTypeface);
        paidForfeitButton.setTextColor(Color.WHITE);
        returnFromSettingsButton = (Button) findViewById(R.id.returnFromSettingsButton);
        returnFromSettingsButton.setTypeface(buttonsTypeface);
        returnFromSettingsButton.setTextColor(Color.WHITE);
        settingsHeaderTextView = (TextView) findViewById(R.id.settingsHeaderTextView);
        settingsHeaderTextView.setTypeface(headerTypeface);
        settingsHeaderTextView.setTextColor(Color.WHITE);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        button_sound = MediaPlayer.create(this, R.raw.button_sound);

        // A value of 0 matches neither branch below and leaves the layout's default label;
        // MainActivity writes 1 for an unset key before its buttons can open this screen.
        sound = preferences.getInt("sound", 0);
        music = preferences.getInt("music", 0);

        if (sound == 1)
            soundButton.setText(R.string.soundOnButton);
        else if (sound == 2)
            soundButton.setText(R.string.soundOffButton);

        if (music == 1)
            musicButton.setText(R.string.musicOnButton);
        else if (music == 2)
            musicButton.setText(R.string.musicOffButton);

        addForfeitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // continueMusic stays false here, so the music pauses while AddForfeitActivity is
                // in front and restarts in onResume when this screen returns.
                if (sound == 1)
                    button_sound.start();

                Intent intent = new Intent(SettingsActivity.this, AddForfeitActivity.class);
                startActivity(intent);
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sound == 1)
                    button_sound.start();

                Intent intent = new Intent(SettingsActivity.this, LanguageActivity.class);
                startActivity(intent);
            }
        });

        paidForfeitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound == 1)
                    button_sound.start();

                // Opens the paid edition's store entry through the shared helper in MainActivity.
                Uri address = Uri.parse("market://details?id=com.cyverex.trueofdare.paid");
                MainActivity.openStorePage(SettingsActivity.this, address);
            }
        });

        returnFromSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound == 1)
                    button_sound.start();

                // finish() only schedules closing; onPause runs after this handler returns, so
                // setting the flag afterwards still keeps the music playing.
                finish();

                continueMusic = true;
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any value other than 1, including 0, is treated as off and switches to on.
                if (sound == 1) {

                    editor = preferences.edit();
                    editor.putInt("sound", 2);
                    editor.commit();

                    sound = 2;

                    soundButton.setText(R.string.soundOffButton);

                } else {

                    editor = preferences.edit();
                    editor.putInt("sound", 1);
                    editor.commit();

                    sound = 1;

                    // Played right after switching on, as audible confirmation; nothing plays when
                    // switching off.
                    button_sound.start();

                    soundButton.setText(R.string.soundOnButton);
                }

            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (music == 1) {
                    editor = preferences.edit();
                    editor.putInt("music", 2);
                    editor.commit();

                    music = 2;

                    musicButton.setText(R.string.musicOffButton);
                    // stop(), not pause(): a stopped MediaPlayer must be prepared again before
                    // start(), which the other branch does.
                    MainActivity.background_sound.stop();

                } else {
                    editor = preferences.edit();
                    editor.putInt("music", 1);
                    editor.commit();

                    music = 1;

                    musicButton.setText(R.string.musicOnButton);

                    // Synchronous prepare() reloads the stream after stop(); the catch blocks log
                    // failures, e.g. an IllegalStateException when the player was not in a stopped
                    // state, and start() is still attempted.
                    try {
                        MainActivity.background_sound.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MainActivity.background_sound.start();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        button_sound.release();
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; the flag set below still takes effect because onPause runs
        // later.
        super.onBackPressed();

        if (sound == 1)
            button_sound.start();

        continueMusic = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music is paused only when leaving for something other than the previous app screen, e.g.
        // Home or a child screen.
        if (continueMusic == false)
            if (music == 1)
                MainActivity.background_sound.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        continueMusic = false;
        // Restarts the shared player after returning from a child screen or from outside the app.
        if (music == 1)
            MainActivity.background_sound.start();
    }


}
