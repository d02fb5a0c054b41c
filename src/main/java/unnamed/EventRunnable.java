/*
 * When run, calls zzr on the object that zzic.zza returns for the stored service, then passes the
 * event to zza if event.zzc.zza() is null and to zzb otherwise.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzic;

public final class EventRunnable implements Runnable {

    public final zzae event;
    public final zzic service;

    public EventRunnable(zzic service, zzae event) {

        this.event = event;
        this.service = service;
    }

    @Override
    public final void run() {

        zzic.zza(service).zzr();
        if (event.zzc.zza() == null) {
            zzic.zza(service).zza(event);
        } else {
            zzic.zza(service).zzb(event);
        }
    }
}
