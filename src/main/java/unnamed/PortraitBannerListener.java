/*
 * Handles load, impression, click and lifecycle events for a portrait AdView created by
 * AdMobAdsManager and reports them back through the manager's portrait accessors. A failed load
 * sets portrait state 2, chooses the next unit ID down the fallback chain and posts a
 * ReloadPortraitBannerTask; while the portraitReloading flag is set, further failures are ignored.
 * A successful load sets state 1 and sizes the primary container from the banner height. Each
 * impression is logged and counted against the daily banner quota, and when the quota runs out a
 * RemovePortraitBannerTask is posted for 45 s later. Except for that task, which uses this
 * listener's own view, the callbacks act on the manager's current portrait view.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import it.lannorio.newsengine.LannorioRssReaderActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitBannerListener extends AdListener {

    /**
     * Reached by the reload and removal tasks through this listener, so they act on the same
     * manager.
     */
    public final AdMobAdsManager adsManager;
    public final Configuration configuration;
    public final int orientation;
    /**
     * The view this listener was attached to; only RemovePortraitBannerTask uses it, and every
     * other callback reads getPortraitAdView.
     */
    public final AdView adView;

    public PortraitBannerListener(AdMobAdsManager adsManager, Configuration configuration, int orientation, AdView adView) {
        super();
        this.adsManager = adsManager;
        this.configuration = configuration;
        this.orientation = orientation;
        this.adView = adView;
    }

    @Override
    public void onAdClosed() {

        ResponseInfo rinfo = adsManager.getPortraitAdView().getResponseInfo();
        AdLogger.debug(adsManager.LOG_TAG, "newsAdViewPortrait onAdClosed " + (rinfo != null && rinfo.getResponseId() != null? (rinfo.getResponseId() + " " + rinfo.getMediationAdapterClassName()) : "Response info null"));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError errorCode) {
        ResponseInfo rinfo = adsManager.getPortraitAdView().getResponseInfo();
        AdLogger.info(adsManager.LOG_TAG, "newsAdViewPortrait onAdFailedToLoad "+ (rinfo != null && rinfo.getResponseId() != null? rinfo.getResponseId() : "") + " " + errorCode.toString());

        // A pending reload makes further failures log and return, so at most one portrait reload
        // task is queued until that task clears the flag.
        if (adsManager.isPortraitReloading()) {
            AdLogger.info(adsManager.LOG_TAG, "newsAdViewPortrait already reloading");
        }
        else {

            adsManager.setPortraitReloading(true);
            // State 2 marks a failed load, which layoutBannerPortrait may request again because
            // only state 1 stops it.
            adsManager.setPortraitAdState(2);

            String mAdID = null;

            long delay = 100;
            // Chooses the next ID by the failed view's unit ID, with a 100 ms wait for each step:
            // PersIDHigh goes to PersIDMedium (or PersID if that is empty), PersIDMedium goes to
            // PersID, and NonPersIDHigh goes to NonPersID. Any other ID is rebuilt with the base
            // ID for the current mode after a fixed 2000 ms. Example: in mode 2 a failing PersID
            // banner is rebuilt as PersID again every 2000 ms while it keeps failing.
            if (adsManager.getPortraitAdView().getAdUnitId().equals(adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationPersIDHigh))) {
                mAdID = adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationPersIDMedium);
                if (mAdID == null || mAdID.isEmpty()) {
                    mAdID = adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationPersID);
                }
                delay = 100;
            } else if (adsManager.getPortraitAdView().getAdUnitId().equals(adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationPersIDMedium))) {
                mAdID = adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationPersID);
                delay = 100;
            } else if (adsManager.getPortraitAdView().getAdUnitId().equals(adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationNonPersIDHigh))) {
                mAdID = adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationNonPersID);
                if (mAdID == null || mAdID.isEmpty()) {
                    mAdID = adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationNonPersID);
                }
                delay = 100;
            } else {
                if (adsManager.getPersonalizationModeForPortrait() == 2) {
                    mAdID = adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationPersID);
                }
                else {
                    mAdID = adsManager.getHostActivity().getResources().getString(AppStringResourceIds.AdMobMediationNonPersID);
                }
                delay = 2000;
            }
            AdLogger.info(adsManager.LOG_TAG, "Reloading newsAdViewPortrait with delay " + delay + " adId " + mAdID);
            // Posted on the manager's shared handler, so onStop cancels it before it runs.
            adsManager.getPortraitHandler().postDelayed(new ReloadPortraitBannerTask(this, mAdID), delay);
        }
    }

    @Override
    public void onAdImpression() {
        ResponseInfo rinfo = adsManager.getPortraitAdView().getResponseInfo();
        AdLogger.info(adsManager.LOG_TAG, "newsAdViewPortrait onAdImpression " + (rinfo != null && rinfo.getResponseId() != null? (rinfo.getResponseId() + " " + rinfo.getMediationAdapterClassName())
                : "Response info null"));
        // Impression parameters match the landscape ones except that the orientation is portrait;
        // they go to both logEvent and logEventToActivity, and a JSON or null-pointer failure is
        // printed and the event is skipped.
        if (AnalyticsTracker.isTrackingEnabled()) {
            JSONObject params = new JSONObject();
            try {
                if (rinfo != null) {
                    params.put("source", rinfo.getMediationAdapterClassName());
                    params.put("id", rinfo.getResponseId());
                }
                params.put("orientation", "portrait");
                params.put("ad_id", adsManager.getPortraitAdView().getAdUnitId());
                if (adsManager.getHostActivity() instanceof LannorioRssReaderActivity) {
                    params.put("pers", ((LannorioRssReaderActivity)adsManager.getHostActivity()).adsPersonalization == 2 );
                }
                params.put("ad_config", AdConfigManager.getInstance().adConfig);
                AnalyticsTracker.logEvent("ad:google_banner:shown", params);
                AnalyticsTracker.logEventToActivity(adsManager.getHostActivity(), "ad:google_banner:shown", params );
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        // notify AdConfigManager about impression
        AdConfigManager adm = AdConfigManager.getInstance();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(adsManager.getHostActivity());
        // The impression is recorded first, so the one that uses up the quota already schedules
        // removal, and each later impression while no quota remains posts another removal task.
        adm.recordBannerImpression(adsManager.getHostActivity(), sp );
        if (!adm.hasBannerQuota(adsManager.getHostActivity(), sp)) {

            // remove banner
            AdLogger.info(adsManager.LOG_TAG, "Ads: no more banners for today, removing in 45");
            // The 45000 ms delay keeps the banner that just made an impression visible for 45 s
            // before it is removed.
            adsManager.getPortraitRemovalHandler().postDelayed(new RemovePortraitBannerTask(this), 45000);
        }
    }

    @Override
    public void onAdLoaded() {

        ResponseInfo rinfo = adsManager.getPortraitAdView().getResponseInfo();
        AdLogger.debug(adsManager.LOG_TAG, "newsAdViewPortrait onAdLoaded " + (rinfo != null && rinfo.getResponseId() != null? (rinfo.getResponseId() + " " + rinfo.getMediationAdapterClassName()) : "Response info null"));

        // State 1 tells layoutBannerPortrait not to request another ad for this view.
        adsManager.setPortraitAdState(1);

        // Example at density 2.75 on a 2340 px tall screen: heights from 137 px (50 dp) to 351 px
        // (15%) fix the container height. Anything outside that range, or 0 before layout, sets
        // WRAP_CONTENT.
        int bannerHeight = adsManager.getPortraitAdView().getHeight();
        final float scale =  adsManager.getHostActivity().getResources().getDisplayMetrics().density;
        int minHeightPixels = (int)(50 * scale); // 50 DIP
        // use the banner height for the container only if it lies between 50 dp and 15% of the screen height
        if (bannerHeight > 0 && bannerHeight >= minHeightPixels && bannerHeight <= (int)(adsManager.getHostActivity().getResources().getDisplayMetrics().heightPixels * 0.15)) {
            // Both getters return bannerLayoutPrimary, so either branch changes the height of the
            // same container.
            ViewGroup.LayoutParams layoutParams = adsManager.getPortraitContainerForLayout().getLayoutParams();
            layoutParams.height = bannerHeight;
        } else {
            ViewGroup.LayoutParams layoutParams = adsManager.getPortraitContainerForSize().getLayoutParams();
           layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The logged container height is read after the change above, so it shows either the
        // banner height or WRAP_CONTENT.
        AdLogger.info(adsManager.LOG_TAG, "NewsAdView Portrait " + adsManager.getPortraitAdView().getWidth() + "x" + adsManager.getPortraitAdView().getHeight()
                + " current container height " + adsManager.getPortraitContainerForCleanup().getLayoutParams().height);

    }

    @Override
    public void onAdOpened() {
        ResponseInfo rinfo = adsManager.getPortraitAdView().getResponseInfo();
        AdLogger.info(adsManager.LOG_TAG, "newsAdViewPortrait onAdOpened " + (rinfo != null && rinfo.getResponseId() != null? rinfo.getResponseId() :""));

    }

    @Override
    public void onAdClicked() {

        ResponseInfo rinfo = adsManager.getPortraitAdView().getResponseInfo();

        AdLogger.debug(adsManager.LOG_TAG, "newsAdViewPortrait onAdClicked " + (rinfo != null && rinfo.getResponseId() != null? rinfo.getResponseId() + " " + rinfo.getMediationAdapterClassName() : "Response info null"));
        // Portrait clicks go to both logEvent and logEventToActivity.
        if (AnalyticsTracker.isTrackingEnabled()) {
            JSONObject params = new JSONObject();
            try {
                if (rinfo != null) {
                    params.put("source", rinfo.getMediationAdapterClassName());
                    params.put("id", rinfo.getResponseId());
                }
                params.put("orientation", "portrait");
                params.put("ad_id", adsManager.getPortraitAdView().getAdUnitId());
                if (adsManager.getHostActivity() instanceof LannorioRssReaderActivity) {
                    params.put("pers", ((LannorioRssReaderActivity)adsManager.getHostActivity()).adsPersonalization == 2 );
                }
                params.put("ad_config", AdConfigManager.getInstance().adConfig);
                AnalyticsTracker.logEvent("ad:google_banner:clicked", params);
                AnalyticsTracker.logEventToActivity(adsManager.getHostActivity(), "ad:google_banner:clicked", params );
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
