/*
 * Builds the app's settings screen from two preference XML resources and trims or extends it
 * according to boolean resources, remote ad configuration and consent status. onCreatePreferences
 * assembles the screen once: ad model choice, privacy, links, version, theme, feed editing,
 * display summaries, cache clearing and an ad report entry. Feed-editing and cache actions OR the
 * value 4 into the hosting activity's changeFlags and start child screens with request code 5.
 * onActivityResult shows a confirmation when a child returns result code 10. sendLogcatReport
 * dumps the device log to the cache directory, compresses it and hands it to a mail app chooser.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.google.android.material.snackbar.Snackbar;

import it.lannorio.Country.CountryFeedListActivity;
import it.lannorio.Country.CountrySelectActivity;
import it.lannorio.Preferences.PrefsFragmentActivity;
import it.lannorio.feedsettings.FeedsOrderActivity;
import it.lannorio.feedsettings.FeedsSettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by PrefsFragmentActivity, because onCreatePreferences casts getActivity() to it
 * and writes its changeFlags and feedList fields and calls its bindPreferenceSummary helper.
 */
public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    /**
     * Called from the malicious ad entry with the activity as context, so the log and its gzip
     * copy go into that context's cache directory. Failures in logcat, compression and the package
     * lookup are printed and the method carries on, so the chooser still opens.
     */
    public void sendLogcatReport(final Context context){
        File outputFile = new File(context.getCacheDir().getAbsolutePath(), "logcat.txt");
        try {
            // waitFor blocks the calling thread until logcat exits, so the file is complete before
            // it is read. If it is interrupted, the compression below still runs on whatever was
            // written.
            Process process = Runtime.getRuntime().exec("logcat -d -f"+outputFile.getAbsolutePath());
            process.waitFor();
        } catch (IOException e){
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // An existing file of this name is truncated by the FileOutputStream below, so each report
        // starts a fresh archive.
        File gzipFile = new File(context.getCacheDir().getAbsolutePath(), "logcat.txt.gz");

        // Each read moves at most 1024 bytes. read returns -1 at end of file, which ends the loop.
        byte[] buffer = new byte[1024];
        // Both streams are closed however the copy ends.
        try (GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(gzipFile));
             FileInputStream in = new FileInputStream(outputFile)) {
            int len;
            while ((len = in.read(buffer)) > 0) {
                gzos.write(buffer, 0, len);
            }
            // finish writes the remaining compressed data and the gzip trailer before the streams
            // close, so the archive is complete when outputFile is pointed at it.
            gzos.finish();
            // Switched only after compression succeeds. On an IOException the plain text log is
            // attached instead, and the partial gzip file is deleted.
            outputFile = gzipFile;
        } catch (IOException e){
            e.printStackTrace();
            gzipFile.delete();
        }


        // A single ACTION_SEND carrying one EXTRA_STREAM attachment. The recipient array fills the
        // To field of mail apps that read EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new
                String[]{"support@mail.example"});

        try{
            // The subject takes the app label through labelRes. If the package lookup fails, the
            // intent goes out with no subject at all.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Report ads "+ getString(packageInfo.applicationInfo.labelRes));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only activities whose ACTION_SEND filters accept this MIME type appear in the chooser.
        // No separate type is set for the attachment.
        intent.setType("vnd.android.cursor.dir/email");

        // getUriForFile needs a provider registered under the package name plus .provider whose
        // paths cover the cache directory. Otherwise it throws IllegalArgumentException, which is
        // not caught here. The content URI lets the receiving app open the log without file path
        // access.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", outputFile));
        // This gives the chosen app a temporary read grant on that content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The chooser asks the user to pick the mail app each time, even when a default handler
        // exists.
        startActivity(Intent.createChooser(intent, getString(AppStringResourceIds.mail_sender_list_title)));
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child screen here is started with request code 5, but only the result code is
        // checked, so a 10 from any of them triggers the message.
        if (resultCode == 10){ //Country-feeds-list changed
            final View view = getView();
            // getView() returns null once the fragment's view is gone, and then no Snackbar is
            // shown.
            if (view != null) {
                // The Country extra fills the placeholder of the done message. A result without
                // it, or without any data, gets the variant that names no country.
                if (data != null && data.hasExtra("Country")) {
                    Snackbar.make(view, getString(AppStringResourceIds.settings_reset_feeds_message_done, data.getStringExtra("Country")), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(view, getString(AppStringResourceIds.settings_reset_feeds_message_done_no_lang), Snackbar.LENGTH_SHORT).show();
                }
            }
        }
        // super runs on every path, so the base class still sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The manager is initialized with the application context and refreshed before any
        // preference is built, because canChangeColorTheme and the MR feed values are read from it
        // further down.
        final AdConfigManager configManager = AdConfigManager.getInstance();
        // The cast throws ClassCastException in any other host activity. The final local lets the
        // click listeners below reach the activity's fields.
        final PrefsFragmentActivity activity = (PrefsFragmentActivity) this.getActivity();
        configManager.initialize(activity.getApplicationContext());
        configManager.refresh(activity, null);

        // Add Main preferences
        setPreferencesFromResource(XmlRes.pref_general, rootKey);

        // Most switches below read flags from these resources, so which entries appear depends on
        // the build's resource values.
        Resources res = activity.getResources();

        //Ads settings
        if (res.getBoolean(BoolResIds.canChangeAdModel)) {
            // These lists are filled only when canChangeAdModel is set. keyArray holds the labels
            // and valArray the stored values, added in pairs so entry i of one always matches
            // entry i of the other.
            ArrayList<String> keyArray = new ArrayList<>();
            ArrayList<String> valArray = new ArrayList<>();

            // Both arrays need items up to index 3, in matching order, because fixed indices are
            // read from them whenever the corresponding flag is on.
            String[] keys = res.getStringArray(ArrayRes.AdModels);
            String[] vals = res.getStringArray(ArrayRes.AdModelsValues);

            //Check available ad models
            if (res.getBoolean(BoolResIds.enableAdsWithArticles)) {
                keyArray.add(keys[0]);
                valArray.add(vals[0]);
            }
            // The interstitial flag enables two models at once, at indices 1 and 2.
            if (res.getBoolean(BoolResIds.enableInterstitial)) {
                keyArray.add(keys[1]);
                valArray.add(vals[1]);
                keyArray.add(keys[2]);
                valArray.add(vals[2]);
            }
            if (res.getBoolean(BoolResIds.enableNativeAds)) {
                keyArray.add(keys[3]);
                valArray.add(vals[3]);
            }
            // The list appears only when there is a real choice. Articles plus native gives two
            // entries and shows it. Interstitial alone also gives two. Articles alone gives one
            // and hides it.
            if (keyArray.size() > 1) {
                final ListPreference adModelSetting = new ListPreference(activity);
                adModelSetting.setEntries(keyArray.toArray(new String[0]));
                adModelSetting.setEntryValues(valArray.toArray(new String[0]));
                // Stored under the key AdModel. The defaultAdModel string is used while no value
                // has been stored yet.
                adModelSetting.setKey("AdModel");
                adModelSetting.setTitle(AppStringResourceIds.SettingsAdModel);
                adModelSetting.setSummary(AppStringResourceIds.SettingsAdModelDesc);
                adModelSetting.setDefaultValue(activity.getResources().getString(AppStringResourceIds.defaultAdModel));
                adModelSetting.setIconSpaceReserved(false);
                // Added to the root screen after the general XML entries and before the
                // information section appended next.
                this.getPreferenceScreen().addPreference(adModelSetting);
            }
        }

        //Information section
        //General
        this.addPreferencesFromResource(XmlRes.pref_information);
        // The information XML is appended to the same screen. This category and several entries
        // taken from it below are used without null checks, so their keys must exist in that XML.
        final PreferenceCategory generalInformation = this.findPreference("pref_key_general_information");

        //GDPR
        final Preference privacyPreference = generalInformation.findPreference("PrivacySettings");
        // With enableGDPR off, the privacy entry is removed outright. With it on, the consent
        // status decides whether the entry is removed, wired to the options form, or resolved
        // after an update request.
        if(this.getResources().getBoolean(BoolResIds.enableGDPR)){
            final ConsentStatus consentStatus = ConsentInfoProvider.getConsentInformation(getContext());

            // Default request parameters, used only by the update request in the UNKNOWN case.
            final ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
            switch (consentStatus.getPrivacyOptionsRequirementStatus()){
                case NOT_REQUIRED:
                    AdLogger.debug("Consent", "Settings privacy requirements not required");
                    generalInformation.removePreference(privacyPreference);
                    break;
                case REQUIRED:
                    AdLogger.debug("Consent", "Settings privacy requirements required");
                    // A click opens the privacy options form, and returning true marks the click
                    // as handled. When the form is dismissed, with or without a FormError, a toast
                    // says the app must restart to apply the change.
                    privacyPreference.setOnPreferenceClickListener((new Preference.OnPreferenceClickListener() {
                        public final boolean onPreferenceClick(Preference preference) {
                            ConsentInfoProvider.showPrivacyOptionsForm(SettingsFragment.this.getActivity(), new ConsentForm.OnConsentFormDismissedListener() {

                                public final void onConsentFormDismissed(FormError formError) {
                                    Toast.makeText(SettingsFragment.this.getActivity(),
                                            SettingsFragment.this.getResources().getString(AppStringResourceIds.Restart_app_apply_changes), Toast.LENGTH_LONG).show();
                                }
                            });
                            return true;
                        }
                    }));
                    break;
                // Until the update succeeds, the entry stays on screen without a click listener.
                // The success callback repeats the NOT_REQUIRED and REQUIRED handling with the
                // refreshed status.
                case UNKNOWN:
                    AdLogger.debug("Consent", "Settings privacy requirements unknown");
                    consentStatus.requestConsentInfoUpdate(this.getActivity(), params, new ConsentStatus.OnConsentInfoUpdateSuccessListener() {
                        public final void onConsentInfoUpdateSuccess() {
                            switch (consentStatus.getPrivacyOptionsRequirementStatus()) {
                                case NOT_REQUIRED:
                                    generalInformation.removePreference(privacyPreference);
                                    break;
                                case REQUIRED:
                                    privacyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                        public final boolean onPreferenceClick(Preference preference) {
                                            ConsentInfoProvider.showPrivacyOptionsForm(SettingsFragment.this.getActivity(), new ConsentForm.OnConsentFormDismissedListener() {

                                                public final void onConsentFormDismissed(FormError formError) {
                                                    Toast.makeText(SettingsFragment.this.getActivity(),
                                                            SettingsFragment.this.getResources().getString(AppStringResourceIds.Restart_app_apply_changes), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            return true;
                                        }
                                    });
                                    break;
                                case UNKNOWN:
                                    AdLogger.error("Consent", "Unknown state after update " +
                                            "shouldn't be possible");
                                    break;
                            }
                        }
                    }, new ConsentStatus.OnConsentInfoUpdateFailureListener() {
                        // A failed update leaves the privacy entry as the XML defined it.
                        public final void onConsentInfoUpdateFailure(FormError formError) {

                        }
                    });
                break;
            }
        } else {
            generalInformation.removePreference(privacyPreference);
        }

        //Website link
        if(!res.getString(AppStringResourceIds.AppWebPage).isEmpty()){
            // The entry is shown only when AppWebPage is non-empty. An empty string removes it in
            // the else branch.
            Preference information = generalInformation.findPreference("AppWebsite");
            information.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The page opens first, and then settings:about_link_clicked is logged with
                    // destination app_web_site. A JSON or null error while logging is only
                    // printed, and the click is still reported as handled.
                    UrlUtils.openUrl(SettingsFragment.this.getActivity(), SettingsFragment.this.getString(AppStringResourceIds.AppWebPage));
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("destination", "app_web_site");
                        AnalyticsTracker.logEvent(getContext(), "settings:about_link_clicked", payload);
                    }  catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
        else{
            generalInformation.removePreference(generalInformation.findPreference("AppWebsite"));}

        //Contact us link
        Preference contactus = generalInformation.findPreference("ContactUS");
        // Same pattern as the website entry, with destination contact_us. openContactUs receives
        // the fragment's context.
        contactus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                UrlUtils.openContactUs(SettingsFragment.this.getContext());
                JSONObject payload = new JSONObject();
                try {
                    payload.put("destination", "contact_us");
                    AnalyticsTracker.logEvent(getContext(), "settings:about_link_clicked", payload);
                }  catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        //Version
        try {
            // The package's versionName becomes the summary. If the package cannot be found, the
            // entry is removed.
            Preference appVersion = generalInformation.findPreference("AppVersion");
            PackageInfo pInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
            appVersion.setSummary(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            generalInformation.removePreference(generalInformation.findPreference("AppVersion"));
        }

        // Theme section
        {
            // appTheme follows canChangeFrameBorder and imgPosition follows canChangeImgPosition.
            // With both flags off, the category itself is removed from the screen.
            PreferenceGroup category = (PreferenceCategory) this.findPreference("pref_key_theme_settings");
            if (!res.getBoolean(BoolResIds.canChangeFrameBorder)) {
                category.removePreference(this.findPreference("appTheme"));
            }
            if (!res.getBoolean(BoolResIds.canChangeImgPosition)) {
                category.removePreference(this.findPreference("imgPosition"));
            }
            if (!res.getBoolean(BoolResIds.canChangeFrameBorder) && !res.getBoolean(BoolResIds.canChangeImgPosition)) {
                this.getPreferenceScreen().removePreference(category);
            }
        }

        // This category must exist in the XML. The feed entries below are created in code and
        // added to it, not declared there.
        PreferenceGroup feedsCategory = (PreferenceCategory) this.findPreference("pref_key_feeds_category_settings");

        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        // This entry is always added, and it comes first in the feeds category.
        Preference changeFeedOrder = new Preference(activity);
        changeFeedOrder.setIconSpaceReserved(false);
        changeFeedOrder.setTitle(AppStringResourceIds.settings_change_feed_order);
        changeFeedOrder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // OR keeps bits set by other actions, so repeated clicks leave the value
                // unchanged. Every feed-editing and cache-clearing action on this screen sets this
                // same 4.
                activity.changeFlags = activity.changeFlags | 4;
                startActivityForResult(new Intent(activity, FeedsOrderActivity.class), 5);
                return true;
            }
        });
        // Built once here only to count the countries. The single-country dialog builds a fresh
        // instance when the user confirms.
        final CountrySettings countrySettings = new CountrySettings(activity);
        feedsCategory.addPreference(changeFeedOrder);
        Preference feedsSettings = new Preference(activity);
        feedsSettings.setIconSpaceReserved(false);
        feedsSettings.setTitle(AppStringResourceIds.SettingsFeeds);
        feedsSettings.setSummary(AppStringResourceIds.SettingsFeedsDesc);
        feedsSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                activity.changeFlags = activity.changeFlags | 4;
                startActivityForResult(new Intent(activity, FeedsSettingsActivity.class), 5);
                return true;
            }
        });
        feedsCategory.addPreference(feedsSettings);
        // With more than one country there are two entries: one for adding sources and one for a
        // reset where CountrySelectActivity lets the user pick. Otherwise a single entry resets
        // straight to the first listed country after confirmation.
        if (countrySettings.countries.size() > 1) {
            Preference addSourceLink = new Preference(activity);
            addSourceLink.setIconSpaceReserved(false);
            addSourceLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The child screen starts before feature add_site is logged. A logging failure
                    // is printed and does not undo the navigation.
                    activity.changeFlags = activity.changeFlags | 4;
                    startActivityForResult(new Intent(activity, CountryFeedListActivity.class), 5);
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("feature", "add_site");
                        AnalyticsTracker.logEvent(SettingsFragment.this.getContext(), "settings:edit", payload);
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            addSourceLink.setTitle(AppStringResourceIds.settings_add_feeds);

            final Preference resetforCountryOrLanguage = new Preference(activity);
            resetforCountryOrLanguage.setIconSpaceReserved(false);
            resetforCountryOrLanguage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.changeFlags = activity.changeFlags | 4;
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("feature", "change_language_or_region");
                        AnalyticsTracker.logEvent(SettingsFragment.this.getContext(), "settings:edit", payload);
                    }  catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(new Intent(activity, CountrySelectActivity.class), 5);
                    return true;
                }
            });
            // Either title opens the same CountrySelectActivity. The flag only picks the wording.
            if (this.getResources().getBoolean(BoolResIds.countries_instead_of_languages)) {
                resetforCountryOrLanguage.setTitle(AppStringResourceIds.settings_reset_feeds_to_country);
            } else {
                resetforCountryOrLanguage.setTitle(AppStringResourceIds.settings_reset_feeds_to_lang);
            }


            feedsCategory.addPreference(addSourceLink);
            feedsCategory.addPreference(resetforCountryOrLanguage);
        }else{
            Preference resetforCountryOrLanguage = new Preference(activity);
            resetforCountryOrLanguage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The change flag is set only on the positive button. No passes a null
                    // listener, so the dialog just closes and nothing is marked.
                    new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(AppStringResourceIds.settings_reset_feeds_no_lang_title)
                            .setMessage(activity.getResources().getString(AppStringResourceIds.settings_reset_feeds_message))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.changeFlags = activity.changeFlags | 4;
                                    // The first country is read from this fresh instance both for
                                    // the reset and for the Snackbar text, so the message names
                                    // the country that was actually reset.
                                    CountrySettings countrySettings = new CountrySettings(activity);
                                    countrySettings.resetFeeds(countrySettings.countries.get(0));
                                    Snackbar.make(getView(), getString(AppStringResourceIds.settings_reset_feeds_message_done, countrySettings.countries.get(0)), Snackbar.LENGTH_SHORT).show();

                                    JSONObject payload = new JSONObject();
                                    try {
                                        payload.put("feature", "change_language_or_region");
                                        AnalyticsTracker.logEvent(getContext(), "settings:edit", payload);
                                    }  catch (JSONException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .show();
                    return true;
                }
            });
            resetforCountryOrLanguage.setIconSpaceReserved(false);
            resetforCountryOrLanguage.setTitle(AppStringResourceIds.settings_reset_feeds_no_lang);
            feedsCategory.addPreference(resetforCountryOrLanguage);
        }

        //General section
        final ListPreference imageDownload = (ListPreference) this.findPreference("ImagesDownload");
        // Summaries are bound only for entries that stay on screen. The colour theme, MR,
        // notification and theme entries are bound in the branches that keep them.
        activity.bindPreferenceSummary(this.findPreference("ImagesDownload"));

        // Font section
        activity.bindPreferenceSummary(this.findPreference("fontSize"));
        activity.bindPreferenceSummary(this.findPreference("wvFontSize"));
        activity.bindPreferenceSummary(this.findPreference("fontText"));

        // Cache section
        activity.bindPreferenceSummary(this.findPreference("WVCacheClean"));

        //Appearance section
        //App theme
        if(configManager.canChangeColorTheme(activity)){
            // When the config manager allows colour themes, the entry gets its summary. Otherwise
            // it is removed, with a guard in case the appearance category is absent.
            activity.bindPreferenceSummary(this.findPreference("appColorTheme"));
        } else{
            PreferenceGroup appearenceCategory = (PreferenceCategory) this.findPreference("pref_key_appearance_settings");
            if(appearenceCategory!=null){
                appearenceCategory.removePreference(this.findPreference("appColorTheme"));
            }
        }
        //General section
        PreferenceGroup generalCategory = (PreferenceCategory) this.findPreference("pref_key_general_settings");

        //MR
        if(!res.getBoolean(BoolResIds.enableMR)){
            // With MR disabled, both EnableMR and MRFeeds are removed. Each removal is guarded, so
            // missing keys are tolerated.
            if(generalCategory!=null){
                Preference enableMR = this.findPreference("EnableMR");
                if (enableMR != null) {
                    generalCategory.removePreference(enableMR);
                }
                Preference mRFeeds = this.findPreference("MRFeeds");
                if (mRFeeds != null) {
                    generalCategory.removePreference(mRFeeds);
                }
            }
        }else{
            // The setting value wins over the config value, which wins over the resource default
            if(configManager.mrFeedsSetting==null || !"X".equals(configManager.mrFeedsSetting)){
                // Here the setting is null or differs from X. A null setting with config X removes
                // MRFeeds. Setting Y with config X keeps and binds it, since the setting wins.
                // Both null with MRFeedsDefault X removes it. Both null with any other default
                // binds it.
                if(configManager.mrFeedsSetting==null && configManager.mrFeedsConfig != null && "X".equals(configManager.mrFeedsConfig)){
                    if(generalCategory!=null){
                        Preference mRFeeds = this.findPreference("MRFeeds");
                        if (mRFeeds != null) {
                            generalCategory.removePreference(mRFeeds);
                        }
                    }
                }else{
                    if(configManager.mrFeedsSetting!=null || configManager.mrFeedsConfig != null || !"X".equals(this.getString(AppStringResourceIds.MRFeedsDefault))){
                        activity.bindPreferenceSummary(this.findPreference("MRFeeds"));
                    } else{
                        if(generalCategory!=null){
                            Preference mRFeeds = this.findPreference("MRFeeds");
                            if (mRFeeds != null) {
                                generalCategory.removePreference(mRFeeds);
                            }
                        }
                    }
                }
            }else{
                // The setting itself equals X, which removes MRFeeds whatever the config or the
                // default say.
                if(generalCategory!=null){
                    Preference mRFeeds = this.findPreference("MRFeeds");
                    if (mRFeeds != null) {
                        generalCategory.removePreference(mRFeeds);
                    }
                }
            }
        }

        //Enable Notifications
        if(res.getBoolean(BoolResIds.enableNotifications)){
            activity.bindPreferenceSummary(this.findPreference("NotificationSetting"));
        } else{
            // With notifications off, the entry is removed from the general settings category,
            // under the same key as generalCategory above.
            PreferenceCategory notificationCategory = this.findPreference("pref_key_general_settings");
            if(notificationCategory!=null){
                Preference mNotificationSetting = this.findPreference("NotificationSetting");
                if(mNotificationSetting!=null){
                    notificationCategory.removePreference(mNotificationSetting);
                }
            }
        }

        //Theme
        if(res.getBoolean(BoolResIds.canChangeImgPosition)) {
            // These summaries are bound only when the matching flags kept the entries in the theme
            // section.
            activity.bindPreferenceSummary(this.findPreference("imgPosition"));
        }
        if(res.getBoolean(BoolResIds.canChangeFrameBorder)) {
            activity.bindPreferenceSummary(this.findPreference("appTheme"));
        }
        // Opening with a country to configure marks flag 4 straight away, before any edit, and
        // leaving then needs at least one enabled feed.
        if (activity.configureCountry != null) {
            activity.changeFlags = activity.changeFlags | 4;
            // A new FeedSettingsAdapter over the activity is stored in its feedList, replacing any
            // earlier one.
            activity.feedList = new FeedSettingsAdapter(activity);
        }

        //Report malicious ad
        final Preference maliciousAd = this.findPreference("SettingsMaliciousAd");
        // The report runs directly in the click handler, so logcat is awaited and compressed
        // before the chooser opens.
        maliciousAd.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendLogcatReport(activity);
                return true;
            }
        });



        // ClearCacheNow must exist in the XML, as must SettingsMaliciousAd, since neither lookup
        // is null-checked.
        final Preference clearCache = this.findPreference("ClearCacheNow");
        clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(AppStringResourceIds.settings_clear_cache_dialog_title)
                        .setMessage(AppStringResourceIds.settings_clear_cache_dialog_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.changeFlags = activity.changeFlags | 4;
                                // clearCache receives the default shared preferences, the activity
                                // and a WebView created just for this call.
                                UrlUtils.clearCache(androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()), activity, new WebView(activity));
                                Snackbar.make(getView(), AppStringResourceIds.settings_clear_cache_dialog_done, Snackbar.LENGTH_SHORT).show();
                                JSONObject payload = new JSONObject();
                                try {
                                    payload.put("feature", "clear_cache_cookies");
                                    AnalyticsTracker.logEvent(getContext(), "settings:edit", payload);
                                }  catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
                // Returning true only means the click was consumed. The clearing itself waits for
                // the dialog's positive button.
                return true;
            }
        });
    }
}
