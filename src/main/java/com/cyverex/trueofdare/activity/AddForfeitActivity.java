/*
 * Lets the user write a new forfeit and store it through ForfeitDBAdapter, which onCreate opens
 * and onDestroy closes. onCreate binds the views into public static fields, reads the sound and
 * music settings and wires three buttons. The first checks the name, body and optional time,
 * inserts a Task and shows every stored forfeit in a dialog. The second shows or hides the time
 * field, and the third leaves the screen. onPause and onResume pause and restart the background
 * player held in MainActivity, and continueMusic keeps it playing when the user leaves by a button
 * or Back.
 */
package com.cyverex.trueofdare.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyverex.trueofdare.R;
import com.cyverex.trueofdare.adapter.LevelAdapter;
import com.cyverex.trueofdare.adapter.TypeAdapter;
import com.cyverex.trueofdare.db.ForfeitDBAdapter;
import com.cyverex.trueofdare.domain.Task;

public class AddForfeitActivity extends ActionBarActivity {

	public static Button returnFromAddForfeitButton;
	public static Button addNewForfeitButton;
	public static Button onTimeButton;

	private Typeface buttonsTypeface;
	private Typeface headerTypeface;
	
	public static EditText forfeitNameEditText;
	public static EditText forfeitBodyEditText;
	public static EditText onTimeEditText;
	
	public static Spinner forfeitTypeSpinner;
	public static Spinner forfeitLevelSpinner;
	
	public static TextView addForfeitHeaderTextView;

	private SharedPreferences preferences;
	
	/**
	 * Holds 1 while the time field is hidden and 2 while it is shown; only the toggle button reads
	 * or changes it.
	 */
	private int onTime;
	private int soundPreference;
	private int musicPreference;
	/**
	 * Set when the screen is left by the return button or Back, so onPause does not pause the
	 * shared music; onResume clears it again.
	 */
	private boolean continueMusic = false;
	
	private ForfeitDBAdapter forfeitDBAdapter;
	private Cursor forfeitCursor;
	/**
	 * The add handler builds this up for one dialog and resets it to empty right after, so the
	 * text from earlier adds does not pile up.
	 */
	private String savedForfeits = "";
	
	private MediaPlayer button_sound;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		headerTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		buttonsTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		
		setContentView(R.layout.add_forfeit_activity);
		
		addNewForfeitButton = (Button)findViewById(R.id.addNewForfeitButton);
		addNewForfeitButton.setTypeface(buttonsTypeface);
		addNewForfeitButton.setTextColor(Color.WHITE);
		
		returnFromAddForfeitButton = (Button)findViewById(R.id.returnFromAddForfeitButton);
		returnFromAddForfeitButton.setTypeface(buttonsTypeface);
		returnFromAddForfeitButton.setTextColor(Color.WHITE);
		
		onTimeButton = (Button)findViewById(R.id.onTimeButton);
		onTimeButton.setTypeface(buttonsTypeface);
		onTimeButton.setTextColor(Color.WHITE);
		
		forfeitNameEditText = (EditText)findViewById(R.id.forfeitNameEditText);
		forfeitNameEditText.setTypeface(buttonsTypeface);
		forfeitNameEditText.setTextColor(Color.WHITE);
		
		forfeitBodyEditText = (EditText)findViewById(R.id.forfeitBodyEditText);
		forfeitBodyEditText.setTypeface(buttonsTypeface);
		forfeitBodyEditText.setTextColor(Color.WHITE);
		
		onTimeEditText = (EditText)findViewById(R.id.onTimeEditText);
		onTimeEditText.setTypeface(buttonsTypeface);
		onTimeEditText.setTextColor(Color.WHITE);
		
		forfeitTypeSpinner = (Spinner)findViewById(R.id.forfeitTypeSpinner);
		forfeitLevelSpinner = (Spinner)findViewById(R.id.forfeitLevelSpinner);
		
		addForfeitHeaderTextView = (TextView)findViewById(R.id.addForfeitHeaderTextView);
		addForfeitHeaderTextView.setTypeface(headerTypeface);
		addForfeitHeaderTextView.setTextColor(Color.WHITE);
		
		onTime = 1;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(AddForfeitActivity.this);
		soundPreference = preferences.getInt("sound", 0);
		musicPreference = preferences.getInt("music", 0);
		// A missing or zero sound setting counts as on here, so clicks play the sound unless some
		// other number is stored.
		if (soundPreference == 0)
			soundPreference = 1;

		String[] typeArray = getResources().getStringArray(R.array.type);
		TypeAdapter typeAdapter = new TypeAdapter(this,  R.id.type_row, typeArray);
		forfeitTypeSpinner.setAdapter(typeAdapter);
		
		String[] levelArray = getResources().getStringArray(R.array.level);
		LevelAdapter levelAdapter = new LevelAdapter(this,  R.id.type_row, levelArray);
		forfeitLevelSpinner.setAdapter(levelAdapter);
		
		button_sound = MediaPlayer.create(this, R.raw.button_sound);
		
		addNewForfeitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				if (soundPreference == 1){
					button_sound.start();
				}

				// Both name and body must be non-empty, otherwise dialog 1 is shown and nothing is
				// saved; text made only of spaces still passes this test.
				if (!forfeitNameEditText.getText().toString().equals("") && !forfeitBodyEditText.getText().toString().equals("")) {
				
					// The current UI language is stored with the forfeit.
					String lang = getBaseContext().getResources().getConfiguration().locale.getLanguage();
					
					int time;
					
					// An empty time means 0. Only up to six plain digits are accepted, so "-5",
					// "1.5" or a time too long to count in milliseconds shows error 2 and returns
					// before anything is inserted.
					if (onTimeEditText.getText().toString().equals(""))
						time = 0;
					else
						if (onTimeEditText.getText().toString().matches("^\\d{1,6}$"))
							time = Integer.parseInt(onTimeEditText.getText().toString());
						else {
							openErrorDialog(2, "", "");
							return;
						}
					
					// The selected positions of the spinners, not their labels, become the type
					// and level. The time text is read even while the toggle has hidden its field.
					Task task = new Task(forfeitNameEditText.getText().toString(), 
						forfeitBodyEditText.getText().toString(),
						forfeitTypeSpinner.getSelectedItemPosition(),
						forfeitLevelSpinner.getSelectedItemPosition(),
						time, false, lang);

	    			forfeitDBAdapter.insertTask(task);

	    			// The cursor is fetched again after each insert so that it includes the new
	    			// row, and startManagingCursor ties it to this activity's lifecycle.
	    			forfeitCursor = forfeitDBAdapter.getAllForfeitItemsCursor();
	    			startManagingCursor(forfeitCursor);
	    			forfeitCursor.requery();
					
	    			// Collect the name and body of every stored forfeit for the confirmation dialog
	    			if (forfeitCursor.moveToFirst()) {			    
					    do {
							// With stored rows ("Sing", "a song") and ("Jump", "twice"), the text
							// becomes "Sing a song Jump twice ".
							savedForfeits = savedForfeits + forfeitCursor.getString(1) + " ";
							savedForfeits = savedForfeits + forfeitCursor.getString(2) + " ";
		    			} while (forfeitCursor.moveToNext());
					}

	    			// Dialog 3 receives the label shown at the chosen type position as its
	    			// category.
	    			openErrorDialog(3, savedForfeits, forfeitTypeSpinner.getItemAtPosition(forfeitTypeSpinner.getSelectedItemPosition()).toString());
					savedForfeits = "";
		
					} else
		        	openErrorDialog(1, "", "");
			}
		});
		
		returnFromAddForfeitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (soundPreference == 1){
					button_sound.start();
				}
				finish();	
				continueMusic = true;
			}
		});
		
		onTimeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(onTime == 1){
					onTime = 2;
					onTimeEditText.setVisibility(View.VISIBLE);
					onTimeButton.setText(R.string.onTimeButtonOn);
				} else {
					onTime = 1;
					onTimeEditText.setVisibility(View.GONE);
					onTimeButton.setText(R.string.onTimeButtonOff);
				}
			}
		});
		
		// The adapter is opened last in onCreate. The add handler runs only on a later click, so
		// the adapter is already open by then.
		forfeitDBAdapter = new ForfeitDBAdapter(this);
		forfeitDBAdapter.open();
	}

	 @Override
	    public void onDestroy()
	    {
		 super.onDestroy();
		 forfeitDBAdapter.close();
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
	
	 @SuppressLint("NewApi")
	 private void openErrorDialog(int number, String message, String category) {
			
		String newMessage = "";
		String title = "";
		
		if (number == 1){
			title = getResources().getString(R.string.openErrorDialogTitle);    	
			newMessage = getResources().getString(R.string.openErrorDialogMessageEmpty);
		} else if (number == 2){
			title = getResources().getString(R.string.openErrorDialogTitle);  
			newMessage = getResources().getString(R.string.openErrorDialogMessageNumberError);
		} else if (number == 3){
			title = getResources().getString(R.string.saveNewForfeitTitle);
			newMessage = message + (getResources().getString(R.string.saveNewForfeitTitle) + category);
		}
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
		errorDialog.setTitle(title).setMessage(newMessage)
		.setIcon(4);
			
		errorDialog.setPositiveButton(R.string.yesLanguageButton, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface dialog, int id) {
			    	    if (soundPreference == 1){
								button_sound.start();
						}
			        }
			    });
		
		errorDialog.show();
	}
	 
	 @Override
		public void onPause() {
	        super.onPause();
	        // Music is paused only when the screen goes away without a button or Back exit, for
	        // example when the app moves to the background.
	        if (!continueMusic && musicPreference == 1){
				MainActivity.background_sound.pause();
			}
	    }
		 
		 @Override
		public void onResume() {
	        super.onResume();
	        // Cleared so that a later pause which is not a deliberate exit pauses the music again.
	        continueMusic = false;
	        if (musicPreference == 1){
				MainActivity.background_sound.start();
			}
	    }
}
