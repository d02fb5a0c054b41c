/*
 * List iterator over a zzfxn. The base class is given its size and start position, and get fetches
 * each element by index.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfxn;

public final class ImmutableListIterator extends AbstractIndexedListIterator {
   public final zzfxn list;

   public ImmutableListIterator(zzfxn list, int position) {
      super(list.size(), position);
      this.list = list;
   }

   @Override
   public final Object get(int index) {
      return this.list.get(index);
   }
}
