/*
 * Runnable that calls zzcbg.zzm on the stored video view with "surfaceCreated" and an empty
 * argument array.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcbg;

public final class SurfaceCreatedNotifier implements Runnable {
    public final zzcbg videoView;

    public SurfaceCreatedNotifier(zzcbg videoView) {
        this.videoView = videoView;
    }

    @Override
    public final void run() {
        zzcbg.zzm(this.videoView, "surfaceCreated", new String[0]);
    }
}
