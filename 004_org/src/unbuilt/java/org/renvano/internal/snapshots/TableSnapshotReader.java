/*
 * Serves a table's snapshot data to restoration. partitions() reports only the partitions whose
 * row count in the snapshot meta is positive. partitionData(part) returns a cursor over that
 * partition's file, read by a PartitionSnapshotFileReader built from the snapshot version, the
 * schema's column count and the expected row count. The reader is opened while the cursor is
 * built, and closing the cursor closes it. Any failure while opening or closing is wrapped in a
 * SnapshotException that names the operation, partition and table.
 */
package org.renvano.internal.snapshots;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.ignite.internal.lang.RunnableX;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.table.distributed.BitSetPartitionSet;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.util.Cursor;
import org.renvano.internal.restoration.TableDataProvider;
import org.renvano.internal.snapshots.SnapshotsFileSystem.TableSnapshotPath;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

public class TableSnapshotReader implements TableDataProvider {

    private final TableSnapshotMeta tableSnapshotMeta;
    private final TableSnapshotPath tableSnapshotPath;

    private final Map<Integer, Long> numEntriesByPartitions;
    private final int version;
    private final UUID operationId;
    private final String tableName;

    public TableSnapshotReader(TableSnapshotMeta tableSnapshotMeta, TableSnapshotPath tableSnapshotPath,
            int version, UUID operationId, String tableName) {
        this.tableSnapshotMeta = tableSnapshotMeta;
        this.tableSnapshotPath = tableSnapshotPath;
        // Counts of zero or less are dropped, so a meta of {0: 5, 1: 0} keeps only {0: 5}, and
        // partitions() then reports just partition 0.
        this.numEntriesByPartitions = tableSnapshotMeta.numEntriesByPartitionId().entrySet().stream()
                .filter(e -> e.getValue() > 0) // Skip partitions without rows.
                .collect(Collectors.toMap(Entry::getKey, Entry::getValue));

        this.version = version;
        this.tableName = tableName;
        this.operationId = operationId;
    }

    @Override
    public PartitionSet partitions() {
        PartitionSet result = new BitSetPartitionSet();

        numEntriesByPartitions.keySet().forEach(result::set);

        return result;
    }

    @Override
    public Cursor<BinaryRowAndRowId> partitionData(int part) {
        // This is null for a partition that was filtered out or is absent from the meta, and the
        // null is passed to the reader as is.
        Long rowsCount = numEntriesByPartitions.get(part);
        Path partitionSnapshot = tableSnapshotPath.partitionFile(part);
        // Row length is the number of columns in the snapshot's table schema.
        int rowLength = tableSnapshotMeta.schema().tableDescriptor().columns().size();

        return new Cursor<>() {
            private PartitionSnapshotFileReader reader;
            private Iterator<BinaryRowAndRowId> iterator;

            {
                // The instance initializer runs when the cursor is built, so an open failure is
                // thrown by partitionData itself rather than by the first hasNext.
                doWithTryCatch(() -> {
                    reader = new PartitionSnapshotFileReader(version, part, partitionSnapshot, rowLength, rowsCount);
                    this.iterator = reader.iterator();
                });
            }

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public BinaryRowAndRowId next() {
                return iterator.next();
            }

            @Override
            public void close() {
                doWithTryCatch(() -> reader.close());
            }

            // Throwable is caught so that errors as well as exceptions carry the operation,
            // partition and table context.
            private void doWithTryCatch(RunnableX action) {
                try {
                    action.run();
                } catch (Throwable e) {
                    throw new SnapshotException(
                            String.format("Snapshot restoration %s: error restoring partition %d of table %s.",
                                    operationId, part, tableName), e);
                }
            }
        };
    }
}
