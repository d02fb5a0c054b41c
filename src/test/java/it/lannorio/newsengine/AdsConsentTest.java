package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;

import it.lannorio.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import unnamed.AdConfigManager;
import unnamed.AdMobAdsManager;
import unnamed.ConsentForm;
import unnamed.ConsentInfoProvider;
import unnamed.NativeAdManager;
import unnamed.PlacementWrapper;

/**
 * Consent (UMP stand-in, IAB TCF preferences) decides whether and which ads the main screen starts;
 * the ads of the feed lists: interstitials by count and native ad rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    private StubServer server;

    @After
    public void stopServer() {
        // Only the tests that list feeds start a server.
        if (server != null) {
            server.stop();
        }
    }

    /** Started as the README's start with the ad model the user chose, once the first feed page is listed. */
    private LannorioRssReaderActivity launchWithFeeds(String adModel) throws Exception {
        // Port 0 picks a free port. Its URL and the ad model are stored before launch so the
        // activity reads them.
        server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.getUrl()).putString("AdModel", adModel).commit();
        LannorioRssReaderActivity activity = launch();
        // Waits up to 200 × 50 ms = 10 s until the first feed has an adapter, so its rows exist
        // when ads are placed.
        for (int i = 0; i < 200 && (activity.feedStore.feeds == null
                || ((PlacementWrapper) activity.feedStore.feeds.get(0)).adapter == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static LannorioRssReaderActivity launch() {
        LannorioRssReaderActivity activity = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
        // Runs the work posted during setup, including the consent check, before the caller's
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** In the EEA the consent form is shown; its answer starts personalised (2) or non-personalised (1) ads. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void consentRequiredShowsFormThenStartsAdsByAnswer() {
        // Set before launch so that the form answers as soon as it is shown.
        ConsentForm.answer = ConsentForm.Answer.NON_PERSONALISED;
        LannorioRssReaderActivity activity = launch();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The de-rDE locale puts the device in the EEA, so gdprApplies is stored as 1.
        assertEquals(1, preferences.getInt("IABTCF_gdprApplies", -1));
        assertFalse(activity.waitingConsent);
        assertEquals(1, activity.adsPersonalization);
        assertTrue(activity.adsController instanceof AdMobAdsManager);
        // Non-personalised requests carry npa = "1" in the AdMob network extras.
        assertEquals("1", ((AdMobAdsManager) activity.adsController).buildAdRequest(true).build()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // the form again (e.g. after ShowConsentDialogAgainAfterDays): offline it fails and the consent check is retried
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; null means offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Cleared so that the Consent log checked below comes from this form only.
        ShadowLog.clear();
        ConsentFormListener formListener = new ConsentFormListener(new ConsentInfoListener(activity,
                AdConfigManager.get(), ConsentInfoProvider.getConsentInformation(activity)));
        ConsentInfoProvider.showConsentForm(activity, formListener);
        // 150 ms of main-looper time is enough for the offline failure to be logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(ShadowLog.getLogsForTag("Consent").isEmpty());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // online, answered personalised
        ConsentForm.answer = ConsentForm.Answer.PERSONALISED;
        // The same listener is reused, so the new answer reaches the activity through the consent
        // info listener.
        ConsentInfoProvider.showConsentForm(activity, formListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adsPersonalization);
        assertEquals(2, activity.adsController.getPersonalizationMode());
    }

    /** Outside the EEA no form is shown and personalised ads start at once. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void consentNotRequiredStartsPersonalisedAdsAtOnce() {
        LannorioRssReaderActivity activity = launch();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Outside the EEA gdprApplies is 0 and no TC string is stored.
        assertEquals(0, preferences.getInt("IABTCF_gdprApplies", -1));
        assertNull(preferences.getString("IABTCF_TCString", null));
        assertEquals(2, activity.adsPersonalization);
        assertEquals(2, activity.adsController.getPersonalizationMode());
    }

    /** Offline at start the consent update fails and is retried; once online the retry succeeds and ads start. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void consentUpdateFailsOfflineAndIsRetriedOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline before launch, so the first consent update fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LannorioRssReaderActivity activity = launch();
        // After 250 ms consent is still pending and no ads controller exists yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(activity.waitingConsent);
        assertNull(activity.adsController);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry succeeds within 150 ms of going back online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(activity.waitingConsent);
        assertEquals(2, activity.adsController.getPersonalizationMode());
    }

    /** Banner/interstitial by count: the 3rd article read reaches the first threshold (2), where the interstitial is loaded (no fill here). */
    @Test
    @Config(qualifiers = "en-rUS")
    public void interstitialLoadedAtTheFirstThreshold() throws Exception {
        LannorioRssReaderActivity activity = launchWithFeeds("BI");
        // Reads one and two raise the count to 2. The third read finds it at the threshold, where
        // it stays while no interstitial is shown.
        for (int i = 0; i < 3; i++) {
            // Cleared each round, so only the third read's log is matched.
            ShadowLog.clear();
            activity.openArticleAt(0, i);
            activity.handleBackPress();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // at the threshold the count stays until an interstitial is shown
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("prefNumArticleRead", 0));
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsAdMob")) {
            log += item.msg + "\n";
        }
        // (?s) lets .* span lines; the load must be logged before its failure.
        assertTrue(log, log.matches("(?s).*Loading interstitial numArt: 2 .*interstitial onAdFailedToLoad.*No fill.*"));
    }

    /** Ad model Native: an ad row follows the 4th and 12th article, requested from NativeAdManager and hidden with no fill. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void nativeAdRowsAtTheSlots() throws Exception {
        LannorioRssReaderActivity activity = launchWithFeeds("N");
        // Each page's view is tagged with its position; 0 is the first feed.
        RecyclerView list = (RecyclerView) activity.viewPager.findViewWithTag(0).findViewById(R.id.list);
        // Laid out 8000 px high so that rows up to position 13 get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        PlacementWrapper feed = (PlacementWrapper) activity.feedStore.feeds.get(0);
        // Two ad rows are added to the articles.
        assertEquals(feed.result.items.size() + 2, list.getAdapter().getItemCount());
        // The ad after the 4th article sits at position 4. The one after the 12th sits at 13,
        // pushed down one by the first ad row.
        for (int position : new int[] {4, 13}) {
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            assertNotNull(row.findViewById(R.id.native_ad_view));
            assertEquals(View.GONE, row.getVisibility());
        }
        List<Integer> requested = new ArrayList<>();
        for (Object request : NativeAdManager.getInstance(activity).pendingRequests) {
            // slotType 0 keeps the list slots. Their slotIndex counts articles, so it gives 4 and
            // 12, not the adapter positions 4 and 13.
            if (((NativeAdManager.PendingAdSlot) request).slotType == 0) {
                requested.add(((NativeAdManager.PendingAdSlot) request).slotIndex);
            }
        }
        assertEquals(Arrays.asList(4, 12), requested);
        // Position 5 is the 5th article (index 4), just past the first ad row.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(feed.result.items.get(4).link, activity.currentUrl);

        // the native loader starts from the High unit; each failed load is retried with a load once its
        // wait is over, so in two minutes far more loads fail than the few the rows started
        NativeAdManager natives = NativeAdManager.getInstance(activity);
        assertEquals(activity.getString(R.string.AdMobNativeAdsPersIDHigh), NativeAdManager.getAdLoader(natives).builder.adUnitId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(nativeFailures() > 10);
    }

    private static int nativeFailures() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeAds")) {
            count += item.msg.startsWith("Admob native failed to load") ? 1 : 0;
        }
        return count;
    }
}
