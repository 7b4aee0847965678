// Stand-in for the host platform's cursor over a RocksDB iterator.
package org.apache.ignite.internal.rocksdb;

import java.util.NoSuchElementException;
import org.apache.ignite.internal.util.Cursor;
import org.rocksdb.RocksIterator;

public abstract class RocksIteratorAdapter<T> implements Cursor<T> {
    protected final RocksIterator it;

    protected RocksIteratorAdapter(RocksIterator it) {
        this.it = it;
    }

    /**
     * Unlike the platform's adapter, this stub never calls it.status(), so a read error silently
     * ends iteration.
     */
    @Override
    public boolean hasNext() {
        return it.isValid();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        T res = decodeEntry(it.key(), it.value());

        it.next();

        return res;
    }

    protected abstract T decodeEntry(byte[] key, byte[] value);

    @Override
    public void close() {
        it.close();
    }
}
