package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * Applies the settings every AdMob request of the app shares, before AdMobAdsManager adds the
 * personalisation extras. The mediation networks' own extras would go here; no mediation adapter
 * is part of this app, so a request goes to AdMob as built.
 */
public class AdRequestConfigurer {

    /**
     * Returns the same builder with no settings added, so callers can chain on the result.
     */
    public static AdRequest.Builder configure(AdRequest.Builder builder) {
        return builder;
    }
}
