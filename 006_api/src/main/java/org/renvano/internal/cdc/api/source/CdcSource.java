package org.renvano.internal.cdc.api.source;

import java.util.List;
import java.util.concurrent.Flow;

import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.jetbrains.annotations.Nullable;

/**
 * Pluggable CDC data source providing schema discovery and a flow
 * publisher.
 *
 * <p>Watermarks are passed as opaque {@code byte[]} blobs.
 */
public interface CdcSource extends AutoCloseable {
    /**
     * Discovers columns for a single table.
     *
     * @param table the table identity.
     * @return ordered column list, or {@code null} if not available. Default returns {@code null}.
     */
    default @Nullable List<SourceColumn> describeTable(SourceTableDefinition table) {
        // Null means the column list is not available. That is different from an empty list, which
        // would describe a table with no columns. Callers must check for null before using the
        // result, for example before passing it as sourceColumns to a sink's schema validation.
        return null;
    }

    /**
     * Opens a publish flow for the given table, beginning at {@code watermark}
     * (or at the source's default initial position if null).
     *
     * @param table the table to publish.
     * @param watermark opaque watermark to resume from, or null for the default.
     * @param replicationMode the replication mode to use.
     * @param subscriber the consumer that will receive delivered batches.
     */
    void start(
        SourceTableDefinition table,
        byte @Nullable [] watermark,
        CdcReplicationMode replicationMode,
        Flow.Subscriber<WatermarkedBatch> subscriber
    );
}
