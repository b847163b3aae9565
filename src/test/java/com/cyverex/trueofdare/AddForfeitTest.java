/*
 * Drives the add-forfeit screen reached through Settings. A complete entry is saved, confirmed in
 * a dialog and then drawn in the game under its category. Missing text or a time that is not a
 * whole number is refused with a message, and no row is added. Each test starts on a fresh screen
 * opened by openAddForfeit. fill types the three fields and presses the add button, and stored
 * counts rows straight from the database.
 */
package com.cyverex.trueofdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyverex.trueofdare.activity.AddForfeitActivity;
import com.cyverex.trueofdare.activity.GameActivity;
import com.cyverex.trueofdare.activity.SettingsActivity;
import com.cyverex.trueofdare.db.ForfeitDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddForfeitTest extends AppTest {

    private AddForfeitActivity add;

    @Before
    public void openAddForfeit() {
        // Goes through Settings as a user would; each opened call consumes the intent that the
        // previous screen started.
        click(main, R.id.settingsButton);
        SettingsActivity settings = opened(main, SettingsActivity.class);
        click(settings, R.id.addForfeitButton);
        add = opened(settings, AddForfeitActivity.class);
    }

    private void fill(String name, String body, String time) {
        ((EditText) add.findViewById(R.id.forfeitNameEditText)).setText(name);
        ((EditText) add.findViewById(R.id.forfeitBodyEditText)).setText(body);
        ((EditText) add.findViewById(R.id.onTimeEditText)).setText(time);
        click(add, R.id.addNewForfeitButton);
    }

    private int stored() {
        // Opens a second adapter on the app's own database file, so the count includes the
        // built-in rows; only the change between two counts matters.
        ForfeitDBAdapter forfeits = new ForfeitDBAdapter(add).open();
        int count = forfeits.getAllForfeitItemsCursor().getCount();
        forfeits.close();
        return count;
    }

    /**
     * Reads the message of the most recently shown alert dialog.
     */
    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void aSavedForfeitComesUpInTheGameForItsCategory() {
        // The time field starts hidden; one tap shows it and relabels the button.
        click(add, R.id.onTimeButton);
        assertEquals(View.VISIBLE, add.findViewById(R.id.onTimeEditText).getVisibility());
        assertEquals("No time", text(add, R.id.onTimeButton));
        ((Spinner) add.findViewById(R.id.forfeitTypeSpinner)).setSelection(3);
        ((Spinner) add.findViewById(R.id.forfeitLevelSpinner)).setSelection(1);
        // Category index 3 is Outdoors and level 1 is dare, so the entry is a timed outdoor dare
        // of 75 seconds.
        fill("Moonwalk", "Moonwalk to the nearest tree.", "75");
        // The dialog title is the bare label, and the message holds the body and ends with the
        // label followed by the category name.
        assertEquals("Saved to category: ", shadowOf(dialog()).getTitle().toString());
        assertTrue(message().contains("Moonwalk to the nearest tree."));
        assertTrue(message().endsWith("Saved to category: Outdoors"));

        GameActivity game = game(R.id.outOfDoorsButton);
        click(game, R.id.dareButton);
        // Draws at most three dares, moving on until Moonwalk is shown; if it never comes up, the
        // body check below fails.
        for (int dare = 1; dare < 3 && !text(game, R.id.forfeitNameTextView).equals("Moonwalk"); dare++) {
            click(game, R.id.nextButton);
            click(game, R.id.dareButton);
        }
        assertEquals("Moonwalk to the nearest tree.", text(game, R.id.forfeitBodyTextView));
        // 75 seconds appear as one minute, fifteen seconds and zero tenths.
        assertEquals("01:15,0", text(game, R.id.timerTextView));
    }

    @Test
    public void missingTextOrABadTimeSavesNothing() {
        int before = stored();
        fill("Moonwalk", "", "");
        assertEquals("Enter both the name and the forfeit.", message());
        fill("Moonwalk", "Moonwalk to the nearest tree.", "1.5");
        assertEquals("The time must be a whole number of seconds.", message());
        // 12345678901 is larger than the largest int, 2147483647, so it is refused with the same
        // message as a fraction even though it has only digits.
        fill("Moonwalk", "Moonwalk to the nearest tree.", "12345678901");
        assertEquals("The time must be a whole number of seconds.", message());
        // None of the three refused attempts added a row.
        assertEquals(before, stored());

        // A second tap returns the field to hidden and restores the button's first label.
        click(add, R.id.onTimeButton);
        click(add, R.id.onTimeButton);
        assertEquals(View.GONE, add.findViewById(R.id.onTimeEditText).getVisibility());
        assertEquals("Add a time", text(add, R.id.onTimeButton));
    }
}
