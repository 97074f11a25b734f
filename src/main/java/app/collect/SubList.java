/*
 * Read-only view of a contiguous range of an ImmutableSequence. It keeps a reference to the source
 * and shifts indices by offset instead of copying elements. A sublist of a view is another view
 * directly on the original source, so views never chain.
 */
package app.collect;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends ImmutableSequence implements RandomAccess {
    public final ImmutableSequence source;
    public final int offset;
    public final int length;

    public SubList(ImmutableSequence source, int fromIndex, int toIndex) {
        super(0);
        this.source = source;
        this.offset = fromIndex;
        // Validates the range against the source's size before the length is stored; for example,
        // 2 to 5 gives length 3.
        Bounds.checkRange(fromIndex, toIndex, source.count());
        this.length = toIndex - fromIndex;
    }

    @Override public final int count() {
        return length;
    }

    @Override public final Object get(int index) {
        int size = length;
        // Bounds are checked against the view's length, so an index past the view fails even when
        // the source has more elements.
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        return source.get(offset + index);
    }

    @Override public final List subList(int fromIndex, int toIndex) {
        Bounds.checkRange(fromIndex, toIndex, length);
        int i = offset;
        // Indices are shifted into source coordinates; with offset 2, subList(1, 3) becomes a view
        // of source positions 3 to 5.
        return new SubList(source, fromIndex + i, i + toIndex);
    }
}
