/*
 * Holds the arguments for one measurement event so that zza on the given zzjq can be run later,
 * for example on another thread.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzjq;

public final class DeferredEventTask implements Runnable {
    public final zzjq measurementService;
    public final String appId;
    public final Bundle eventParams;
    public final String eventName;
    public final String eventOrigin;
    public final boolean isConversion;
    public final long timestamp;
    public final boolean dispatchNow;
    public final boolean persistEvent;

    /**
     * The constructor's parameter order differs from the field order. Callers must match this
     * signature, and run passes the values in zza's order.
     */
    public DeferredEventTask(zzjq measurementService, String eventName, String eventOrigin, long timestamp, Bundle eventParams, boolean isConversion, boolean dispatchNow, boolean persistEvent, String appId) {
        this.eventName = eventName;
        this.eventOrigin = eventOrigin;
        this.timestamp = timestamp;
        this.eventParams = eventParams;
        this.isConversion = isConversion;
        this.dispatchNow = dispatchNow;
        this.persistEvent = persistEvent;
        this.appId = appId;
        this.measurementService = measurementService;
    }

    @Override
    public final void run() {
        // Every value is forwarded unchanged. Nothing is checked here, so null parameters or a
        // null appId reach zza as given.
        measurementService.zza(eventName, eventOrigin, timestamp, eventParams, isConversion, dispatchNow, persistEvent, appId);
    }
}
