package org.apache.ignite.internal.sql.engine.schema;

import java.util.concurrent.CompletableFuture;

import org.apache.calcite.schema.SchemaPlus;

/**
 * Provides information about tables and schemas.
 */
public interface SqlSchemaManager {
    /**
     * Returns schema.
     *
     * @param version Schema version.
     * @return Schema.
     */
    SchemaPlus schema(int version);

    /**
     * Returns actual schema at requested timestamp.
     *
     * @param timestamp Timestamp.
     * @return Schema.
     */
    SchemaPlus schema(long timestamp);

    /**
     * Returns table descriptor.
     *
     * @param schemaVersion Schema version.
     * @param tableId Table identifier.
     * @return Table descriptor.
     */
    IgniteTable table(int schemaVersion, int tableId);

    /**
     * Returns actual sequence instance by id.
     *
     * @param sequenceId Sequence identifier.
     * @return Sequence instance.
     */
    IgniteSequence sequence(int sequenceId);

    /**
     * Returns sequence instance by id for the given schema version.
     *
     * @param schemaVersion Schema version.
     * @param sequenceId Sequence identifier.
     * @return Sequence instance.
     */
    IgniteSequence sequence(int schemaVersion, int sequenceId);

    /**
     * Returns a future to check if the schema already exists or a future to wait for the schema.
     *
     * @param version Schema version.
     * @return Future representing schema readiness.
     */
    CompletableFuture<Void> schemaReadyFuture(int version);
}
