/*
 * Lets the user pick Russian or English and apply the choice. The two language buttons only set
 * lang and mark the choice in red. The confirm button calls changeLanguage, which switches the
 * app's resource configuration and saves the choice in the default shared preferences. It then
 * resets the texts of views held in static fields of this screen, SettingsActivity and
 * MainActivity, so screens already open show the new language. Music follows the same
 * continueMusic pause and resume scheme as the other screens.
 */
package com.cyverex.trueofdare.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyverex.trueofdare.R;

import java.util.Locale;

public class LanguageActivity extends ActionBarActivity {
	

	private Locale locale;
	public static Button russianLanguageButton;
	public static Button englishLanguageButton;
	public static Button yesLanguageButton;
	public static Button returnFromLanguageButton;
	private Typeface buttonsTypeface;
	private Typeface headerTypeface;
	public static TextView languageHeaderTextView;
	/**
	 * Starts as the current UI language, so confirming without picking a language applies that
	 * same language again.
	 */
	private String lang;

	private SharedPreferences preferences;
	private int soundPreference;
	private int musicPreference;
	private boolean continueMusic = false;
	

	private MediaPlayer button_sound;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

				
		setContentView(R.layout.language_activity);
		
		headerTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		buttonsTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		
		russianLanguageButton = (Button)findViewById(R.id.russianLanguageButton);
		russianLanguageButton.setTypeface(buttonsTypeface);
		russianLanguageButton.setTextColor(Color.WHITE);
		
		englishLanguageButton = (Button)findViewById(R.id.englishLanguageButton);
		englishLanguageButton.setTypeface(buttonsTypeface);
		englishLanguageButton.setTextColor(Color.WHITE);
		
		yesLanguageButton = (Button)findViewById(R.id.yesLanguageButton);
		yesLanguageButton.setTypeface(buttonsTypeface);
		yesLanguageButton.setTextColor(Color.WHITE);
		
		returnFromLanguageButton = (Button)findViewById(R.id.returnFromLanguageButton);
		returnFromLanguageButton.setTypeface(buttonsTypeface);
		returnFromLanguageButton.setTextColor(Color.WHITE);
		
		languageHeaderTextView = (TextView)findViewById(R.id.languageHeaderTextView);
		languageHeaderTextView.setTypeface(headerTypeface);
		languageHeaderTextView.setTextColor(Color.WHITE);
		
		lang = getBaseContext().getResources().getConfiguration().locale.getLanguage();
		
		button_sound = MediaPlayer.create(this, R.raw.button_sound);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(LanguageActivity.this);
		soundPreference = preferences.getInt("sound", 0);
		musicPreference = preferences.getInt("music", 0);
		
		russianLanguageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (soundPreference == 1){
					button_sound.start();
				}
				lang = "ru";
				// Red marks the selected language and white marks the other one.
				russianLanguageButton.setTextColor(Color.RED);
				englishLanguageButton.setTextColor(Color.WHITE);
				
			}
		});
		
		englishLanguageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (soundPreference == 1){
					button_sound.start();
				}
				lang = "en";
				russianLanguageButton.setTextColor(Color.WHITE);
				englishLanguageButton.setTextColor(Color.RED);
				
			}
		});
		
		yesLanguageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				changeLanguage();
				if (soundPreference == 1){
					button_sound.start();
				}
				finish();
				
			}
		});
		
		returnFromLanguageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (soundPreference == 1){
					button_sound.start();
				}
				finish();
				continueMusic = true;
				
				
			}
		});
		
	}
	
	 @Override
	    public void onDestroy()
	    {
		 super.onDestroy();
		 button_sound.release();
	    }
	
	public void changeLanguage() {
	    // The code, "ru" or "en" from the buttons or the current language, builds the locale.
	    // updateConfiguration changes the base context's resources, so each later lookup by
	    // resource id resolves in that language.
	    locale = new Locale(lang);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    onConfigurationChanged(config);
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	    // Kept so that MainActivity applies the choice again on the next start.
	    preferences.edit().putString("lang", lang).commit();
	    // Views that are already inflated keep their old text, so each one is set again by
	    // resource id. This needs SettingsActivity and MainActivity to have assigned these static
	    // fields first; a null field here throws a NullPointerException.
	    LanguageActivity.russianLanguageButton.setText(R.string.russianLanguageButton);
	    LanguageActivity.englishLanguageButton.setText(R.string.englishLanguageButton);
	    LanguageActivity.yesLanguageButton.setText(R.string.yesLanguageButton);
	    LanguageActivity.returnFromLanguageButton.setText(R.string.returnFromLanguageButton);
	    SettingsActivity.addForfeitButton.setText(R.string.addForfeitButton);
	    SettingsActivity.languageButton.setText(R.string.languageButton);
	    // The sound and music buttons take the on or off text that matches the settings read in
	    // onCreate.
	    SettingsActivity.soundButton.setText(soundPreference == 1 ? R.string.soundOnButton : R.string.soundOffButton);
	    SettingsActivity.musicButton.setText(musicPreference == 1 ? R.string.musicOnButton : R.string.musicOffButton);
	    SettingsActivity.paidForfeitButton.setText(R.string.paidForfeitButton);
	    SettingsActivity.returnFromSettingsButton.setText(R.string.returnButton);
	    SettingsActivity.settingsHeaderTextView.setText(R.string.settingsHeaderTextView);
	    MainActivity.gameButton.setText(R.string.gameButton);
	    MainActivity.helpButton.setText(R.string.helpButton);
	    MainActivity.settingsButton.setText(R.string.settingsButton);
	    MainActivity.linkShareButton.setText(R.string.linkShareButton);
	    MainActivity.rateButton.setText(R.string.rateButton);
		
	    MainActivity.changeBackground(lang);
	    
	    finish();
}
	
	 @Override
	    public void onBackPressed(){
	    	super.onBackPressed();
	    	if (soundPreference == 1){
	    		button_sound.start();
			}
			continueMusic = true;
	    }
	
	 @Override
		public void onPause() {
	        super.onPause();
	        // The shared player is paused only when the user did not leave by the return button or
	        // Back.
	        if (!continueMusic && musicPreference == 1){
				MainActivity.background_sound.pause();
			}
	    }
		 
		 @Override
		public void onResume() {
	        super.onResume();
	        continueMusic = false;
	        if (musicPreference == 1){
				MainActivity.background_sound.start();
			}
	    }
}
