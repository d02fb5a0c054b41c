/*
 * Presents the keys of a sorted map as a sorted set tied to an owner multimap. Ordering, first and
 * last come straight from the map. Each range view wraps the map's own headMap, subMap or tailMap
 * view in a new set with the same owner, so views read the same underlying entries.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class OwnedSortedSet extends OwnedCollection implements SortedSet {
    public final OwnerMultimap owner;

    public OwnedSortedSet(OwnerMultimap owner, SortedMap sortedMap) {
        super(owner, sortedMap);
        this.owner = owner;
    }

    @Override // java.util.SortedSet
    public final Comparator comparator() {
        return getBackingMap().comparator();
    }

    @Override // java.util.SortedSet
    public final Object first() {
        // On an empty map firstKey, and likewise lastKey, throws NoSuchElementException.
        return getBackingMap().firstKey();
    }

    public SortedMap getBackingMap() {
        return (SortedMap) this.backingMap;
    }

    @Override // java.util.SortedSet
    public SortedSet headSet(Object obj) {
        return new OwnedSortedSet(this.owner, getBackingMap().headMap(obj));
    }

    @Override // java.util.SortedSet
    public final Object last() {
        return getBackingMap().lastKey();
    }

    @Override // java.util.SortedSet
    public SortedSet subSet(Object obj, Object obj2) {
        return new OwnedSortedSet(this.owner, getBackingMap().subMap(obj, obj2));
    }

    @Override // java.util.SortedSet
    public SortedSet tailSet(Object obj) {
        return new OwnedSortedSet(this.owner, getBackingMap().tailMap(obj));
    }
}
