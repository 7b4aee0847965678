// Stand-in for the host platform's sorted queue of rows kept as binary tuples in a sorted spill store.
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.util.Iterator;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.util.CollectionUtils;
import org.jetbrains.annotations.Nullable;

abstract class AbstractSortedRowQueue<RowT> implements RowQueue<RowT> {
    private final RowHandler.RowFactory<RowT> rowFactory;

    AbstractSortedRowQueue(RowHandler.RowFactory<RowT> rowFactory) {
        this.rowFactory = rowFactory;
    }

    abstract SortedExternalRowStore getStore();

    private @Nullable RowT row(@Nullable BinaryTuple tuple) {
        return tuple == null ? null : rowFactory.create(tuple);
    }

    @Override
    public void add(RowT row) {
        getStore().add(rowFactory.handler().toBinaryTuple(row));
    }

    @Override
    public @Nullable RowT peek() {
        return row(getStore().peek());
    }

    @Override
    public @Nullable RowT poll() {
        return row(getStore().poll());
    }

    @Override
    public RowT remove() {
        return row(getStore().remove());
    }

    @Override
    public int size() {
        return getStore().size();
    }

    @Override
    public boolean isEmpty() {
        return getStore().isEmpty();
    }

    @Override
    public void clear() {
        getStore().clear();
    }

    @Override
    public Iterator<RowT> iterator() {
        return CollectionUtils.mapIterable(getStore(), this::row, null).iterator();
    }

    @Override
    public void close() {
        getStore().close();
    }
}
