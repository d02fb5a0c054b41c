/*
 * Receives each AdMob native ad from the loader that NativeAdManager.buildAdLoader creates. It
 * attaches a PaidEventListener that carries the same ad unit id and activity. It then hands the ad
 * to the manager's onAdLoaded and logs the response id and mediation adapter.
 */
package unnamed;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;

import it.lannorio.newsengine.LannorioRssReaderActivity;

public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    /**
     * The id the loader was built with. PaidEventListener reads it even after the manager has
     * cleared its own copy.
     */
    public final String adUnitId;
    public final LannorioRssReaderActivity activity;
    public final NativeAdManager manager;

    public NativeAdLoadedListener(NativeAdManager manager, String adUnitId, LannorioRssReaderActivity activity) {
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {
        // The listener is set before the ad is handed on, so paid events during display are
        // reported.
        nativeAd.setOnPaidEventListener(new PaidEventListener(this, nativeAd));

        manager.onAdLoaded(activity, nativeAd);
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        if (responseInfo != null) {
            AdLogger.i("NativeAds", "Admob onNativeAdLoaded " + responseInfo.getResponseId() + " " +
                    responseInfo.getMediationAdapterClassName());
        }
        // Clears the manager's adUnitId, so a later resolveAdUnitId starts again from the High id.
        NativeAdManager.setAdUnitId(manager, null);
    }

}
