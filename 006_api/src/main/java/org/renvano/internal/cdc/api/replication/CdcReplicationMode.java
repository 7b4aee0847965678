package org.renvano.internal.cdc.api.replication;

/**
 * Where a replication starts reading. Ordinals are stored.
 */
public enum CdcReplicationMode {
    /** Existing rows first (a snapshot), then the changes. */
    ALL,
    /** Only the changes made after the start. */
    NEW_DATA
}
