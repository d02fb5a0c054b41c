/*
 * Collects two strings and builds a PairResult from them; zzb sets first, zza sets second, and
 * each returns this so calls can be chained.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfsc;
import com.google.android.gms.internal.ads.zzfsd;

public final class PairBuilder extends zzfsc {
    public String first;
    public String second;

    @Override // com.google.android.gms.internal.ads.zzfsc
    public final zzfsc zza(String str) {
        this.second = str;
        return this;
    }

    @Override // com.google.android.gms.internal.ads.zzfsc
    public final zzfsc zzb(String str) {
        this.first = str;
        return this;
    }

    @Override // com.google.android.gms.internal.ads.zzfsc
    public final zzfsd zzc() {
        // A field never set is passed as null.
        return new PairResult(this.first, this.second, null);
    }
}
