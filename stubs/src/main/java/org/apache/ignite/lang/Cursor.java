// Stand-in for the host platform's public closeable iterator of query results.
package org.apache.ignite.lang;

import java.util.Iterator;

public interface Cursor<T> extends Iterator<T>, AutoCloseable {
    @Override
    void close();
}
