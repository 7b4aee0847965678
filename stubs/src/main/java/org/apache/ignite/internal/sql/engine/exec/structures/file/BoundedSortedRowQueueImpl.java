// Stand-in for the host platform's bounded sorted queue of rows (top-N): keeps at most its capacity of the least rows,
// ordered by their binary tuples.
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.nio.file.Path;
import java.util.Iterator;
import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.util.BoundedPriorityQueue;
import org.apache.ignite.internal.util.CollectionUtils;
import org.jetbrains.annotations.Nullable;

class BoundedSortedRowQueueImpl<RowT> implements RowQueue<RowT> {
    private final RowHandler.RowFactory<RowT> rowFactory;

    private final BoundedPriorityQueue<BinaryTuple> queue;

    BoundedSortedRowQueueImpl(Path workDir, FileIoFactory fileIoFactory, RowHandler.RowFactory<RowT> rowFactory,
            BinaryTupleComparator tupleComp, int capacity) {
        this.rowFactory = rowFactory;
        this.queue = new BoundedPriorityQueue<>(capacity, (a, b) -> tupleComp.compare(a.byteBuffer(), b.byteBuffer()));
    }

    private @Nullable RowT row(@Nullable BinaryTuple tuple) {
        return tuple == null ? null : rowFactory.create(tuple);
    }

    @Override
    public void add(RowT row) {
        enqueue(row);
    }

    @Override
    public @Nullable RowT enqueue(RowT row) {
        return row(queue.enqueue(rowFactory.handler().toBinaryTuple(row)));
    }

    @Override
    public @Nullable RowT peek() {
        return row(queue.peek());
    }

    @Override
    public @Nullable RowT poll() {
        return row(queue.poll());
    }

    @Override
    public RowT remove() {
        return row(queue.remove());
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public Iterator<RowT> iterator() {
        return CollectionUtils.mapIterable(queue, this::row, null).iterator();
    }

    @Override
    public void close() {
        queue.clear();
    }
}
