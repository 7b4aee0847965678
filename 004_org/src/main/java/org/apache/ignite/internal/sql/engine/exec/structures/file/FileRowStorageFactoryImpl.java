/*
 * Creates file-backed row structures (lists, queues, sorted and bounded sorted queues, and sets),
 * all sharing one work directory and one random-access file I/O factory. Overloads that take no
 * row factory, and hash tables, throw UnsupportedOperationException. Size hints and value
 * comparators are accepted for the interface but not passed on.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.nio.file.Path;
import java.util.Comparator;

import org.apache.ignite.internal.fileio.RandomAccessFileIoFactory;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.structures.RowHashTable;
import org.apache.ignite.internal.sql.engine.exec.structures.RowList;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.sql.engine.exec.structures.RowSet;
import org.apache.ignite.internal.sql.engine.exec.structures.RowStorageFactory;
import org.apache.ignite.internal.type.NativeType;

/** Implementation of {@link RowStorageFactory} that creates external (persisted) row structures. */
public class FileRowStorageFactoryImpl<RowT> implements RowStorageFactory<RowT> {
    private final Path workDir;
    private final RandomAccessFileIoFactory fileIoFactory;

    /** Constructor. */
    public FileRowStorageFactoryImpl(Path workDir) {
        this.workDir = workDir;
        // A single I/O factory is created here and handed to every structure this factory builds.
        this.fileIoFactory = new RandomAccessFileIoFactory();
    }

    @Override
    public RowList<RowT> list() {
        // Unlike list(rowFactory), this overload has no row factory to give to RowListImpl, so it
        // throws instead.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public RowList<RowT> list(RowHandler.RowFactory<RowT> rowFactory) {
        return new RowListImpl<>(workDir, fileIoFactory, rowFactory);
    }

    @Override
    public RowList<RowT> list(RowHandler.RowFactory<RowT> rowFactory, int initialCapacity) {
        // The capacity hint is dropped, so this behaves exactly like list(rowFactory).
        return list(rowFactory);
    }

    @Override
    public RowQueue<RowT> queue(int capacity) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public RowQueue<RowT> queue(RowHandler.RowFactory<RowT> rowFactory, int capacity) {
        return new RowQueueImpl<>(workDir, fileIoFactory, rowFactory, capacity);
    }

    @Override
    public RowQueue<RowT> priorityQueue(RowHandler.RowFactory<RowT> rowFactory, Comparator<RowT> valueComparator,
            BinaryTupleComparator tupleComp) {
        // Row order comes only from tupleComp; valueComparator is not passed on.
        return new SortedRowQueueImpl<>(workDir, fileIoFactory, rowFactory, tupleComp);
    }

    @Override
    public RowQueue<RowT> boundedPriorityQueue(RowHandler.RowFactory<RowT> rowFactory, int capacity,
            Comparator<RowT> valueComparator, BinaryTupleComparator tupleComp) {
        // As with priorityQueue, only tupleComp sets the order, and capacity is passed last to
        // bound the queue.
        return new BoundedSortedRowQueueImpl<>(workDir, fileIoFactory, rowFactory, tupleComp, capacity);
    }

    @Override
    public <K, V> RowHashTable<K, V> hashTable(Class<K> keyClass, Class<V> valueClass) {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public <E> RowSet<E> hashSet(Class<E> elementClass, NativeType type) {
        // The set is built from the NativeType alone; elementClass is not passed on.
        return new RowSetImpl<>(workDir, fileIoFactory, type);
    }

    /**
     * The factory keeps no record of the structures it creates, so closing it does not touch them.
     */
    @Override
    public void close() throws Exception {
        // No-op.
    }
}
