/*
 * Runnable that, when run, passes its service and stored event to zznv.zza and then calls zzv on
 * that service, in that order.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zznv;
import com.google.android.gms.measurement.internal.zzok;

public final class DeferredEventRunnable implements Runnable {
    public final zzok event;
    public final zznv service;

    public DeferredEventRunnable(zznv service, zzok event) {
        this.event = event;
        this.service = service;
    }

    @Override
    public final void run() {
        zznv.zza(this.service, this.event);
        this.service.zzv();
    }
}
