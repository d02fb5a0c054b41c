/*
 * Copies the R.bool ids into mutable static fields so other code reads them through this class.
 * Each field holds a resource id, not the boolean itself; the value has to be read with
 * Resources.getBoolean on that id.
 */
package unnamed;

import it.lannorio.newsengine.R;

/**
 * Holds the ids of the app's bool resources (R.bool) as public static int fields, set once in the static block
 * from the generated R. Like the other holders, the fields are not final: compare them with if and ==.
 */
public abstract class BoolResIds {
    /**
     * Each field name matches its R.bool name, so renaming or removing a resource breaks its
     * assignment at compile time.
     */
    public static int EnableSocialShareButtons;
    public static int canChangeAdModel;
    public static int canChangeFrameBorder;
    public static int canChangeImgPosition;
    public static int config_use_ratings;
    public static int config_use_updatecheck;
    public static int countries_instead_of_languages;
    public static int defaultFakeAgent;
    public static int defaultHWAccel;
    public static int enableAdsWithArticles;
    public static int enableGDPR;
    public static int enableInterstitial;
    public static int enableMR;
    public static int enableMRByDefault;
    public static int enableNativeAds;
    public static int enableNotifications;
    public static int ngineUseIconInToolbar;
    public static int recycleWebViewBetweenArticles;

    static {
        EnableSocialShareButtons = R.bool.EnableSocialShareButtons;
        canChangeAdModel = R.bool.canChangeAdModel;
        canChangeFrameBorder = R.bool.canChangeFrameBorder;
        canChangeImgPosition = R.bool.canChangeImgPosition;
        config_use_ratings = R.bool.config_use_ratings;
        config_use_updatecheck = R.bool.config_use_updatecheck;
        countries_instead_of_languages = R.bool.countries_instead_of_languages;
        defaultFakeAgent = R.bool.defaultFakeAgent;
        defaultHWAccel = R.bool.defaultHWAccel;
        enableAdsWithArticles = R.bool.enableAdsWithArticles;
        enableGDPR = R.bool.enableGDPR;
        enableInterstitial = R.bool.enableInterstitial;
        enableMR = R.bool.enableMR;
        enableMRByDefault = R.bool.enableMRByDefault;
        enableNativeAds = R.bool.enableNativeAds;
        enableNotifications = R.bool.enableNotifications;
        ngineUseIconInToolbar = R.bool.ngineUseIconInToolbar;
        recycleWebViewBetweenArticles = R.bool.recycleWebViewBetweenArticles;
    }
}
