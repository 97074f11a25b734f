/*
 * Abstract base for sets whose size() reports the subclass's count(); subclasses also supply the
 * iterator that AbstractSet requires.
 */
package app.collect;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class FixedSet extends AbstractSet implements Set, KMappedMarker {
    public FixedSet() {}

    @Override public final int size() {
        return count();
    }

    public abstract int count();

    /**
     * The int argument is ignored.
     */
    public FixedSet(int i) {}
}
