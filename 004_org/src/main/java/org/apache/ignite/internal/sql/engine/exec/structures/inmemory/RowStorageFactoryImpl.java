/*
 * Creates in-memory row lists, queues, sorted queues, hash tables and hash sets for SQL execution,
 * and tracks each one it returns. Every factory method builds its structure and passes it through
 * register, which records it in a shared list before handing it back. Closing the factory closes
 * every recorded structure and forgets them.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.inmemory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.ignite.internal.close.ManuallyCloseable;
import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.structures.RowHashTable;
import org.apache.ignite.internal.sql.engine.exec.structures.RowList;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.sql.engine.exec.structures.RowSet;
import org.apache.ignite.internal.sql.engine.exec.structures.RowStorageFactory;
import org.apache.ignite.internal.sql.engine.exec.structures.file.BinaryTupleComparator;
import org.apache.ignite.internal.type.NativeType;

/**
 * Factory for creating row store instances.
 */
public class RowStorageFactoryImpl<RowT> implements RowStorageFactory<RowT> {
    /**
     * Structures returned by this factory, in creation order; guarded by this object's monitor
     * through register and close.
     */
    private final List<ManuallyCloseable> structsToClose = new ArrayList<>();

    /**
     * Passed to every structure built here except the hash table, which is constructed without it.
     */
    private final MemoryContext<RowT> memoryContext;

    public RowStorageFactoryImpl(MemoryContext<RowT> memoryContext) {
        this.memoryContext = memoryContext;
    }

    /** {@inheritDoc} */
    @Override
    public RowList<RowT> list() {
        return register(new RowListImpl<>(memoryContext));
    }

    /** {@inheritDoc} */
    @Override
    public RowList<RowT> list(RowHandler.RowFactory<RowT> rowFactory, int initialCapacity) {
        return register(new RowListImpl<>(memoryContext, initialCapacity));
    }

    /** {@inheritDoc} */
    @Override
    public RowQueue<RowT> queue(int capacity) {
        return register(new RowQueueImpl<>(memoryContext, capacity));
    }


    /** {@inheritDoc} */
    @Override
    public RowQueue<RowT> priorityQueue(RowHandler.RowFactory<RowT> rowFactory, Comparator<RowT> valueComparator, BinaryTupleComparator tupleComp) {
        // Rows are ordered only by valueComparator.
        return register(new SortedRowQueueImpl<>(memoryContext, valueComparator));
    }

    /** {@inheritDoc} */
    @Override
    public RowQueue<RowT> boundedPriorityQueue(
            RowHandler.RowFactory<RowT> rowFactory,
            int capacity,
            Comparator<RowT> valueComparator,
            BinaryTupleComparator tupleComp
    ) {
        // The queue is limited to capacity and ordered by valueComparator.
        return register(new BoundedSortedRowQueueImpl<>(memoryContext, capacity, valueComparator));
    }

    /** {@inheritDoc} */
    @Override
    public <K, V> RowHashTable<K, V> hashTable(Class<K> keyClass, Class<V> valueClass) {
        return register(new RowHashTableImpl<>());
    }

    /** {@inheritDoc} */
    @Override
    public <E> RowSet<E> hashSet(Class<E> elementClass, NativeType elementType) {
        return register(new RowSetImpl<>(memoryContext, elementType));
    }

    @Override
    public synchronized void close() throws Exception {
        // Structures close in creation order; an exception from one ends the loop before clear
        // runs, so every entry stays recorded.
        for (ManuallyCloseable struct : structsToClose) {
            struct.close();
        }

        // Emptying the list means a second close call does not close the same structures again.
        structsToClose.clear();
    }

    /**
     * Synchronized with close, so a structure cannot be added to the list while close is iterating
     * over it.
     */
    protected synchronized <T extends ManuallyCloseable> T register(T dataStructure) {
        structsToClose.add(dataStructure);

        return dataStructure;
    }
}
