/*
 * Runs a delayed portrait retry: it clears portraitReloading so later failures can schedule again,
 * then, unless paused, builds a new portrait banner with the chosen unit.
 */
package unnamed;

public class ReloadPortraitBannerTask implements Runnable {
    public final PortraitBannerListener listener;
    public final String unitId;

    public ReloadPortraitBannerTask(PortraitBannerListener portraitBannerListener, String unitId) {
        this.listener = portraitBannerListener;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        listener.adsManager.setPortraitReloading(false);
        if (!listener.adsManager.isPaused()) {
            listener.adsManager.createBannerWithAdUnitId(listener.configuration, listener.orientation, true, unitId);
        }
    }
}
