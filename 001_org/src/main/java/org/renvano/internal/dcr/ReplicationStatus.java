package org.renvano.internal.dcr;

/** Status of a replication or of one of its tables; stored by ordinal, so the order stays. */
public enum ReplicationStatus {
    STOPPED,
    REPLICATING,
    FAILED
}
