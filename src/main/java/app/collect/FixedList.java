package app.collect;

import java.util.AbstractList;
import java.util.List;

import v5.a_2;

/**
 * Subclasses supply count and elementAt, and size reports count.
 */
public abstract class FixedList extends AbstractList implements List, a_2 {

    public FixedList() {}

    @Override public final Object remove(int index) {
        return elementAt(index);
    }

    @Override public final int size() {
        return count();
    }

    public abstract int count();

    public abstract Object elementAt(int index);

    /**
     * The int argument is ignored.
     */
    public FixedList(int i) {}
}
