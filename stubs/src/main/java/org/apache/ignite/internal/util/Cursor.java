// Stand-in for the host platform's closeable iterator.
package org.apache.ignite.internal.util;

import java.util.Iterator;
import java.util.List;

public interface Cursor<T> extends Iterator<T>, Iterable<T>, AutoCloseable {
    @Override
    void close();

    @Override
    default Iterator<T> iterator() {
        return this;
    }

    static <T> Cursor<T> fromIterable(Iterable<T> iterable) {
        Iterator<T> it = iterable.iterator();
        return new Cursor<>() {
            @Override
            public void close() {
            }

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public T next() {
                return it.next();
            }
        };
    }

    default List<T> toList() {
        List<T> list = new java.util.ArrayList<>();
        forEachRemaining(list::add);
        return list;
    }
}
