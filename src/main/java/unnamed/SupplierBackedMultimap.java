/*
 * Multimap over a map supplied by the caller, whose value collections come fresh from
 * valueSupplier; the asMap and keySet views come from the base class.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfvf;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SupplierBackedMultimap extends AbstractMultimapBase {
    public final transient zzfvf valueSupplier;

    public SupplierBackedMultimap(Map map, zzfvf valueSupplier) {
        super(map);
        this.valueSupplier = valueSupplier;
    }

    @Override
    public final Map createAsMap() {
        return createBackingAsMap();
    }

    @Override
    public final Set createKeySet() {
        return createBackingKeySet();
    }

    @Override
    public final Collection createCollection() {
        // The supplier's result is cast to List, so a result that is not a List throws
        // ClassCastException.
        return (List) this.valueSupplier.zza();
    }
}
