/*
 * Iterates a zzak list: the superclass receives the list size, captured at construction, and the
 * start index, and get fetches elements by position.
 */
package unnamed;

import com.google.android.gms.internal.common.zzak;

public final class ListIteratorAdapter extends AbstractListIterator {
    public final zzak items;

    public ListIteratorAdapter(zzak list, int i) {
        super(list.size(), i);
        this.items = list;
    }

    @Override
    public final Object get(int i) {
        return this.items.get(i);
    }
}
