package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Base for ad controllers: chooses which ad surfaces appear for the stored ad model, while
 * subclasses build and lay out the views. Ad model ids 1 to 5 come from AdModel.
 */
public abstract class AdsBaseController implements ConfigurationListener {

    public int adModel;
    public int adSlotCount;
    public int adSlotIndex;
    public String adUnitId;
    public String trackingUrl;
    public String adStyle;

    public RelativeLayout bannerLayoutPrimary;
    public RelativeLayout bannerLayoutSecondary;
    public ViewFlipper bannerFlipper;
    public int bannerSlots;
    public boolean landscapeReloaded = false;
    public boolean portraitReloaded = false;
    public boolean adsPaused = false;
    public boolean adsShown = false;
    public final Activity activity;
    public final int placement;
    public final Handler handler;
    public int interstitialSlots;
    public RelativeLayout nativeLayoutPrimary;
    public RelativeLayout nativeLayoutSecondary;
    public ViewFlipper nativeFlipper;
    public boolean initialized;

    /**
     * trackingUrl is read only for placement 2 and stays null otherwise. refreshAdModel reads
     * resources and preferences, so the activity must already be usable here.
     */
    public AdsBaseController(Activity disqusActivity, Handler handler, int i) {
        activity = disqusActivity;
        this.handler = handler;
        placement = i;
        initialized = false;
        if (i == 2) {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(disqusActivity.getApplicationContext());
            trackingUrl = sharedpreferences.getString("tUrl", null);
        }
        refreshAdModel();
    }

    public void attachViews(Configuration configuration, final ViewFlipper bannerFlipper,
                       final ViewFlipper nativeFlipper, final RelativeLayout bannerLayoutPrimary,
                       final RelativeLayout bannerLayoutSecondary, final RelativeLayout nativeLayoutPrimary,
                       final RelativeLayout nativeLayoutSecondary) {

        // Make sure we only initialize once
        if (!initialized) {

            // Fields are assigned before setupAds because it shows or hides the flippers. Later
            // calls are ignored, including any new layouts passed in.
            this.bannerFlipper = bannerFlipper;
            this.bannerLayoutPrimary = bannerLayoutPrimary;
            this.bannerLayoutSecondary = bannerLayoutSecondary;
            this.nativeFlipper = nativeFlipper;
            this.nativeLayoutPrimary = nativeLayoutPrimary;
            this.nativeLayoutSecondary = nativeLayoutSecondary;
            setupAds(configuration);

            initialized = true;
        }

    }

    public void setArticle(final String dateString, final Date dateValue)
    {
        // no-op by default, unless implemented in child classes
    }

    public abstract void layoutBannerPortrait(Configuration configuration);

    public abstract void layoutBannerLandscape(Configuration configuration);

    public abstract void layoutNativePortrait(Configuration configuration);

    public abstract void layoutNativeLandscape(Configuration configuration);

    /**
     * Daily counter keyed on Calendar.DAY_OF_YEAR (field 6). When the stored day differs, it
     * writes today and resets the count to 0, so even this read has side effects.
     */
    public int getRemainingArticlesBeforeInterstitial(SharedPreferences sharedpreferences) {
        int j = Calendar.getInstance().get(6);
        int lastShownDay = sharedpreferences.getInt("prefDateLastInterstitialShown", -1);
        int j1 = 0;
        if (j != lastShownDay) {
            sharedpreferences.edit().putInt("prefDateLastInterstitialShown", j).putInt("prefNumArticleRead", 0).apply();
            j1 = 0;
        } else {
            j1 = sharedpreferences.getInt("prefNumArticleRead", j1);
        }
        AdConfigManager adconfigmanager = AdConfigManager.getInstance();
        // Returns the smallest gap to a threshold at or above the count, capped at 100. Example:
        // thresholds [3, 8] with 5 read gives 8 - 5 = 3, and with 8 read gives 0. If every
        // threshold is below the count, it returns 100.
        int nextThreshold = 100;
        for (int k = 0; k < adconfigmanager.interstitialThresholds.size(); k++) {
            if (adconfigmanager.interstitialThresholds.get(k).intValue() >= j1) {
                int l = adconfigmanager.interstitialThresholds.get(k).intValue() - j1;
                if (l < nextThreshold) {
                    nextThreshold = l;
                }
            }
        }

        AdLogger.debug("AdsManager", (new StringBuilder()).append("Read: ").append(j1).append("Remaining articles before interstitials ").append(nextThreshold).toString());
        return nextThreshold;
    }

    /**
     * The stored "AdModel" preference is used only when the canChangeAdModel resource is true;
     * otherwise the default string resource decides.
     */
    public int getAdModel()
    {
        if(activity.getResources().getBoolean(BoolResIds.canChangeAdModel))
        {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String s = sharedpreferences.getString("AdModel", null);

            if(s == null) {
                return getDefaultAdModel();
            }
            else {
                return parseAdModel(s);
            }
        }
        else {
            return getDefaultAdModel();
        }
    }

    public int getPlacement(){
        return placement;
    }

    public final int getDefaultAdModel()
    {
        String defaultAdModel = activity.getString(AppStringResourceIds.defaultAdModel);
        return parseAdModel(defaultAdModel);
    }

    public abstract void start();

    public abstract void setupNativeAd(final Configuration configuration, final int i);

    /**
     * Applies the same day reset as getRemainingArticlesBeforeInterstitial and then adds one. On a
     * new day the first write stores 0 and the second stores 1.
     */
    public void incrementArticleCounter()
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int dayOfYear = Calendar.getInstance().get(6);
        int numArticleRead = 0;
        if (dayOfYear != sharedpreferences.getInt("prefDateLastInterstitialShown", -1)) {
            sharedpreferences.edit().putInt("prefDateLastInterstitialShown", dayOfYear).putInt("prefNumArticleRead", 0).apply();
        } else {
            numArticleRead = sharedpreferences.getInt("prefNumArticleRead", 0);
        }
        int i = numArticleRead + 1;
        sharedpreferences.edit().putInt("prefNumArticleRead", i).apply();
        AdLogger.debug("AdsManager", "Increasing article counter to " + i);
    }

    public boolean isBannerEnabled() {
        // A value of 0 or below means the model was never resolved. parseAdModel only yields 1 to
        // 5, so a refresh leaves it positive.
        if(adModel <= 0){
            refreshAdModel();
        }

        return AdModel.BANNER.id == adModel || AdModel.MIX.id == adModel || AdModel.BANNER_FIRST_PAGE.id == adModel;
    }

    /**
     * Article ads exist only in the BANNER model, and even then only when enableAdsWithArticles is
     * true.
     */
    public boolean hasArticleBanner() {
        if(adModel <= 0){
            refreshAdModel();
        }

        // check if article ads are enabled for the user's configured ad model
        if(adModel == AdModel.BANNER.id){
            return activity.getResources().getBoolean(BoolResIds.enableAdsWithArticles);
        }else{
            return false;
        }
    }

    public boolean hasNativeAds() {
        if(adModel <= 0){
            refreshAdModel();
        }
        // check if native ads are enabled for the user's configured ad model
        if(AdModel.NATIVE.id == adModel){
            return activity.getResources().getBoolean(BoolResIds.enableNativeAds);
        }else{
            return false;
        }
    }

    public abstract void preloadInterstitial();

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        final boolean showBanners = (AdModel.BANNER.id == adModel ||
                AdModel.BANNER_FIRST_PAGE.id == adModel ||
                AdModel.MIX.id == adModel || AdModel.NATIVE.id == adModel);


        final boolean showDiscoverAds = AdModel.BANNER.id == adModel || AdModel.NATIVE.id == adModel;

        if (!showBanners) {
            bannerFlipper.setVisibility(View.GONE);
        } else {
            bannerFlipper.setVisibility(View.VISIBLE);
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                bannerFlipper.setDisplayedChild(0);
                layoutBannerPortrait(configuration);
            } else {
                bannerFlipper.setDisplayedChild(1);
                layoutBannerLandscape(configuration);
            }
        }

        if(!showDiscoverAds){
            nativeFlipper.setVisibility(View.GONE);
        }else{
            nativeFlipper.setVisibility(View.VISIBLE);
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                nativeFlipper.setDisplayedChild(0);
                layoutNativePortrait(configuration);
            } else {
                nativeFlipper.setDisplayedChild(1);
                layoutNativeLandscape(configuration);
            }
        }
    }

    /**
     * Null or unrecognised strings map to BANNER. equals is called on the constant, so a null
     * input does not throw.
     */
    public final int parseAdModel(String adModelString)
    {
        int parsedValue = AdModel.BANNER.id;

        if(AdModel.BANNER.name.equals(adModelString)) {
            parsedValue = AdModel.BANNER.id;
        }
        else if(AdModel.INTERSTITIAL.name.equals(adModelString)) {
            parsedValue = AdModel.INTERSTITIAL.id;
        }
        else if(AdModel.MIX.name.equals(adModelString)) {
            parsedValue = AdModel.MIX.id;
        }
        else if(AdModel.NATIVE.name.equals(adModelString)) {
            parsedValue = AdModel.NATIVE.id;
        }
        else if(AdModel.BANNER_FIRST_PAGE.name.equals(adModelString)) {
            parsedValue = AdModel.BANNER_FIRST_PAGE.id;
        }

        return parsedValue;
    }

    public void refreshAdModel()
    {
        adModel = getAdModel();
    }

    public void reloadBanners(final Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AdLogger.info("AdsManager", "ReloadNewsAd Portrait");
            reloadPortraitNewsAd(configuration);
            // The flag is set only after the subclass reload returns.
            portraitReloaded = true;
        } else {
            AdLogger.info("AdsManager", "ReloadNewsAd Landscape");
            reloadLandscapeNewsAd(configuration);
            landscapeReloaded = true;
        }
    }

    public abstract void reloadPortraitNewsAd(Configuration configuration);

    public abstract void reloadLandscapeNewsAd(Configuration configuration);

    /**
     * Decides visibility once from the ad model, the daily limits and the interstitial count.
     */
    public void setupAds(Configuration configuration) {
        final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // The downgrade is persisted as "B", so the user's NATIVE choice is overwritten for good.
        if(AdModel.NATIVE.id == adModel
                && !activity.getResources().getBoolean(BoolResIds.enableNativeAds)){
            // ignore preference if trying to enable native ads while disabled in the client
            adModel = AdModel.BANNER.id;
            sharedpreferences.edit().putString("AdModel", "B").apply();
        }

        final boolean showInterstitials;
        final boolean showBanners;
        final boolean showNativeAds;
        // Case labels are AdModel ids. Any other value shows nothing.
        switch (adModel) {
            case 2:
                AdLogger.verbose("AdsManager", "AdModel: Interstitials");
                showInterstitials = true;
                showBanners = false;
                showNativeAds = false;
                break;

            case 1:
                AdLogger.verbose("AdsManager", "AdModel: Banners");
                showInterstitials = false;
                showBanners = true;
                showNativeAds = true;
                break;

            case 4:
                AdLogger.verbose("AdsManager", "AdModel: Banners");
                showInterstitials = false;
                showBanners = true;
                showNativeAds = true;
                break;

            case 5:
                AdLogger.verbose("AdsManager", "AdModel: Banners first page");
                showInterstitials = false;
                showBanners = true;
                showNativeAds = false;
                break;

            case 3:
                AdLogger.verbose("AdsManager", "AdModel: Mix");
                showInterstitials = true;
                showBanners = true;
                showNativeAds = false;
                break;

            default:
                AdLogger.verbose("AdsManager", "AdModel: unknown " + adModel);
                showInterstitials = false;
                showBanners = false;
                showNativeAds = false;
                break;
        }

        final AdConfigManager adsManager = AdConfigManager.getInstance();

        boolean createNativeAds = showNativeAds;
        boolean createInterstitials = showInterstitials;
        boolean createBanners = showBanners;

        // Daily limits are consulted only when ads are enabled; otherwise the model flags apply
        // unchanged. Reaching the banner limit also suppresses native ads.
        if (adsManager.isAdsEnabled()) {
            // banners
            if (!adsManager.canShowBannerToday(activity, sharedpreferences)) {
                // no more banners for today, so do not even create the banner ad view
                AdLogger.debug("AdsManager", "SetupAds: no more banners for today");
                createBanners = false;
                createNativeAds = false;
            }

            // interstitials
            if (!adsManager.canShowInterstitialToday(activity, sharedpreferences)) {
                AdLogger.debug("AdsManager", "SetupAds: no more interstitials for today");
                createInterstitials = false;
            }
        }


        if (createInterstitials) {
            final int numRemain = AdConfigManager.getInstance().getInterstitialsRemaining(activity, sharedpreferences);
            // Preloads only when the count is 0 or below. The value -100 is excluded from this
            // check.
            if(numRemain != -100 && numRemain <= 0) {
                preloadInterstitial();
            }
        }

        final boolean showBanners2 = createBanners;
        final boolean showNativeAds2 = createNativeAds;

        if (!showBanners2) {
            bannerFlipper.setVisibility(View.GONE);
        } else {
            bannerFlipper.setVisibility(View.VISIBLE);
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                bannerFlipper.setDisplayedChild(0);
                // The second argument is 1 for portrait and 2 for landscape, matching the flipper
                // child plus one.
                setupBannerAd(configuration, 1);
            } else {
                bannerFlipper.setDisplayedChild(1);
                setupBannerAd(configuration, 2);
            }
        }

        if(!showNativeAds2){
            nativeFlipper.setVisibility(View.GONE);
        }else{
            nativeFlipper.setVisibility(View.VISIBLE);
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                nativeFlipper.setDisplayedChild(0);
                setupNativeAd(configuration, 1);
            } else {
                nativeFlipper.setDisplayedChild(1);
                setupNativeAd(configuration, 2);
            }
        }

    }

    public abstract void setupBannerAd(Configuration configuration, int i);

    public abstract void loadInterstitial();

    public abstract void showInterstitialAd();

    public abstract boolean isInterstitialReady();

    /**
     * Returns true only when an interstitial was shown.
     */
    public boolean interstitialShown() {
        AdLogger.debug("AdsManager", "showInterstitial called");

        // show interstitials (for ad model interstitials)
        if (adModel == AdModel.INTERSTITIAL.id) {
            // In the INTERSTITIAL model every call shows an ad, with no counter update and no
            // daily limit check.
            loadInterstitial();
            showInterstitialAd();
            AdLogger.debug("AdsManager", "shouldShowInterstitial ad model interstitial -> true");
            return true;
        }

        // otherwise show interstitials based on the number of articles read
        AdConfigManager adsManager = AdConfigManager.getInstance();
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        if (adsManager.canShowInterstitialToday(activity, sharedpreferences)) {
            if (adsManager.interstitialThresholds != null && !adsManager.interstitialThresholds
                    .isEmpty()) {
                int articlesRemain = getRemainingArticlesBeforeInterstitial(sharedpreferences);

                // With 0 remaining and no ad ready, the counter is left unchanged, so the next
                // call retries at the same count. When more than 2 remain, this method neither
                // counts nor loads.
                if (articlesRemain == 0) {
                    if (isInterstitialReady()) {
                        AdLogger.verbose("AdsManager", "Showing Interstitial ");
                        showInterstitialAd();
                        incrementArticleCounter();
                        adsManager.recordInterstitialShown(activity);
                        return true;
                    } else {
                        // not ready yet: start loading it so it can be shown on a later click
                        loadInterstitial();
                    }
                } else if (articlesRemain <= 2) {
                    //Load the interstitial ahead of time
                    incrementArticleCounter();
                    loadInterstitial();
                }
            }
        }

        return false;
    }

    /**
     * Releases the ad views and pending ad work before the activity is recreated.
     */
    public abstract void destroy();

    /**
     * Controllers that build the feed pages' adapters themselves return true; ad views alone do not.
     */
    public boolean providesFeedAdapters() {
        return false;
    }

    /**
     * Names are the strings stored under the "AdModel" preference, and ids are the values used in
     * the setupAds switch.
     */
    public enum AdModel{
        BANNER(1, "B"),
        INTERSTITIAL(2, "I"),
        MIX(3, "BI"),
        NATIVE(4, "N"),
        BANNER_FIRST_PAGE(5, "BX");

        int id;
        String name;

        AdModel(int id, String name){
            this.id = id;
            this.name = name;
        }
    }
}
