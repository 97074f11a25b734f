/*
 * Abstract base for read-only lists whose size comes from the subclass's count(); removal by index
 * always throws. Subclasses supply count and elementAt, plus the get that AbstractList requires.
 */
package app.collect;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class FixedList extends AbstractList implements List, KMappedMarker {

    public FixedList() {}

    @Override public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override public final int size() {
        return count();
    }

    public abstract int count();

    public abstract Object elementAt(int index);

    /**
     * The int argument is ignored, so this behaves like the no-argument constructor.
     */
    public FixedList(int i) {}
}
