/*
 * Runs one truth-or-dare game screen: setForfeitArray loads the database rows for the chosen type
 * and the device language into a question list (level 0) and a dare list (level 1). Truth or Dare
 * calls randomTask to draw from one list, and Next calls nextTask to remove that item and reset
 * the screen, until an empty list brings up the restart dialog. A timed task runs a CountDownTimer
 * whose remaining seconds stay in secondsToCountdown, so stopping and starting resumes it; when it
 * runs out, the screen wakes, a dialog opens and a notification is posted. Photos and videos are
 * captured through camera intents into files under external storage, previewed, and can be shared.
 * The sound and music preferences decide whether the button sound plays and whether MainActivity's
 * background music is paused when leaving.
 */
package com.cyverex.trueofdare.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyverex.trueofdare.R;
import com.cyverex.trueofdare.ads.AdMobController;
import com.cyverex.trueofdare.ads.AdsControllerBase;
import com.cyverex.trueofdare.db.ForfeitDBAdapter;
import com.cyverex.trueofdare.domain.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({ "Wakelock", "NewApi" })
public class GameActivity extends ActionBarActivity {
				// Both typefaces are loaded from the same asset font.
				private Typeface headerTypeface;
				private Typeface buttonsTypeface;
				// The view fields are static, so each new instance of this screen overwrites them
				// in onCreate, and every listener below works through them.
				public static Button homeButton;
				public static Button nextButton;
				public static Button truthButton;
				public static Button dareButton;
				public static Button startStopTimerButton;
				// True while a countdown is running; the start/stop button toggles it, and Next
				// asks for confirmation while it is set.
				private boolean startStopTimer = false;
				public static TextView forfeitNameTextView;
				public static TextView forfeitBodyTextView;
				public static TextView timerTextView;
				public static TextView orTextView;
				// Seconds left on the current task's timer: randomTask sets it to the task's
				// onTime, each tick lowers it, and the loser dialog's OK puts it back to onTime.
				private static int secondsToCountdown = 0;
				private CountDownTimer timer;
				// Acquired when a countdown finishes, so the screen turns on, and released in
				// onDestroy.
				private PowerManager.WakeLock fullWakeLock;
				private PowerManager powerManager;
				public static Button photoButton;
				private File photofile;
				// saveImage replaces this with a timestamped name, and onActivityResult rebuilds
				// the photo path from it, so the two must agree.
				private String imageName = "1234561153.jpg";
				private Uri outputFileUri;
				private Bitmap bitmap;
				// Request code that tells onActivityResult the result came from the photo capture.
				private static int TAKE_PICTURE = 1;
				public static ImageView photoImageView;
				private String selectedImagePath;
				public static Button deletePhotoButton;
				public static Button sharePhotoButton;
				public static Button videoButton;
				public static VideoView recordedVideoView;
				private File videofile;
				private Uri outputVideoUri;
				// Request code for the video capture result.
				private static int RECORD_VIDEO = 2;
				private String videoName = "videoTest.mp4";
				public static Button deleteVideoButton;
				public static Button shareVideoButton;
				public static ProgressDialog loadingDialog;
				private Cursor forfeitCursor;
				private ForfeitDBAdapter forfeitDBAdapter;
				private SharedPreferences preferences;
				private ArrayList<Task> taskArray;
				private ArrayList<Task> questionArray;
				// Index of the drawn task inside the list for the current level; nextTask removes
				// the item at this index.
				private int selectedItem;
				private Task selectedTask;
				private MediaPlayer button_sound;
				// The same id is used to post the time-over notification and to cancel it.
				public static final int NOTIFY_ID = 101;
				private Notification.Builder builder;
				private NotificationManager notificationManager;
				// A value of 1 means button sounds are on.
				private int soundPreference;
				// A value of 1 means the background music of MainActivity is used.
				private int musicPreference;
				// Set when leaving through Home or Back, so onPause leaves the background music
				// playing; onResume clears it.
				private boolean continueMusic = false;
				private AdsControllerBase ads;
				// Counts Next presses for showAds, reset every third press.
				private int adsNumber = 0;
				// Counts Next presses up to twelve for showAds.
				private int toastAdsNumber = 0;
				// 0 means truth (questionArray), 1 means dare (taskArray); nextTask and the
				// restart dialog use the last value chosen.
				private int level = 0;
				private static final int MILLIS_PER_SECOND = 1000;
				private String appLink = "https://play.google.com/store/apps/details?id=com.cyverex.trueofdare";

				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(R.layout.game_activity);

					// The ad controller places its banner inside this layout and also shows
					// interstitials later.
					RelativeLayout layout_admob = (RelativeLayout) findViewById(R.id.layout_admob);
					ads = new AdMobController(this, layout_admob);

					headerTypeface = Typeface.createFromAsset(getAssets(),"font.ttf");
					buttonsTypeface = Typeface.createFromAsset(getAssets(),"font.ttf");

					homeButton = (Button) findViewById(R.id.homeButton);
					homeButton.setTypeface(buttonsTypeface);
					nextButton = (Button) findViewById(R.id.nextButton);
					nextButton.setTypeface(buttonsTypeface);
					truthButton = (Button) findViewById(R.id.truthButton);
					truthButton.setTypeface(buttonsTypeface);
					final Animation animationLeft = AnimationUtils.loadAnimation(
							this, R.anim.translate_left);
					truthButton.startAnimation(animationLeft);
					dareButton = (Button) findViewById(R.id.dareButton);
					dareButton.setTypeface(buttonsTypeface);
					final Animation animationRight = AnimationUtils.loadAnimation(
							this, R.anim.translate_right);
					dareButton.startAnimation(animationRight);
					startStopTimerButton = (Button) findViewById(R.id.startStopTimerButton);
					startStopTimerButton.setTypeface(buttonsTypeface);

					forfeitNameTextView = (TextView) findViewById(R.id.forfeitNameTextView);
					forfeitNameTextView.setTypeface(headerTypeface);
					forfeitBodyTextView = (TextView) findViewById(R.id.forfeitBodyTextView);
					forfeitBodyTextView.setTypeface(buttonsTypeface);
					timerTextView = (TextView) findViewById(R.id.timerTextView);
					timerTextView.setTypeface(buttonsTypeface);
					orTextView = (TextView) findViewById(R.id.orTextView);
					orTextView.setTypeface(buttonsTypeface);

					photoButton = (Button) findViewById(R.id.photoButton);
					photoButton.setTypeface(buttonsTypeface);
					videoButton = (Button) findViewById(R.id.videoButton);
					videoButton.setTypeface(buttonsTypeface);
					sharePhotoButton = (Button) findViewById(R.id.sharePhotoButton);
					sharePhotoButton.setTypeface(buttonsTypeface);
					shareVideoButton = (Button) findViewById(R.id.shareVideoButton);
					shareVideoButton.setTypeface(buttonsTypeface);
					deletePhotoButton = (Button) findViewById(R.id.deletePhotoButton);
					deletePhotoButton.setTypeface(buttonsTypeface);
					deleteVideoButton = (Button) findViewById(R.id.deleteVideoButton);
					deleteVideoButton.setTypeface(buttonsTypeface);
					photoImageView = (ImageView) findViewById(R.id.imageView1);
					recordedVideoView = (VideoView) findViewById(R.id.videoView1);

					preferences = PreferenceManager.getDefaultSharedPreferences(this);
					soundPreference = preferences.getInt("sound", 0);
					musicPreference = preferences.getInt("music", 0);
					// The lists are loaded synchronously, so the loading dialog only covers the
					// time of setForfeitArray.
					openLoadingDialog();
					setForfeitArray();
					closeLoadingDialog();

					powerManager = (PowerManager) getSystemService(POWER_SERVICE);
					// The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when
					// acquired, not only keeps it on.
					fullWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Loneworker - FULL WAKE LOCK");
					// Not reference counted, so the one release in onDestroy frees it however often
					// a countdown ran out.
					fullWakeLock.setReferenceCounted(false);
					Context context = getApplicationContext();
					// CLEAR_TOP with SINGLE_TOP brings back the existing game screen when the
					// notification is tapped instead of starting a new one.
					Intent notifyIntent = new Intent(context, GameActivity.class);
					notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
					// request code.
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

					Resources res = context.getResources();
					// Built once here and reused: each time a countdown finishes, builder.build()
					// makes a new notification from it.
					builder = new Notification.Builder(context)
					.setContentTitle(res.getString(R.string.timeOverNotificationTitle))
					.setContentText(res.getString(R.string.timeOverNotificationBody))
					.setTicker(res.getString(R.string.warning))
					.setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.notification_icon_small);
					notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					button_sound = MediaPlayer.create(this,
							R.raw.button_sound);
					final Animation alpha = AnimationUtils.loadAnimation(this,
							R.anim.alpha);

					// Marks continueMusic first so the pause that follows finish() leaves the
					// music playing, then asks for an interstitial.
					homeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (soundPreference == 1) {
								button_sound.start();
							}
							continueMusic = true;
							GameActivity.this.finish();
							ads.interstitialShow(true, false);
						}
					});
					// While a countdown runs, moving on needs confirmation; otherwise the current
					// task is removed at once and the press counts toward an ad.
					nextButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (soundPreference == 1) {
								button_sound.start();
							}
							if (startStopTimer) {
								openTimerCloseDialog();
							} else {
								nextTask();
								showAds();
							}
						}
					});
					// Truth draws from the question list and swaps the choice buttons for the task
					// view and the capture buttons.
					truthButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (soundPreference == 1) {
								button_sound.start();
							}
							level = 0;
							randomTask(level);
							nextButton.setVisibility(View.VISIBLE);
							truthButton.setVisibility(View.GONE);
							dareButton.setVisibility(View.GONE);
							orTextView.setVisibility(View.GONE);
							forfeitBodyTextView.setVisibility(View.VISIBLE);
							photoButton.setVisibility(View.VISIBLE);
							videoButton.setVisibility(View.VISIBLE);
							forfeitBodyTextView.startAnimation(alpha);
							photoButton.startAnimation(animationLeft);
							videoButton.startAnimation(animationRight);
						}
					});
					// Dare does the same as Truth but draws from the dare list.
					dareButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (soundPreference == 1) {
								button_sound.start();
							}
							level = 1;
							randomTask(level);
							nextButton.setVisibility(View.VISIBLE);
							truthButton.setVisibility(View.GONE);
							dareButton.setVisibility(View.GONE);
							orTextView.setVisibility(View.GONE);
							forfeitBodyTextView.setVisibility(View.VISIBLE);
							photoButton.setVisibility(View.VISIBLE);
							videoButton.setVisibility(View.VISIBLE);
							forfeitBodyTextView.startAnimation(alpha);
							photoButton.startAnimation(animationLeft);
							videoButton.startAnimation(animationRight);
						}
					});
					// Toggles the countdown on and off and flips the button label to match.
					startStopTimerButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (soundPreference == 1) {
								button_sound.start();
							}
							if (startStopTimer == false) {
								try {
									// secondsToCountdown holds either the task's onTime or what
									// was left when the timer was last stopped.
									showTimer(secondsToCountdown * MILLIS_PER_SECOND);
								} catch (NumberFormatException e) {
								}
								startStopTimerButton.setText(R.string.stopTimerText);
								startStopTimer = true;
							} else {
								// Cancelling keeps secondsToCountdown at its last tick value, so
								// the next start resumes from there rather than from the task's
								// full time.
								timer.cancel();
								startStopTimerButton.setText(R.string.startTimerText);
								startStopTimer = false;
							}
						}
					});

					// Starts the camera for a photo of the current task.
					photoButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (soundPreference == 1) {
								button_sound.start();
							}
							saveImage();
						}
					});
					// Starts the camera for a video of the current task.
					videoButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (soundPreference == 1) {
								button_sound.start();
							}
							saveVideo();
						}
					});
					sharePhotoButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (soundPreference == 1) {
										button_sound.start();
									}
									// Rescans the photo file, then sends it as a JPEG stream
									// together with appLink and the task body as text, through a
									// chooser.
									final Intent sharingIntent = new Intent(
											android.content.Intent.ACTION_SEND);
									updateIndex(photofile);
									sharingIntent.setType("image/jpeg");
									sharingIntent.putExtra(
											android.content.Intent.EXTRA_TEXT,
						appLink+"\n" + selectedTask.getBody());
									sharingIntent.putExtra(
											android.content.Intent.EXTRA_STREAM,Uri.fromFile(photofile));
									startActivity(Intent.createChooser(sharingIntent,	getResources().getString(
																	R.string.sharePhoto)));
								}
							});
					shareVideoButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (soundPreference == 1) {
										button_sound.start();
									}
									// Same as the photo share, with the video file and a video
									// MIME type.
									final Intent sharingIntent = new Intent(
											android.content.Intent.ACTION_SEND);
									updateIndex(videofile);
									sharingIntent.setType("video/3gpp");
									sharingIntent
											.putExtra(
													android.content.Intent.EXTRA_TEXT,
						appLink+"\n" + selectedTask.getBody());
									sharingIntent.putExtra(
											android.content.Intent.EXTRA_STREAM,
											Uri.fromFile(videofile));
									startActivity(Intent.createChooser(
											sharingIntent,
											getResources().getString(
													R.string.shareVideo)));
								}
							});
					deletePhotoButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (soundPreference == 1) {
										button_sound.start();
									}
									// Only hides the preview and its share/delete buttons and
									// restores the capture label; the file on storage stays as it
									// is.
									sharePhotoButton.setVisibility(View.GONE);
									photoImageView.setVisibility(View.GONE);
									deletePhotoButton.setVisibility(View.GONE);
									photoButton.setText(R.string.photoButton);
								}
							});
					deleteVideoButton
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (soundPreference == 1) {
										button_sound.start();
									}
									// Only hides the video preview and its buttons and restores
									// the capture label.
									shareVideoButton.setVisibility(View.GONE);
									recordedVideoView.setVisibility(View.GONE);
									deleteVideoButton.setVisibility(View.GONE);
									videoButton.setText(R.string.videoButton);
								}
							});
				}
				@Override
				public void onDestroy() {
					super.onDestroy();
					// The lock is held only if some countdown ran out.
					if (fullWakeLock.isHeld()) {
						fullWakeLock.release();
					}
					// Closes the database opened in setForfeitArray and cancels any countdown, so
					// no tick touches the views after the screen is gone.
					forfeitDBAdapter.close();
					taskArray.removeAll(taskArray);
					if (timer != null) {
						timer.cancel();
					}
					button_sound.release();
				}
				@Override
				public void onResume() {
					// Removes the time-over notification when the screen comes back, for example
					// after tapping it.
					notificationManager.cancel(NOTIFY_ID);
					super.onResume();
					// Clears the flag so a later pause stops the music again unless Home or Back
					// sets it.
					continueMusic = false;
					if (musicPreference == 1) {
						MainActivity.background_sound.start();
					}
				}
				// Draws a random task from the list for the given level and shows it with its
				// timer. An index is picked as Math.round(random*(size-1)); with size 5 this
				// yields 0 to 4, with 0 and 4 half as likely as the others. A task with onTime 0
				// hides the timer; otherwise onTime is shown as mm:ss,0, e.g. 75 gives "01:15,0",
				// 65 gives "01:05,0" and 7 gives "00:07,0". When the list is empty, Next and the
				// timer are hidden and the restart dialog opens.
				public void randomTask(int level){
					int size = 0;
					if (level == 0){
						size = questionArray.size();
					} else if (level == 1){
						size = taskArray.size();
					}
					if (size>0){
						selectedItem = (int) Math.round(Math.random()*(size-1));
						if (level == 0){
							selectedTask = questionArray.get(selectedItem);
						} else if (level == 1){
							selectedTask = taskArray.get(selectedItem);
						}
						forfeitNameTextView.setText(selectedTask.getName());
						forfeitBodyTextView.setText(selectedTask.getBody());
						if (selectedTask.getOnTime() == 0){
							timerTextView.setVisibility(View.GONE);
							startStopTimerButton.setVisibility(View.GONE);
						} else {
							timerTextView.setVisibility(View.VISIBLE);
							startStopTimerButton.setVisibility(View.VISIBLE);
							if (selectedTask.getOnTime() > 59){
								if (selectedTask.getOnTime() % 60 < 10){
									timerTextView.setText("0"	+ String.valueOf(selectedTask.getOnTime() / 60) + ":0"	+ String.valueOf(selectedTask.getOnTime() % 60) + ",0");				
								} else {
									timerTextView.setText("0"	+ String.valueOf(selectedTask.getOnTime() / 60) + ":"	+ String.valueOf(selectedTask.getOnTime() % 60) + ",0");
								}
							} else {					
								if (selectedTask.getOnTime() < 10){
									timerTextView.setText("00:0"+ String.valueOf(selectedTask.getOnTime()) + ",0");
								} else {
									timerTextView.setText("00:"	+ String.valueOf(selectedTask.getOnTime()) + ",0");						
								}
							}
							// Loads the task's full time, so the timer starts from it the first
							// time.
							secondsToCountdown = selectedTask.getOnTime();
						}				
					} else {
						nextButton.setVisibility(View.GONE);
						timerTextView.setVisibility(View.GONE);
						startStopTimerButton.setVisibility(View.GONE);	
						openRestartGameDialog();
					}
				}
				// Reads the type preference, opens the database and fills both lists anew from the
				// cursor for that type. Only rows whose column 6 equals the device's language code
				// become a Task; columns 1 to 5 fill the rest of it. A task of level 0 goes to
				// questionArray and one of level 1 to taskArray; rows with any other level are
				// dropped. An empty cursor leaves both lists empty, which makes the next
				// randomTask open the restart dialog.
				public void setForfeitArray() {
					preferences = PreferenceManager.getDefaultSharedPreferences(this);
					int typePreference = preferences.getInt("type", 0);
					forfeitDBAdapter = new ForfeitDBAdapter(this);
					forfeitDBAdapter.open();
					forfeitCursor = forfeitDBAdapter.getForfeitItemsCursorFindByType(typePreference);
					startManagingCursor(forfeitCursor);
					forfeitCursor.requery();
					taskArray = new ArrayList<Task>();
					questionArray = new ArrayList<Task>();

					// moveToFirst returns false for an empty cursor, so the loop body never runs
					// then.
					if (forfeitCursor.moveToFirst())
						do {
							String lang = getBaseContext().getResources().getConfiguration().locale.getLanguage();
							if (lang.equals(forfeitCursor.getString(6))) {
								
								Task task = new Task(forfeitCursor.getString(1),
										forfeitCursor.getString(2),
										forfeitCursor.getInt(3),
										forfeitCursor.getInt(4),
										forfeitCursor.getInt(5), false,
										forfeitCursor.getString(6));
								if (task.getLevel() == 0) {
									questionArray.add(task);
								} else if (task.getLevel() == 1) {
									taskArray.add(task);
								}
							}
						} while (forfeitCursor.moveToNext());
				}
				// Creates and shows the progress dialog; its single button only plays the button
				// sound.
				public void openLoadingDialog() {
					loadingDialog = new ProgressDialog(this);
					loadingDialog.setTitle("Загрузка");
					loadingDialog.setMessage("Подождите пожалуйста");
					loadingDialog.setButton("Назад",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (soundPreference == 1) {
										button_sound.start();
									}
								}
							});
					loadingDialog.show();
				}
				public void closeLoadingDialog() {
					loadingDialog.dismiss();
				}
				// Starts a new countdown of the given length, first cancelling any previous one,
				// with a tick every 100 ms. Each tick shows minutes, seconds and tenths, e.g.
				// 75,300 ms left gives "01:15,3" and 8,450 ms gives "00:08,4", and stores the
				// whole seconds left so a stop can resume from there.
				private void showTimer(int countdownMillis) {
					if (timer != null) {
						timer.cancel();
					}
					timer = new CountDownTimer(countdownMillis, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
							// Under ten seconds the second needs a leading zero, over 59 the
							// minutes are split out, and in between the seconds are shown as they
							// are.
							if (millisUntilFinished / MILLIS_PER_SECOND < 10) {
								timerTextView.setText("00:0" + millisUntilFinished	/ MILLIS_PER_SECOND + ","	+ (millisUntilFinished%MILLIS_PER_SECOND)/100);
							} else if ((millisUntilFinished / MILLIS_PER_SECOND) > 59) {
								if ((millisUntilFinished / MILLIS_PER_SECOND) % 60 < 10) {
									timerTextView.setText("0"+ millisUntilFinished / MILLIS_PER_SECOND / 60+ ":0"+ millisUntilFinished / MILLIS_PER_SECOND % 60+ ","	+ (millisUntilFinished%MILLIS_PER_SECOND)/100);

								}
								else {
									timerTextView.setText("0"+ millisUntilFinished / MILLIS_PER_SECOND / 60+ ":"+ millisUntilFinished / MILLIS_PER_SECOND % 60+ ","+ (millisUntilFinished%MILLIS_PER_SECOND)/100);
								}
							} else {
								timerTextView.setText("00:" + millisUntilFinished / MILLIS_PER_SECOND+ ","+(millisUntilFinished%MILLIS_PER_SECOND)/100);
							}
							secondsToCountdown = (int) millisUntilFinished / MILLIS_PER_SECOND;
					}
						@Override
						public void onFinish() {
							timerTextView.setText(R.string.timeOverText);
							fullWakeLock.acquire();	
							openLoserDialog();
							notificationManager.notify(NOTIFY_ID, builder.build());
						}
					};
					timer.start();
				}
				// Tells the player their time ran out. Its OK button cancels the notification,
				// puts the task's full time back on the display and in secondsToCountdown, and
				// resets the start/stop state. After showing the dialog, a broadcast with action
				// "ALARM_ACTION" is set on the elapsed-realtime clock with a wake-up flag.
				private void openLoserDialog() {
					AlertDialog.Builder loserDialog = new AlertDialog.Builder(this);
					loserDialog.setTitle(R.string.openLoserDialogTitle)
							.setMessage(R.string.openLoserDialogMessage).setIcon(4);
					loserDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									if (soundPreference == 1) {
										button_sound.start();
									}
									notificationManager.cancel(NOTIFY_ID);
									// %02d pads both parts, e.g. onTime 75 gives "01:15,0".
									timerTextView.setText(String.format("%02d:%02d,0", selectedTask.getOnTime() / 60, selectedTask.getOnTime() % 60));
									timer.cancel();
									startStopTimerButton.setText(R.string.startTimerText);
									startStopTimer = false;
									secondsToCountdown = selectedTask.getOnTime();
								}
							});
					loserDialog.show();
					AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
					// With ELAPSED_REALTIME_WAKEUP this is a time 100 ms after boot, which has
					// always passed, so the alarm goes off right away.
					long timeOrLengthofWait = 100;
					String ALARM_ACTION = "ALARM_ACTION";
					Intent intentToFire = new Intent(ALARM_ACTION);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentToFire, 0);
					alarms.set(alarmType, timeOrLengthofWait, pendingIntent); 
				}
				// Shown when the chosen list is empty: Yes reloads the lists and draws again,
				// Cancel closes the screen.
				private void openRestartGameDialog() {
					AlertDialog.Builder restartGameDialog = new AlertDialog.Builder(this);
					restartGameDialog.setTitle(R.string.openRestartGameDialogTitle)
							.setMessage(R.string.openRestartGameDialogMessage).setIcon(4);
					restartGameDialog.setPositiveButton(R.string.yesLanguageButton,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									if (soundPreference == 1) {
										button_sound.start();
									}
									// Reloads both lists from the database, bringing back the
									// tasks removed during play, and draws a fresh task of the
									// kind that was asked for.
									openLoadingDialog();
									setForfeitArray();
									closeLoadingDialog();
									randomTask(level);
								}
							});
					restartGameDialog.setNegativeButton(R.string.cancelButton,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									if (soundPreference == 1) {
										button_sound.start();
									}
									GameActivity.this.finish();
								}
							});
					// Not cancelable: it is answered with Yes or Cancel.
					restartGameDialog.setCancelable(false);
					restartGameDialog.show();
				}
				@Override
				protected void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					super.onActivityResult(requestCode, resultCode, data);
					// Decodes the captured photo in two passes: the first reads only its size, the
					// second decodes it downsampled for a preview of about 254 by 254, so a large
					// camera image is not loaded at full size.
					if (requestCode == TAKE_PICTURE
							&& resultCode == GameActivity.RESULT_OK) {
						// The path is rebuilt from imageName, which saveImage set to the name of
						// photofile.
						selectedImagePath = Environment
								.getExternalStorageDirectory()
								+ "/Forfeit/photo/" + imageName;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(selectedImagePath, options);
						options.inSampleSize = calculateInSampleSize(options,
								254, 254);
						options.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeFile(
								selectedImagePath, options);
						photoImageView.setImageBitmap(bitmap);
						updateIndex(photofile);
						sharePhotoButton.setVisibility(View.VISIBLE);
						photoImageView.setVisibility(View.VISIBLE);
						deletePhotoButton.setVisibility(View.VISIBLE);
						photoButton.setText(R.string.photoRecreateButton);
						updateIndex(photofile);
					}
					// When the capture is cancelled, the empty file created in advance by
					// saveImage is deleted and the file is rescanned so the media index drops it.
					if (requestCode == TAKE_PICTURE
							&& resultCode == GameActivity.RESULT_CANCELED) {
						selectedImagePath = Environment
								.getExternalStorageDirectory()
								+ "/Forfeit/photo/" + imageName;
						File f = new File(selectedImagePath);
						f.delete();
						updateIndex(photofile);
					}
					// The video is played from the URI in the returned intent rather than from
					// videofile.
					if (requestCode == RECORD_VIDEO
							&& resultCode == GameActivity.RESULT_OK) {
						Uri recordedVideo = data.getData();
						recordedVideoView.setVideoURI(recordedVideo);						
						recordedVideoView.setVisibility(View.VISIBLE);
						recordedVideoView.start();
						// pause shortly after start so the first frame stays visible as a preview.
						// A timer of its own, so that timer still holds a running countdown.
					    CountDownTimer previewTimer = new CountDownTimer(200, 500) {
								public void onTick(long millisUntilFinished) {}
								public void onFinish() {
									recordedVideoView.pause();
								}
							};
						previewTimer.start();		
						shareVideoButton.setVisibility(View.VISIBLE);
						deleteVideoButton.setVisibility(View.VISIBLE);
						videoButton.setText(R.string.videoRecreateButton);
					}
				}
				// Makes the photo folder if needed, creates an empty timestamped file there and
				// hands its URI to the camera as EXTRA_OUTPUT; the result arrives in
				// onActivityResult under TAKE_PICTURE.
				private void saveImage() {
					Intent getPictureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					String path = Environment.getExternalStorageDirectory()
							+ "/Forfeit/photo";
					photofile = new File(path);
					if (!photofile.exists()) {
						photofile.mkdirs();
					}
					// The millisecond timestamp gives each capture its own name, so a new photo
					// does not overwrite the previous one.
					imageName = "image_" + new Date().getTime() + ".jpg";
					photofile = new File(path, imageName);
					try {
						photofile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					outputFileUri = Uri.fromFile(photofile);
					updateIndex(photofile);
					getPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							outputFileUri);
					startActivityForResult(getPictureIntent, TAKE_PICTURE);
				}
				// Same steps as saveImage, for a video file in the video folder and the
				// RECORD_VIDEO request code.
				private void saveVideo() {
					Intent getVideoIntent = new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE);
					String path = Environment.getExternalStorageDirectory()
							+ "/Forfeit/video";
					videofile = new File(path);
					if (!videofile.exists()) {
						videofile.mkdirs();
					}
					videoName = "video_" + new Date().getTime() + ".mp4";
					videofile = new File(path, videoName);
					try {
						videofile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					outputVideoUri = Uri.fromFile(videofile);
					updateIndex(videofile);
					getVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							outputVideoUri);
					startActivityForResult(getVideoIntent, RECORD_VIDEO);
				}
				// Returns the downsampling factor for the image size read into options. Each
				// side's ratio to the requested size is rounded and the smaller one is used, so
				// neither side falls far below the request. For a 3000 by 2000 image and 254 by
				// 254, the height ratio is round(7.87) = 8 and the width ratio round(11.8) = 12,
				// so 8 is returned and the image decodes at about 375 by 250. An image that
				// already fits gives 1.
				private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
				{	
					final int height = options.outHeight;
					final int width = options.outWidth;
					int inSampleSize = 1;
					if (height > reqHeight || width > reqWidth) {
						final int heightRatio = Math.round((float) height/ (float) reqHeight);
						final int widthRatio = Math.round((float) width / (float) reqWidth);
						inSampleSize = heightRatio < widthRatio ? heightRatio	: widthRatio;
					}
					return inSampleSize;
				}
				// Asks the media scanner to index the file so galleries and sharing apps see it;
				// the callback only logs the scanned path and URI.
				private void updateIndex(File file) {
					MediaScannerConnection.scanFile(this,
							new String[] { file.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									Log.i("ExternalStorage", "Scanned " + path + ":");
									Log.i("ExternalStorage", "-> uri=" + uri);
								}
							});
				}
				// Keeps the background music playing when leaving through Back.
				@Override
				public void onBackPressed(){
					super.onBackPressed();
					if (soundPreference == 1) {
						button_sound.start();
					}
					continueMusic = true;
				}
				// Asks whether to drop the running countdown: Yes cancels it, resets the
				// start/stop state and moves to the next task; Cancel leaves the countdown
				// running.
				private void openTimerCloseDialog() {
					AlertDialog.Builder timerCloseDialog = new AlertDialog.Builder(this);
					timerCloseDialog.setTitle(R.string.openTimerCloseDialogTitle)
							.setMessage(R.string.openTimerCloseDialogMessage).setIcon(4);
					timerCloseDialog.setPositiveButton(R.string.yesLanguageButton,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
									timer.cancel();
									startStopTimerButton.setText(R.string.startTimerText);
									startStopTimer = false;
									nextTask();
								}
							});
					timerCloseDialog.setNegativeButton(R.string.cancelButton,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
								}
							});
					timerCloseDialog.show();
				}
				// Removes the task drawn last from its list by selectedItem, so it cannot come up
				// again, and resets the screen to the truth-or-dare choice with all task, timer
				// and capture views hidden. It relies on randomTask having drawn from the list of
				// the current level.
				private void nextTask(){
					if (level == 0){
						questionArray.remove(selectedItem);
					} else if (level == 1){
						taskArray.remove(selectedItem);
					}
					photoButton.setText(R.string.photoButton);
					videoButton.setText(R.string.videoButton);
					shareVideoButton.setVisibility(View.GONE);
					sharePhotoButton.setVisibility(View.GONE);
					photoImageView.setVisibility(View.GONE);	
					recordedVideoView.setVisibility(View.GONE);
					deletePhotoButton.setVisibility(View.GONE);
					deleteVideoButton.setVisibility(View.GONE);
					truthButton.setVisibility(View.VISIBLE);
					dareButton.setVisibility(View.VISIBLE);
					orTextView.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
					forfeitBodyTextView.setVisibility(View.GONE);
					forfeitNameTextView.setText(R.string.selectCategoryTextView);
					timerTextView.setVisibility(View.GONE);
					startStopTimerButton.setVisibility(View.GONE);
					photoButton.setVisibility(View.GONE);
					videoButton.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_left);
					truthButton.startAnimation(animation);
					animation = AnimationUtils.loadAnimation(this,R.anim.translate_right);
					dareButton.startAnimation(animation);
				}
				
				// Pauses the shared background music unless the screen is being left through Home
				// or Back.
				@Override
				public void onPause()
				{
					super.onPause();
					if (continueMusic == false && musicPreference == 1) {
						MainActivity.background_sound.pause();
					}
				}
				// Asks for an interstitial on every third Next press. Presses 3, 6 and 9 call
				// interstitialShow(true, false); on press 12, adsNumber has reached 3 again and
				// toastAdsNumber is 12, so interstitialShow(true, true) is called and both
				// counters restart from zero.
				private void showAds(){
				adsNumber++;
				toastAdsNumber++;
				    if (adsNumber == 3){
				    	if (toastAdsNumber == 12){
				    		ads.interstitialShow(true, true);
				    		adsNumber = 0;
				    		toastAdsNumber = 0;
				    	} else {				    	
				    		ads.interstitialShow(true, false);
				    		adsNumber = 0;
				    	}
				    }
				}
}
