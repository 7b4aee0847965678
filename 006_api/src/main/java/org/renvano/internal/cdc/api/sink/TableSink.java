package org.renvano.internal.cdc.api.sink;

import java.util.List;
import java.util.Map;

import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.source.SourceColumn;

/**
 * Destination that writes event records to a single table.
 *
 * <p>Implementations should be resilient to duplicate events, since batches
 * may be re-delivered.
 */
public interface TableSink {
    /**
     * Validates the source table's column structure against the sink's schema.
     * Default returns empty list (no validation).
     * Override to enforce source schema contract.
     */
    default List<Violation> validateSourceSchema(QualifiedName tableName, List<SourceColumn> sourceColumns, SinkDefinition sinkDefinition) {
        // An empty list means no violations, so every source schema passes unless a sink overrides
        // this. List.of() is immutable, so a caller that wants to add further violations must copy
        // it first or get UnsupportedOperationException. An override should likewise return an
        // empty list, not null, when nothing is wrong.
        return List.of();
    }

    /**
     * Initializes the sink before the first {@link #writeBatch}, with
     * the source table identity, framework-managed columns,
     * and full sink definition.
     *
     * @param table source table identity.
     * @param frameworkColumns columns that the sink must materialize in its
     *        physical schema. May be empty.
     * @param sinkDefinition sink definition.
     */
    void init(QualifiedName table, List<Column> frameworkColumns, SinkDefinition sinkDefinition);

    /**
     * Writes a batch of events. Throws on failure -
     * caller handles retry/escalation.
     */
    void writeBatch(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> batch);

    /** Flush any buffered data to durable storage. May be a no-op for synchronous sinks. */
    void flush();

    /** Release resources (connections, readers, etc.). */
    void close();
}
