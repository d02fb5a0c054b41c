/*
 * Base for ad controllers: it chooses an ad model, decides which ad kinds to create, and paces
 * interstitials by a daily article count, while subclasses do the loading, layout and showing
 * through the abstract methods. The constructor sets adModel from a string resource default or a
 * stored "AdModel" preference; attachViews then stores the flippers and layouts and runs setupAds
 * once. setupAds and onConfigurationChanged show flipper child 0 in portrait and child 1 in any
 * other orientation. interstitialShown, getRemainingArticlesBeforeInterstitial and
 * incrementArticleCounter share two default-preference keys, today's day of year and the articles
 * read, and reset the count when the day changes.
 */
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

public abstract class AdsBaseController implements ConfigurationListener {

    /**
     * Numeric AdModel id; a value of 0 (the field default) or below makes isBannerEnabled,
     * hasArticleBanner and hasNativeAds reload it through refreshAdModel.
     */
    public int adModel;
    public int nonPersInterstitialStart;
    public int nonPersInterstitialInterval;
    public String persInterstitialUnitId;
    public String trackingUrl;
    public String nonPersInterstitialUnitId;

    public RelativeLayout bannerLayoutPrimary;
    public RelativeLayout bannerLayoutSecondary;
    /**
     * Child 0 is shown in portrait and child 1 otherwise; null until attachViews, and both
     * setupAds and onConfigurationChanged dereference it, as they do nativeFlipper.
     */
    public ViewFlipper bannerFlipper;
    public int persInterstitialStart;
    /**
     * Set by reloadBanners for the orientation it reloaded; this class only ever sets these two
     * flags to true.
     */
    public boolean landscapeReloaded = false;
    public boolean portraitReloaded = false;
    public boolean adsPaused = false;
    public boolean adsShown = false;
    public final Activity activity;
    public final int personalizationMode;
    public final Handler handler;
    public int persInterstitialInterval;
    public RelativeLayout nativeLayoutPrimary;
    public RelativeLayout nativeLayoutSecondary;
    public ViewFlipper nativeFlipper;
    /**
     * Guards attachViews so that setupAds runs at most once per controller.
     */
    public boolean initialized;

    /**
     * trackingUrl is read only for personalization mode 2 and stays null otherwise. refreshAdModel reads
     * resources and preferences, so the activity must already be usable here.
     */
    public AdsBaseController(Activity hostActivity, Handler handler, int personalizationMode) {
        activity = hostActivity;
        this.handler = handler;
        this.personalizationMode = personalizationMode;
        initialized = false;
        if (personalizationMode == 2) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext());
            trackingUrl = prefs.getString("tUrl", null);
        }
        // Runs inside the base constructor, so adModel is set before any subclass constructor body
        // runs; an override of getAdModel or refreshAdModel would run before subclass fields are
        // assigned.
        refreshAdModel();
    }

    /**
     * Later calls are ignored entirely, including the views they pass, so the first set of
     * flippers and layouts stays in use.
     */
    public void attachViews(Configuration configuration, final ViewFlipper bannerFlipper,
                       final ViewFlipper nativeFlipper, final RelativeLayout bannerLayoutPrimary,
                       final RelativeLayout bannerLayoutSecondary, final RelativeLayout nativeLayoutPrimary,
                       final RelativeLayout nativeLayoutSecondary) {

        // Make sure we only initialize once
        if (!initialized) {

            this.bannerFlipper = bannerFlipper;
            this.bannerLayoutPrimary = bannerLayoutPrimary;
            this.bannerLayoutSecondary = bannerLayoutSecondary;
            this.nativeFlipper = nativeFlipper;
            this.nativeLayoutPrimary = nativeLayoutPrimary;
            this.nativeLayoutSecondary = nativeLayoutSecondary;
            // The views are stored first because setupAds reads the flippers; initialized is set
            // only after setupAds returns, so an exception there leaves the controller unattached
            // and a later call tries again.
            setupAds(configuration);

            initialized = true;
        }

    }

    public void setArticle(final String dateString, final Date dateValue)
    {
        // no-op by default, unless implemented in child classes
    }

    /**
     * The four layout hooks are called only from onConfigurationChanged, after the matching
     * flipper has been switched to child 0 (portrait) or child 1 (any other orientation).
     */
    public abstract void layoutBannerPortrait(Configuration configuration);

    public abstract void layoutBannerLandscape(Configuration configuration);

    public abstract void layoutNativePortrait(Configuration configuration);

    public abstract void layoutNativeLandscape(Configuration configuration);

    /**
     * Daily counter keyed on Calendar.DAY_OF_YEAR. When the stored day differs, it
     * writes today and resets the count to 0, so even this read has side effects.
     */
    public int getRemainingArticlesBeforeInterstitial(SharedPreferences prefs) {
        // Only the day of year is compared, so the same day number in a different year does not
        // reset the count.
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int lastShownDay = prefs.getInt("prefDateLastInterstitialShown", -1);
        int articlesRead = 0;
        if (dayOfYear != lastShownDay) {
            prefs.edit().putInt("prefDateLastInterstitialShown", dayOfYear).putInt("prefNumArticleRead", 0).apply();
            articlesRead = 0;
        } else {
            articlesRead = prefs.getInt("prefNumArticleRead", articlesRead);
        }
        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        // 100 is returned when no threshold is at or above the count. Example: thresholds [3, 8]
        // with 5 read skips 3, gives 8 - 5 = 3 and returns 3; with 9 read neither qualifies and
        // 100 comes back; with exactly 8 read it returns 0, meaning an interstitial is due.
        int nextThreshold = 100;
        // Expects interstitialThresholds to be non-null, which interstitialShown checks before
        // calling; an empty list yields 100.
        for (int k = 0; k < adConfigManager.interstitialThresholds.size(); k++) {
            if (adConfigManager.interstitialThresholds.get(k) >= articlesRead) {
                int remaining = adConfigManager.interstitialThresholds.get(k) - articlesRead;
                if (remaining < nextThreshold) {
                    nextThreshold = remaining;
                }
            }
        }

        AdLogger.debug("AdsManager", "Read: " + articlesRead + "Remaining articles before interstitials " + nextThreshold);
        return nextThreshold;
    }

    /**
     * The stored preference is consulted only when the canChangeAdModel resource is true;
     * otherwise, or when nothing is stored, the default string resource decides.
     */
    public int getAdModel()
    {
        if(activity.getResources().getBoolean(BoolResIds.canChangeAdModel))
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String storedAdModel = prefs.getString("AdModel", null);

            if(storedAdModel == null) {
                return getDefaultAdModel();
            }
            else {
                // Unrecognised stored strings fall back to BANNER's id through parseAdModel.
                return parseAdModel(storedAdModel);
            }
        }
        else {
            return getDefaultAdModel();
        }
    }

    public int getPersonalizationMode(){
        return personalizationMode;
    }

    public final int getDefaultAdModel()
    {
        String defaultAdModel = activity.getString(AppStringResourceIds.defaultAdModel);
        return parseAdModel(defaultAdModel);
    }

    public abstract void start();

    public abstract void setupNativeAd(final Configuration configuration, final int orientation);

    public void incrementArticleCounter()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int numArticleRead = 0;
        // Repeats the day-change reset of getRemainingArticlesBeforeInterstitial, so on the first
        // call of a new day the stored count goes to 0 and then to 1.
        if (dayOfYear != prefs.getInt("prefDateLastInterstitialShown", -1)) {
            prefs.edit().putInt("prefDateLastInterstitialShown", dayOfYear).putInt("prefNumArticleRead", 0).apply();
        } else {
            numArticleRead = prefs.getInt("prefNumArticleRead", 0);
        }
        int newCount = numArticleRead + 1;
        prefs.edit().putInt("prefNumArticleRead", newCount).apply();
        AdLogger.debug("AdsManager", "Increasing article counter to " + newCount);
    }

    /**
     * BANNER, MIX and BANNER_FIRST_PAGE count as banner models; NATIVE does not count here,
     * although onConfigurationChanged shows the banner flipper for it.
     */
    public boolean isBannerEnabled() {
        if(adModel <= 0){
            refreshAdModel();
        }

        return AdModel.BANNER.id == adModel || AdModel.MIX.id == adModel || AdModel.BANNER_FIRST_PAGE.id == adModel;
    }

    public boolean hasArticleBanner() {
        if(adModel <= 0){
            refreshAdModel();
        }

        // check if article ads are enabled for the user's configured ad model
        if(adModel == AdModel.BANNER.id){
            // Only the BANNER model can have article banners, and then only when the
            // enableAdsWithArticles resource is true.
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
        // Unlike setupAds, this ignores AdConfigManager's daily limits and re-lays out existing
        // ads rather than creating them; it also shows the banner flipper for NATIVE. attachViews
        // must have run first, since both flippers are dereferenced.
        final boolean showBanners = (AdModel.BANNER.id == adModel ||
                AdModel.BANNER_FIRST_PAGE.id == adModel ||
                AdModel.MIX.id == adModel || AdModel.NATIVE.id == adModel);


        // The native flipper is shown only for BANNER and NATIVE.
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
     * Matches the exact names from AdModel; null or any other string yields BANNER's id. Example:
     * "BI" gives 3, while "bi" or "X" gives 1.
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
        // Any orientation other than portrait, including undefined, goes to the landscape reload.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AdLogger.info("AdsManager", "ReloadNewsAd Portrait");
            reloadPortraitNewsAd(configuration);
            portraitReloaded = true;
        } else {
            AdLogger.info("AdsManager", "ReloadNewsAd Landscape");
            reloadLandscapeNewsAd(configuration);
            landscapeReloaded = true;
        }
    }

    public abstract void reloadPortraitNewsAd(Configuration configuration);

    public abstract void reloadLandscapeNewsAd(Configuration configuration);

    public void setupAds(Configuration configuration) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        if(AdModel.NATIVE.id == adModel
                && !activity.getResources().getBoolean(BoolResIds.enableNativeAds)){
            // ignore preference if trying to enable native ads while disabled in the client
            adModel = AdModel.BANNER.id;
            // Writing "B" back makes the downgrade persist across launches; "B" is BANNER's name,
            // which parseAdModel reads back as 1.
            prefs.edit().putString("AdModel", "B").apply();
        }

        final boolean showInterstitials;
        final boolean showBanners;
        final boolean showNativeAds;
        // Case labels are the AdModel ids: 1 (BANNER) and 4 (NATIVE) both create banners and
        // native ads, 5 (BANNER_FIRST_PAGE) banners only, 3 (MIX) banners and interstitials, 2
        // (INTERSTITIAL) interstitials only; any other value creates nothing.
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

        final AdConfigManager adConfigManager = AdConfigManager.getInstance();

        boolean createNativeAds = showNativeAds;
        boolean createInterstitials = showInterstitials;
        boolean createBanners = showBanners;

        // Daily limits apply only while ads are enabled; otherwise the switch's choices stand
        // unchanged.
        if (adConfigManager.isAdsEnabled()) {
            // banners
            if (!adConfigManager.canShowBannerToday(activity, prefs)) {
                // no more banners for today, so do not even create the banner ad view
                AdLogger.debug("AdsManager", "SetupAds: no more banners for today");
                // Reaching the banner limit also stops native ads.
                createBanners = false;
                createNativeAds = false;
            }

            // interstitials
            if (!adConfigManager.canShowInterstitialToday(activity, prefs)) {
                AdLogger.debug("AdsManager", "SetupAds: no more interstitials for today");
                createInterstitials = false;
            }
        }


        if (createInterstitials) {
            // The remaining count is queried only when interstitials will be created.
            final int numRemain = AdConfigManager.getInstance().getInterstitialsRemaining(activity, prefs);
            // Preloads only when the count is 0 or below. NO_LIMIT is excluded from this
            // check.
            if(numRemain != AdConfigManager.NO_LIMIT && numRemain <= 0) {
                preloadInterstitial();
            }
        }

        // setupBannerAd and setupNativeAd receive LANDSCAPE for every non-portrait configuration,
        // matching flipper child 1.
        if (!createBanners) {
            bannerFlipper.setVisibility(View.GONE);
        } else {
            bannerFlipper.setVisibility(View.VISIBLE);
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                bannerFlipper.setDisplayedChild(0);
                setupBannerAd(configuration, Configuration.ORIENTATION_PORTRAIT);
            } else {
                bannerFlipper.setDisplayedChild(1);
                setupBannerAd(configuration, Configuration.ORIENTATION_LANDSCAPE);
            }
        }

        if(!createNativeAds){
            nativeFlipper.setVisibility(View.GONE);
        }else{
            nativeFlipper.setVisibility(View.VISIBLE);
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                nativeFlipper.setDisplayedChild(0);
                setupNativeAd(configuration, Configuration.ORIENTATION_PORTRAIT);
            } else {
                nativeFlipper.setDisplayedChild(1);
                setupNativeAd(configuration, Configuration.ORIENTATION_LANDSCAPE);
            }
        }

    }

    public abstract void setupBannerAd(Configuration configuration, int orientation);

    public abstract void loadInterstitial();

    public abstract void showInterstitialAd();

    public abstract boolean isInterstitialReady();

    /**
     * Returns true only when an interstitial was shown on this call. The INTERSTITIAL model loads
     * and shows on every call without checking daily limits or article counts; the other models go
     * through the threshold logic below.
     */
    public boolean interstitialShown() {
        AdLogger.debug("AdsManager", "showInterstitial called");

        // show interstitials (for ad model interstitials)
        if (adModel == AdModel.INTERSTITIAL.id) {
            loadInterstitial();
            showInterstitialAd();
            AdLogger.debug("AdsManager", "shouldShowInterstitial ad model interstitial -> true");
            return true;
        }

        // otherwise show interstitials based on the number of articles read
        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Trace with thresholds [5] and 3 articles read: remaining 2 raises the count to 4 and
        // loads; the next call sees remaining 1, raises it to 5 and loads; the next sees remaining
        // 0, shows the ad if ready, raises the count to 6 and records the showing; after that no
        // threshold is reached and 100 is returned.
        if (adConfigManager.canShowInterstitialToday(activity, prefs)) {
            if (adConfigManager.interstitialThresholds != null && !adConfigManager.interstitialThresholds
                    .isEmpty()) {
                int articlesRemain = getRemainingArticlesBeforeInterstitial(prefs);

                if (articlesRemain == 0) {
                    // When the ad is not ready, the counter is left unchanged, so the next call
                    // sees remaining 0 again and retries.
                    if (isInterstitialReady()) {
                        AdLogger.verbose("AdsManager", "Showing Interstitial ");
                        showInterstitialAd();
                        incrementArticleCounter();
                        adConfigManager.recordInterstitialShown(activity);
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

        // Also false when a load was only started.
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
     * id is the value held in adModel and used by setupAds's case labels; name is the string
     * stored under the "AdModel" preference and in the default resource, matched exactly by
     * parseAdModel.
     */
    public enum AdModel{
        BANNER(1, "B"),
        INTERSTITIAL(2, "I"),
        MIX(3, "BI"),
        NATIVE(4, "N"),
        BANNER_FIRST_PAGE(5, "BX");

        public int id;
        String name;

        AdModel(int id, String name){
            this.id = id;
            this.name = name;
        }
    }
}
