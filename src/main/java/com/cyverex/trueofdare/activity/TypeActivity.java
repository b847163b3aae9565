/*
 * Category picker: each category button stores an index from 0 to 5 under "type" and opens
 * GameActivity, while the return and back buttons close the screen. The sound and music
 * preferences are read once in onCreate, so click effects and music handling follow the values in
 * place when the screen was created. Like the other screens it controls MainActivity's shared
 * background player. continueMusic marks navigation that should keep the music playing, and
 * onPause pauses it otherwise.
 */
package com.cyverex.trueofdare.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyverex.trueofdare.R;

public class TypeActivity extends ActionBarActivity {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Read only in onCreate and not refreshed when the screen resumes.
     */
    private int soundPreference;
    private int musicPreference;
    private Typeface headerTypeface;
    private Typeface buttonsTypeface;
    public static TextView typeHeaderTextView;
    public static Button alcoholPartyButton;
    public static Button funnyCompanyButton;
    public static Button tripButton;
    public static Button outOfDoorsButton;
    public static Button newYearButton;
    public static Button studiesButton;
    public static Button returnFromTypesButton;
    private MediaPlayer button_sound;
    private boolean continueMusic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forfeit_type_activity);

        headerTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        buttonsTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        alcoholPartyButton = (Button) findViewById(R.id.alcoholPartyButton);
        alcoholPartyButton.setTypeface(buttonsTypeface);
        alcoholPartyButton.setTextColor(Color.WHITE);
        funnyCompanyButton = (Button) findViewById(R.id.funnyCompanyButton);
        funnyCompanyButton.setTypeface(buttonsTypeface);
        funnyCompanyButton.setTextColor(Color.WHITE);
        tripButton = (Button) findViewById(R.id.tripButton);
        tripButton.setTypeface(buttonsTypeface);
        tripButton.setTextColor(Color.WHITE);
        outOfDoorsButton = (Button) findViewById(R.id.outOfDoorsButton);
        outOfDoorsButton.setTypeface(buttonsTypeface);
        outOfDoorsButton.setTextColor(Color.WHITE);
        newYearButton = (Button) findViewById(R.id.newYearButton);
        newYearButton.setTypeface(buttonsTypeface);
        newYearButton.setTextColor(Color.WHITE);
        studiesButton = (Button) findViewById(R.id.studiesButton);
        studiesButton.setTypeface(buttonsTypeface);
        studiesButton.setTextColor(Color.WHITE);
        returnFromTypesButton = (Button) findViewById(R.id.returnFromTypesButton);
        returnFromTypesButton.setTypeface(buttonsTypeface);
        returnFromTypesButton.setTextColor(Color.WHITE);
        typeHeaderTextView = (TextView) findViewById(R.id.typeHeaderTextView);
        typeHeaderTextView.setTypeface(headerTypeface);
        typeHeaderTextView.setTextColor(Color.WHITE);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        soundPreference = preferences.getInt("sound", 0);
        musicPreference = preferences.getInt("music", 0);
        button_sound = MediaPlayer.create(this, R.raw.button_sound);

        alcoholPartyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundPreference == 1)
                    button_sound.start();

                editor = preferences.edit();
                // Index 0 here; the six buttons map in order to 0 alcoholParty, 1 funnyCompany, 2
                // trip, 3 outOfDoors, 4 newYear and 5 studies.
                editor.putInt("type", 0);
                // commit() writes synchronously, so the value is stored before GameActivity is
                // started below.
                editor.commit();

                // Keeps the music running into GameActivity instead of letting onPause pause it.
                continueMusic = true;

                Intent intent = new Intent(TypeActivity.this, GameActivity.class);
                startActivity(intent);
            }
        });

        funnyCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundPreference == 1)
                    button_sound.start();

                editor = preferences.edit();
                editor.putInt("type", 1);
                editor.commit();

                continueMusic = true;

                Intent intent = new Intent(TypeActivity.this, GameActivity.class);
                startActivity(intent);
            }
        });

        tripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundPreference == 1)
                    button_sound.start();

                editor = preferences.edit();
                editor.putInt("type", 2);
                editor.commit();

                continueMusic = true;

                Intent intent = new Intent(TypeActivity.this, GameActivity.class);
                startActivity(intent);
            }
        });

        outOfDoorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundPreference == 1)
                    button_sound.start();

                editor = preferences.edit();
                editor.putInt("type", 3);
                editor.commit();

                continueMusic = true;

                Intent intent = new Intent(TypeActivity.this, GameActivity.class);
                startActivity(intent);
            }
        });

        newYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundPreference == 1)
                    button_sound.start();

                editor = preferences.edit();
                editor.putInt("type", 4);
                editor.commit();

                continueMusic = true;

                Intent intent = new Intent(TypeActivity.this, GameActivity.class);
                startActivity(intent);
            }
        });

        studiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundPreference == 1)
                    button_sound.start();

                editor = preferences.edit();
                editor.putInt("type", 5);
                editor.commit();

                continueMusic = true;

                Intent intent = new Intent(TypeActivity.this, GameActivity.class);
                startActivity(intent);
            }
        });

        returnFromTypesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundPreference == 1)
                    button_sound.start();

                // Setting continueMusic after finish() still counts, since onPause only runs once
                // this handler has returned.
                finish();

                continueMusic = true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the click player belongs to this screen; background_sound is left to MainActivity
        // to release.
        button_sound.release();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen like the return button, and the flag below keeps the menu's music
        // going.
        super.onBackPressed();

        if (soundPreference == 1)
            button_sound.start();

        continueMusic = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only if music is on and the screen is being left without a flagged navigation,
        // e.g. by pressing Home.
        if (continueMusic == false)
            if (musicPreference == 1)
                MainActivity.background_sound.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that returning from GameActivity starts from a fresh state; start() then
        // resumes the player if it had been paused.
        continueMusic = false;
        if (musicPreference == 1)
            MainActivity.background_sound.start();
    }
}
