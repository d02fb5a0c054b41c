/*
 * Robolectric tests of the settings screen. open() builds PrefsFragmentActivity, idles the main
 * looper and fetches the SettingsFragment tagged "PrefFrag". leave() presses Back and returns the
 * result code, a bitmask of what changed, which the reader activity acts on. The @Before visit
 * runs before each test, so any later open starts from stored defaults and returns only the bits
 * of its own changes. Two tests run LannorioRssReaderActivity against a StubServer on a free local
 * port: one to feed the settings result back into the reader, one to check the dark-theme rows.
 */
package it.lannorio.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import it.lannorio.Country.CountrySelectActivity;
import it.lannorio.feedsettings.FeedsSettingsActivity;
import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.newsengine.R;
import it.lannorio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingsFragment;
import unnamed.ViewIds;

/** The settings screen: changes, the result bitmask, the feed and cache entries, the ad report and privacy. */
@RunWith(RobolectricTestRunner.class)
public class PrefsFragmentActivityTest {

    private PrefsFragmentActivity activity;
    /**
     * Both fields are replaced on every open(), and the helpers always use the latest pair.
     */
    private SettingsFragment fragment;

    /** A first visit stores the rows' defaults unflagged, the ad model's (flag 8) and the consent state (flag 4). */
    @Before
    public void firstVisit() {
        open();
        assertEquals(8 | 4, leave());
    }

    private void open() {
        ActivityController<PrefsFragmentActivity> controller = Robolectric.buildActivity(PrefsFragmentActivity.class).setup();
        activity = controller.get();
        // Idles before the lookup, so the fragment transaction posted during setup has run and the
        // tag can be found.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("PrefFrag");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private int leave() {
        activity.onBackPressed();
        return shadowOf(activity).getResultCode();
    }

    private CharSequence snackbarText() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so a snackbar posted by a click is shown. Returns null when no snackbar text
        // view is in the window.
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText();
    }

    /** As the list dialog does on OK: ask the listener, then store. */
    private void choose(String key, String value) {
        ListPreference preference = fragment.findPreference(key);
        // The value is stored only when the listener accepts it, so a rejected choice leaves the
        // preference and the result bits unchanged.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }

    /** Each change sets its bit in the result LRA reads; opening and leaving again returns 0. */
    @Test
    public void changedSettingsReturnTheirBits() {
        open();
        // Opening and leaving right after the @Before visit changes nothing, because the defaults
        // are already stored.
        assertEquals(0, leave());

        open();
        choose("ImagesDownload", "N");
        assertEquals("Never", fragment.findPreference("ImagesDownload").getSummary().toString());
        assertEquals("N", prefs().getString("ImagesDownload", "Y"));
        assertEquals(2, leave());

        open();
        choose("fontText", "B");
        // A font change sets two bits at once: 0x10 | 0x20 = 0x30.
        assertEquals(0x30, leave());

        open();
        choose("NotificationSetting", "8");
        // API 33+: the permission is not granted, so the dialog offers the app's settings
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(0x40, leave());

        open();
        choose("AdModel", "N");
        choose("fontSize", "18");
        // These two changes together give 8 | 4 = 12; the test does not separate which change sets
        // which bit.
        assertEquals(8 | 4, leave());
    }

    /** Each row shows the value the app uses while the preference is unset: the code's defaults. */
    @Test
    public void rowsShowTheDefaultsInUse() {
        open();
        // EnableMR starts checked, so the single click in readerAppliesTheResult turns it off.
        assertTrue(((CheckBoxPreference) fragment.findPreference("EnableMR")).isChecked());
        assertEquals("Always", fragment.findPreference("ImagesDownload").getSummary().toString());
        assertEquals("All feeds", fragment.findPreference("MRFeeds").getSummary().toString());
        assertEquals("Once a day", fragment.findPreference("NotificationSetting").getSummary().toString());
        assertEquals("System default", fragment.findPreference("appColorTheme").getSummary().toString());
        assertEquals("Condensed", fragment.findPreference("appTheme").getSummary().toString());
        assertEquals("Left", fragment.findPreference("imgPosition").getSummary().toString());
        assertEquals("Default", fragment.findPreference("fontSize").getSummary().toString());
        assertEquals("Noto Sans", fragment.findPreference("fontText").getSummary().toString());
    }

    /** LRA opens settings from the drawer (request 5) and applies the result: 2 re-reads images, 4 reloads the feeds; one tap on Most recent drops its tab. */
    @Test
    public void readerAppliesTheResult() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // The server URL is stored before the reader is built, so the reader's first load goes
            // to the stub.
            prefs().edit().putString("server_url", server.getUrl()).commit();
            LannorioRssReaderActivity reader = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
            // Polls up to 100 times with 50 ms sleeps, about 5 seconds, until the feeds arrive
            // from the background load, idling so their callbacks run.
            for (int i = 0; i < 100 && reader.feedStore.feeds == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Most recent", reader.tabLayout.getTabAt(0).getText().toString());
            // The adapter is kept so the test can later prove it was replaced, which is how a feed
            // reload shows.
            Object feeds = reader.viewPager.getAdapter();
            reader.onNavigationItemSelected(new RoboMenuItem(ViewIds.nav_settings));
            // The intent the reader started for result is reused both to build the settings screen
            // and to deliver its result, so the reader matches it to its request.
            Intent settings = shadowOf(reader).getNextStartedActivityForResult().intent;

            activity = Robolectric.buildActivity(PrefsFragmentActivity.class, settings).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("PrefFrag");
            choose("ImagesDownload", "N");
            choose("fontSize", "18");
            fragment.findPreference("EnableMR").performClick();
            // Passes leave()'s bitmask to the reader as the result code, with no data intent.
            shadowOf(reader).receiveResult(settings, leave(), null);

            assertEquals("N", reader.imagesDownloadPref);
            assertNotSame(feeds, reader.viewPager.getAdapter());
            // Turning off Most recent removes its tab, leaving 3 tabs with World first.
            assertEquals(3, reader.tabLayout.getTabCount());
            assertEquals("World", reader.tabLayout.getTabAt(0).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** Colour theme System default on a dark system: the main screen shows its rows on dark cards with light text. */
    @Test
    @Config(qualifiers = "night")
    public void darkThemeShowsDarkCards() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            prefs().edit().putString("server_url", server.getUrl()).commit();
            LannorioRssReaderActivity main = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
            View row = null;
            for (int i = 0; i < 100 && row == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                // Looks for the page tagged with the Integer 1. Until the pager has built that
                // page, the result is null and the loop goes on.
                View page = main.viewPager.findViewWithTag(1);
                RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(R.id.list);
                if (list != null) {
                    // The list is measured and laid out at 480 by 800 pixels because RecyclerView
                    // creates no child rows without a layout pass, so getChildAt(0) would stay
                    // null.
                    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 480, 800);
                    row = list.getChildAt(0);
                }
            }
            // The row's background must be a ColorDrawable, or the cast fails.
            assertEquals(ContextCompat.getColor(main, R.color.cardDark), ((ColorDrawable) row.getBackground()).getColor());
            assertEquals(ContextCompat.getColor(main, R.color.textDark), ((TextView) row.findViewById(R.id.itemTitle)).getCurrentTextColor());
        } finally {
            server.stop();
        }
    }

    /** Reset to country opens the country list (flag 4); its result 10 names the country in a snackbar. */
    @Test
    public void resetToCountryOpensCountryListAndConfirms() {
        open();
        feedsEntry(R.string.settings_reset_feeds_to_lang).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CountrySelectActivity.class.getName(), started.intent.getComponent().getClassName());
        // Simulates the country list answering with code 10 and the chosen name, which the
        // settings screen puts into its snackbar.
        shadowOf(activity).receiveResult(started.intent, 10, new Intent().putExtra("Country", "Italiano"));
        assertEquals("Feeds reset to Italiano", snackbarText().toString());
        // The reset alone makes leaving return the reload bit 4.
        assertEquals(4, leave());
    }

    /** The feed settings entry opens FeedsSettingsActivity, whose result 4 reloads the feeds. */
    @Test
    public void feedSettingsEntryOpensFeedSettings() {
        open();
        feedsEntry(R.string.SettingsFeeds).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FeedsSettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The result is 4 after only opening the feed settings, without any answer from that
        // activity.
        assertEquals(4, leave());
    }

    private Preference feedsEntry(int title) {
        // Searches only the direct children of the feeds category, comparing each title with the
        // string resource's text.
        PreferenceGroup feeds = fragment.findPreference("pref_key_feeds_category_settings");
        for (int i = 0; i < feeds.getPreferenceCount(); i++) {
            if (activity.getString(title).contentEquals(feeds.getPreference(i).getTitle())) {
                return feeds.getPreference(i);
            }
        }
        // Returns null when no title matches, and the caller's performClick then throws a
        // NullPointerException.
        return null;
    }

    /** Opened to configure a country, the screen is left only with an enabled feed. */
    @Test
    public void configureCountryNeedsAnEnabledFeed() {
        // Feed b has no boolean stored and a is false, so no enabled feed exists when the screen
        // opens.
        prefs().edit().putString("EnabledFEEDS", "a,b").putBoolean("a", false).commit();
        // The activity from the @Before visit is used only as the Context for the intent.
        Intent intent = new Intent(activity, PrefsFragmentActivity.class).putExtra("ConfigureCountry", "it");
        activity = Robolectric.buildActivity(PrefsFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Back is refused, and the toast explains that no feed is active.
        assertEquals(activity.getString(R.string.noActiveFeedsError), ShadowToast.getTextOfLatestToast());
        prefs().edit().putBoolean("a", true).commit();
        // Once feed a is enabled, Back is allowed and reports a feed reload.
        assertEquals(4, leave());
    }

    /** Clear cache asks first; yes clears and records the time, and the feeds reload (flag 4). */
    @Test
    public void clearCacheAfterConfirmation() {
        open();
        fragment.findPreference("ClearCacheNow").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Before the dialog is answered, no clear time is stored.
        assertEquals(0L, prefs().getLong("LastCacheClear", 0L));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Any positive time shows that the clear ran and recorded when it happened.
        assertTrue(prefs().getLong("LastCacheClear", 0L) > 0L);
        assertEquals(activity.getString(R.string.settings_clear_cache_dialog_done), snackbarText().toString());
        assertEquals(4, leave());
    }

    /** The malicious-ad reports mail the log through the app's FileProvider. */
    @Test
    public void maliciousAdReportAttachesLogThroughFileProvider() {
        open();
        fragment.findPreference("SettingsMaliciousAd").performClick();

        // The report is started through a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("it.lannorio.newsengine.provider", log.getAuthority());
        // The path is passed as the failure message, so a mismatch shows the actual path.
        assertTrue(log.getPath(), log.getPath().startsWith("/logs/logcat.txt"));
        // Without the read grant flag, the mail app could not open the content Uri.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the activity's own report, from the external cache dir, goes through the provider too
        activity.sendLogByEmail();
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("it.lannorio.newsengine.provider", log.getAuthority());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Where the GDPR applies the privacy entry opens the consent form; elsewhere it goes once the status is known. */
    @Test
    public void privacyOptionsOnlyWhereRequired() {
        open();
        assertNull(fragment.findPreference("PrivacySettings")); // default locale: outside the EEA

        // With the GDPR flag stored, the privacy entry appears; a fresh open() is needed because
        // the fragment builds its rows from the prefs when created.
        prefs().edit().putInt("IABTCF_gdprApplies", 1).commit();
        open();
        fragment.findPreference("PrivacySettings").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.Restart_app_apply_changes), ShadowToast.getTextOfLatestToast());
        // After the consent form, a consent string is stored and the toast asks for a restart.
        assertNotNull(prefs().getString("IABTCF_TCString", null));
    }
}
