package com.cyverex.trueofdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Button;

import com.cyverex.trueofdare.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTest {

    @Test
    public void startShowsLabelledMenuAndPlaysMusic() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Play", ((Button) main.findViewById(R.id.gameButton)).getText().toString());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("music", 0));
        assertTrue(MainActivity.background_sound.isPlaying());
        assertTrue(MainActivity.background_sound.isLooping());
    }
}
