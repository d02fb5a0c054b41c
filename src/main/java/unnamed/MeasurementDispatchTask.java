/*
 * Captures an owner, two zzlk values, a timestamp and a flag at construction. When the task later
 * runs, it passes them unchanged to the static zzlj.zza call, with a trailing null argument.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzlk;

public final class MeasurementDispatchTask implements Runnable {
    public final zzlk first;
    public final zzlk second;
    public final long timestamp;
    public final boolean flag;
    public final zzlj owner;

    public MeasurementDispatchTask(zzlj owner, zzlk first, zzlk second, long timestamp, boolean flag) {
        this.first = first;
        this.second = second;
        this.timestamp = timestamp;
        this.flag = flag;
        this.owner = owner;
    }

    @Override
    public final void run() {
        zzlj.zza(this.owner, this.first, this.second, this.timestamp, this.flag, null);
    }
}
