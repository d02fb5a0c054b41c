/*
 * Reports the revenue value of each paid event on an AdMob native ad to AnalyticsTracker. It uses
 * the ad unit id and activity held by the NativeAdLoadedListener that attached it.
 */
package unnamed;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;

public class PaidEventListener implements OnPaidEventListener {
    public final NativeAdLoadedListener loadedListener;
    public final NativeAd nativeAd;

    public PaidEventListener(NativeAdLoadedListener loadedListener, NativeAd nativeAd) {
        this.loadedListener = loadedListener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Both calls receive the same ad, id and value: one logs the event, and the other tracks
        // it with the activity as context.
        AnalyticsTracker.logPaidEvent(nativeAd, loadedListener.adUnitId, adValue);
        AnalyticsTracker.trackPaidEvent(loadedListener.activity, nativeAd, loadedListener.adUnitId, adValue);
    }
}
