/*
 * Combines a list of predicates with logical AND: zza tests an object against each component in
 * list order and stops at the first one that rejects it. Equality and hash code follow the
 * component list, and toString renders it as Predicates.and(...) with the components joined by
 * commas.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfuo;
import com.google.android.gms.internal.ads.zzfuq;

import java.io.Serializable;
import java.util.List;

public final class AndPredicate implements Serializable, zzfuo {
    public final List components;

    /**
     * The list is stored as given, not copied, and the second argument is unused.
     */
    public AndPredicate(List list, zzfuq ignored) {
        this.components = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AndPredicate) {
            return this.components.equals(((AndPredicate) obj).components);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.components.hashCode() + 306654252;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Predicates.");
        sb.append("and(");
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        for (Object obj : this.components) {
            if (!first) {
                joined.append(',');
            }
            joined.append(obj);
            first = false;
        }
        sb.append(joined);
        sb.append(')');
        return sb.toString();
    }

    @Override // com.google.android.gms.internal.ads.zzfuo
    public final boolean zza(Object obj) {
        for (int i = 0; i < this.components.size(); i++) {
            // An empty list passes every object, since the loop never runs and true is returned.
            if (!((zzfuo) this.components.get(i)).zza(obj)) {
                return false;
            }
        }
        return true;
    }
}
