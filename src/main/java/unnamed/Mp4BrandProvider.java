/*
 * BoxHeader that stores a zzab format and reports the same fixed type constant whatever the format
 * holds.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzab;

public final class Mp4BrandProvider implements BoxHeader {
    public final zzab format;

    public Mp4BrandProvider(zzab format) {
        this.format = format;
    }

    @Override
    public final int getType() {
        return 1718776947;
    }
}
