package unnamed;

import com.google.android.gms.internal.measurement.zzal;
import com.google.android.gms.internal.measurement.zzaq;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.internal.measurement.zzr;

import java.util.List;

/**
 * Function object whose call, zza, ignores its scope and arguments and returns itself. The owner
 * passed to the constructor is not stored.
 */
public final class NoOpFunction
extends zzal {
    public NoOpFunction(zzr owner, String name) {
        super(name);
    }

    @Override
    public final zzaq zza(zzh scope, List args) {
        return this;
    }
}
