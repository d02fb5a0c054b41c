/*
 * Takes the landscape banner down after the daily quota is used up. It clears landscapeReloading,
 * pauses and hides the listener's own view, and detaches that view from its root if it is a direct
 * child there. It then hides the manager's current landscape view, empties the secondary container
 * and hides it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class RemoveLandscapeBannerTask implements Runnable {
    public final LandscapeBannerListener listener;

    public RemoveLandscapeBannerTask(LandscapeBannerListener landscapeBannerListener) {
        this.listener = landscapeBannerListener;
    }

    @Override
    public void run() {
        listener.adsManager.setLandscapeReloading(false);
        // remove banner
        View root = listener.adView.getRootView();
        listener.adView.pause();
        listener.adView.setVisibility(View.GONE);

        if (root instanceof ViewGroup) {
            ((ViewGroup)root).removeView(listener.adView);
        }
        listener.adsManager.getLandscapeAdView().setVisibility(View.GONE);
        listener.adsManager.getLandscapeContainerForCleanup().removeAllViews();
        listener.adsManager.getLandscapeContainerForHide().setVisibility(View.GONE);
    }
}
