package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad controller: which ads each ad model runs, the daily limits and the banner failover; the consent answer's date. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdsManagerTest {
    ViewFlipper bannerFlipper;
    ViewFlipper articleFlipper;

    /** As refreshAds does: the controller for the stored ad model, started and given its views. */
    private AdMobAdsManager startAds(String adModel, String adsConfig) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The controller reads the AdModel preference, so it is stored before the controller is
        // made.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("AdModel", adModel).commit();
        AdConfigManager.get().updateAdsConfig(activity, adsConfig);
        AdMobAdsManager manager = new AdMobAdsManager(activity, new Handler(Looper.getMainLooper()), 2);
        bannerFlipper = new ViewFlipper(activity);
        articleFlipper = new ViewFlipper(activity);
        // Four ad slots: the first two go into the banner flipper, the last two into the article
        // flipper, and they are passed on in that order.
        RelativeLayout[] layouts = new RelativeLayout[4];
        for (int i = 0; i < 4; i++) {
            layouts[i] = new RelativeLayout(activity);
            (i < 2 ? bannerFlipper : articleFlipper).addView(layouts[i]);
        }
        // start comes before attachViews, in refreshAds' order.
        manager.start();
        manager.attachViews(activity.getResources().getConfiguration(), bannerFlipper, articleFlipper,
                layouts[0], layouts[1], layouts[2], layouts[3]);
        return manager;
    }

    /** B, I, BI, N, BX: banners, article ads and interstitials as each model says, in both orientations. */
    @Test
    public void adModelDecidesWhichAdsRun() {
        String[] models = {"B", "I", "BI", "N", "BX"};
        // Rows follow models. N runs the same ads as B. BX keeps banners but has no article ads or
        // interstitials.
        boolean[][] expected = { // banners, article ads, interstitial loading
                {true, true, false}, {false, false, true}, {true, false, true}, {true, true, false}, {true, false, false}};
        for (int i = 0; i < models.length; i++) {
            AdMobAdsManager manager = startAds(models[i], "{\"interstitialThresholds\":[0]}");
            String model = models[i];
            assertEquals(model, expected[i][0], bannerFlipper.getVisibility() == View.VISIBLE);
            assertEquals(model, expected[i][1], articleFlipper.getVisibility() == View.VISIBLE);
            assertEquals(model, expected[i][2], manager.interstitialLoading);
            // The portrait AdView is made only when banners run.
            assertEquals(model, expected[i][0], manager.portraitAdView != null);
            // turned to landscape, the same ads show
            Configuration landscape = new Configuration(manager.activity.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            manager.onConfigurationChanged(landscape);
            assertEquals(model, expected[i][0], bannerFlipper.getVisibility() == View.VISIBLE);
            assertEquals(model, expected[i][1], articleFlipper.getVisibility() == View.VISIBLE);
        }
    }

    /** Once today's interstitials and banners are used up, none is loaded or shown. */
    @Test
    public void dailyLimitsStopInterstitialsAndBanners() {
        String config = "{\"interstitialThresholds\":[0],\"dailyInterstitialLimit\":1,\"dailyBannerLimit\":1}";
        AdMobAdsManager manager = startAds("BI", config);
        assertEquals(View.VISIBLE, bannerFlipper.getVisibility());
        assertEquals(true, manager.interstitialLoading);

        // One of each reaches both limits of 1. The counts live outside the controller, so the
        // next one started sees them.
        AdConfigManager.get().recordInterstitialShown(manager.activity);
        AdConfigManager.get().recordBannerImpression(manager.activity,
                PreferenceManager.getDefaultSharedPreferences(manager.activity));
        manager = startAds("BI", config);
        assertEquals(View.GONE, bannerFlipper.getVisibility());
        assertFalse(manager.interstitialLoading);
        assertFalse(manager.interstitialShown());
        // Even an explicit load does nothing while the limit holds.
        manager.loadInterstitial();
        assertFalse(manager.interstitialLoading);
    }

    /** A banner with no fill is reloaded with the next unit: High, Medium, then the base id every 2 s. */
    @Test
    public void unfilledBannerFallsBackToNextUnit() {
        // Every request here ends unfilled, so the failover runs.
        AdMobAdsManager manager = startAds("B", "{}");
        Activity activity = manager.activity;
        assertEquals(activity.getString(AppStringResourceIds.AdMobMediationPersIDHigh), manager.portraitAdView.getAdUnitId());
        // Within 100 ms the High unit has failed and Medium is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity.getString(AppStringResourceIds.AdMobMediationPersIDMedium), manager.portraitAdView.getAdUnitId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Once Medium fails, the base id is used, and from then on each retry waits 2 s.
        AdView base = manager.portraitAdView;
        assertEquals(activity.getString(AppStringResourceIds.AdMobMediationPersID), base.getAdUnitId());
        // 1900 ms later the same view is still in place. At 2000 ms a new AdView with the same
        // base id replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertSame(base, manager.portraitAdView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotSame(base, manager.portraitAdView);
        assertEquals(base.getAdUnitId(), manager.portraitAdView.getAdUnitId());
    }

    /** A stored consent answer's date is its time: the TC string's creation time, in URL-safe base64. */
    @Test
    public void consentDateIsTheStoredAnswersTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 2024-09-16 09:46:08.957 UTC, "QFD-_J" in the TC string
        ConsentForm.store(PreferenceManager.getDefaultSharedPreferences(activity), ConsentForm.Answer.PERSONALISED, 1726479968957L);
        // The TC string keeps the time in tenths of a second, so …957 ms is read back as …900.
        assertEquals(1726479968900L, ConsentHelper.getConsentDate(activity));
    }
}
