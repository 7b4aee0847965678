/*
 * Supplies AbstractSortedRowQueue with a file-backed SortedExternalRowStore ordered by the given
 * tuple comparator. The base class does all row handling through getStore.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.nio.file.Path;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;

/**
 * Sorted row queue based on file store.
 */
@NotThreadSafe
class SortedRowQueueImpl<RowT> extends AbstractSortedRowQueue<RowT> {
    private final SortedExternalRowStore externalQueue;

    SortedRowQueueImpl(Path workDir, FileIoFactory fileIoFactory, RowHandler.RowFactory<RowT> rowFactory, BinaryTupleComparator tupleComp) {
        super(rowFactory);

        externalQueue = new SortedExternalRowStore(tupleComp,
                new TrackableFileIoFactory(fileIoFactory, NoOpFileIoTracker.instance()), workDir, rowFactory.columnsCount());
    }

    /**
     * The same store, built once in the constructor, is returned on every call.
     */
    @Override SortedExternalRowStore getStore() {
        return externalQueue;
    }
}
