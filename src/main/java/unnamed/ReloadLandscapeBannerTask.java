/*
 * Runs a delayed landscape retry: it clears landscapeReloading so later failures can schedule
 * again, then, unless paused, builds a new landscape banner with the chosen unit.
 */
package unnamed;

public class ReloadLandscapeBannerTask implements Runnable {
    public final LandscapeBannerListener listener;
    public final String unitId;

    public ReloadLandscapeBannerTask(LandscapeBannerListener landscapeBannerListener, String unitId) {
        this.listener = landscapeBannerListener;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        listener.adsManager.setLandscapeReloading(false);
        if (!listener.adsManager.isPaused()) {
            listener.adsManager.createBannerWithAdUnitId(listener.configuration, listener.orientation, true, unitId);
        }
    }
}
