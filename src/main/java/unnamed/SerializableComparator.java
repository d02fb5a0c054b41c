/*
 * Comparator wrapper that forwards compare, equals, hashCode and toString to the wrapped
 * comparator and adds Serializable; two wrappers are equal exactly when their comparators are
 * equal.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfyy;

import java.io.Serializable;
import java.util.Comparator;

public final class SerializableComparator extends zzfyy implements Serializable {
    /**
     * Java serialization of the wrapper fails with NotSerializableException unless this comparator
     * is itself serializable.
     */
    public final Comparator comparator;

    public SerializableComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return comparator.compare(obj, obj2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SerializableComparator) {
            return comparator.equals(((SerializableComparator) obj).comparator);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return comparator.hashCode();
    }

    @Override
    public final String toString() {
        return comparator.toString();
    }
}
