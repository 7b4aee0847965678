// Stand-in for the host platform's list of binary tuples in a spill file: the store's rows by position.
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.nio.file.Path;
import java.util.Iterator;
import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.util.CollectionUtils;

class ExternalFileList implements Iterable<BinaryTuple>, AutoCloseable {
    private final ExternalFileStore store;

    private long[] addresses = new long[16];

    private int size;

    private boolean closed;

    ExternalFileList(Path workDir, FileIoFactory fileIoFactory, int columnsCount) {
        store = new ExternalFileStore(fileIoFactory, workDir, columnsCount);
    }

    void add(BinaryTuple tuple) {
        checkClosed();

        if (size == addresses.length) {
            addresses = java.util.Arrays.copyOf(addresses, size * 2);
        }

        addresses[size++] = store.write(tuple);
    }

    BinaryTuple get(int index) {
        checkClosed();

        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + " out of bounds for length " + size);
        }

        return store.read(addresses[index]);
    }

    int size() {
        return size;
    }

    void reset() {
        store.reset();
        size = 0;
    }

    void checkClosed() {
        if (closed) {
            throw new IllegalStateException("The list is closed.");
        }
    }

    @Override
    public Iterator<BinaryTuple> iterator() {
        checkClosed();

        int n = size;

        return CollectionUtils.mapIterable(java.util.stream.IntStream.range(0, n).boxed()::iterator, this::get, null).iterator();
    }

    @Override
    public void close() {
        closed = true;
        store.close();
    }
}
