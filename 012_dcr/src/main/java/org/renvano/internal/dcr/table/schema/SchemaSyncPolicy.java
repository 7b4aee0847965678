package org.renvano.internal.dcr.table.schema;

/** Checks that a replicated row fits the target table's schema. */
@FunctionalInterface
public interface SchemaSyncPolicy<T> {
    /** Whether the row fits; a policy may throw instead of answering {@code false}. */
    boolean isSchemaSync(T row);
}
