/*
 * Tests read the state that CrashWrapperApp and the AdConfigManager singleton set up at
 * application start, then call their loaders again where needed. awaitRemoteConfig polls the
 * remoteConfigLoading flag and idles the main looper so the results of a fetch are applied. The
 * remote-config test first waits for the fetch made at start, then fetches from a StubServer and
 * reloads the blacklist. It fetches once more after the server has stopped, to show that a failure
 * keeps the values already held.
 */
package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import it.lannorio.stub.StubServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdConfigManager;
import unnamed.AnalyticsTracker;

/** The Application's start: config, remote config, URL blacklist, font and referrer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static void awaitRemoteConfig(AdConfigManager config) throws InterruptedException {
        // Waits for up to 200 × 50 ms = 10 s.
        for (int i = 0; i < 200 && config.remoteConfigLoading; i++) {
            Thread.sleep(50);
        }
        // Fails here if the fetch never ends, rather than letting later asserts read stale values.
        assertFalse(config.remoteConfigLoading);
        // Runs the main-thread callbacks the fetch posted, so its values are applied before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** onCreate takes the preferences and the local config, and sets the regular font (pref fontText unset = "L"). */
    @Test
    public void onCreateLoadsConfigAndRegularFont() {
        // Robolectric creates the manifest's application before each test, so its onCreate has
        // already run.
        CrashWrapperApp app = (CrashWrapperApp) RuntimeEnvironment.getApplication();
        AdConfigManager config = AdConfigManager.getInstance();
        assertSame(PreferenceManager.getDefaultSharedPreferences(app), config.preferences);
        // No server_url is set in this test, so the URL comes from the local config.
        assertEquals("http://news-server.invalid", config.getServerUrl());
        assertEquals("None", AnalyticsTracker.getRemoteStringWithDefault(app, "CorrectLocaleForCountry", null));

        // Inflating through the ViewPump-wrapped context lets the font interceptor set the default
        // typeface on the view.
        TextView view = (TextView) LayoutInflater.from(ViewPumpContextWrapper.wrap(app))
                .inflate(android.R.layout.simple_list_item_1, null);
        Typeface regular = TypefaceUtils.load(app.getAssets(), "fonts/NotoSansUI-Regular.ttf");
        assertNotNull(regular);
        // assertSame relies on TypefaceUtils.load returning the cached Typeface for the same asset
        // path.
        assertSame(regular, view.getTypeface());
    }

    /** The remote config from the server (pref server_url) overrides the local one and feeds the blacklist; a failed fetch keeps it. */
    @Test
    public void remoteConfigFeedsBlacklistAndSurvivesFailure() throws Exception {
        CrashWrapperApp app = (CrashWrapperApp) RuntimeEnvironment.getApplication();
        AdConfigManager config = AdConfigManager.getInstance();
        // The fetch made at start ends without this server, and the local value 0 holds.
        awaitRemoteConfig(config);
        assertEquals(0L, AnalyticsTracker.getRemoteLong(app, "ShowConsentDialogAgainAfterDays", -1L));

        StubServer server = StubServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.getUrl()).commit();
            config.loadRemoteConfig(app);
            awaitRemoteConfig(config);
        } finally {
            server.stop();
        }
        // Reloaded after the remote fetch, so the blacklist takes the server's two entries.
        app.loadUrlBlacklist();
        assertEquals(Arrays.asList("/ads/", "/popup/"), config.urlBlacklist);
        assertEquals(30L, AnalyticsTracker.getRemoteLong(app, "ShowConsentDialogAgainAfterDays", -1L));

        // The server is stopped, so this fetch fails and the 30 it gave stays in place.
        config.loadRemoteConfig(app);
        awaitRemoteConfig(config);
        assertEquals(30L, AnalyticsTracker.getRemoteLong(app, "ShowConsentDialogAgainAfterDays", -1L));
    }

    /** Only the four utm/campaign keys of the install referrer become user properties. */
    @Test
    public void referrerKeysBecomeUserProperties() {
        CrashWrapperApp app = (CrashWrapperApp) RuntimeEnvironment.getApplication();
        // gclid is not one of the kept keys, and no campaign key is passed, so only two PNREF
        // properties are stored.
        app.applyReferrerParams("utm_source=news&utm_medium=cpc&gclid=x");
        SharedPreferences properties = app.getSharedPreferences("analytics_user_properties", 0);
        assertEquals("news", properties.getString("PNREF_UTM_SOURCE", null));
        assertEquals("cpc", properties.getString("PNREF_UTM_MEDIUM", null));
        assertFalse(properties.contains("PNREF_UTM_CAMPAIGN"));
        assertEquals(2, properties.getAll().keySet().stream().filter(k -> k.startsWith("PNREF")).count());
    }
}
