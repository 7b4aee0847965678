// Stand-in for the host platform's blocking cursor over the pages of an asynchronous one.
package org.apache.ignite.internal.table.criteria;

import java.util.Iterator;
import java.util.NoSuchElementException;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.lang.Cursor;

/**
 * hasNext joins fetchNextPage, skipping empty pages, until a page has rows or no pages remain;
 * close waits on closeAsync.
 */
public class CursorAdapter<T> implements Cursor<T> {
    private AsyncCursor<T> cursor;

    private Iterator<T> page;

    public CursorAdapter(AsyncCursor<T> cursor) {
        this.cursor = cursor;
        this.page = cursor.currentPage().iterator();
    }

    @Override
    public boolean hasNext() {
        while (!page.hasNext() && cursor.hasMorePages()) {
            cursor = cursor.fetchNextPage().join();
            page = cursor.currentPage().iterator();
        }
        return page.hasNext();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return page.next();
    }

    @Override
    public void close() {
        cursor.closeAsync().join();
    }
}
