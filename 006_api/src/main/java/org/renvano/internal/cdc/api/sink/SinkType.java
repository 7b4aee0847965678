package org.renvano.internal.cdc.api.sink;

/**
 * Ordinals follow declaration order and are stored, so inserting or reordering constants changes them.
 */
public enum SinkType {
    /** Apache Iceberg table. */
    ICEBERG,
    /** RenvaNo 8 sink class from a deployment unit. */
    RENVANO_8,
    /** RenvaNo 9. */
    RENVANO_9
}
