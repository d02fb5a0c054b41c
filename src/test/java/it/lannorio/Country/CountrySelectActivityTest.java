/*
 * Robolectric tests of CountrySelectActivity's country list. keysOf rebuilds from resources the
 * EnabledFEEDS value that a country's feed array should produce. rowOf maps a locale code to its
 * list row, and click taps a row and idles the main looper. One test follows the normal path: tap,
 * confirm the dialog, and get result 10 carrying the country's name. The other follows the
 * first-run path: the expected locale is pre-checked, Back is refused, prefs are saved on the tap,
 * and the result carries no data.
 */
package it.lannorio.Country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class CountrySelectActivityTest {

    /** The keys (every third entry) of a feed array, comma-joined as EnabledFEEDS holds them. */
    static String keysOf(String arrayName) {
        Context context = RuntimeEnvironment.getApplication();
        // The array is looked up by name at run time. An unknown name gives id 0, and
        // getStringArray then throws Resources.NotFoundException.
        String[] feeds = context.getResources().getStringArray(
                context.getResources().getIdentifier(arrayName, "array", context.getPackageName()));
        // Starts from entry 0, so the array must not be empty. For an array of 6 entries the
        // result is "e0,e3".
        StringBuilder keys = new StringBuilder(feeds[0]);
        for (int i = 3; i < feeds.length; i += 3) {
            keys.append(',').append(feeds[i]);
        }
        return keys.toString();
    }

    private static int rowOf(ListView list, String locale) {
        // Entry 0 of the values array has no row of its own, so the value at index i is shown at
        // row i - 1. For values {x, "en", "it"}, "it" is at row 1.
        String[] values = list.getResources().getStringArray(unnamed.ArrayRes.supportedLanguagesValues);
        for (int i = 1; i < values.length; i++) {
            if (locale.equals(values[i])) {
                return i - 1;
            }
        }
        // Fails the test, naming the locale, when it is not among the supported values.
        throw new AssertionError(locale);
    }

    private static void click(ListView list, int row) {
        // The row view is built fresh and passed with position and id both equal to row. The idle
        // afterwards lets the posted work, such as showing the dialog, run.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void choosingCountryStoresItResetsFeedsAndReturns10() {
        CountrySelectActivity activity = Robolectric.buildActivity(CountrySelectActivity.class).setup().get();
        ListView list = activity.findViewById(ViewIds.countryListView);
        int row = rowOf(list, "it");
        // The row's displayed name is read before the tap, because the result intent must carry
        // exactly this text under "Country".
        String name = (String) list.getAdapter().getItem(row);
        click(list, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the activity store its choice and set its result
        // before the asserts.
        ShadowLooper.idleMainLooper();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("it", preferences.getString("Language", null));
        assertEquals("it", preferences.getString("LocaleChosen", null));
        // Choosing a country replaces EnabledFEEDS with all the feed keys of that country's array.
        assertEquals(keysOf("feedsInfo_it"), preferences.getString("EnabledFEEDS", null));
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("Country"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunMarksExpectedLocaleSavesOnTapAndMasksBack() {
        // Expected and detected locales differ, so the check below shows that the expected one is
        // marked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountrySelectActivity.class)
                .putExtra("firstTime", true).putExtra("expected_locale", "en").putExtra("detected_locale", "it");
        CountrySelectActivity activity = Robolectric.buildActivity(CountrySelectActivity.class, intent).setup().get();
        ListView list = activity.findViewById(ViewIds.countryListView);
        int row = rowOf(list, "en");
        CheckedTextView expected = (CheckedTextView) list.getAdapter().getView(row, null, list);
        assertTrue(expected.isChecked());

        // On first run Back is swallowed, so the activity keeps waiting for a choice.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        click(list, row);
        // saved on the tap itself, before the dialog is answered
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("en", preferences.getString("LocaleChosen", null));
        assertEquals(keysOf("feedsInfo_en"), preferences.getString("EnabledFEEDS", null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(10, shadowOf(activity).getResultCode());
        // Unlike the normal path, the first-run result has code 10 and no data intent.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
