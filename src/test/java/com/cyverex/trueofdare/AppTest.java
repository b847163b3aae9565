/*
 * Base class for the app's Robolectric tests. Before each test, it sets up host fakes and then
 * starts MainActivity fully. Its helpers move through the app by taking the intent each screen
 * started and building the next activity from it. click and answer both call idle, so work posted
 * to the main looper finishes before the next assertion, while later advances the clock so that
 * delayed work such as a countdown fires. Subclasses use menu to pause, stop or recreate the main
 * screen, and gameScreen to destroy the game screen.
 */
package com.cyverex.trueofdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cyverex.trueofdare.activity.GameActivity;
import com.cyverex.trueofdare.activity.MainActivity;
import com.cyverex.trueofdare.activity.TypeActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the app from MainActivity as a user would. The host's parts are set up first: Robolectric's
 * media player knows no media until told, so every sound gets an hour-long clip, and the device's
 * media store, which Android asks to take over the camera's file Uri, keeps that Uri as it is.
 */
public abstract class AppTest {

    /**
     * Controller of the main screen, kept so that tests can drive its lifecycle after setup.
     */
    protected ActivityController<MainActivity> menu;

    protected MainActivity main;

    /**
     * Set by game(), so a test can later destroy the game screen it opened.
     */
    protected ActivityController<GameActivity> gameScreen;

    @Before
    public void startApp() {
        // Registered before MainActivity starts, because the main screen begins its background
        // music during setup. 3600000 ms is the hour-long clip, and 0 is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3600000, 0);
            }
        });
        // Registers the fake under the media store's authority, so calls the app makes there reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        menu = Robolectric.buildActivity(MainActivity.class).setup();
        main = menu.get();
    }

    /** Sets up the activity that from started last, after checking it is of the given class. */
    protected static <T extends Activity> ActivityController<T> launched(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // started after the last one read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Passes the real intent so the new screen sees its extras; setup runs create, start and
        // resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        return launched(from, type).get();
    }

    /** Taps a view, after checking that it is on screen for the user to tap. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The failure message names the view's resource entry, such as nextButton, when the view
        // or a parent is hidden.
        assertTrue(activity.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
        view.performClick();
        // Runs what the click posted, such as a new screen's intent or a dialog, before the caller
        // checks it.
        idle();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Also used on spinner rows, which are views outside any activity window.
     */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Null until some alert dialog has been shown; GameTest checks for this before answering.
     */
    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void answer(int which) {
        // Takes one of YES or NO and presses that button on the latest dialog.
        dialog().getButton(which).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike idle, moves the looper's clock forward, so tasks delayed by up to this duration run.
     */
    protected static void later(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Opens the game for a category button of TypeActivity. */
    protected GameActivity game(int categoryButton) {
        // Assumes the main screen's Play button is showing; the category screen is then consumed
        // and its chosen category starts the game.
        click(main, R.id.gameButton);
        TypeActivity type = opened(main, TypeActivity.class);
        click(type, categoryButton);
        gameScreen = launched(type, GameActivity.class);
        return gameScreen.get();
    }

    /**
     * Only call is used; the other members return empty results.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            // Answers any call with the path it was given, turned into a file Uri and put under
            // EXTRA_STREAM.
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Button codes for answer: positive for yes and negative for no.
     */
    protected static final int YES = DialogInterface.BUTTON_POSITIVE;
    protected static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
