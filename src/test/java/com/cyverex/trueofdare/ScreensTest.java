/*
 * Checks the category, add-forfeit and language screens. Each category button stores its index and
 * opens the game. The add-forfeit spinners show their labels, with icons for categories. A
 * language chosen in Settings relabels every open screen, the background and the drawn forfeits,
 * and survives recreation. Closing the language screen with return applies nothing.
 */
package com.cyverex.trueofdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.cyverex.trueofdare.activity.AddForfeitActivity;
import com.cyverex.trueofdare.activity.GameActivity;
import com.cyverex.trueofdare.activity.LanguageActivity;
import com.cyverex.trueofdare.activity.SettingsActivity;
import com.cyverex.trueofdare.activity.TypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /**
     * Order matches the stored type values 0 to 5, which are the categories of the forfeit rows.
     */
    private static final int[] CATEGORIES = {R.id.alcoholPartyButton, R.id.funnyCompanyButton,
            R.id.tripButton, R.id.outOfDoorsButton, R.id.newYearButton, R.id.studiesButton};

    @Test
    public void eachCategoryIsStoredAndOpensTheGame() {
        click(main, R.id.gameButton);
        TypeActivity type = opened(main, TypeActivity.class);
        // Each click stores the index under type and starts the game; opened consumes that intent,
        // so the next round sees only its own.
        for (int i = 0; i < CATEGORIES.length; i++) {
            click(type, CATEGORIES[i]);
            assertEquals(i, PreferenceManager.getDefaultSharedPreferences(type).getInt("type", -1));
            opened(type, GameActivity.class);
        }
        click(type, R.id.returnFromTypesButton);
        assertTrue(type.isFinishing());
    }

    private static String row(SpinnerAdapter adapter, int position) {
        // getView with no recycled view and no parent builds a fresh row, whose label sits in the
        // type_row TextView.
        return text(adapter.getView(position, null, null), R.id.type_row);
    }

    @Test
    public void spinnerRowsShowTheirLabelsAndCategoryIcons() {
        click(main, R.id.settingsButton);
        SettingsActivity settings = opened(main, SettingsActivity.class);
        click(settings, R.id.addForfeitButton);
        AddForfeitActivity add = opened(settings, AddForfeitActivity.class);
        SpinnerAdapter types = ((Spinner) add.findViewById(R.id.forfeitTypeSpinner)).getAdapter();
        assertEquals(6, types.getCount());
        assertEquals("Alcohol party", row(types, 0));
        assertEquals("Studies", row(types, 5));
        // Category rows also carry an icon.
        assertTrue(((ImageView) types.getView(2, null, null).findViewById(R.id.icon)).getDrawable() != null);
        SpinnerAdapter levels = ((Spinner) add.findViewById(R.id.forfeitLevelSpinner)).getAdapter();
        assertEquals("Truth", row(levels, 0));
        assertEquals("Dare", row(levels, 1));
    }

    /** Opens Language from Settings, picks a language and leaves by the close button. */
    private LanguageActivity language(SettingsActivity settings, int choice, int close) {
        click(settings, R.id.languageButton);
        LanguageActivity language = opened(settings, LanguageActivity.class);
        click(language, choice);
        click(language, close);
        return language;
    }

    private void assertBackground(int drawable) {
        // Compared by constant state, because each lookup returns a new drawable.
        assertEquals(main.getDrawable(drawable).getConstantState(),
                main.getWindow().getDecorView().getBackground().getConstantState());
    }

    @Test
    public void languageAppliesAppWideAndReturnLeavesIt() {
        click(main, R.id.settingsButton);
        SettingsActivity settings = opened(main, SettingsActivity.class);
        // Return leaves without applying the choice, so the main menu is still English.
        LanguageActivity language = language(settings, R.id.russianLanguageButton, R.id.returnFromLanguageButton);
        assertTrue(language.isFinishing());
        assertEquals("Play", text(main, R.id.gameButton));

        // Yes applies the choice.
        language = language(settings, R.id.russianLanguageButton, R.id.yesLanguageButton);
        assertEquals("Русский", text(language, R.id.russianLanguageButton));
        assertEquals("Язык", text(settings, R.id.languageButton));
        // The main menu is relabelled without being reopened.
        assertEquals("Играть", text(main, R.id.gameButton));
        assertBackground(R.drawable.background_russian);
        GameActivity game = game(R.id.studiesButton);
        assertEquals("Правда", text(game, R.id.truthButton));
        click(game, R.id.dareButton);
        // Dares now come from the Russian rows, and either of the two studies dares may be drawn
        // first.
        assertTrue(text(game, R.id.forfeitNameTextView).matches("Лекция|Таблица умножения"));
        // Recreating the main screen in landscape keeps Russian and its background, so the choice
        // outlives recreation.
        RuntimeEnvironment.setQualifiers("+land");
        main = menu.recreate().get();
        assertEquals("Играть", text(main, R.id.gameButton));
        assertBackground(R.drawable.background_russian);

        // Switching back to English relabels the screens and restores the English background.
        language = language(settings, R.id.englishLanguageButton, R.id.yesLanguageButton);
        assertEquals("English", text(language, R.id.englishLanguageButton));
        assertEquals("Settings", text(settings, R.id.settingsHeaderTextView));
        assertEquals("Play", text(main, R.id.gameButton));
        assertBackground(R.drawable.background_english);
    }
}
