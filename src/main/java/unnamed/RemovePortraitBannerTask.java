/*
 * Takes the portrait banner down after the daily quota is used up. It clears portraitReloading,
 * pauses and hides the listener's own view, and detaches it from its root view when possible. It
 * then hides the current portrait view, empties the primary container and hides it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class RemovePortraitBannerTask implements Runnable {
    public final PortraitBannerListener listener;

    public RemovePortraitBannerTask(PortraitBannerListener portraitBannerListener) {
        this.listener = portraitBannerListener;
    }

    @Override
    public void run() {
        listener.adsManager.setPortraitReloading(false);
        // remove banner
        View root = listener.adView.getRootView();
        listener.adView.pause();
        listener.adView.setVisibility(View.GONE);
        if (root instanceof ViewGroup) {
            ((ViewGroup)root).removeView(listener.adView);
        }

        listener.adsManager.getPortraitAdView().setVisibility(View.GONE);
        listener.adsManager.getPortraitContainerForRemoval().removeAllViews();
        listener.adsManager.getPortraitContainerForHide().setVisibility(View.GONE);
    }
}
