/*
 * Plays the game screen end to end. It draws forfeits until a category runs out and then restarts
 * it. It runs the countdown of a timed dare with its stop, end dialog, wake lock and notification,
 * and checks the question asked on Next while the timer runs. It takes, shares and hides a photo
 * or video through camera intents, and checks the ad banners and the toast after the twelfth Next.
 * Camera results are fed back with receiveResult, and timers are driven with later, so no real
 * time passes.
 */
package com.cyverex.trueofdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.cyverex.trueofdare.activity.GameActivity;
import com.cyverex.trueofdare.activity.SettingsActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTest {

    /**
     * Checks only the view's own flag, so a visible view inside a hidden parent still counts.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * True only when part of the view lies inside the window's visible area, which fails when it
     * or a parent is hidden.
     */
    private static boolean onScreen(Activity activity, int id) {
        return activity.findViewById(id).getGlobalVisibleRect(new Rect());
    }

    private static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    @Test
    public void builtInForfeitsComeUpUntilUsedUpThenRestart() {
        // The Trip category is expected to hold exactly two English truths, so the third draw runs
        // out.
        GameActivity game = game(R.id.tripButton);
        Set<String> names = new HashSet<>();
        // Each round: a truth shows its body, and Next returns to the choice with the Truth or
        // dare? header.
        for (int i = 0; i < 2; i++) {
            click(game, R.id.truthButton);
            assertTrue(shown(game, R.id.forfeitBodyTextView));
            names.add(text(game, R.id.forfeitNameTextView));
            click(game, R.id.nextButton);
            assertTrue(shown(game, R.id.truthButton));
            assertEquals("Truth or dare?", text(game, R.id.forfeitNameTextView));
        }
        assertEquals(new HashSet<>(Arrays.asList("Best trip", "Dream place")), names);

        click(game, R.id.truthButton);
        assertEquals("No forfeits left", title());
        // Back must not dismiss the dialog; it stays until one of its buttons is pressed.
        dialog().onBackPressed();
        assertTrue(dialog().isShowing());
        // Answering yes refills the pool and already shows a forfeit, so its name is read before
        // any truth tap.
        answer(YES);
        Set<String> again = new HashSet<>();
        again.add(text(game, R.id.forfeitNameTextView));
        click(game, R.id.nextButton);
        click(game, R.id.truthButton);
        again.add(text(game, R.id.forfeitNameTextView));
        assertEquals(names, again);
        assertFalse(game.isFinishing());

        // With both names used again, the third draw empties the pool, and no closes the game.
        click(game, R.id.nextButton);
        click(game, R.id.truthButton);
        assertTrue(dialog().isShowing());
        answer(NO);
        assertTrue(game.isFinishing());
    }

    @Test
    public void homeGoesBack() {
        GameActivity game = game(R.id.alcoholPartyButton);
        click(game, R.id.homeButton);
        assertTrue(game.isFinishing());
    }

    /** Draws dares until the one with a time comes up (each category has one of two). */
    private GameActivity timedDare() {
        GameActivity game = game(R.id.alcoholPartyButton);
        click(game, R.id.dareButton);
        // The timer button shows only for a timed dare, and the category has two dares, so at most
        // one more draw is needed.
        if (!shown(game, R.id.startStopTimerButton)) {
            click(game, R.id.nextButton);
            click(game, R.id.dareButton);
        }
        assertEquals("Juice challenge", text(game, R.id.forfeitNameTextView));
        return game;
    }

    @Test
    public void countdownRunsStopsAndEndsInTheLoserDialog() {
        GameActivity game = timedDare();
        // A 75-second dare shows 01:15,0 before it starts.
        assertEquals("01:15,0", text(game, R.id.timerTextView));
        click(game, R.id.startStopTimerButton);
        assertEquals("Stop", text(game, R.id.startStopTimerButton));
        // Records a video while the countdown runs, and the result arrives during it, so the timer
        // has to survive the camera round trip.
        click(game, R.id.videoButton);
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///v.mp4")));
        // 75 s minus 5.05 s leaves 69.95 s, which the screen shows as 01:09,9 with the hundredths
        // cut off.
        later(Duration.ofMillis(5050));
        assertEquals("01:09,9", text(game, R.id.timerTextView));
        click(game, R.id.startStopTimerButton);
        assertEquals("Start", text(game, R.id.startStopTimerButton));
        // A stopped countdown does not move while 10 more seconds pass.
        later(Duration.ofSeconds(10));
        assertEquals("01:09,9", text(game, R.id.timerTextView));

        click(game, R.id.startStopTimerButton);
        // 70 s is more than the 69.9 s left, so the countdown reaches zero and ends.
        later(Duration.ofSeconds(70));
        assertEquals("Time is over!", text(game, R.id.timerTextView));
        assertEquals("Time is over", title());
        // While the end dialog is up, the latest wake lock is held and one notification is posted.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Yes resets the full 75 s and the Start label and removes the notification.
        answer(YES);
        assertEquals("01:15,0", text(game, R.id.timerTextView));
        assertEquals("Start", text(game, R.id.startStopTimerButton));
        assertEquals(0, shadowOf(notifications).size());

        // Runs out once more and answers, then destroys the screen; the wake lock must be released
        // by then.
        click(game, R.id.startStopTimerButton);
        later(Duration.ofSeconds(80));
        answer(YES);
        gameScreen.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void nextWhileTheCountdownRunsAsksFirst() {
        GameActivity game = timedDare();
        click(game, R.id.startStopTimerButton);
        click(game, R.id.nextButton);
        assertEquals("The timer is running", title());
        // No keeps the current dare on screen with its Next button.
        answer(NO);
        assertTrue(shown(game, R.id.nextButton));
        click(game, R.id.nextButton);
        // Yes drops the dare and returns to the truth-or-dare choice.
        answer(YES);
        assertTrue(shown(game, R.id.dareButton));
        // 80 s is longer than the whole 75-second countdown, yet the latest dialog is still the
        // running-timer one, so no time-over dialog came: leaving the dare ended the countdown.
        later(Duration.ofSeconds(80));
        assertEquals("The timer is running", title());
    }

    @Test
    public void photoIsTakenPreviewedSharedAndHidden() {
        GameActivity game = game(R.id.funnyCompanyButton);
        click(game, R.id.dareButton);
        click(game, R.id.photoButton);
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Forfeit/photo"), photo.getParentFile());
        // The file is created before the camera starts, under Forfeit/photo in external storage,
        // named image_ with digits and .jpg.
        assertTrue(photo.getName().matches("image_\\d+\\.jpg") && photo.exists());

        // RESULT_OK with no data intent: the picture is read from the EXTRA_OUTPUT file, not from
        // the result.
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(shown(game, R.id.imageView1) && shown(game, R.id.sharePhotoButton));
        click(game, R.id.sharePhotoButton);
        // The share goes through a chooser, and the inner intent sits under EXTRA_INTENT.
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text ends with the body of the forfeit on screen.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(text(game, R.id.forfeitBodyTextView)));
        click(game, R.id.deletePhotoButton);
        assertFalse(shown(game, R.id.imageView1) || shown(game, R.id.sharePhotoButton));

        click(game, R.id.photoButton);
        camera = shadowOf(game).getNextStartedActivityForResult().intent;
        photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A cancelled shot removes the empty file made for it.
        shadowOf(game).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(photo.exists());
    }

    @Test
    public void videoIsRecordedPreviewedAndShared() {
        GameActivity game = game(R.id.funnyCompanyButton);
        click(game, R.id.truthButton);
        // The camera buttons work on a truth as well as a dare.
        click(game, R.id.videoButton);
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(video.getPath().matches(".*/Forfeit/video/video_\\d+\\.mp4"));

        shadowOf(game).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(video));
        // The preview appears after a short delay, so 300 ms are let pass before checking it.
        later(Duration.ofMillis(300));
        assertTrue(shown(game, R.id.videoView1) && shown(game, R.id.shareVideoButton));
        // The video view plays the same Uri the camera wrote.
        assertEquals(video.toString(), shadowOf((VideoView) game.findViewById(R.id.videoView1)).getVideoURIString());
        click(game, R.id.shareVideoButton);
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/3gpp", share.getType());
        assertEquals(video, share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(game, R.id.deleteVideoButton);
        assertFalse(shown(game, R.id.videoView1));
    }

    @Test
    public void bannersSitInTheirLayoutsAndTheTwelfthNextShowsTheToast() {
        click(main, R.id.settingsButton);
        SettingsActivity settings = opened(main, SettingsActivity.class);
        // In Settings and in the game, the banner is the first child of the layout_admob
        // container.
        assertTrue(((RelativeLayout) settings.findViewById(R.id.layout_admob)).getChildAt(0) instanceof AdView);
        GameActivity game = game(R.id.newYearButton);
        assertTrue(((RelativeLayout) game.findViewById(R.id.layout_admob)).getChildAt(0) instanceof AdView);
        // With the banners in place, each screen still shows part of its content inside the
        // visible window.
        assertTrue(onScreen(settings, R.id.soundButton) && onScreen(game, R.id.forfeitNameTextView));
        // New Year truths may run out within twelve rounds; when the pool dialog shows, yes
        // refills it. No toast appears before the twelfth Next.
        for (int next = 1; next <= 12; next++) {
            click(game, R.id.truthButton);
            if (dialog() != null && dialog().isShowing()) {
                answer(YES);
            }
            click(game, R.id.nextButton);
            assertEquals(next == 12 ? "The paid version has no ads" : null, ShadowToast.getTextOfLatestToast());
        }
    }
}
