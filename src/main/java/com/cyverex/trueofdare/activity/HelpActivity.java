/*
 * Shows the help text in the shared font and colours, with a single return button. The sound and
 * music settings are read once in onCreate. Clicks play the button sound only when the sound
 * setting is exactly 1; unlike the add screen, a missing value is not turned into on.
 * continueMusic is set when the user leaves through the button or Back, so onPause leaves the
 * background player in MainActivity running. onResume clears the flag and restarts that player
 * when music is 1.
 */
package com.cyverex.trueofdare.activity;

import android.content.SharedPreferences;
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

public class HelpActivity extends ActionBarActivity {

	public static Button returnFromHelpButton;
	public static TextView helpTextView;
	public static TextView helpHeaderTextView;

	private Typeface buttonsTypeface;
	private Typeface headerTypeface;
	private Typeface helpTextTypeface;

	private SharedPreferences preferences;
	private int soundPreference;
	private int musicPreference;
	private boolean continueMusic = false;

	private MediaPlayer button_sound;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_activity);
		
		headerTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		buttonsTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		helpTextTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		
		returnFromHelpButton = (Button)findViewById(R.id.returnFromHelpButton);
		returnFromHelpButton.setTypeface(buttonsTypeface);
		returnFromHelpButton.setTextColor(Color.WHITE);
		
		helpTextView = (TextView)findViewById(R.id.helpTextView);
		helpTextView.setTypeface(helpTextTypeface);
		helpTextView.setTextColor(Color.YELLOW);
		
		helpHeaderTextView = (TextView)findViewById(R.id.helpHeaderTextView);
		helpHeaderTextView.setTypeface(headerTypeface);
		helpHeaderTextView.setTextColor(Color.WHITE);
	
		button_sound = MediaPlayer.create(this, R.raw.button_sound);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(HelpActivity.this);
		// A missing setting reads as 0, which leaves click sounds and music control off on this
		// screen.
		soundPreference = preferences.getInt("sound", 0);
		musicPreference = preferences.getInt("music", 0);
		
		returnFromHelpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (soundPreference == 1){
					button_sound.start();
				}
				finish();
				// Keeps onPause from pausing the background music while the user returns to the
				// previous screen.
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
	        // Pauses the shared player only when the user did not leave by the button or Back.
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
