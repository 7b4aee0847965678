/*
 * Supplies a table's rows from a snapshot one partition at a time, as a Flow publisher. On each
 * subscription it opens the partition file asynchronously and wraps a PartitionSnapshotFileReader
 * in a cursor. It then hands that cursor to an adapter that drains it on the given executor with a
 * batch size of DRAIN_BATCH_ROWS. Failures while opening, iterating or closing are rethrown as
 * SnapshotException carrying the operation id, table id, table name and partition.
 */
package org.renvano.internal.snapshots;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.util.subscription.IterableToPublisherAdapter;
import org.renvano.internal.recovery.TableDataProvider;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystem;
import org.renvano.internal.snapshots.filesystem.SnapshotPath;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

/**
 * Allows restoring rows for some table from a snapshot.
 */
public class TableSnapshotReader implements TableDataProvider {
    /**
     * Batch size passed to IterableToPublisherAdapter when draining a partition cursor.
     */
    private static final int DRAIN_BATCH_ROWS = 512;

    private final TableSnapshotMeta tableSnapshotMeta;

    private final SnapshotFileSystem snapshotFileSystem;

    /**
     * File format version handed to every PartitionSnapshotFileReader.
     */
    private final int version;

    private final UUID operationId;

    private final int tableId;

    private final String tableName;

    private final int chunkSize;

    /**
     * Constructor.
     *
     * @param tableSnapshotMeta Table snapshot metadata.
     * @param snapshotFileSystem File system to work with snapshot files.
     * @param version Snapshot partition file format version.
     * @param operationId Snapshot saving operation ID.
     * @param tableId Table ID.
     * @param tableName Table name (for nice error messages).
     * @param chunkSize Partition snapshot file chunk size.
     */
    public TableSnapshotReader(
            TableSnapshotMeta tableSnapshotMeta,
            SnapshotFileSystem snapshotFileSystem,
            int version,
            UUID operationId,
            int tableId,
            String tableName,
            int chunkSize
    ) {
        // Rejects zero or negative chunk sizes up front, before any partition file is opened.
        if (chunkSize <= 0) {
            throw new IllegalArgumentException("Chunk size must be positive: " + chunkSize);
        }

        this.tableSnapshotMeta = tableSnapshotMeta;
        this.snapshotFileSystem = snapshotFileSystem;
        this.version = version;
        this.tableId = tableId;
        this.tableName = tableName;
        this.operationId = operationId;
        this.chunkSize = chunkSize;
    }

    @Override
    public Flow.Publisher<BinaryRowAndRowId> partitionDataAsync(int partition, ExecutorService executorService) {
        SnapshotPath partitionFile = snapshotFileSystem.partitionFile(tableId, partition);
        // Row length is the column count of the table descriptor stored in the snapshot meta.
        int rowLength = tableSnapshotMeta.schema().tableDescriptor().columns().size();

        // Nothing is opened until subscribe is called, and each subscriber gets its own channel
        // and reader.
        return subscriber -> {
            CompletableFuture<PartitionSnapshotFileReader> readerFuture = openReader(partition, partitionFile, rowLength);

            CompletableFuture<Iterable<BinaryRowAndRowId>> cursorFuture = readerFuture.thenApply(reader -> {
                return new PartitionRowCursor(partition, reader);
            });

            new IterableToPublisherAdapter<>(cursorFuture, executorService, DRAIN_BATCH_ROWS).subscribe(subscriber);
        };
    }

    private CompletableFuture<PartitionSnapshotFileReader> openReader(
            int partition,
            SnapshotPath partitionFile,
            int rowLength
    ) {
        // handle sees both outcomes. On failure the cause is unwrapped and rethrown as
        // SnapshotException, which fails the reader future and so the publisher.
        return partitionFile.readChannel().handle((readChannel, e) -> {
            if (e != null) {
                throw restoreException(partition, ExceptionUtils.unwrapCause(e));
            }

            return new PartitionSnapshotFileReader(partitionFile.uri(), readChannel, version, partition, rowLength, chunkSize);
        });
    }

    private SnapshotException restoreException(int partition, Throwable cause) {
        return new SnapshotException(String.format(
                "Error restoring partition [operationId=%s, tableId=%d, tableName=%s, partitionId=%d]: %s",
                operationId, tableId, tableName, partition, cause),
                cause);
    }

    /**
     * Wraps every runtime failure from the file reader's iterator, and any IOException on close,
     * with partition context. Closing the cursor closes the file reader.
     */
    private class PartitionRowCursor implements Cursor<BinaryRowAndRowId> {
        private final int partition;

        private final PartitionSnapshotFileReader reader;

        private final Iterator<BinaryRowAndRowId> delegate;

        PartitionRowCursor(int partition, PartitionSnapshotFileReader reader) {
            this.partition = partition;
            this.reader = reader;
            this.delegate = reader.iterator();
        }

        @Override
        public boolean hasNext() {
            try {
                return delegate.hasNext();
            } catch (RuntimeException e) {
                throw restoreException(partition, e);
            }
        }

        @Override
        public BinaryRowAndRowId next() {
            try {
                return delegate.next();
            } catch (RuntimeException e) {
                throw restoreException(partition, e);
            }
        }

        @Override
        public void close() {
            try {
                reader.close();
            } catch (IOException e) {
                throw restoreException(partition, e);
            }
        }
    }
}
