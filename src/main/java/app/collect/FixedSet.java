package app.collect;

import java.util.AbstractSet;
import java.util.Set;

import v5.a_2;

/**
 * Subclasses supply count, and size reports it.
 */
public abstract class FixedSet extends AbstractSet implements Set, a_2 {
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
