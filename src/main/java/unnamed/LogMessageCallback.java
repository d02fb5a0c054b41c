/*
 * Logs the "string" entry of a callback map through zzo.zzi and ignores the first argument.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.internal.ads.zzbjp;

import java.util.Map;

public final class LogMessageCallback implements zzbjp {
    @Override
    public final void zza(Object obj, Map map) {
        // A missing key logs "Received log message: null", because String.valueOf(null) is used.
        zzo.zzi("Received log message: ".concat(String.valueOf((String) map.get("string"))));
    }
}
