/*
 * Live view of the values stored under one key in an OwnerMultimap, forwarding to a backing
 * collection. Each change updates the owner's running total size. The key is registered in the
 * owner's map when the view goes from empty to non-empty, and dropped when it empties. A view with
 * a parent hands map updates and refreshes up to the root, which alone writes the key's entry.
 * Reads and writes first call refreshIfEmpty, directly or through size(), so an emptied view picks
 * up a collection stored under its key since.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public abstract class WrappedCollection extends AbstractCollection {
   public final OwnerMultimap owner;
   public final Object key;
   /**
    * Not final, because refreshIfEmpty may swap in the collection found in the map.
    */
   public Collection delegate;
   public final WrappedCollection parent;
   /**
    * Parent's backing collection as of construction. refreshIfEmpty compares against it to detect
    * that the parent has since been given another one.
    */
   public final Collection ancestorDelegate;

   public WrappedCollection(OwnerMultimap owner, Object key, Collection delegate, WrappedCollection parent) {
      this.owner = owner;
      this.key = key;
      this.delegate = delegate;
      this.parent = parent;
      this.ancestorDelegate = parent == null ? null : parent.delegate;
   }

   public final boolean add(Object element) {
      this.refreshIfEmpty();
      // Captured before the add so that the first element registers the key through putIntoMap.
      boolean wasEmpty = this.delegate.isEmpty();
      boolean changed = this.delegate.add(element);
      if (changed) {
         OwnerMultimap multimap = this.owner;
         // Counted only when the backing collection reports a change, so a rejected duplicate
         // leaves the total as is.
         OwnerMultimap.setTotalSize(multimap, OwnerMultimap.getTotalSize(multimap) + 1);
         if (wasEmpty) {
            this.putIntoMap();
         }
      }

      return changed;
   }

   public final boolean addAll(Collection collection) {
      // An empty argument returns false early, with no refresh and no bookkeeping.
      if (collection.isEmpty()) {
         return false;
      } else {
         int oldSize = this.size();
         boolean changed = this.delegate.addAll(collection);
         if (changed) {
            int newSize = this.delegate.size();
            OwnerMultimap multimap = this.owner;
            // The total moves by the real growth: 2 before and 5 after adds 3, even if the
            // argument held more elements.
            OwnerMultimap.setTotalSize(multimap, OwnerMultimap.getTotalSize(multimap) + (newSize - oldSize));
            if (oldSize == 0) {
               this.putIntoMap();
            }
         }

         return changed;
      }
   }

   public final void clear() {
      int oldSize = this.size();
      if (oldSize != 0) {
         this.delegate.clear();
         OwnerMultimap multimap = this.owner;
         // Subtracts the whole old size, then lets the root drop the key if its collection is now
         // empty.
         OwnerMultimap.setTotalSize(multimap, OwnerMultimap.getTotalSize(multimap) - oldSize);
         this.removeIfEmpty();
      }
   }

   public final boolean contains(Object element) {
      this.refreshIfEmpty();
      return this.delegate.contains(element);
   }

   public final boolean containsAll(Collection collection) {
      this.refreshIfEmpty();
      return this.delegate.containsAll(collection);
   }

   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         this.refreshIfEmpty();
         return this.delegate.equals(other);
      }
   }

   /**
    * Only the root view writes to the owner's map, storing its own collection under the key.
    */
   public final void putIntoMap() {
      if (this.parent != null) {
         this.parent.putIntoMap();
      } else {
         OwnerMultimap multimap = this.owner;
         Object mapKey = this.key;
         OwnerMultimap.getMap(multimap).put(mapKey, this.delegate);
      }
   }

   /**
    * Climbs to the root, which removes the key only when its own collection is empty.
    */
   public final void removeIfEmpty() {
      if (this.parent != null) {
         this.parent.removeIfEmpty();
      } else if (this.delegate.isEmpty()) {
         OwnerMultimap multimap = this.owner;
         Object mapKey = this.key;
         OwnerMultimap.getMap(multimap).remove(mapKey);
      }
   }

   public final int hashCode() {
      this.refreshIfEmpty();
      return this.delegate.hashCode();
   }

   public final Iterator iterator() {
      this.refreshIfEmpty();
      return new WrappedCollectionIterator(this);
   }

   public final boolean remove(Object element) {
      this.refreshIfEmpty();
      boolean changed = this.delegate.remove(element);
      if (changed) {
         OwnerMultimap multimap = this.owner;
         OwnerMultimap.setTotalSize(multimap, OwnerMultimap.getTotalSize(multimap) - 1);
         this.removeIfEmpty();
      }

      return changed;
   }

   public final boolean removeAll(Collection collection) {
      if (collection.isEmpty()) {
         return false;
      } else {
         int oldSize = this.size();
         boolean changed = this.delegate.removeAll(collection);
         if (changed) {
            int newSize = this.delegate.size();
            OwnerMultimap multimap = this.owner;
            // The difference is negative here: 5 before and 2 after subtracts 3 from the total.
            OwnerMultimap.setTotalSize(multimap, OwnerMultimap.getTotalSize(multimap) + (newSize - oldSize));
            this.removeIfEmpty();
         }

         return changed;
      }
   }

   public final boolean retainAll(Collection collection) {
      // Throws NullPointerException for a null argument before anything changes.
      collection.getClass();
      int oldSize = this.size();
      boolean changed = this.delegate.retainAll(collection);
      if (changed) {
         int newSize = this.delegate.size();
         OwnerMultimap multimap = this.owner;
         OwnerMultimap.setTotalSize(multimap, OwnerMultimap.getTotalSize(multimap) + (newSize - oldSize));
         this.removeIfEmpty();
      }

      return changed;
   }

   public final int size() {
      this.refreshIfEmpty();
      return this.delegate.size();
   }

   public final String toString() {
      this.refreshIfEmpty();
      return this.delegate.toString();
   }

   // Re-reads the backing collection from the map when empty, and detects a replaced parent collection.
   public final void refreshIfEmpty() {
      if (this.parent != null) {
         this.parent.refreshIfEmpty();
         if (this.parent.delegate != this.ancestorDelegate) {
            throw new ConcurrentModificationException();
         }
      } else if (this.delegate.isEmpty()) {
         OwnerMultimap multimap = this.owner;
         Object mapKey = this.key;
         // A missing entry leaves the current empty collection in place.
         Collection stored = (Collection)OwnerMultimap.getMap(multimap).get(mapKey);
         if (stored != null) {
            this.delegate = stored;
         }
      }
   }
}
