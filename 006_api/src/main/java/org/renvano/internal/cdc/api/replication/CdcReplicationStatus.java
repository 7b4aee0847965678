package org.renvano.internal.cdc.api.replication;

/**
 * Status of a replication. Ordinals are stored.
 */
public enum CdcReplicationStatus {
    CREATED,
    RUNNING,
    STOPPED,
    FAILED
}
