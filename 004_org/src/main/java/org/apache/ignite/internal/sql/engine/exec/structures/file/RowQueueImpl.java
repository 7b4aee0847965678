/*
 * Adapts a file-backed queue of binary tuples to the RowQueue contract. Rows are encoded into
 * BinaryTuple by the row factory's handler on add. They are decoded back on peek, poll, remove and
 * iteration. The capacity and column count are passed to ExternalFileQueue, which holds the
 * tuples; this class keeps no state besides the factory and the queue.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.util.CollectionUtils;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Implementation of {@link RowQueue}.
 * 
 * @see ExternalFileQueue 
 */
@NotThreadSafe
class RowQueueImpl<RowT> implements RowQueue<RowT> {
    private final RowHandler.RowFactory<RowT> rowFactory;

    private final ExternalFileQueue externalQueue;

    RowQueueImpl(Path workDir, FileIoFactory fileIoFactory, RowHandler.RowFactory<RowT> rowFactory, int capacity) {
        this.rowFactory = rowFactory;
        // ExternalFileQueue takes the IO factory first and the work directory second, the reverse
        // of ExternalFileList's argument order.
        externalQueue = new ExternalFileQueue(
                new TrackableFileIoFactory(fileIoFactory, NoOpFileIoTracker.instance()), 
                workDir,
                rowFactory.columnsCount(),
                capacity
        );
    }

    @Override
    public @Nullable RowT peek() {
        // Null from the external queue becomes a null row, so an empty-queue result passes through
        // unchanged.
        return fromBinaryTuple(externalQueue.peek());
    }

    @Override
    public @Nullable RowT poll() {
        return fromBinaryTuple(externalQueue.poll());
    }

    @Override
    public RowT remove() {
        return fromBinaryTuple(externalQueue.remove());
    }

    @Override
    public void add(RowT element) {
        // The null check comes before encoding, which is why toBinaryTuple needs no null branch.
        Objects.requireNonNull(element, " element");
        
        BinaryTuple newRow = toBinaryTuple(element);
        externalQueue.add(newRow);
    }

    @Override
    public int size() {
        return externalQueue.size();
    }

    @Override
    public void clear() {
        externalQueue.clear();
    }

    @Override
    public boolean isEmpty() {
        return externalQueue.isEmpty();
    }

    @TestOnly
    @Override
    public Iterator<RowT> iterator() {
        // Tuples are decoded lazily as the iterator advances.
        return CollectionUtils.mapIterable(externalQueue, this::fromBinaryTuple, null).iterator();
    }

    @Override
    public void close() throws Exception {
        externalQueue.close();
    }

    private BinaryTuple toBinaryTuple(RowT element) {
        return rowFactory.handler().toBinaryTuple(element);
    }

    @Contract("null -> null; !null -> !null")
    private @Nullable RowT fromBinaryTuple(@Nullable BinaryTuple oldRow) {
        return oldRow == null ? null : rowFactory.create(oldRow);
    }
}
