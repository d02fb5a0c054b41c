package unnamed;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Reports each paid event of one ad to both analytics calls, tagged with the ad unit id the loader
 * was built with.
 */
public class PaidEventListener implements OnPaidEventListener {
    public final NativeAdLoadedListener outer;
    public final NativeAd nativeAd;

    public PaidEventListener(NativeAdLoadedListener outerValue, NativeAd nativeAd) {
        outer = outerValue;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        AnalyticsTracker.logPaidEvent(nativeAd, outer.adUnitId, adValue);
        AnalyticsTracker.trackPaidEvent(outer.activity, nativeAd, outer.adUnitId, adValue);
    }
}
