/*
 * Adapts a file-backed list of binary tuples to the RowList contract. On add, each row is encoded
 * into a BinaryTuple by the row factory's handler and appended to an ExternalFileList. Each read
 * decodes the stored tuple back into a row with the same factory. The external list is sized by
 * the factory's column count, and its file IO factory is wrapped so that tracking calls go to a
 * no-op tracker.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.nio.file.Path;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.structures.RowList;
import org.apache.ignite.internal.util.CollectionUtils;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link RowList}.
 *
 * @see ExternalFileList
 */
@NotThreadSafe
class RowListImpl<RowT> implements RowList<RowT> {
    private final RowHandler.RowFactory<RowT> rowFactory;

    private final ExternalFileList externalList;

    RowListImpl(Path workDir, FileIoFactory fileIoFactory, RowHandler.RowFactory<RowT> rowFactory) {
        this.rowFactory = rowFactory;
        // Every stored tuple has as many elements as the factory has columns, so rows of another
        // width must not be added through this factory.
        externalList = new ExternalFileList(
                workDir,
                new TrackableFileIoFactory(fileIoFactory, NoOpFileIoTracker.instance()),
                rowFactory.columnsCount()
        );
    }

    @Override
    public @Nullable RowT get(int index) {
        // A null tuple from the external list maps to a null row rather than failing, because
        // fromBinaryTuple passes null through.
        return fromBinaryTuple(externalList.get(index));
    }

    @Override
    public List<RowT> listView(UnaryOperator<RowT> transformer) {
        // The closed check runs once, when the view is made; later reads go through
        // RowListImpl.get and size, so the view shows later adds and clears. The transformer runs
        // again on every access, with no caching.
        externalList.checkClosed();

        return new AbstractList<>() {
            @Override
            public @Nullable RowT get(int index) {
                return transformer.apply(RowListImpl.this.get(index));
            }

            @Override
            public int size() {
                return RowListImpl.this.size();
            }
        };
    }

    @Override
    public void add(RowT element) {
        // Nulls are rejected here, so the null branch of toBinaryTuple is never reached from add.
        Objects.requireNonNull(element, "element");

        BinaryTuple newRow = toBinaryTuple(element);
        externalList.add(newRow);
    }

    @Override
    public int size() {
        return externalList.size();
    }

    @Override
    public void clear() {
        externalList.reset();
    }

    @Override
    public boolean isEmpty() {
        return externalList.size() == 0;
    }

    @Override
    public Iterator<RowT> iterator() {
        // Tuples are decoded lazily, one per next call, so iterating does not load the whole list
        // into memory as rows.
        return CollectionUtils.mapIterable(externalList, this::fromBinaryTuple, null).iterator();
    }

    @Override
    public void close() throws Exception {
        externalList.close();
    }

    @Contract("null -> null; !null -> !null")
    private @Nullable BinaryTuple toBinaryTuple(@Nullable RowT element) {
        return element == null ? null : rowFactory.handler().toBinaryTuple(element);
    }

    @Contract("null -> null; !null -> !null")
    private @Nullable RowT fromBinaryTuple(@Nullable BinaryTuple oldRow) {
        if (oldRow == null) {
            return null;
        }

        return rowFactory.create(oldRow);
    }
}
