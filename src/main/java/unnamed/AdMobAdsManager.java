/*
 * Manages banner and interstitial ads through the Google Mobile Ads SDK for an activity that has a
 * portrait banner container and a landscape banner container. createBannerWithAdUnitId builds a
 * new AdView for one orientation and swaps it into the matching container. It attaches a
 * PortraitBannerListener or LandscapeBannerListener, which read and write this manager's views,
 * state codes and reloading flags through the accessors below and post retry or removal tasks on
 * the shared handler. Interstitials go through loadInterstitialAd and a single shared load
 * callback; on failure it steps down from the High to the Medium to the base unit ID and retries
 * with a growing delay. start fills the configured unit IDs and article thresholds that
 * loadInterstitialAd consults, and onPause, onResume and destroy pass lifecycle calls on to both
 * banner views.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import it.lannorio.newsengine.LannorioRssReaderActivity;

import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad Manager implementation that uses AdMob for displaying Ads
 */
public class AdMobAdsManager extends AdsBaseController {

    /**
     * Shared with the banner listeners, which log through adsManager.LOG_TAG.
     */
    static final String LOG_TAG = "AdsAdMob";

    /**
     * Current banner view for each orientation, null until createBannerWithAdUnitId first succeeds
     * for it. Each new banner destroys and replaces the previous one, and the listeners read these
     * fields rather than the view they were built with.
     */
    public AdView landscapeAdView = null;
    public AdView portraitAdView = null;
    /**
     * Rebuilt with every new AdView, so each listener's adView field is the view it was attached
     * to.
     */
    public AdListener mLandscapeAdListener;
    public AdListener mPortraitAdListener;
    /**
     * Per-orientation load state: 0 after a view is created or a reload is requested, 1 after
     * onAdLoaded, and 2 after onAdFailedToLoad. layoutBannerPortrait and layoutBannerLandscape
     * leave a view in state 1 alone.
     */
    public int portraitAdState = 0;
    public int landscapeAdState = 0;
    /**
     * Screen width in dp for each orientation, set in the constructor and passed to the anchored
     * adaptive size calls in createBannerWithAdUnitId.
     */
    public int mLandscapeWidth;
    public int mPortraitWidth;

    public final Activity mActivity;
    /**
     * Loaded interstitial waiting to be shown. It is cleared when a new load starts, when the ad
     * shows or fails to show, after a load failure and on destroy, so a non-null value is what
     * isInterstitialReady and showInterstitialAd rely on.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * Keeps loadInterstitialAd from starting a second load. It is set just before the unit ID
     * lookup and cleared only by onAdLoaded or onAdFailedToLoad.
     */
    public boolean interstitialLoading =  false;
    public boolean bannerReloadPending = false;
    public boolean portraitReloading = false; // true while a failed portrait banner is being reloaded
    public boolean landscapeReloading = false; // true while a failed landscape banner is being reloaded
    /**
     * Created on the first load and reused for every later one, so its failure branch reads
     * mCurrentInterstitialAdID to learn which unit failed instead of relying on a captured ID.
     */
    public InterstitialAdLoadCallback interstitialLoadCallback;
    /**
     * Backoff in ms, used only when the base unit fails. It starts at 1000 and doubles after each
     * such failure while below 16000, giving waits of 1000, 2000, 4000, 8000, 16000 and then 16000
     * again; any successful load resets it to 1000.
     */
    public int interstitialRetryDelay = 1000;
    /**
     * Set by onPause and cleared by onResume. Pending interstitial retries and banner reload tasks
     * check it when they run and skip their load while it is true.
     */
    public boolean paused;
    public String mCurrentInterstitialAdID; // ad ID of the last interstitial load request, used when retrying

    /**
     * Takes both widths from the current display: in portrait the pixel width is the portrait
     * width and the pixel height is the landscape width, and the other way round otherwise.
     * Example: a 1080x2340 px screen at density 2.75 held in portrait gives mPortraitWidth 392 and
     * mLandscapeWidth 850, each truncated from 392.7 and 850.9.
     */
    public AdMobAdsManager(Activity activity, Handler handler, int personalizationMode) {
        super(activity, handler, personalizationMode);
        mActivity = activity;
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Configuration conf = mActivity.getResources().getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            mPortraitWidth = (int) (metrics.widthPixels / metrics.density) ;
            mLandscapeWidth = (int) (metrics.heightPixels / metrics.density);
        } else {
            mLandscapeWidth = (int) (metrics.widthPixels / metrics.density) ;
            mPortraitWidth = (int) (metrics.heightPixels / metrics.density);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public Activity getHostActivity() {
        return mActivity;
    }

    public AdView getPortraitAdView() {
        return portraitAdView;
    }

    public boolean isPortraitReloading() {
        return portraitReloading;
    }

    public void setPortraitReloading(boolean reloading) {
        portraitReloading = reloading;
    }

    public void setPortraitAdState(int state) {
        portraitAdState = state;
    }

    public int getPersonalizationModeForPortrait() {
        return personalizationMode;
    }

    /**
     * Retry and removal tasks for both orientations are posted on this one handler, so onStop's
     * removeCallbacksAndMessages cancels all of them.
     */
    public Handler getPortraitHandler() {
        return handler;
    }

    /**
     * The portrait container getters all return bannerLayoutPrimary, so layout, size, cleanup,
     * removal and hide work on the same view.
     */
    public RelativeLayout getPortraitContainerForLayout() {
        return bannerLayoutPrimary;
    }

    public RelativeLayout getPortraitContainerForSize() {
        return bannerLayoutPrimary;
    }

    public RelativeLayout getPortraitContainerForCleanup() {
        return bannerLayoutPrimary;
    }

    public RelativeLayout getPortraitContainerForRemoval() {
        return bannerLayoutPrimary;
    }

    public RelativeLayout getPortraitContainerForHide() {
        return bannerLayoutPrimary;
    }

    public Handler getPortraitRemovalHandler() {
        return handler;
    }

    public AdView getLandscapeAdView() {
        return landscapeAdView;
    }

    public boolean isLandscapeReloading() {
        return landscapeReloading;
    }

    public void setLandscapeReloading(boolean reloading) {
        landscapeReloading = reloading;
    }

    public void setLandscapeAdState(int state) {
        landscapeAdState = state;
    }

    public int getPersonalizationModeForLandscape() {
        return personalizationMode;
    }

    public Handler getLandscapeHandler() {
        return handler;
    }

    /**
     * The landscape container getters all return bannerLayoutSecondary, and the landscape handler
     * getters return the same shared handler.
     */
    public RelativeLayout getLandscapeContainerForLayout() {
        return bannerLayoutSecondary;
    }

    public RelativeLayout getLandscapeContainerForSize() {
        return bannerLayoutSecondary;
    }

    public RelativeLayout getLandscapeContainerForCleanup() {
        return bannerLayoutSecondary;
    }

    public RelativeLayout getLandscapeContainerForHide() {
        return bannerLayoutSecondary;
    }

    public Handler getLandscapeRemovalHandler() {
        return handler;
    }


    /**
     * Personalization comes from personalizationMode. Mode 1 adds the "npa" = "1" extra, which
     * the AdMob adapter treats as a request for non-personalized ads. For any other mode the
     * bundle stays empty and no network extras are attached.
     */
    public AdRequest.Builder buildAdRequest(boolean personalized)
    {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        Bundle extras = new Bundle();
        if (personalizationMode == 1) {
            extras.putString("npa", "1");
        }

        AdRequestConfigurer.configure(adRequestBuilder);

        if (!extras.isEmpty()) {
            adRequestBuilder = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return adRequestBuilder;
    }


    /**
     * Builds a new request on every call, so a reload picks up the current personalizationMode. An
     * exception from loadAd is logged and swallowed, and the view's state field is left as the
     * caller set it.
     */
    public final void loadBannerAd(final AdView adView) {
        AdRequest.Builder adRequestBuilder = buildAdRequest(true);
        try {
            adView.loadAd(adRequestBuilder.build());
        } catch (Exception e) {
            AdLogger.error(LOG_TAG, "Exception ", e);
        }
    }

    /**
     * Starts one interstitial load for adID. When adID is null, the unit is chosen from the
     * configured unit and its article threshold, or else from the High, Medium and base resource
     * chain. The result arrives in interstitialLoadCallback: success stores the ad and wires its
     * show and paid-event callbacks, while failure posts another call with the next ID in the
     * chain.
     */
    public void loadInterstitialAd(String adID) {

        // Returning here stops a second caller from starting a parallel load while the shared
        // callback is still pending.
        if (interstitialLoading) {
            AdLogger.info(LOG_TAG, "loadInterstitial: interstitial already loading");
            return;
        }
        // NO_LIMIT passes this check. Any other value of zero or below stops the
        // load.
        int remainingToday = AdConfigManager.getInstance().getInterstitialsLeftToday(activity);
        if (remainingToday != AdConfigManager.NO_LIMIT && remainingToday <= 0) {
            return;
        }

        // From here the flag stays true until one of the two load callbacks clears it.
        interstitialLoading = true;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to 0 when the preference is absent, which is below any positive threshold, so
        // the resource IDs are chosen.
        int articlesRead = prefs.getInt("prefNumArticleRead", 0);
        String adUnitId = adID;

        // A non-null adID is used unchanged; retries pass the fallback ID chosen by
        // onAdFailedToLoad.
        if (adUnitId == null) {
            if (personalizationMode == 2) {
                // Personalized mode uses persInterstitialUnitId only when persInterstitialStart > 0,
                // the unit is non-empty and at least that many articles were read. Otherwise the
                // High, Medium and base resource IDs are tried in order, each only if the previous
                // one is empty. Example: with persInterstitialStart 5, reading 3 articles takes the resource
                // IDs and reading 5 takes persInterstitialUnitId. Both fields are set in start.
                if (persInterstitialStart <= 0 || persInterstitialUnitId == null || persInterstitialUnitId.isEmpty() || articlesRead < persInterstitialStart) {
                    adUnitId = activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersIDHigh);
                    if (adUnitId == null || adUnitId.isEmpty()) {
                        adUnitId = activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersIDMedium);
                    }
                    if (adUnitId == null || adUnitId.isEmpty()) {
                        adUnitId = activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersID);
                    }
                } else {
                    adUnitId = persInterstitialUnitId;
                }
            }
            else {
                // Same rule for non-personalized mode, with nonPersInterstitialStart as the article threshold
                // and nonPersInterstitialUnitId as the configured unit.
                if (nonPersInterstitialStart <= 0 || nonPersInterstitialUnitId == null || nonPersInterstitialUnitId.isEmpty() || articlesRead < nonPersInterstitialStart) {
                    adUnitId = activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersIDHigh);
                    if (adUnitId == null || adUnitId.isEmpty()) {
                        adUnitId = activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersIDMedium);
                    }
                    if (adUnitId == null || adUnitId.isEmpty()) {
                        adUnitId = activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersID);
                    }
                }
                else {
                    adUnitId = nonPersInterstitialUnitId;
                }
            }
        }
        
        AdLogger.debug(LOG_TAG, "Loading interstitial numArt: " + articlesRead + " ID: " + adUnitId);
        // Dropped before loading so isInterstitialReady reports false until the new ad arrives.
        interstitialAd = null;

        // Built only once. Its anonymous methods read the manager's fields at callback time, so
        // later loads see current values.
        if (interstitialLoadCallback == null) {
            interstitialLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(final InterstitialAd interstitial) {
                    ResponseInfo rinfo = interstitial.getResponseInfo();
                    AdLogger.debug(LOG_TAG, "interstitial onAdLoaded " + (rinfo.getResponseId() != null? (rinfo.getResponseId() + " " + rinfo.getMediationAdapterClassName()) :"responseinfo null"));
                    // Success clears the loading flag and resets the backoff to 1000 ms. After
                    // this ad is shown and cleared, loadInterstitial can start the next load.
                    interstitialAd = interstitial;
                    interstitialLoading = false;
                    interstitialRetryDelay = 1000;

                    // Show callbacks are attached to each loaded ad and capture that ad, so their
                    // response info and unit ID refer to it even after interstitialAd changes.
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                           /* Called when a click is recorded for an ad. */
                            ResponseInfo rinfo = interstitial.getResponseInfo();

                            AdLogger.debug(LOG_TAG, "InterstitialAd onAdClicked " + (rinfo.getResponseId() != null ? rinfo.getResponseId() : "null response info"));
                            // Click parameters hold the adapter class, response ID, unit ID, a
                            // pers flag and the current ad config. The pers flag is added only
                            // when the host is the reader activity type, and is true when its
                            // adsPersonalization is 2. A JSON or null-pointer failure is printed
                            // and the event is not logged.
                            if (AnalyticsTracker.isTrackingEnabled()) {
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("source", rinfo.getMediationAdapterClassName());
                                    params.put("id", rinfo.getResponseId());
                                    params.put("ad_id", interstitial.getAdUnitId());
                                    if (getHostActivity() instanceof LannorioRssReaderActivity) {
                                        params.put("pers", ((LannorioRssReaderActivity)getHostActivity()).adsPersonalization == 2 );
                                    }
                                    params.put("ad_config", AdConfigManager.getInstance().adConfig);

                                    AnalyticsTracker.logEvent("ad:google_interstitial:clicked", params);
                                    AnalyticsTracker.logEventToActivity(getHostActivity(), "ad:google_interstitial:clicked", params );
                                } catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            /* Called when ad dismissed full screen content. */
                            ResponseInfo rinfo = interstitial.getResponseInfo();

                            AdLogger.debug(LOG_TAG, "InterstitialAd was dismissed " + (rinfo.getResponseId() != null? rinfo.getResponseId() : "null response info"));
                            // A dismissal is logged only through logEvent, and nothing here starts
                            // a new load; the next interstitial needs another loadInterstitial
                            // call.
                            JSONObject params = new JSONObject();
                            if (AnalyticsTracker.isTrackingEnabled()) {
                                try {
                                    params.put("source", rinfo.getMediationAdapterClassName());
                                    params.put("id", rinfo.getResponseId());
                                    params.put("ad_id", interstitial.getAdUnitId());
                                    if (getHostActivity() instanceof LannorioRssReaderActivity) {
                                        params.put("pers", ((LannorioRssReaderActivity)getHostActivity()).adsPersonalization == 2 );
                                    }
                                    params.put("ad_config", AdConfigManager.getInstance().adConfig);
                                    AnalyticsTracker.logEvent("ad:google_interstitial:dismissed", params);
                                } catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError ) {
                            /* Called when ad fails to show. */
                            ResponseInfo rinfo = interstitial.getResponseInfo();

                            AdLogger.debug(LOG_TAG, "InterstitialAd failed to show " + (rinfo.getResponseId() != null? rinfo.getResponseId() : "null response info"));
                            // Clearing the ad after a failed show lets loadInterstitial start a
                            // fresh load instead of treating this ad as still available.
                            interstitialAd = null;

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            /* Called when ad showed the full screen content. */
                            interstitialAd = null;

                            ResponseInfo rinfo = interstitial.getResponseInfo();

                            AdLogger.debug(LOG_TAG, "InterstitialAd was shown id: " + (rinfo.getResponseId() != null? rinfo.getResponseId() +
                                    " from " + rinfo.getMediationAdapterClassName() : "responseinfo null"));
                            // Unlike clicks and dismissals, the shown event is logged without
                            // checking isTrackingEnabled, both through logEvent and to the
                            // activity.
                            JSONObject params = new JSONObject();
                            try {
                                params.put("source", rinfo.getMediationAdapterClassName());
                                params.put("id", rinfo.getResponseId());
                                params.put("ad_id", interstitial.getAdUnitId());
                                if (getHostActivity() instanceof LannorioRssReaderActivity) {
                                    params.put("pers", ((LannorioRssReaderActivity)getHostActivity()).adsPersonalization == 2 );
                                }
                                params.put("ad_config", AdConfigManager.getInstance().adConfig);
                                AnalyticsTracker.logEvent("ad:google_interstitial:shown", params);
                                AnalyticsTracker.logEventToActivity(getHostActivity(), "ad:google_interstitial:shown", params );
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            long valueMicros = adValue.getValueMicros();
                            String currencyCode = adValue.getCurrencyCode();
                            int precisionType = adValue.getPrecisionType();
                            String adUnitId = interstitial.getAdUnitId();
                            AdLogger.info("AdValue", "Interstitial micros " + valueMicros + " cur " + currencyCode + " precision " + precisionType + " adid " + adUnitId );

                            ResponseInfo rinfo = interstitial.getResponseInfo();
                            // The source stays admob unless the response carries loaded adapter
                            // info, in which case that adapter's source name is used.
                            String adSource = "admob";
                            if (rinfo != null) {
                                AdapterResponseInfo adapterResponseInfo = rinfo.getLoadedAdapterResponseInfo();
                                if (adapterResponseInfo != null) {
                                    adSource = adapterResponseInfo.getAdSourceName();
                                    AdLogger.info("AdValue", "Interstitial src " + adSource + " id " + adapterResponseInfo.getAdSourceId()
                                            + " instance " + adapterResponseInfo.getAdSourceInstanceName() + " id " + adapterResponseInfo.getAdSourceInstanceId());
                                }
                                Bundle extras = rinfo.getResponseExtras();
                                AdLogger.info("AdValue", "Interstitial med grp " + extras.getString("mediation_group_name") + " testname " + extras.getString("mediation_ab_test_name") + " variant " + extras.getString("mediation_ab_test_variant"));
                            }
                            // Revenue is passed in currency units: for example, 2500 micros
                            // becomes 2500 / 1000000.0 = 0.0025.
                            AnalyticsTracker.logPaidEvent(getHostActivity(), adSource, "Interstitial", adUnitId, Currency.getInstance(currencyCode), valueMicros / 1000000.0, precisionType  );
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdLogger.info(LOG_TAG, "interstitial onAdFailedToLoad " + adError.toString());
                    interstitialLoading = false;

                    // The fallback follows the chain for the current mode. A High failure goes to
                    // Medium, or to base if Medium is empty; a Medium failure goes to base; both
                    // wait 100 ms. Any other ID, including base and a configured unit, retries
                    // base after interstitialRetryDelay and doubles that delay. Example: a failing
                    // configured unit is retried as base after 1000 ms, and if base keeps failing
                    // the waits become 2000, 4000, 8000 and 16000 ms.
                    String mAdID = null;
                    long delay = 100;

                    // With no recorded ID, mAdID stays null, so the retry reruns the null-adID
                    // selection after 100 ms.
                    if (mCurrentInterstitialAdID != null) {

                        if (personalizationMode == 2) {
                            if (mCurrentInterstitialAdID.equals(activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersIDHigh))) {
                                mAdID = activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersIDMedium);
                                if (mAdID == null || mAdID.isEmpty()) {
                                    mAdID = activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersID);
                                }
                            } else if (mCurrentInterstitialAdID.equals(activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersIDMedium))) {
                                mAdID = activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersID);
                            } else {
                                mAdID = activity.getString(AppStringResourceIds.AdMobInterstitialMediationPersID);
                                delay = interstitialRetryDelay;
                                if (interstitialRetryDelay < 16000) {
                                    interstitialRetryDelay *= 2;
                                }
                            }
                        } else {
                            if (mCurrentInterstitialAdID.equals(activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersIDHigh))) {
                                mAdID = activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersIDMedium);
                                if (mAdID == null || mAdID.isEmpty()) {
                                    mAdID = activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersID);
                                }
                            } else if (mCurrentInterstitialAdID.equals(activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersIDMedium))) {
                                mAdID = activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersID);
                            } else {
                                mAdID = activity.getString(AppStringResourceIds.AdMobInterstitialMediationNonPersID);
                                delay = interstitialRetryDelay;
                                if (interstitialRetryDelay < 16000) {
                                    interstitialRetryDelay *= 2;
                                }
                            }
                        }
                    }
                    AdLogger.info(LOG_TAG, "Reloading interstitial with delay " + delay + " mAdID " + mAdID);
                    interstitialAd = null;
                    final String retryAdID = mAdID;
                    // The retry is skipped if the manager is paused when it runs, and onStop drops
                    // it while it is pending. In both cases interstitialLoading is already false,
                    // so a later loadInterstitial can start fresh.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPaused()) {
                                loadInterstitialAd(retryAdID);
                            }
                        }
                    }, delay);
                }
            };
        }

        AdRequest.Builder adRequestBuilder = buildAdRequest(true);
        // Recorded just before the load, so the failure callback knows which step of the fallback
        // chain failed.
        mCurrentInterstitialAdID = adUnitId;

        InterstitialAd.load(activity, adUnitId, adRequestBuilder.build(), interstitialLoadCallback);

     }

    /**
     * Banner with the default unit: createBannerWithAdUnitId picks the High, Medium or base
     * resource ID for the personalization mode.
     */
    public void createBannerWithDefaultId(final Configuration configuration, final int orientation, final boolean adaptiveBanner) {
        createBannerWithAdUnitId(configuration, orientation, adaptiveBanner, null);
    }

        /**
         * creates a banner ad with the given ad ID. If ad ID is null, the default ID for the current personalization mode is used.
         */
    public void createBannerWithAdUnitId(final Configuration configuration, final int orientation, final boolean adaptiveBanner, String mediationAdUnitID) {

        String adUnitId =  null;

        AdSize adSize;

        logScreenHeight(configuration, orientation);

        final AdView adView;

        // A new AdView is made on every call, including reload tasks that bring a different unit
        // ID; the previous view for the orientation is destroyed below.
        adView = new AdView(activity);
        if (mediationAdUnitID != null) {
            adUnitId = mediationAdUnitID;
            adView.setAdUnitId(adUnitId);
        } else {
            // Mode 2 uses the Pers resource chain and every other mode uses the NonPers chain;
            // each step is tried only when the string before it is null or empty.
            if (personalizationMode == 2) {
                adUnitId = getHostActivity().getString(AppStringResourceIds.AdMobMediationPersIDHigh);
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adUnitId = getHostActivity().getString(AppStringResourceIds.AdMobMediationPersIDMedium);
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adUnitId = getHostActivity().getString(AppStringResourceIds.AdMobMediationPersID);
                }
            } else {
                adUnitId = getHostActivity().getString(AppStringResourceIds.AdMobMediationNonPersIDHigh);
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adUnitId = getHostActivity().getString(AppStringResourceIds.AdMobMediationNonPersIDMedium);
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adUnitId = getHostActivity().getString(AppStringResourceIds.AdMobMediationNonPersID);
                }

            }
            adView.setAdUnitId(adUnitId);
        }
        // Same revenue reporting as the interstitial paid listener, but labelled Banner and
        // reading the unit and response info from this view.
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                long valueMicros = adValue.getValueMicros();
                String currencyCode = adValue.getCurrencyCode();
                int precisionType = adValue.getPrecisionType();
                String adid =  adView.getAdUnitId();
                AdLogger.info("AdValue", "micros " + valueMicros + " cur " + currencyCode + " precision " + precisionType + " adid " + adid);
                ResponseInfo rinfo = adView.getResponseInfo();
                String adSource = "admob";
                if (rinfo != null) {
                    AdapterResponseInfo adapterResponseInfo = rinfo.getLoadedAdapterResponseInfo();
                    if (adapterResponseInfo != null) {
                        adSource = adapterResponseInfo.getAdSourceName();
                        AdLogger.info("AdValue", "src " + adSource + " id " + adapterResponseInfo.getAdSourceId()
                                + " instance " + adapterResponseInfo.getAdSourceInstanceName() + " id " + adapterResponseInfo.getAdSourceInstanceId());
                    }
                    Bundle extras = rinfo.getResponseExtras();
                    AdLogger.info("AdValue", "med grp " + extras.getString("mediation_group_name") + " testname " + extras.getString("mediation_ab_test_name") + " variant " + extras.getString("mediation_ab_test_variant"));
                }
                AnalyticsTracker.logPaidEvent(getHostActivity(), adSource, "Banner", adid, Currency.getInstance(currencyCode), valueMicros / 1000000.0, precisionType );
            }
        });


        // Full-width, content-height banner pinned to the top of its container and centred
        // horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // use layoutParams

            if (bannerLayoutPrimary != null) {
                // The container keeps only the new AdView. The previous banner view is removed and
                // destroyed.
                bannerLayoutPrimary.removeAllViews();
                if (portraitAdView != null) {
                    portraitAdView.destroy();
                }

                bannerLayoutPrimary.addView(adView, layoutParams);
            }
            else {
                // Without a container the method returns before portraitAdView changes, so the new
                // view is never loaded and the previous banner stays in place.
                AdLogger.debug("ADS", "Error, newsAdContainerViewPortrait is null");
                return;
            }
            // Kept only once it is in a container, so no unattached view is reused.
            portraitAdView = adView;

            portraitAdState = 0; // neither succeeded nor failed load
            // The listener gets this exact view, so its removal task can detach it even if
            // portraitAdView has moved on to a newer banner.
            mPortraitAdListener = new PortraitBannerListener(this, configuration, orientation, adView);

            // The adaptive height comes from the portrait width in dp set in the constructor, for
            // example 392 on a 1080 px wide screen at density 2.75; otherwise the fixed smart
            // banner size is used.
            if (adaptiveBanner) {
                adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(activity, mPortraitWidth);
                AdLogger.info(LOG_TAG, "Portrait "
                        + "Adaptive size height:" + adSize.getHeight() + " " + adSize.getHeightInPixels(activity) + "px") ;
            }
            else {
                adSize = AdSize.SMART_BANNER;
                AdLogger.info(LOG_TAG, "Portrait size smart banner");
            }
            // The listener is attached before loadBannerAd at the end, so the first load result
            // reaches it.
            adView.setAdListener(mPortraitAdListener);
            // Creating a portrait banner clears landscapeReloaded, and creating a landscape one
            // clears portraitReloaded. layoutBannerPortrait and layoutBannerLandscape read these
            // flags to choose between reusing a view and building a new one.
            this.landscapeReloaded = false;
        }
        // landscape
        else {
            // use layoutParams
            if (bannerLayoutSecondary != null) {
                // Same order as portrait: empty the container, destroy the old view, then add the
                // new one.
                bannerLayoutSecondary.removeAllViews();
                if (landscapeAdView != null) {
                    landscapeAdView.destroy();
                }
                bannerLayoutSecondary.addView(adView, layoutParams);
            }
            else {
                AdLogger.debug("ADS", "Error, newsAdContainerViewLandscape is null");
                return;
            }
            landscapeAdView = adView;
            landscapeAdState = 0;
            mLandscapeAdListener = new LandscapeBannerListener(this, configuration, orientation, adView);
            if (adaptiveBanner) {
                // Uses the landscape width in dp, for example 850 on a 1080x2340 px screen at
                // density 2.75.
                adSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(activity, mLandscapeWidth) ;
                AdLogger.info(LOG_TAG, "Landscape "
                        + "Adaptive size height:" + adSize.getHeight() + " " + adSize.getHeightInPixels(activity) + "px");
            } else {
                adSize = AdSize.SMART_BANNER;
                AdLogger.info(LOG_TAG, "Landscape size smart banner");
            }
            adView.setAdListener(mLandscapeAdListener);
            this.portraitReloaded = false;
        }

        // Falls back to SMART_BANNER when the adaptive size comes back INVALID.
        if (adSize.equals(AdSize.INVALID)) {
            adSize = AdSize.SMART_BANNER;
        }

        // The size is set before loadBannerAd, since the SDK sends the request for the view's ad
        // size.
        adView.setAdSize(adSize);

        adView.setVisibility(View.VISIBLE);

        // Loading starts only after the view is attached, has its unit ID, listener and size, and
        // is visible.
        loadBannerAd(adView);

    }

    public final void logScreenHeight(Configuration configuration, int orientation) {
        AdLogger.info(LOG_TAG, "screenheightdp " + configuration.screenHeightDp);
    }

    @Override
    public void layoutNativeLandscape(final Configuration configuration) {
        if (adsPaused || !isPortraitBannerDisabled()) {
            setupNativeAd(configuration, Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void layoutNativePortrait(final Configuration configuration) {
        if (adsShown || !isLandscapeBannerDisabled()) {
            setupNativeAd(configuration, Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Starts loading an interstitial unless the daily limit is reached or an interstitial
     * is already available or loading.
     */
    @Override
    public void loadInterstitial() {
        // check if daily limit for this app is not reached
        AdLogger.info(LOG_TAG, "ensureInterstitialLoading: called");
        int remainingToday = AdConfigManager.getInstance().getInterstitialsLeftToday(activity);
        if (remainingToday != AdConfigManager.NO_LIMIT && remainingToday <= 0) {
            return;
        }
        if (interstitialAd != null) {
            AdLogger.info(LOG_TAG, "ensureInterstitialLoading: interstitial already available");
        }
        if (interstitialLoading) {
            AdLogger.info(LOG_TAG, "ensureInterstitialLoading: interstitial already loading");
        }
        // The two checks above only log; this condition is what actually prevents a duplicate or
        // unneeded load.
        if ( interstitialAd == null && !interstitialLoading) {
            AdLogger.info(LOG_TAG, "ensureInterstitialLoading: calling loadInterstitial");
            preloadInterstitial();
        }
    }

    @Override
    public void layoutBannerLandscape(final Configuration configuration) {
        // A set portraitReloaded, or a missing landscape view, leads to a brand-new banner through
        // setupBannerAd instead of reusing the current view.
        if (!portraitReloaded && hasLandscapeBanner()) {
            // reuse the existing landscape banner unless it is loading or already loaded
            if (!landscapeAdView.isLoading() && landscapeAdState != 1) {
                landscapeAdState = 0;
                loadBannerAd(landscapeAdView);
            }
        }
        else {
            setupBannerAd(configuration, Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void layoutBannerPortrait(final Configuration configuration) {
        // A set landscapeReloaded, or a missing portrait view, leads to a brand-new banner instead
        // of reusing the current view.
        if (!landscapeReloaded && hasPortraitBanner()) {
            // reuse the existing portrait banner unless it is loading or already loaded
            if (!portraitAdView.isLoading() && portraitAdState != 1) {
                portraitAdState = 0;
                loadBannerAd(portraitAdView);
            }
        }
        else {
            setupBannerAd(configuration, Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void start() {
        // The AdIdsConfig preference holds JSON with PERS and NON_PERS objects, each with
        // starting, interval and ADID, for example
        // {"PERS":{"starting":5,"interval":3,"ADID":"..."},"NON_PERS":{...}}.
        String configJson = AnalyticsTracker.getPrefString(mActivity.getApplicationContext(), "AdIdsConfig");
        if (configJson != null && !"".equals(configJson)) {
            try {
                // All six values are parsed before any field is assigned, so a missing key or bad
                // type leaves every field unchanged and only prints the exception.
                JSONObject config = new JSONObject(configJson);
                JSONObject persConfig = config.getJSONObject("PERS");
                int pstart = persConfig.getInt("starting");
                int pinterval = persConfig.getInt("interval");
                String pid = persConfig.getString("ADID");
                JSONObject nonPersConfig = config.getJSONObject("NON_PERS");
                int nstart = nonPersConfig.getInt("starting");
                int ninterval = nonPersConfig.getInt("interval");
                String nid = nonPersConfig.getString("ADID");
                // set values
                persInterstitialStart = pstart;
                persInterstitialInterval = pinterval;
                persInterstitialUnitId = pid;
                nonPersInterstitialStart = nstart;
                nonPersInterstitialInterval = ninterval;
                nonPersInterstitialUnitId = nid;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration){
        super.onConfigurationChanged(configuration);
    }

    /**
     * Pauses both views and sets paused, which makes pending retries skip their load when they
     * run. The retries themselves stay queued on the handler.
     */
    @Override
    public void onPause() {

        if (portraitAdView != null) {
            portraitAdView.pause();
            AdLogger.debug(LOG_TAG, "newsAdViewPortrait paused");
        }
        if (landscapeAdView != null) {
            landscapeAdView.pause();
            AdLogger.debug(LOG_TAG, "newsAdViewLandscape paused");
        }
        paused = true;
    }

    /**
     * Clearing paused lets later retries and reload tasks load again; retries skipped during the
     * pause are not rescheduled.
     */
    @Override
    public void onResume() {

        if (portraitAdView != null) {
            portraitAdView.resume();
            AdLogger.debug(LOG_TAG, "newsAdViewPortrait resume");

        }
        if (landscapeAdView != null) {
            landscapeAdView.resume();
            AdLogger.debug(LOG_TAG, "newsAdViewLandscape resumed");
        }
        paused = false;
    }

    /**
     * Removes every callback and message on the shared handler, including interstitial retries and
     * banner reload and removal tasks, and also anything other code posted there.
     */
    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs onStop first so no queued task touches the views after they are destroyed.
     */
    @Override
    public void destroy() {
        onStop();
        if (portraitAdView != null) {
            portraitAdView.destroy();
        }
        if (landscapeAdView != null) {
            landscapeAdView.destroy();
        }
        interstitialAd = null;
    }

    @Override
    public void setupNativeAd(final Configuration configuration, int orientation) {

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adsShown = false;
        }
        else {
            adsPaused = false;
        }

    }

    @Override
    public void preloadInterstitial() {
        // A null ID makes loadInterstitialAd choose the unit itself.
        loadInterstitialAd(null);
    }


    @Override
    public void setupBannerAd(final Configuration configuration, int orientation) {
        // use adaptive banner
        createBannerWithDefaultId(configuration, orientation, true);
    }

    /**
     * Unlike layoutBannerLandscape, this requests again whatever the view's state is, as long as
     * the view is not loading, and builds a banner only when none exists yet.
     */
    @Override
    public void reloadLandscapeNewsAd(final Configuration configuration) {
        if (landscapeAdView != null) {
            if (!landscapeAdView.isLoading()) {
                loadBannerAd(landscapeAdView);
            }
        }
        else {
            setupBannerAd(configuration, Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Same rule for portrait: reload the existing view unless it is loading, or create one when
     * portraitAdView is null.
     */
    @Override
    public void reloadPortraitNewsAd(final Configuration configuration) {
        if (portraitAdView != null) {
            if (!portraitAdView.isLoading()) {
                loadBannerAd(portraitAdView);
            }
        }
        else {
            setupBannerAd(configuration, Configuration.ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Whether portrait banner ads are disabled.
     */
    public boolean isPortraitBannerDisabled(){
        return false;
    }

    /**
     * Whether landscape banner ads are disabled.
     */
    public boolean isLandscapeBannerDisabled(){
        return false;
    }

    public boolean hasLandscapeBanner() {
        return landscapeAdView != null;
    }

    public boolean hasPortraitBanner() {
        return portraitAdView != null;
    }

    @Override
    public void showInterstitialAd() {
        // Does nothing when no ad is ready. The show callbacks set at load time clear
        // interstitialAd once it shows, and this method does not start the next load.
        if (interstitialAd!= null) {
            try {
                interstitialAd.show(activity);
            } catch (Exception e) {
                // show failures are ignored
            }
        }
    }

}
