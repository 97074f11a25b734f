package app.collect;

import java.util.List;

/**
 * A read-only list: elementAt reads get, and subList is a view over this sequence.
 */
public abstract class ImmutableSequence extends FixedList {

    public ImmutableSequence(int i) {
        super(i);
    }

    @Override public Object elementAt(int index) {
        return get(index);
    }

    @Override public List subList(int fromIndex, int toIndex) {
        return new SubList(this, fromIndex, toIndex);
    }
}
