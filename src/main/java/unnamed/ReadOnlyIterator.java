package unnamed;

import com.google.android.gms.internal.measurement.zziq;

/**
 * Iterator that only implements iteration through the {@code zza()} method and that does not support
 * the {@code remove()} method.
 *
 */
public abstract class ReadOnlyIterator implements zziq {
  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    // Returns whatever zza() yields, which is all a subclass supplies. remove() always throws.
    return zza();
  }
}
