/*
 * Application class that sets up shared services when the process starts. onCreate initializes
 * Realm, loads preferences into AdConfigManager, sets up and starts the AnalyticsTracker, loads
 * local and remote ad config, reads a URL blacklist and installs a font interceptor according to
 * the saved font choice. It also records install referrer data as analytics user properties: a
 * stored referrer is read back from preferences, otherwise it is fetched once on a background
 * thread, and InstallReferrerListener saves the result and calls back into applyReferrerParams.
 */
package it.lannorio.newsengine;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.realm.Realm;
import io.github.inflationx.viewpump.ViewPump;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AdConfigManager;
import unnamed.AdLogger;
import unnamed.AnalyticsTracker;
import unnamed.ColorRes;
import unnamed.UrlUtils;

public class CrashWrapperApp extends Application {

    /**
     * Reads the "urls_blacklist" string through UrlUtils and hands it to AdConfigManager without
     * parsing it here; onCreate calls it after the remote config load has been requested.
     */
    public void loadUrlBlacklist() {
        AdLogger.debug("RemoteConfig Blist", "check and load blist");

        String jsonBlacklist = UrlUtils.getConfigString(this, "urls_blacklist");
        AdLogger.verbose("RemoteConfig Blist", "check and load blist " +jsonBlacklist );
        AdConfigManager.getInstance().setUrlBlacklist(this, jsonBlacklist);
    }

    /**
     * MultiDex runs before super so it acts on the base context before that context is
     * attached.
     */
    @Override
    public void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    /**
     * The result arrives in InstallReferrerListener, which saves it to these preferences and ends
     * the client's connection.
     */
    public final void fetchInstallReferrer(SharedPreferences preferences) {
        InstallReferrerClient referrerClient = InstallReferrerClient
                .newBuilder(this).build();
        referrerClient.startConnection(
                new InstallReferrerListener(this, referrerClient, preferences)
        );
    }

    /**
     * Maps the four known keys to PNREF_ user properties and ignores any other key; it is called
     * from onCreate with a stored referrer and from InstallReferrerListener with a freshly fetched
     * one.
     */
    public void applyReferrerParams(String referrer) {

        // The referrer is a bare query string, so it is appended to a placeholder URL for Uri to
        // split; "utm_source=a&utm_medium=b" sets PNREF_UTM_SOURCE to a and PNREF_UTM_MEDIUM to b.
        Uri uri = Uri.parse("https://fake.com/?" + referrer);

        for (String param : uri.getQueryParameterNames()) {
            switch (param) {
                case "utm_campaign": {
                    AnalyticsTracker.getInstance(this).setUserProperty(this, "PNREF_UTM_CAMPAIGN", uri.getQueryParameter(param));
                    break;
                }
                case "utm_medium": {
                    AnalyticsTracker.getInstance(this).setUserProperty(this, "PNREF_UTM_MEDIUM", uri.getQueryParameter(param));
                    break;
                }
                case "utm_source": {
                    AnalyticsTracker.getInstance(this).setUserProperty(this, "PNREF_UTM_SOURCE", uri.getQueryParameter(param));
                    break;
                }
                case "campaign_id" : {
                    AnalyticsTracker.getInstance(this).setUserProperty(this, "PNREF_UTM_CAMPAIGN_ID", uri.getQueryParameter(param));
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Realm.init runs before the rest of the startup work.
        Realm.init(this);
        Context context = getApplicationContext();
        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        try {
            // forces loading of the AsyncTask class
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        adConfigManager.loadPreferences(context, preferences);

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        tracker.setup(context);
        tracker.registerApplication(this);

        adConfigManager.initialize(this, null);

        // An unset value reads as -1; only an explicit 0 starts ads at launch, while 1 or unset
        // leaves ads to the consent flow, which calls initAds after consent.
        int gdprApplies = preferences.getInt("IABTCF_gdprApplies", -1);
        if (gdprApplies == 0) {
            LannorioRssReaderActivity.initAds(this);
        }

        adConfigManager.prepare();
        adConfigManager.loadLocalConfig(this.getApplicationContext());
        adConfigManager.loadRemoteConfig(context);

        tracker.start(this);
        tracker.prepare(context);

        loadUrlBlacklist();


        // "D" keeps the default font and installs no interceptor, "B" uses the bold Noto font, and
        // any other value, including the default "L", uses the regular one.
        String fontText = preferences.getString("fontText", "L");
        if (!"D".equals(fontText)) {
            CalligraphyConfig.Builder builder = new CalligraphyConfig.Builder();
            if ("B".equals(fontText)) {
                builder.setDefaultFontPath("fonts/NotoSansUI-Bold.ttf");
            } else {
                builder.setDefaultFontPath("fonts/NotoSansUI-Regular.ttf");
            }
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(builder.setFontAttrId(ColorRes.fontPath).build()))
                    .build());
        }

        // A stored key stops any further fetch even when its value is empty; only a non-empty
        // referrer sets properties, and the install time falls back to 0 when it was never stored.
        if (preferences.contains("install_referrer")) {
            String referrer = preferences.getString("install_referrer", "");
            if (!referrer.isEmpty()) {
                applyReferrerParams(referrer);
                AnalyticsTracker.getInstance(this).setUserProperty(this, "PNREF_INSTALL_TIME", Long.toString(preferences.getLong("install_time", 0)));
            }
        } else {
            // The referrer client is built and connected off the main thread on a single-thread
            // executor.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> fetchInstallReferrer(preferences));
            // Its thread ends once the fetch has run.
            executor.shutdown();
        }
    }
}
