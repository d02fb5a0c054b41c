/*
 * Single static slot for a shared zzab, null until some code assigns it.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzab;

public abstract class MeasurementHolder {
    public static zzab measurement;
}
