/*
 * Each test builds LannorioRssReaderActivity with no server and drives it through drawer menu
 * items and back key events. It then reads the dialogs, toasts and started intents that
 * Robolectric records. setVersion edits the package info's versionName so the next launch sees an
 * update, and dialogsTitled searches every dialog shown during the test. Launches within one test
 * share preferences, so the change log and the launch count depend on how many launches came
 * before.
 */
package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.RatingHelper;
import unnamed.ViewIds;

/** The drawer's exit, the exit confirmation, the change log on start, the launch count and the promoted app. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private static LannorioRssReaderActivity launch() {
        LannorioRssReaderActivity activity = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
        // Idles so dialogs posted during start are shown before the test looks for them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void back(LannorioRssReaderActivity activity) {
        // Both the down and the up event are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void setVersion(String versionName) {
        Context context = RuntimeEnvironment.getApplication();
        // Edits the package info that the package manager returns, so the next launch reads this
        // versionName.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = versionName;
    }

    /** The dialogs shown so far whose title is the given one. */
    private static List<AlertDialog> dialogsTitled(String title) {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into "null", so dialogs without a title never
            // match.
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    @Test
    public void exitFromTheDrawerAsksFirst() {
        LannorioRssReaderActivity activity = launch();
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(ViewIds.nav_logout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.CloseMessage, activity.getString(R.string.app_name)), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The positive button confirms the exit, and the idle below runs the work it posted so the
        // activity finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheConfirmationDialogBackExitsOnTheSecondPress() {
        // With ExitConfirmation off, the first back only shows a toast and the second back
        // finishes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("ExitConfirmation", false).commit();
        LannorioRssReaderActivity activity = launch();
        back(activity);
        assertEquals(activity.getString(R.string.exitConfirmationToast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changelogOnFirstRunAndAfterAnUpdateOnlyAndLaunchesCounted() {
        setVersion("1.0");
        launch();
        // The first launch at version 1.0 shows the full change log once.
        List<AlertDialog> full = dialogsTitled("Change log");
        assertEquals(1, full.size());
        // The log is dismissed before the next launch.
        full.get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        launch();
        // getShownDialogs keeps every dialog from this test, so a count still at 1 means the
        // second launch at the same version showed none.
        assertEquals(1, dialogsTitled("Change log").size());
        assertEquals(0, dialogsTitled("What's new").size());

        setVersion("1.1");
        // A new versionName counts as an update and shows the short What's new dialog.
        launch();
        assertEquals(1, dialogsTitled("What's new").size());
        // Each of the three launches was counted.
        assertEquals(3L, RatingHelper.getLaunchCount(RuntimeEnvironment.getApplication()));
    }

    /** Invite friends shares the invite; the chosen app is reported to this app's own receiver only. */
    @Test
    public void inviteFriendsSharesTheInvite() {
        LannorioRssReaderActivity activity = launch();
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(ViewIds.nav_invite_friends));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent sent = new Intent("it.lannorio.share.SHARE_ACTION").setPackage(activity.getPackageName());
        // FLAG_NO_CREATE only looks up an existing PendingIntent. A non-null result proves the
        // activity made a broadcast for this action, limited to its own package, with request code
        // 0.
        assertNotNull(PendingIntent.getBroadcast(activity, 0, sent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
    }

    @Test
    public void theFirstPromotedAppShowsForItsLanguageAndOpensItsStorePage() {
        LannorioRssReaderActivity activity = launch();
        MenuItem promote = activity.navigationView.getMenu().findItem(ViewIds.nav_promote_app_1);
        // Visible under the test's default locale.
        assertTrue(promote.isVisible());
        activity.onNavigationItemSelected(promote);
        // The store page URI is built from the package name held in resources.
        assertEquals("market://details?id=" + activity.getString(R.string.promote_other_app_1_package_name),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
