/*
 * Callback pair: one takes a session id with a zzfy.zzf event, the other a zzfy.zzk record.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfy;

public interface EventCallback {

    boolean onEvent(long sessionId, zzfy.zzf event);

    void onRecord(zzfy.zzk record);

}
