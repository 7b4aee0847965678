/*
 * A first-in, first-out queue of binary tuples that spills rows to a chain of file stores held in
 * a deque. Appends go to the last store, and a new store is added once that store holds
 * maxRowsPerFile live rows. Peeks and removals work on the first store. A first store emptied by
 * polling is closed and dropped, unless it is the only one, in which case it is reset for reuse.
 * Every public method except remove and close locks the queue, and each one fails once the queue
 * is closed.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.nio.file.Path;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Objects;

import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.util.CollectionUtils;
import org.apache.ignite.internal.util.TransformingIterator;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

/**
 * External file-based queue implementation for rows persistence in query execution.
 *
 * <p>This queue uses multiple {@link ExternalFileStore} instances to handle large datasets that exceed memory limits.
 * When a single file reaches the maximum row limit, a new store is automatically created.
 *
 * <p>Thread-safe in read/write methods ({@link #peek()} and {@link #poll()}).
 */
class ExternalFileQueue implements RowQueue<BinaryTuple>, AutoCloseable {
    /**
     * Holds at least one store from construction on, because poll and clear keep or reset the last
     * store rather than removing it. This lets getFirst and getLast run without an empty check.
     */
    private final Deque<ExternalFileStore> rowStores = new LinkedList<>();

    private final Path workDir;
    private final FileIoFactory fileIoFactory;
    private final int columnsCount;
    private final int maxRowsPerFile;
    private boolean closed;

    /** Constructor. */
    ExternalFileQueue(FileIoFactory fileIoFactory, Path workDir, int columnsCount, int maxRowsPerFile) {
        Objects.requireNonNull(workDir, "workDir");
        Objects.requireNonNull(fileIoFactory, "fileIoFactory");

        if (columnsCount <= 0) {
            throw new IllegalArgumentException("columnsCount must be positive: " + columnsCount);
        }
        if (maxRowsPerFile <= 0) {
            throw new IllegalArgumentException("maxRowsPerFile must be positive: " + maxRowsPerFile);
        }

        this.workDir = workDir;
        this.fileIoFactory = fileIoFactory;
        this.columnsCount = columnsCount;
        this.maxRowsPerFile = maxRowsPerFile;

        // The first store is created eagerly, so add, peek and poll never meet an empty deque.
        createNextFile();
    }

    @Override
    public synchronized void add(BinaryTuple element) {
        Objects.requireNonNull(element, "element");

        checkClosed();
        // Example with maxRowsPerFile 2: after adding a and b, the last store reports size 2, so
        // adding c first opens a new store and writes c there.
        rolloverIfNeeded();
        lastStore().write(element);
    }

    @Override
    public synchronized int size() {
        checkClosed();
        return rowStores.stream().mapToInt(ExternalFileStore::size).sum();
    }

    @Override
    public synchronized boolean isEmpty() {
        checkClosed();
        // Checking only the first store is enough because an emptied first store is dropped while
        // later stores exist. Any rows left in later stores therefore leave a non-empty store at
        // the head.
        return rowStores.getFirst().size() == 0;
    }

    @Override
    public synchronized void clear() {
        checkClosed();
        Iterator<ExternalFileStore> itr = rowStores.iterator();
        while (itr.hasNext()) {
            ExternalFileStore store = itr.next();
            // Only the final store is kept and truncated; every earlier one is closed and unlinked
            // from the deque.
            if (!itr.hasNext()) {
                store.reset();
            } else {
                store.close();
                itr.remove();
            }
        }
    }

    @Override
    public synchronized Iterator<BinaryTuple> iterator() {
        checkClosed();

        Iterator<Iterator<? extends BinaryTuple>> iterator =
                new TransformingIterator<>(rowStores.iterator(), ExternalFileStore::iterator);

        // Stores are chained lazily, so each store's iterator is created only when the previous
        // one runs out.
        return CollectionUtils.concat(iterator);
    }

    @Override
    public void close() {
        // The flag is set under the lock, so a second close returns early. The stores are then
        // closed outside the lock.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }

        for (ExternalFileStore rowStore : rowStores) {
            rowStore.close();
        }
    }

    @Override
    public synchronized @Nullable BinaryTuple peek() {
        checkClosed();
        return rowStores.getFirst().readFirst();
    }

    @Override
    public synchronized @Nullable BinaryTuple poll() {
        checkClosed();
        ExternalFileStore rowStore = rowStores.getFirst();
        BinaryTuple tuple = rowStore.removeFirst();
        // Once the head store loses its last live row, the next poll can find rows in the
        // following store.
        if (tuple != null && rowStore.size() == 0) {
            if (rowStores.size() == 1) {
                rowStore.reset();
            } else {
                rowStore.close();
                rowStores.removeFirst();
            }
        }

        return tuple;
    }

    @Override
    public BinaryTuple remove() {
        BinaryTuple tuple = poll();
        if (tuple == null) {
            throw new NoSuchElementException();
        }

        return tuple;
    }

    private void checkClosed() {
        if (closed) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Queue row store is closed.");
        }
    }

    private ExternalFileStore lastStore() {
        return rowStores.getLast();
    }

    private void rolloverIfNeeded() {
        if (lastStore().size() == maxRowsPerFile) {
            createNextFile();
        }
    }

    private void createNextFile() {
        rowStores.addLast(new ExternalFileStore(fileIoFactory, workDir, columnsCount));
    }
}
