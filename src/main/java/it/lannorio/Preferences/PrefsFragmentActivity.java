/*
 * Hosts the settings screen: it shows a settings fragment in the content frame, reports preference
 * changes to analytics, and gathers the kinds of setting that changed into a bit mask returned to
 * the caller as the activity result. On resume it snapshots all shared preferences into
 * PreferencesCache and registers itself as change listener, and on pause it unregisters. Each
 * change is compared against that snapshot for the analytics event, the snapshot is then
 * refreshed, and a flag bit is ORed into changeFlags. The mask survives recreation through the
 * saved instance state and is passed to setResult when the user leaves by back or by the home
 * arrow. Both of these refuse to exit while an attached feed list has no enabled feed.
 */
package it.lannorio.Preferences;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import it.lannorio.customprefs.CountryPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityUtils;
import unnamed.AdConfigManager;
import unnamed.AdLogger;
import unnamed.AnalyticsTracker;
import unnamed.BoolResIds;
import unnamed.ConsentForm;
import unnamed.ConsentInfoProvider;
import unnamed.ConsentRequestParameters;
import unnamed.ConsentStatus;
import unnamed.DrawableRes;
import unnamed.FeedSettingsAdapter;
import unnamed.FormError;
import unnamed.LayoutRes;
import unnamed.PreferencesCache;
import unnamed.SettingsFragment;
import unnamed.AppStringResourceIds;
import unnamed.UrlUtils;
import unnamed.ViewIds;
import unnamed.XmlRes;

/**
 * Preferences activity.
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PrefsFragmentActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Holds the "ConfigureCountry" intent extra, read each time the fragment is shown; it is null
     * when the extra or the extras bundle is absent.
     */
    public String configureCountry;
    /**
     * Result mask of change kinds: 2 exit confirmation or image download, 4 any other key, 8 ad
     * model, 0x10 full screen or a theme, 0x30 font text, 0x40 notification setting. Bits only
     * accumulate, so changing ImagesDownload then fontSize gives 2 | 4 = 6.
     */
    public int changeFlags;
    /**
     * When non-null, leaving the screen is allowed only if it reports at least one enabled feed;
     * while it stays null, exit is never blocked.
     */
    public FeedSettingsAdapter feedList;
    public CountryPreference mCountryPreference = null;
    public Toolbar toolbar;

    public PrefsFragmentActivity() {
        feedList = null;
    }

    /**
     * Returns true unconditionally, so showPrefFragment always goes on to place the fragment.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isPrefsAvailable(Context context) {
        return true;
    }

    /**
     * Static entry point used by the permission dialog's button; it opens the system details page
     * of this package.
     */
    @SuppressWarnings("deprecation")
    public static void launchAppSettings(PrefsFragmentActivity activity) {
        activity.openAppDetailsSettings();
    }

    /**
     * For a ListPreference, findIndexOfValue's index selects an entry from getEntries. A negative
     * or out-of-range index passes null to setSummary. Other preferences pass the raw string.
     */
    public Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // value.toString() throws on a null value, so callers must pass one;
            // bindPreferenceSummary passes the stored string or "default".
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                CharSequence[] entries = listPreference.getEntries();
                // With entries {Small, Large} and a value matching index 1, the summary becomes
                // "Large"; an unknown value gives index -1 and clears the summary.
                preference.setSummary(prefIndex >= 0 && (entries.length > prefIndex) ? entries[prefIndex] : null);
            } else {
                preference.setSummary(stringValue);
            }

            // Returning true lets the preference store the new value, so this listener only
            // updates the summary and never vetoes a change.
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        // Check that the user has selected at least one enabled feed
        if (feedList == null || feedList.hasEnabledFeed()) {
            // The result is set before finishing so the caller receives the accumulated flags;
            // when the feed check fails, the activity stays open and only the toast is shown.
            setResult(changeFlags);
            super.onBackPressed();
        } else {
            // Block exiting preferences menu
            // Show error
            Toast.makeText(this, AppStringResourceIds.noActiveFeedsError, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ad configuration gets the application context and is initialised before
        // super.onCreate runs.
        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        adConfigManager.setContext(getApplicationContext());
        adConfigManager.init(this, null);
        super.onCreate(savedInstanceState);
        // The rows' xml defaults are stored before onResume registers the change listener, so a
        // first visit sets no flags and opens no dialog by itself.
        PreferenceManager.setDefaultValues(this, XmlRes.pref_general, false);
        setContentView(LayoutRes.pref_with_actionbar);
        // Restore the change flags
        if (savedInstanceState != null && savedInstanceState.containsKey("prefsChanged")) {
            // Restoring the mask keeps bits set before a recreate, such as the one an
            // appColorTheme change triggers, so the caller still receives them when the screen
            // closes.
            changeFlags = savedInstanceState.getInt("prefsChanged");
        } else {
            changeFlags = 0;
        }
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar exists here because setSupportActionBar was just given the
        // layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableRes.abc_ic_ab_back_material);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow applies the same feed check as onBackPressed and returns true even when
        // exit is blocked, so the superclass never handles that click.
        if (itemId == android.R.id.home) {
            // Check that the user has selected at least one enabled feed
            if (feedList == null || feedList.hasEnabledFeed()) {
                setResult(changeFlags);
                ActivityUtils.goBack(this);
            } else {
                // Block exiting preferences menu
                // Show error
                Toast.makeText(this, AppStringResourceIds.noActiveFeedsError, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregistering on pause pairs with registering on resume, so changes made while the screen is
     * not in the foreground are neither tracked nor flagged.
     */
    @Override
    public void onPause() {
        // Unregister preferences changed listener
        PreferenceManager.getDefaultSharedPreferences(this).
                unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * The fragment is placed on every creation, including after recreate(), and since
     * showPrefFragment uses replace, a second copy is not stacked on the first.
     */
    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Modify back button behaviour
        if (getActionBar() != null) {
            // This touches the framework action bar, which is separate from the support action bar
            // set in onCreate, and only when one exists.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Prepare and apply the fragment
        showPrefFragment();
    }

    @Override
    public void onResume() {
        // The snapshot is a new HashMap built from getAll(), so the entries cached as old values
        // are not the map later returned by the preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.
                getApplicationContext());
        // Add the existing preferences to cache
        // The cache is stored before the listener is registered, so the first change already has a
        // baseline.
        PreferencesCache.getInstance().store(new HashMap<>(preferences.getAll()));
        // Register preferences changed listener
        PreferenceManager.getDefaultSharedPreferences(this).
                registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "prefsChanged" key that onCreate restores from.
        outState.putInt("prefsChanged", changeFlags);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds an analytics payload with the key's old value from the snapshot, its new value and a
     * feature name, and tracks it. It then refreshes the snapshot and ORs the key's flag bit into
     * changeFlags. For some keys it goes on to recreate the activity or to show the notification
     * permission dialog.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Create JSON object of parameters
        JSONObject objPrefs = new JSONObject();
        // Get the cached preferences
        HashMap<String, ?> cachePrefs = PreferencesCache.getInstance().get();
        // get old value (a missing value is tracked as default)
        Object oldValue = null;
        // With no snapshot the payload gets no old_value and oldValue stays null; a key missing
        // from the snapshot is reported as the string "Default".
        if (cachePrefs != null) {
            oldValue = cachePrefs.containsKey(key) ?
                    cachePrefs.get(key) : "Default";
            try {
                objPrefs.put("old_value", oldValue);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        try {
            // Only the listed keys get a new_value and a feature. Switches are read with
            // getBoolean and list choices with getString; ExitConfirmation defaults to true, the
            // others to false or the empty string. Any other key gets neither field, so no event
            // is tracked for it, yet it still sets flag 4 below.
            switch (key) {
                case "FullScreen":
                    objPrefs.put("new_value", preferences.getBoolean(key, false));
                    // Full screen preferences
                    objPrefs.put("feature", "full_screen");
                    break;
                case "HW_ACCEL_DISABLED":
                    objPrefs.put("feature", "hw_accel_disabled");
                    // Hw accelerating property
                    objPrefs.put("new_value", preferences.getBoolean(key, false));
                    break;
                case "WVCacheClean":
                    objPrefs.put("feature", "wv_cache_clean");
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    break;
                case "appTheme":
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    objPrefs.put("feature", "app_theme");
                    break;
                case "ImagesDownload":
                    // image download preference
                    objPrefs.put("feature", "image_download");
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    break;
                case "ExitConfirmation":
                    objPrefs.put("feature", "exit_confirmation");
                    objPrefs.put("new_value", preferences.getBoolean(key, true));
                    break;
                case "KeepScreenOn":
                    objPrefs.put("new_value", preferences.getBoolean(key, false));
                    // KeepScreenOn
                    objPrefs.put("feature", "keep_screen_on");
                    break;
                case "EnableMR":
                    objPrefs.put("new_value", preferences.getBoolean(key, false));
                    objPrefs.put("feature", "enable_mr");
                    break;
                case "appColorTheme":
                    // Dark mode preference
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    objPrefs.put("feature", "dark_mode");
                    break;
                case "imgPosition":
                    // Image position preference
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    objPrefs.put("feature", "img_position");
                    break;
                case "fontSize":
                    // Font size
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    objPrefs.put("feature", "font_size");
                    break;
                case "wvFontSize":
                    // wv font size
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    objPrefs.put("feature", "wv_font_size");
                    break;
                case "fontText":
                    objPrefs.put("feature", "font_text");
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    break;
                case "NotificationSetting":
                    objPrefs.put("feature", "notification");
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    break;
                case "AdModel":
                    objPrefs.put("feature", "ad_model");
                    objPrefs.put("new_value", preferences.getString(key, ""));
                    break;
                case "pref_prefer_amp":
                    objPrefs.put("feature", "pref_prefer_amp");
                    objPrefs.put("new_value", preferences.getBoolean(key, false));
                    break;
                default:
                    break;
            }
            // Tracking needs a new_value, so only the keys listed in the switch above can produce
            // a settings:edit event.
            if (objPrefs.has("new_value")) {
                if (objPrefs.get("new_value") != oldValue) {
                    // Track event
                    AnalyticsTracker.track(this, "settings:edit", objPrefs);
                }
            }
        } catch (JSONException | NullPointerException err) {
            // JSON or null-pointer failures while building the payload are printed and skipped, so
            // the snapshot refresh and the flag update below still run.
            err.printStackTrace();
        }
        // The next change reports this one's value as its old value.
        PreferencesCache.getInstance().store(new HashMap<>(preferences.getAll()));
        // fontText sets 0x30, which covers both the 0x10 theme bit and 0x20, so a fontText change
        // alone yields a mask of 48.
        switch (key) {
            case "ExitConfirmation":
            case "ImagesDownload":
                changeFlags |= 2;
                break;
            case "FullScreen":
            case "appTheme":
                changeFlags |= 0x10;
                break;
            case "AdModel":
                AdLogger.log("preferences", "AdModel changed");
                changeFlags |= 8;
                break;
            case "appColorTheme":
                // appColorTheme sets 0x10 and then recreates the activity; the bit survives
                // because onSaveInstanceState stores changeFlags and the new instance's onCreate
                // reads it back.
                changeFlags |= 0x10;
                // Recreate activity
                recreate();
                break;
            // Select custom activity to set notification on if NotificationSetting changed
            case "NotificationSetting":
                // From API 33 on, a notification setting change also checks POST_NOTIFICATIONS,
                // and when it is not granted it shows a dialog that leads to the app settings
                // rather than requesting the permission here.
                changeFlags |= 0x40;
                // Check if SDK version is above or equal than 33
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Check if post notification privilege is denied
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Show popup dialog
                        showNotificationPermissionDialog();
                    }
                }
                break;
            case "fontText":
                changeFlags |= 0x30;
                break;
            default:
                // Every key not named above, including fontSize, wvFontSize, imgPosition,
                // KeepScreenOn, EnableMR and HW_ACCEL_DISABLED, sets bit 4.
                changeFlags |= 4;
                break;
        }

    }

    /**
     * Attaches the summary listener and runs it once with the stored string, or "default" when
     * none is stored, so the summary is right before any change; a null preference is ignored.
     */
    public void bindPreferenceSummary(Preference preference) {
        if (preference == null)
            return;
        preference.setOnPreferenceChangeListener(summaryChangeListener);

        summaryChangeListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).
                        getString(preference.getKey(), "default"));
    }

    public final void openAppDetailsSettings() {
        Intent appDetailsSettingsIntent = new Intent();
        appDetailsSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The page is addressed by a package-scheme URI built from this app's package name.
        Uri packageNameUri = Uri.fromParts("package", getPackageName(), null);
        appDetailsSettingsIntent.setData(packageNameUri);
        startActivity(appDetailsSettingsIntent);
    }

    public void sendLogByEmail() {
        // The current log buffer is dumped to logcat.txt in the external cache directory; waitFor
        // makes the dump finish before the compression step reads the file.
        File logcatFile = new File(getExternalCacheDir().getAbsolutePath(), "logcat.txt");
        try {
            Runtime.getRuntime().exec("logcat -d -f" + logcatFile.getAbsolutePath()).waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Compress the log, falling back to the plain file on failure
        File zippedLogcatFile = new File(getExternalCacheDir().getAbsolutePath(), "logcat.txt.gz");
        // The copy moves 1 KB at a time until read returns -1 at the end of the file.
        byte[] buffer = new byte[1024];
        // Both streams are closed however the copy ends.
        try (GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(zippedLogcatFile));
             FileInputStream in = new FileInputStream(logcatFile)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                gzos.write(buffer, 0, read);
            }
            // finish writes the gzip trailer before the try-with-resources block closes both
            // streams.
            gzos.finish();
        } catch (IOException e) {
            e.printStackTrace();
            // On any failure while compressing, the uncompressed logcat.txt is attached instead.
            zippedLogcatFile = logcatFile;
        }
        File logFile = zippedLogcatFile;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@devmail.example"});
        try {
            // The subject names the app through its label resource; if the package lookup fails,
            // the email is sent without a subject.
            final PackageInfo pInfo = getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Contact form for " + getString(pInfo.applicationInfo.labelRes));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        intent.setType("vnd.android.cursor.dir/email");
        // A content URI of the app's FileProvider, which the chosen mail app is allowed to read.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", logFile));
        // The flag grants the receiving app read access to the content URI put in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser title comes from a string resource; the intent carries recipient, subject,
        // type and attachment.
        startActivity(Intent.createChooser(intent, getString(AppStringResourceIds.mail_sender_list_title)));
        // Pending analytics events are flushed once the chooser has been started.
        AnalyticsTracker.flush();
    }

    @SuppressLint("CommitTransaction")
    public final void showPrefFragment() {
        // Reset first so that a missing extra leaves null rather than a value from an earlier
        // call.
        configureCountry = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            configureCountry = bundle.getString("ConfigureCountry");
        if (!isPrefsAvailable(this)) {
            return;
        }
        // The content frame is replaced with a fresh fragment tagged "PrefFrag" on each call.
        Fragment fragmentPref = new SettingsFragment();
        // Retrieve a reference to the FragmentManager
        getSupportFragmentManager().beginTransaction().
                replace(ViewIds.content_frame, fragmentPref,
                        "PrefFrag").commit();
    }

    /**
     * Shows a dialog that offers to open the app settings, used when the
     * notification permission is denied.
     */
    @SuppressLint("WrongConstant")
    public final void showNotificationPermissionDialog() {
        // The cancel button has no listener and only dismisses; the positive button goes through
        // launchAppSettings to this app's system details page.
        AlertDialog dialog =
                new AlertDialog.
                        Builder(this).
                        setTitle(AppStringResourceIds.post_notification_dialog_title).
                        setMessage(AppStringResourceIds.post_notification_dialog_message_denied).
                        setPositiveButton(AppStringResourceIds.post_notification_dialog_go_to_settings,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Open the app settings
                                        launchAppSettings(PrefsFragmentActivity.this);
                                    }
                                }).
                        setNegativeButton(AppStringResourceIds.cancelButton, null).create();
        dialog.show();
    }

    /**
     * Creates the PreferencesFragment that contains all preferences.
     */
    @SuppressLint("UseSparseArrays")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public class GeneralPreferenceFragment extends PreferenceFragmentCompat {
        /**
         * Used for summary binding, the log email and nothing else here; onCreatePreferences calls
         * through it, so it must be set before that runs.
         */
        public PrefsFragmentActivity activity;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The general XML is loaded first, then five list rows get summary binding, then the
            // information XML is appended to the same screen.
            setPreferencesFromResource(XmlRes.pref_general, rootKey);

            // Bind preferences
            activity.bindPreferenceSummary(findPreference("ImagesDownload"));
            activity.bindPreferenceSummary(findPreference("fontSize"));
            activity.bindPreferenceSummary(findPreference("wvFontSize"));
            activity.bindPreferenceSummary(findPreference("imgPosition"));
            activity.bindPreferenceSummary(findPreference("appTheme"));
            // Clicking this row sends the log email through the host activity and consumes the
            // click.
            findPreference("SettingsMaliciousAd").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.sendLogByEmail();
                    return true;
                }
            });
            addPreferencesFromResource(XmlRes.pref_information);
            // The privacy row is looked up inside the information category so that it can be
            // removed from that category when it is not needed.
            final PreferenceCategory infoCategory = (PreferenceCategory) findPreference("pref_key_general_information");
            final Preference privacyPref = infoCategory.findPreference("PrivacySettings");
            // Check if GDPR enabled
            if (privacyPref != null && getResources().getBoolean(BoolResIds.enableGDPR)) {
                final ConsentStatus consentInfo = ConsentInfoProvider.getConsentInformation(getContext());
                ConsentRequestParameters params = new ConsentRequestParameters
                        .Builder()
                        .build();
                // Check the privacy options requirement
                switch (consentInfo.getPrivacyOptionsRequirementStatus()) {
                    case REQUIRED:
                        AdLogger.info("Consent", "Settings privacy requirements required");
                        // Show the privacy form on click
                        privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                // After the form is dismissed, with or without an error, a long
                                // toast asks the user to restart the app for the change to apply.
                                ConsentInfoProvider.showPrivacyOptionsForm(getActivity(), new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(@Nullable FormError error) {
                                        // Inform the user restart app to apply changes
                                        Toast.makeText(
                                                getActivity(),
                                                getResources().getString(AppStringResourceIds.Restart_app_apply_changes),
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                                return true;
                            }
                        });
                        break;
                    case NOT_REQUIRED:
                        AdLogger.info("Consent", "Settings privacy requirements not required");
                        infoCategory.removePreference(privacyPref);
                        break;
                    case UNKNOWN:
                        AdLogger.info("Consent", "Settings privacy requirements unknown");
                        // The failure callback is empty, so after a failed update the row stays
                        // visible with no click action.
                        consentInfo.requestConsentInfoUpdate(
                                getActivity(),
                                params,
                                new ConsentStatus.OnConsentInfoUpdateSuccessListener() {
                                    @Override
                                    public void onConsentInfoUpdateSuccess() {
                                        // The consent information state was updated.
                                        switch (consentInfo.getPrivacyOptionsRequirementStatus()) {
                                            case REQUIRED:
                                                // Show the privacy form on click
                                                privacyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                    @Override
                                                    public boolean onPreferenceClick(Preference preference) {
                                                        ConsentInfoProvider.showPrivacyOptionsForm(getActivity(), new ConsentForm.OnConsentFormDismissedListener() {
                                                            @Override
                                                            public void onConsentFormDismissed(@Nullable FormError error) {
                                                                // Inform the user restart app to apply changes
                                                                Toast.makeText(
                                                                        getActivity(),
                                                                        getResources().getString(AppStringResourceIds.Restart_app_apply_changes),
                                                                        Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                        return true;
                                                    }
                                                });
                                                break;
                                            case NOT_REQUIRED:
                                                infoCategory.removePreference(privacyPref);
                                                break;
                                            case UNKNOWN:
                                                // Shouldn't happen
                                                AdLogger.error("Consent", "Unknown state after update shouldn't be possible");
                                                break;
                                        }
                                    }
                                },
                                new ConsentStatus.OnConsentInfoUpdateFailureListener() {
                                    @Override
                                    public void onConsentInfoUpdateFailure(FormError formError) {
                                    }
                                });
                        break;
                }
            } else {
                infoCategory.removePreference(privacyPref);
            }
            final Preference contact = infoCategory.findPreference("ContactUS");
            // The contact row is read from the information XML without a null check, so it must be
            // defined there; its click hands the fragment's context to UrlUtils.openContact.
            contact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    UrlUtils.openContact(getContext());
                    return true;
                }
            });
        }
    }
}
