package org.apache.ignite.internal.rest.api.dcr;

/** Status of a replication or of one of its tables. */
public enum ReplicationStatus {
    STOPPED,
    REPLICATING,
    FAILED
}
