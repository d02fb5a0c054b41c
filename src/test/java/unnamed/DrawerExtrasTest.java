/*
 * Robolectric tests that start a bare Activity and drive RatingHelper and UpdateChecker through
 * it. They judge each outcome by the launch counter, by the helper's SharedPreferences and by the
 * latest AlertDialog that Robolectric recorded. The rating test writes those preferences directly
 * to move past the waiting period in one step, rather than calling init many times.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rating dialog's timing and the update check where no Play Store is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawerExtrasTest {
    private Activity startActivity() {
        // setup() takes the activity through create, start and resume, so it is a live, visible
        // host when a helper shows a dialog.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void ratingIsAskedOnlyWhenDue() {
        Activity activity = startActivity();
        assertEquals(0L, RatingHelper.getLaunchCount(activity));
        RatingHelper.init(activity, "News");
        RatingHelper.init(activity, "News");
        // Two init calls count two launches but are not enough to show the dialog, so no
        // AlertDialog has been recorded yet.
        assertEquals(2L, RatingHelper.getLaunchCount(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SharedPreferences preferences = activity.getSharedPreferences("RatingHelper", 0);
        // commit() writes synchronously, so the next init already reads six launches and a first
        // launch four days back; it raises the count to 7, and with these values the dialog
        // appears.
        preferences.edit().putLong("launch_count", 6L).putLong("first_launch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
        RatingHelper.init(activity, "News");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Rate News", shadowOf(dialog).getTitle().toString());
        // Clicking the negative button posts work to the main looper, so the looper is idled
        // before the test checks that dont_show_again was stored; the count stays 7 because no
        // further launch happened.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(preferences.getBoolean("dont_show_again", false));
        assertEquals(7L, RatingHelper.getLaunchCount(activity));
    }

    @Test
    public void updateCheckWithoutPlayStoreOffersNothing() {
        Activity activity = startActivity();
        UpdateChecker checker = new UpdateChecker(activity);
        // onResume before check and onPause after it bracket the check as an activity's lifecycle
        // would; idling the looper lets any posted result run before the test asserts that no
        // dialog appeared.
        checker.onResume();
        checker.check();
        ShadowLooper.idleMainLooper();
        checker.onPause();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
