/*
 * Builds row structures for SQL execution, wrapping the list, the sized queue, the priority queues
 * and the hash set in offload-aware adapters. Each adapter starts on an in-memory structure that
 * does no memory accounting of its own; the adapter counts memory through the shared context. Each
 * adapter also gets a supplier that builds its file-based replacement. The factory registers every
 * structure it returns, so spillToDisk reaches all of them, and close closes them all. The
 * no-argument list, the capacity-only queue and the hash table come from a legacy factory and are
 * never spilled.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.offload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import org.apache.ignite.internal.close.ManuallyCloseable;
import org.apache.ignite.internal.sql.engine.exec.MemoryContext;
import org.apache.ignite.internal.sql.engine.exec.NoOpMemoryContext;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.structures.RowHashTable;
import org.apache.ignite.internal.sql.engine.exec.structures.RowList;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.sql.engine.exec.structures.RowSet;
import org.apache.ignite.internal.sql.engine.exec.structures.RowStorageFactory;
import org.apache.ignite.internal.sql.engine.exec.structures.file.BinaryTupleComparator;
import org.apache.ignite.internal.sql.engine.exec.structures.file.FileRowStorageFactoryImpl;
import org.apache.ignite.internal.sql.engine.exec.structures.inmemory.RowStorageFactoryImpl;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.internal.util.IgniteUtils;

/**
 * An implementation of {@link RowStorageFactory} which creates {@link OffloadAwareCollection offload aware} wrappers
 * around in-memory collections.
 *
 * <p>The wrappers move their contents to file-based collections when {@link #spillToDisk()} is called. The list, queue
 *  and set wrappers call it themselves when the {@link MemoryContext} can't reserve memory for a new element.
 */
public class OffloadAwareStorageFactoryImpl<RowT> implements RowStorageFactory<RowT> {
    /**
     * Built with the no-op context, so the structures it creates never count memory themselves and
     * the adapter does all the counting.
     */
    private final RowStorageFactory<RowT> inMemoryStorageFactory;
    /**
     * Creates the file-backed structures inside workDir; it is used only through the suppliers, so
     * files appear only on a spill.
     */
    private final RowStorageFactory<RowT> fileStorageFactory;
    /**
     * Uses the real memory context; its structures are registered here but are not
     * OffloadAwareCollection, so spillToDisk skips them.
     */
    private final RowStorageFactory<RowT> legacyStorageFactory;
    /**
     * Shared by all adapters, so reservations from every structure count against the same quota.
     */
    private final MemoryContext<RowT> memoryContext;

    /**
     * Holds every structure handed out, in creation order; spillToDisk walks it and close empties
     * it.
     */
    private final List<ManuallyCloseable> managedStructures = new ArrayList<>();

    public OffloadAwareStorageFactoryImpl(Path workDir, MemoryContext<RowT> memoryContext) {
        this.memoryContext = memoryContext;
        this.fileStorageFactory = new FileRowStorageFactoryImpl<>(workDir);
        this.legacyStorageFactory = new RowStorageFactoryImpl<>(memoryContext);
        // The overridden register returns the structure without keeping it, so each structure is
        // tracked only once, through this factory's register.
        this.inMemoryStorageFactory = new RowStorageFactoryImpl<RowT>(NoOpMemoryContext.instance()) {
            /** {@inheritDoc} */
            @Override
            protected synchronized <T extends ManuallyCloseable> T register(T dataStructure) {
                // Do not register the data structure in the parent class storage. We are doing it ourselves.
                return dataStructure;
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public RowList<RowT> list(RowHandler.RowFactory<RowT> rowFactory) {
        RowList<RowT> inMemoryList = inMemoryStorageFactory.list(rowFactory);
        // The file list is created without the initial capacity, in both list overloads.
        Supplier<RowList<RowT>> listSupplier = () -> fileStorageFactory.list(rowFactory);

        return register(new OffloadAwareListAdapter<>(memoryContext, inMemoryList, this::spillToDisk, listSupplier));
    }

    /** {@inheritDoc} */
    @Override
    public RowList<RowT> list(RowHandler.RowFactory<RowT> rowFactory, int initialCapacity) {
        RowList<RowT> inMemoryList = inMemoryStorageFactory.list(rowFactory, initialCapacity);
        Supplier<RowList<RowT>> listSupplier = () -> fileStorageFactory.list(rowFactory);

        return register(new OffloadAwareListAdapter<>(memoryContext, inMemoryList, this::spillToDisk, listSupplier));
    }

    /** {@inheritDoc} */
    @Override
    public RowList<RowT> list() {
        // Not offload-aware: this list comes from the legacy factory and stays in memory when a
        // spill happens.
        return register(legacyStorageFactory.list());
    }

    /** {@inheritDoc} */
    @Override
    public RowQueue<RowT> queue(int initialCapacity) {
        return register(legacyStorageFactory.queue(initialCapacity));
    }

    /** {@inheritDoc} */
    @Override
    public RowQueue<RowT> queue(RowHandler.RowFactory<RowT> rowFactory, int capacity) {
        RowQueue<RowT> queue = inMemoryStorageFactory.queue(rowFactory, capacity);
        // The file queue gets the same capacity as the in-memory one.
        Supplier<RowQueue<RowT>> queueSupplier = () -> fileStorageFactory.queue(rowFactory, capacity);

        return register(new OffloadAwareQueueAdapter<>(memoryContext, queue, this::spillToDisk, queueSupplier));
    }

    /** {@inheritDoc} */
    @Override
    public RowQueue<RowT> priorityQueue(RowHandler.RowFactory<RowT> rowFactory, Comparator<RowT> valueComparator,
            BinaryTupleComparator tupleComp) {
        RowQueue<RowT> inMemoryQueue = inMemoryStorageFactory.priorityQueue(rowFactory, valueComparator, tupleComp);

        // No spilling action is passed, so this queue spills only when another structure calls
        // spillToDisk.
        return register(
                new OffloadAwareSortedQueueAdapter<>(
                        memoryContext,
                        inMemoryQueue,
                        () -> fileStorageFactory.priorityQueue(rowFactory, valueComparator, tupleComp)
                )
        );
    }

    /** {@inheritDoc} */
    @Override
    public RowQueue<RowT> boundedPriorityQueue(
            RowHandler.RowFactory<RowT> rowFactory,
            int capacity,
            Comparator<RowT> valueComparator,
            BinaryTupleComparator tupleComp
    ) {
        RowQueue<RowT> inMemoryQueue = inMemoryStorageFactory.boundedPriorityQueue(rowFactory, capacity, valueComparator, tupleComp);

        return register(
                new OffloadAwareSortedQueueAdapter<>(
                        memoryContext,
                        inMemoryQueue,
                        () -> fileStorageFactory.boundedPriorityQueue(rowFactory, capacity, valueComparator, tupleComp)
                )
        );
    }

    /** {@inheritDoc} */
    @Override
    public <K, V> RowHashTable<K, V> hashTable(Class<K> keyClass, Class<V> valueClass) {
        // Comes from the legacy factory and stays in memory during a spill.
        return register(legacyStorageFactory.hashTable(keyClass, valueClass));
    }

    /** {@inheritDoc} */
    @Override
    public <E> RowSet<E> hashSet(Class<E> elementClass, NativeType elementType) {
        // The adapter is created with the spill callback, so a failed reservation in the set
        // spills every managed structure.
        RowSet<E> queue = inMemoryStorageFactory.hashSet(elementClass, elementType);
        Supplier<RowSet<E>> setSupplier = () -> fileStorageFactory.hashSet(elementClass, elementType);

        return register(new OffloadAwareSetAdapter<>(memoryContext, queue, setSupplier, this::spillToDisk));
    }

    /** Triggers spilling of intermediate results to disk. */
    @Override
    public synchronized void spillToDisk() {
        // A failed reservation inside an adapter calls this from within its own add; the intrinsic
        // lock is reentrant, so the same thread can enter again.
        for (ManuallyCloseable structure : managedStructures) {

            // Legacy structures are skipped here; adapters that have already spilled return at
            // once, so calling this again is harmless.
            if (structure instanceof OffloadAwareCollection) {
                OffloadAwareCollection col = (OffloadAwareCollection) structure;
                col.onSpillToDisk();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void close() throws Exception {
        // If one close throws, the remaining structures and the legacy factory are still closed,
        // and the first exception is rethrown with later ones suppressed.
        List<AutoCloseable> closeables = new ArrayList<>(managedStructures);

        // After the list is cleared, a later spillToDisk or close finds nothing to act on.
        managedStructures.clear();
        // The legacy factory is closed after its structures.
        closeables.add(legacyStorageFactory);
        IgniteUtils.closeAll(closeables);
    }

    /** Manually register the given data structure to manage its lifecycle. */
    protected synchronized <T extends ManuallyCloseable> T register(T dataStructure) {
        // Synchronized together with spillToDisk and close, so registering a structure can't
        // change the list while it is being walked.
        managedStructures.add(dataStructure);

        return dataStructure;
    }
}
