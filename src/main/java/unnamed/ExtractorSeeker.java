/*
 * Contract for reading from a zzaco input, exposing a zzadm seek map, and moving to a new
 * position.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaco;
import com.google.android.gms.internal.ads.zzadm;

import java.io.IOException;

public interface ExtractorSeeker {
    long readAt(zzaco input) throws IOException;

    zzadm getSeekMap();

    void seekTo(long position);
}
