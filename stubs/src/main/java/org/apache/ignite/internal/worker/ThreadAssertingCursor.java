// Stand-in for the host platform's cursor that asserts the reading thread may read storage.
package org.apache.ignite.internal.worker;

import org.apache.ignite.internal.util.Cursor;

public class ThreadAssertingCursor<T> implements Cursor<T> {
    private final Cursor<T> cursor;

    public ThreadAssertingCursor(Cursor<T> cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean hasNext() {
        ThreadAssertions.assertThreadAllowsToRead();
        return cursor.hasNext();
    }

    @Override
    public T next() {
        ThreadAssertions.assertThreadAllowsToRead();
        return cursor.next();
    }

    @Override
    public void close() {
        cursor.close();
    }
}
